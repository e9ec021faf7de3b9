package im.xingzhe.activity.web

import android.os.Bundle
import im.xingzhe.activity.map.TeamLocationActivity
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.json.LatestLocation

/**
 * The native screen that the web page's teammateLocation bridge call opens: the team map of the
 * event whose teammates' positions the page turned on (AppPreferences' event id), with the card of
 * the riding teammate [ARG_RIDING_USER_ID] shown once the members' locations arrive.
 */
class WebBridgeNativeActivity : TeamLocationActivity() {

    companion object {
        const val ARG_RIDING_USER_ID = "arg_riding_user_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!intent.hasExtra("team_id")) {
            intent.putExtra("team_id", AppPreferences.getInstance().eventId.toLong())
        }
        super.onCreate(savedInstanceState)
    }

    override fun onTeamMembers(locations: ArrayList<LatestLocation>?) {
        val userId = intent.getLongExtra(ARG_RIDING_USER_ID, -1)
        locations?.firstOrNull { it.serverUser?.userId == userId }?.let { onShowMember(it) }
    }
}
