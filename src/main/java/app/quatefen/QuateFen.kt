/*
 * Holds one snapshot of navigation status as a data class with eight nullable, mutable properties
 * that all default to null, so any subset can be set.
 */
package app.quatefen

data class QuateFen(var remainingDistance: Long? = null,
                    var remainingVerticalDistance : Long? = null,
                    var estmatedTimeOfArrival : Long? = null,
                    var postionStatus : Boolean? = null,
                    var manuver : Int? = null,
                    var navgationIndicatorType : Int? = null,
                    var reached : Boolean? = null,
                    var streetName : String? = null) {

    /**
     * Replaces the generated toString with a fixed label and all eight fields in order; unset ones
     * print as null.
     */
    override fun toString(): String {
        return "GlassQuateFen(remainingDistance=$remainingDistance, remainingVerticalDistance=$remainingVerticalDistance, estmatedTimeOfArrival=$estmatedTimeOfArrival, postionStatus=$postionStatus, manuver=$manuver, navgationIndicatorType=$navgationIndicatorType, reached=$reached, streetName=$streetName)"
    }
}
