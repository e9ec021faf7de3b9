/*
 * Holds one snapshot of navigation values as a data class whose eleven constructor properties are
 * all nullable, mutable and default to null. A caller can set only the fields it has and fill in
 * the rest later, while equals, hashCode and copy still use all eleven.
 */
package app.quatefen

data class NaviBigData(var naviState : Int? = null,
                       var nextStepDistance : Long? = null,
                       var nextStepDuration : Long? = null,
                       var remainingDistance : Long? = null,
                       var estmatedTimeOfArrival : Long? = null,
                       var remainingVerticalDistance : Long? = null,
                       var remainingHorizontalDistance : Long? = null,
                       var climbDuration : Long? = null,
                       var slopeLevel : Int? = null,
                       var manuver : Int? = null,
                       var streetName : String? = null) {

    /**
     * Replaces the generated toString with a fixed label and every field in declaration order; an
     * unset field prints as null.
     */
    override fun toString(): String {
        return "GlassNaviBigData(naviState=$naviState, nextStepDistance=$nextStepDistance, nextStepDuration=$nextStepDuration, remainingDistance=$remainingDistance, estmatedTimeOfArrival=$estmatedTimeOfArrival, remainingVerticalDistance=$remainingVerticalDistance, remainingHorizontalDistance=$remainingHorizontalDistance, climbDuration=$climbDuration, slopeLevel=$slopeLevel, manuver=$manuver, streetName=$streetName)"
    }
}
