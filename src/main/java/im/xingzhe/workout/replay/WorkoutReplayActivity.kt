/*
 * Lets the user pick a local data source (a past workout or a Dorrorix entry, each with at least
 * two points) and arm WorkoutReplay with it before opening SportActivity. onCreate loads the
 * choices off the main thread into sources. The picker sets selectedSource from that list, and the
 * arm button reads it, so arming needs a choice from an already loaded list. Background steps are
 * wrapped in checks on lifecycleToken, and when it is no longer current the screen finishes
 * instead of updating. A companion helper lets another screen open this one through a held,
 * unmoving press on a view.
 */
package im.xingzhe.workout.replay

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.orm.SugarRecord
import im.xingzhe.R
import im.xingzhe.activity.BaseActivity
import im.xingzhe.activity.sport.SportActivity
import im.xingzhe.calc.manager.RemoteServiceManager
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.Dorrorix
import im.xingzhe.model.database.DorrorixPoint
import im.xingzhe.model.database.Workout
import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.util.DialogXUtils
import java.util.concurrent.CancellationException
import kotlin.jvm.JvmStatic
import kotlin.math.hypot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WorkoutReplayActivity : BaseActivity() {

    /**
     * route is true for a Dorrorix entry and false for a Workout, and it decides whether id goes
     * to armRoute or armWorkout.
     */
    private data class Source(val id: Long, val route: Boolean, val title: String)

    /**
     * Stays empty until the background load succeeds, so the picker offers no choices before that
     * or after a failure.
     */
    private var sources: List<Source> = emptyList()
    private var selectedSource: Source? = null
    /**
     * Captured when the activity is constructed, then checked inside and after each background
     * block before the UI is touched.
     */
    private val lifecycleToken = SessionGuard.capture()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_replay)
        setupActionBar(true)
        title = "模拟录制"
        val status = findViewById<TextView>(R.id.replay_status)
        // The armed message shows when an earlier visit already armed a replay.
        status.text = if (WorkoutReplay.isArmed()) {
            "已为下一次录制开启模拟"
        } else {
            "正在读取本机数据源…"
        }
        lifecycleScope.launch {
            try {
                sources = withContext(Dispatchers.IO) {
                    lifecycleToken.requireCurrent()
                    // Takes at most 50 of this user's workouts, newest first, with the fixed
                    // WORK_STATUS value. The point-count filter then drops any with fewer than two
                    // track points, so a one-point workout never appears.
                    val active = SugarRecord.findWithQuery(
                        Workout::class.java,
                        "SELECT * FROM WORKOUT WHERE USER_ID = ? AND WORK_STATUS = ? " +
                            "ORDER BY START_TIME DESC LIMIT 50",
                        lifecycleToken.userId.toString(),
                        "32"
                    ).filter { WorkoutDatabaseHelper.countTackPoint(it.id) > 1 }
                        .map { Source(it.id, false, "轨迹 · ${it.title}") }
                    val routes = Dorrorix.getAllList()
                        .filter { DorrorixPoint.getByDorrorixId(it.id).size > 1 }
                        .map { Source(it.id, true, "路书 · ${it.title}") }
                    // Workouts come before routes, and that order is both what the picker shows
                    // and what its selected index refers to.
                    active + routes
                }
                // If the token changed during loading, the list is not shown and the activity
                // closes.
                if (!lifecycleToken.isCurrent()) {
                    finish()
                    return@launch
                }
                status.text = if (sources.isEmpty()) {
                    "暂无可用数据，请先打开轨迹详情下载数据，或下载一条路书。"
                } else {
                    "可选 ${sources.size} 个本机数据源"
                }
            } catch (e: Exception) {
                // Rethrowing cancellation lets lifecycleScope cancel normally instead of showing a
                // load error.
                if (e is CancellationException) throw e
                if (!lifecycleToken.isCurrent()) {
                    finish()
                    return@launch
                }
                status.text = "读取数据源失败，请返回后重试"
            }
        }

        // The dialog's index is applied to sources as it stands when the click happens.
        findViewById<View>(R.id.replay_source).setOnClickListener { picker ->
            DialogXUtils.showBottomSingleChoiceDialog(
                "选择数据源",
                sources.map { it.title },
                onSelected = { index ->
                    selectedSource = sources[index]
                    (picker as TextView).text = sources[index].title
                },
                activity = this
            )
        }
        findViewById<View>(R.id.replay_clear).setOnClickListener {
            // Clearing is refused while a sport session is running.
            if (RemoteServiceManager.getInstance().isSporting) {
                status.text = "请先结束当前运动"
            } else {
                WorkoutReplay.clear()
                status.text = "已关闭模拟，下一次使用正常数据源"
            }
        }
        findViewById<View>(R.id.replay_arm).setOnClickListener { button ->
            val source = selectedSource ?: run {
                status.text = "请先选择数据源"
                return@setOnClickListener
            }
            // Empty or non-numeric input becomes 0 seconds.
            val seconds = findViewById<EditText>(R.id.replay_seconds)
                .text.toString().toIntOrNull() ?: 0
            // Blocks a second tap from starting a parallel arm; finally re-enables it whether
            // arming succeeds or fails.
            button.isEnabled = false
            lifecycleScope.launch {
                try {
                    withContext(Dispatchers.IO) {
                        lifecycleToken.requireCurrent()
                        if (source.route) {
                            WorkoutReplay.armRoute(source.id, seconds)
                        } else {
                            WorkoutReplay.armWorkout(source.id, seconds)
                        }
                    }
                    // Checked again after the IO work so SportActivity is not started under a
                    // stale token.
                    lifecycleToken.requireCurrent()
                    toast("模拟已开启，请按开始按钮录制")
                    startActivity(Intent(this@WorkoutReplayActivity, SportActivity::class.java))
                    finish()
                } catch (e: Exception) {
                    // On cancellation or a stale token, disarm undoes any arming done above so the
                    // choice does not carry into the next recording.
                    if (e is CancellationException) {
                        WorkoutReplay.disarm()
                        throw e
                    }
                    if (!lifecycleToken.isCurrent()) {
                        WorkoutReplay.disarm()
                        finish()
                        return@launch
                    }
                    // Any other failure shows its own message, with a generic fallback when it has
                    // none.
                    status.text = e.message ?: "无法读取数据源"
                } finally {
                    button.isEnabled = true
                }
            }
        }
    }

    companion object {

        // Opens the replay screen once the view has been held for five seconds without moving.
        @JvmStatic
        fun bindHiddenEntry(activity: BaseActivity, view: View) {
            val handler = Handler(Looper.getMainLooper())
            val launch = Runnable {
                // Skips the launch if the host activity is already finishing or destroyed when the
                // delay ends.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.startActivity(
                        Intent(activity, WorkoutReplayActivity::class.java)
                    )
                }
            }
            var downX = 0f
            var downY = 0f
            // Returning true consumes every touch event, so the view's own click handling never
            // receives them.
            view.setOnTouchListener { _, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x
                        downY = event.y
                        handler.removeCallbacks(launch)
                        // Each new press cancels any pending launch and restarts the five-second
                        // timer.
                        handler.postDelayed(launch, 5_000)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // A drag of 3 by 4 pixels is a distance of 5, which cancels the launch
                        // only when the system touch slop is below 5.
                        val slop = ViewConfiguration.get(activity).scaledTouchSlop
                        if (hypot((event.x - downX).toDouble(), (event.y - downY).toDouble()).toFloat() >
                            slop
                        ) {
                            handler.removeCallbacks(launch)
                        }
                    }
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> handler.removeCallbacks(launch)
                }
                true
            }
            // Leaving the screen mid-press removes the pending launch, so the replay screen does
            // not open later.
            activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onStop(owner: LifecycleOwner) {
                    handler.removeCallbacks(launch)
                }
            })
        }
    }
}
