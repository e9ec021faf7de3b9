/*
 * Holds a latitude and longitude pair; both are required non-null doubles.
 */
package im.xingzhe.activity.web.data

data class LordeVioCreateData(
        var latitude : Double ,
        var longitude : Double

)
