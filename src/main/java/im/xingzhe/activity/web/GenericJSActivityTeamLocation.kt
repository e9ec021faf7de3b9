/*
 * Opens the team location map for the club named in a JS bridge payload, then acknowledges the
 * request.
 */
package im.xingzhe.activity.web

import android.content.Intent
import android.util.Log
import im.xingzhe.activity.map.TeamLocationActivity
import im.xingzhe.activity.web.data.TeamMateLocationData
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.GsonUtil
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

fun GenericJSActivity.openTeamLocation(data: String, function: CallBackFunction) {
    // Strips the outer quotes and every backslash, so a quoted, escaped payload like
    // "{\"clubId\":5}" becomes {"clubId":5} before parsing.
    val substring = data.removePrefix("\"").removeSuffix("\"").replace("\\", "")
    Log.d("teammateLocation", substring)
    // An unparsable payload returns here without calling the callback, so the page gets no reply.
    val teamData = GsonUtil.parseJsonToBean(substring, TeamMateLocationData::class.java) ?: return
    val intent = Intent(this@openTeamLocation, TeamLocationActivity::class.java)
    intent.putExtra("team_id", teamData.clubId)
    startActivity(intent)

    function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(true, "success", null)))
}
