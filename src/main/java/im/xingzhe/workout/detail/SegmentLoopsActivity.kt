/*
 * Shows the per-loop results of a segment match, for a workout identified by positive "rid" and
 * "wid" intent extras. onCreate builds a toolbar and a scrollable body. It then either renders
 * loops cached in a shared page state, or builds a SegmentMatchRepository on an IO thread and asks
 * it for loops. All async work goes through one SerialSubscription, so a new request cancels the
 * previous one and onDestroy cancels whatever is pending. Results are dropped, or the screen
 * closed, once the repository session is no longer current.
 */
package im.xingzhe.workout.detail

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.BaseActivity
import im.xingzhe.mvvm.base.viewModelWithScope
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.SerialSubscription

class SegmentLoopsActivity : BaseActivity() {
    private lateinit var body: LinearLayout
    private var repository: SegmentMatchRepository? = null
    /**
     * Holds only the latest subscription; setting a new one unsubscribes the old, so retries never
     * stack.
     */
    private val subscription = SerialSubscription()
    /**
     * Resolved lazily from the "segment_chart_scope" extra; null when that extra is absent, which
     * disables both reading and writing the cache.
     */
    private val pageState by lazy {
        intent.getStringExtra("segment_chart_scope")?.let { scope ->
            viewModelWithScope<SegmentMatchPageState>(scope).value
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rid = intent.getLongExtra("rid", 0L)
        val wid = intent.getLongExtra("wid", 0L)
        // Missing ids default to 0, so the screen closes before any view is built.
        if (rid <= 0L || wid <= 0L) { finish(); return }
        val root = workoutColumn(this)
        val toolbar = LinearLayout(this)
        toolbar.gravity = Gravity.CENTER_VERTICAL
        toolbar.addView(workoutIcon(this, R.drawable.ic_nav_icon_back, getString(R.string.route_detail_back)) { finish() })
        toolbar.addView(workoutText(this, getString(R.string.segment_match_loops_title), 20f, bold = true))
        root.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, workoutDp(this, 56)))
        body = workoutColumn(this)
        val scroll = NestedScrollView(this)
        scroll.addView(body)
        // Height 0 with weight 1 lets the scroll area fill the space under the 56dp toolbar.
        root.addView(scroll, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        // Cached loops are reused only when they were stored under the current sign-in version;
        // the return skips the repository load.
        pageState?.takeIf { it.sessionVersion == App.getContext().signinStateVersion }?.loops?.let { renderLoops(it); return }

        subscription.set(
            Observable.fromCallable {
                SegmentMatchRepository(rid, wid)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { repo ->
                        if (isFinishing || isDestroyed || !repo.session.isCurrent) return@subscribe
                        // Reached only while the activity is alive and the new session is current.
                        repository = repo
                        loadLoops()
                    },
                    {
                        // Any failure while creating the repository closes the screen.
                        if (!isFinishing && !isDestroyed) finish()
                    },
                ),
        )
    }

    override fun onDestroy() {
        subscription.unsubscribe()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The -1 default disables the extra check; a stored version that differs from the current
        // one, or a stale repository session, closes the screen on return.
        if ((intent.getLongExtra("loops_session", -1L) >= 0L && intent.getLongExtra("loops_session", -1L) != App.getContext().signinStateVersion) || repository?.session?.isCurrent == false) finish()
    }

    private fun loadLoops() {
        body.removeAllViews()
        body.addView(workoutText(this, getString(R.string.track_detail_loading), 14f))
        // The repository is set before the first call and before any retry, so the non-null
        // assertion holds here.
        subscription.set(repository!!.loops().observeOn(AndroidSchedulers.mainThread()).subscribe(
            { loops ->
                if (repository?.session?.isCurrent != true || isFinishing) return@subscribe
                // Cached only under a matching sign-in version, so a later onCreate can render
                // these loops without reloading.
                pageState?.takeIf { it.sessionVersion == App.getContext().signinStateVersion }?.loops = loops
                renderLoops(loops)
            },
            {
                if (repository?.session?.isCurrent != true) return@subscribe
                // On error the loading text is replaced by a retry action that reruns this method.
                body.removeAllViews(); body.addView(workoutAction(this, getString(R.string.segment_match_loops_retry)) { loadLoops() })
            },
        ))
    }

    private fun renderLoops(loops: List<SegmentLoopGroup>) {
        body.removeAllViews()
        // An empty list shows only this message, because the loop below adds nothing.
        if (loops.isEmpty()) body.addView(workoutText(this, getString(R.string.segment_match_no_loops), 14f))
        loops.forEach { group ->
            val card = workoutCard(this)
            // The group title falls back to the "title" extra, then to an empty string.
            workoutSectionTitle(card, group.title ?: intent.getStringExtra("title").orEmpty())
            group.loops.forEach { loop ->
                workoutRow(card, getString(R.string.segment_match_loop_number, loop.index) + if (loop.best) " ★" else "", durationCopy(loop.duration))
                // A missing speed is shown as "--".
                workoutRow(card, getString(R.string.segment_match_speed), loop.speed?.let { numberCopy(it.toDouble()) } ?: "--")
                workoutText(this, getString(R.string.segment_match_loop_sensors, loop.heart, loop.cadence, loop.power), 13f, 0xFF666666.toInt()).apply { setPadding(0, workoutDp(this@SegmentLoopsActivity, 8), 0, workoutDp(this@SegmentLoopsActivity, 12)) }.also(card::addView)
                // A full-width, 1-pixel divider follows each loop.
                View(this).also { it.setBackgroundColor(0xFFEEEEEE.toInt()); card.addView(it, LinearLayout.LayoutParams(-1, 1)) }
            }
            body.addView(card)
        }
    }
}
