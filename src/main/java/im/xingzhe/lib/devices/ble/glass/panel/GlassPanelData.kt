/*
 * Mutable holder; every field defaults to null, and pages_count is not tied to the size of pages.
 */
package im.xingzhe.lib.devices.ble.glass.panel

data class GlassPanelData(
    var device_model: String? = null,
    var pages: List<Page>? = null,
    var pages_count: Int? = null,
    var sn: String? = null,
    var updated_at: Int? = null,
    var version: String? = null
)
