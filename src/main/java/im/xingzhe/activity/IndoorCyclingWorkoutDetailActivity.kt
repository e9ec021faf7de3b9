/*
 * Shows an indoor cycling workout as a web page inside WebActivity. When opened through ARouter
 * with "wid" and "user_id", it builds the page URL from the workout id, syncs cookies and loads
 * the page with editing hidden. Otherwise it reads isEdit, workout_id and list_pos from intent
 * extras. JS bridge handlers let the page close the screen and ask about preview mode. The edit
 * menu opens SportEditActivity with request code 76. A matching deleted id sends the deletion back
 * to the caller and finishes the screen; any other return reloads the page on resume. Sharing
 * notifies the page when it starts and when it stops.
 */
package im.xingzhe.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.socialize.UMShareAPI
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.util.AppLog
import im.xingzhe.util.jsbridge.BridgeWebView

/**
 * 使用url初始化WebActivity
 * */
@Route(path = "/workouts/indoor")
class IndoorCyclingWorkoutDetailActivity : WebActivity() {

    private var editMenuItem: MenuItem? = null

    /**
     * Stays 0 when no id is supplied; the edit action runs only when it is above 0.
     */
    private var workoutId: Long = 0
    private var isEdit: Boolean = false
    /**
     * Set when the edit screen is launched and cleared after the delayed reload in onResume.
     */
    private var reloadOnResume = false
    /**
     * Returned with a deletion result so the caller can locate the entry; when taken from the
     * intent, a missing extra gives 0, not -1.
     */
    private var listPos = -1
    /**
     * 运动id
     */
    @Autowired(name = "wid")
    @JvmField
    var wid: String? = null
    @Autowired(name = "user_id")
    @JvmField
    var userId: String? = null
    override fun getContentLayoutRes(): kotlin.Int =R.layout.activity_indoor_cycling_detail

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the share SDK so it can finish its own flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when {
                // 76 is the request code used when launching SportEditActivity.
                requestCode == 76 -> {
                    // 处理运动编辑之后的数据，这里如果是删除运动，那么直接finish当前activity
                    val deleteId = data?.getLongExtra("delete_workout_id", 0)
                    // deleteId is null when data is null, and 0 when the extra is missing; since
                    // editing starts only with workoutId above 0, neither case matches.
                    if(deleteId == workoutId) {
                        val dIntent = Intent()
                        dIntent.putExtra("delete_workout_id", workoutId)
                        dIntent.putExtra("list_pos", listPos)
                        setResult(RESULT_OK, dIntent)
                        super.finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before any WebView is created, which happens in super.onCreate.
        WebView.enableSlowWholeDocumentDraw()
        super.onCreate(savedInstanceState)
        // Fills wid and userId from the route arguments; it has to precede the null check below.
        ARouter.getInstance().inject(this)

        // 如果外部传入了wid和user_id则自己初始化url
        if (wid != null && userId != null) {
            isEdit = false
            // wid must be numeric text, otherwise toLong throws NumberFormatException.
            workoutId = wid!!.toLong()
            webUrl = "https://www.cycling.example/h5/app/home/#/indoor/model/" + workoutId
            syncCookies(webUrl)
            webView.loadUrl(webUrl)
        } else {
            isEdit = intent.getBooleanExtra("isEdit", false)
            workoutId = intent.getLongExtra("workout_id", 0L)
            listPos = intent.getIntExtra("list_pos", 0)
        }

        // Assumes the content layout provides a BridgeWebView; any other WebView type makes this
        // cast throw.
        val bridgeWebView = webView as BridgeWebView
        bridgeWebView.registerHandler("onBackPress") { data, _function ->
            Log.d("onBackPress", " onBackPress call from js")
            finish()
        }
        bridgeWebView.registerHandler("isPreviewModel") { data, _function ->
            Log.d("isPreviewModel", " isPreviewModel call from js")
            // Always replies "ok" to the page.
            _function.onCallBack("ok")
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_dorrorix_info, menu)

        shareMenuItem = menu.findItem(R.id.action_share)

        editMenuItem = menu.findItem(R.id.menu_dorrorix_edit)
        // Only the intent path can set isEdit to true; the ARouter path leaves the edit item
        // hidden.
        editMenuItem?.isVisible = isEdit
        return true
    }

    /**
     * android: onActionShareStart
     */
    private fun startShare(){
        (webView as BridgeWebView).callHandler("onActionShareStart", App.getContext().getVersionName()) { data -> Log.e("sss", "onActionShareStart result:$data") }
        // Type 2 is stored here and passed again to afterShare when the dialog stops.
        shareType = 2
        // Skipped while the dialog is showing, so a second tap neither reopens it nor replaces the
        // stop listener.
        if (!shareDialog.isShowing()) {
            shareDialog.show(true)
            shareDialog.setStopListener {
                afterShare(2)
            }
        }
    }

    /**
     * 分享call后回调
     * **/
    override fun afterShare(type: Int) {
        super.afterShare(type)

        // Returns quietly if the view is not a BridgeWebView; the stop event is sent only while
        // the view is still current.
        val currentWebView = webView as? BridgeWebView
        when {
            (currentWebView == null) -> return
            isCurrentWebView(currentWebView) -> currentWebView.callHandler("onActionShareStop", "") { data -> AppLog.debugMessage("onActionButtonClick result:$data") }
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): kotlin.Boolean {
        if( R.id.action_share  == item.getItemId()) {
            startShare()
        }
        else if (R.id.menu_dorrorix_edit == item.itemId) {
            if(workoutId > 0) {
                reloadOnResume = true
                val intent = Intent(this, SportEditActivity::class.java)
                intent.putExtra("workout_id", workoutId)
                startActivityForResult(intent, 76)
            }
        } else if (item.itemId == android.R.id.home) {
            finish()
        }
        // Returns true for every item, so the item counts as handled even when no branch matched.
        return true
    }

    override fun onResume() {
        super.onResume()
        val curWebView = webView
        if(reloadOnResume && isCurrentWebView(curWebView)) {
            // Waits 500 ms and checks again whether the view is still current, because it may have
            // been replaced in the meantime; the flag is cleared whether or not the reload ran.
            curWebView.postDelayed({
                if(isCurrentWebView(curWebView))
                    curWebView.reload()
                reloadOnResume = false
            }, 500);
        }
    }
}
