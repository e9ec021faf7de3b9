package im.xingzhe.activity.web

/*
 * The bridge payloads that GenericJsFragment's handlers read from the page (Gson, field names as
 * the page sends them) and the replies they send back. Every field has a default, so a
 * no-argument constructor exists for Gson.
 */

/** onToolPanel: the more-menu is shown with the given type while visible. */
data class ToolPanelMenuData(
    var visible: Boolean = false,
    var type: String = ""
)

/** lordevioDetail: the route to open; a route without a club uuid is opened by its negated id. */
data class LordevioData(
    var lordevioId: Long = 0L,
    var clubUUID: String? = null
)

/** workoutDetail: "indoor-cycling" opens the indoor detail screen. */
data class WorkoutDetailData(
    var workoutType: String? = null,
    var workoutId: Long = 0L,
    var ownerId: Long = 0L
)

/** teammateLocation: the riding teammate's user id. */
data class TeammateLocationData(
    var id: Long? = null
)

/** toggleNavigationMenu: action "open" or "close". */
data class ToggleNavigationMenuData(
    var action: String? = null
)

/** Reply of toggleTeammatesPosition and getTeammatesPosition: whether the positions are shown. */
data class TeammatesPositionStatusData(
    var status: Boolean = false
)

/** requestLocation: the current position. */
data class LocationDataModel(
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
)

/** Reply of requestLocation: an empty error and the position as JSON in info. */
data class LocationCallbackData(
    var error: String = "",
    var info: String? = null
)
