/*
 * Opens the team location map for a club chosen by the web page. The normalized payload is parsed
 * into TeamMateLocationData, and its clubId is passed to TeamLocationActivity under the "team_id"
 * extra. A success reply follows.
 */
package im.xingzhe.activity.web

import android.content.Intent
import im.xingzhe.activity.map.TeamLocationActivity
import im.xingzhe.activity.web.data.TeamMateLocationData
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.BeanParser
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

/**
 * 打開俱樂部隊友的位置
 * @param data String
 * @param function CallBackFunction
 */
internal fun GenericJsFragment.handleBridge6(data: String, function: CallBackFunction) {
    val realData = normalizeJsData(data)
    val teamMateLocation = BeanParser.parseJsonToBean(realData, TeamMateLocationData::class.java)
    // requireContext throws when the fragment has no context. In that case neither the activity
    // launch nor the reply happens, so this handler has to run while the fragment is attached.
    val teamIntent = Intent(requireContext(), TeamLocationActivity::class.java)
    teamIntent.putExtra("team_id", teamMateLocation.clubId)
    startActivity(teamIntent)
    val bean = BridgeGenericBean<Any>(true, "success", null)
    function.onCallBack(GsonUtils.getInstance().toJson(bean))
}
