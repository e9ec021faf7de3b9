package im.xingzhe.activity.web.data

/**
 * An unset show stays null, which is distinct from false.
 */
data class ToggleTopNavigationData(
        var show: Boolean? = null,
        // GenericJsFragment's form: "hide" hides the toolbar
        var type: String? = null,
)
