package im.xingzhe.activity.web.data

/**
 * All three fields may be null, so readers need null checks before use.
 */
data class ToggleTeammatesPositionData(
        var eventId: Int? = null,
        var type: Int? = null,
        var show: Boolean? = null,
        // GenericJsFragment's form: "show" or "hide"
        var action: String? = null
)
