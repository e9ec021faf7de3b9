/*
 * Shows a workout's honors (medals and segment results) and the medals waiting on the home screen.
 * Settlements and pending medals come from HonorRepository, HonorCoordinator picks an Outcome, and
 * the host either renders a summary card into the supplied LinearLayout or opens a
 * CelebrationDialog. settlementReady, stageChanged and homeReady first call repositoryOrRefresh,
 * which clears all per-account state when the account snapshot changes. The companion holds
 * process-wide state that instances collect or read: the upload flow, pushed segments, the medal
 * push counter and the home cooldown. Static push callbacks feed that state. Items reported
 * visible are added to state.seen at once and persisted in a scope that outlives the activity.
 */
package im.xingzhe.honor

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import im.xingzhe.AppLifecycleMonitor
import im.xingzhe.R
import im.xingzhe.activity.popup.PopSegmentActivity
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.calc.manager.RemoteServiceManager
import im.xingzhe.honor.HonorCoordinator.Outcome
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvp.view.activity.MainTabActivity
import im.xingzhe.nav.NavServiceManager
import im.xingzhe.util.Pop.PopManager
import im.xingzhe.activity.segment.SegmentDetailActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONException
import org.json.JSONObject
import java.util.function.LongConsumer
import kotlin.math.roundToInt

/**
 * Bound to one FragmentActivity. Every popup decision goes through canShowPopup, and every async
 * result is checked against the current account before it is used.
 */
class HonorHost(internal val activity: FragmentActivity) {

    /**
     * Scoped to the activity's ViewModelStore, so account, seen ids, dialog medals and autoShown
     * survive recreation while the fields below are rebuilt.
     */
    internal val state = ViewModelProvider(activity)[HonorHostState::class.java]
    private val evaluator = HonorCoordinator()
    private var repository: HonorRepository? = null
    /**
     * Maps a medal id to the image view in its summary row. It is refilled on each render, cleared
     * on account change, and read by notifySeen and landing.
     */
    private val landingViews = LinkedHashMap<String, View>()
    /**
     * Route ids whose segment rows were already reported visible. Set.add returning false keeps a
     * row from being reported twice.
     */
    private val seenRouteIds = mutableSetOf<Long>()
    /**
     * 0 means no settlement is loaded. settlementReady ignores non-positive ids and repeats of the
     * current id.
     */
    private var workoutId = 0L
    private var container: LinearLayout? = null
    private var card: View? = null
    /**
     * Stays null until recordsAvailable is called. refreshMedals treats null as not eligible for
     * an automatic popup.
     */
    private var hasRecords: Boolean? = null
    /**
     * Starts true. While it is false, canShowPopup refuses, which blocks every popup until
     * recoveryCheckComplete.
     */
    private var recoveryChecked = true
    /**
     * Records whether the last render moved the data card inside the summary. It is part of
     * renderSummary's skip test.
     */
    private var cardAttached = false
    /**
     * The Overview last rendered. If the same outcome arrives with the same indicator and card
     * placement, the rebuild is skipped.
     */
    private var lastEvaluation: Outcome.Overview? = null
    /**
     * The summary layout currently in the container. Its tag holds the showIndicator flag it was
     * built with.
     */
    private var medalsLayout: View? = null
    internal var settlement: WorkoutHonors? = null
    /**
     * Medals waiting to be celebrated on home. While non-null, homeReady does not fetch again, and
     * refreshMedals clears it only once they are shown or the outcome is None.
     */
    internal var pendingMedals: List<HonorMedal>? = null
    private var homeJob: Job? = null
    private var flushJob: Job? = null
    /**
     * Once true, refreshMedals works on pendingMedals instead of the settlement, and stageChanged
     * reruns homeReady.
     */
    internal var homeReady = false

    // Value of medalPushCount when pending medals were last requested
    internal var handledMedalPushCount = -1
    private var uploadJob: Job? = null
    /**
     * The local upload id being watched. The collector in init calls uploadCallback only when a
     * published upload matches this id.
     */
    internal var uploadId = 0L
    internal var uploadCallback: LongConsumer? = null

    init {
        // Built only when the ViewModel already holds an account that is still current. Otherwise
        // it stays null until repositoryOrRefresh creates it.
        repository = state.account?.takeIf { it.isCurrent }?.let { account -> HonorRepository(activity, account) }
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                // Posted to the decor view so stageChanged runs in a later message instead of
                // inside the onResume dispatch.
                activity.window.decorView.post { stageChanged() }
            }
        })
        activity.lifecycleScope.launch {
            // uploadState is a StateFlow, so this collector immediately gets the latest upload. A
            // late watchUpload can still be answered by it.
            uploadState.collect { upload ->
                if (upload != null && upload.localId == uploadId && upload.account.isCurrent) {
                    uploadCallback?.accept(upload.serverId)
                }
            }
        }
        activity.lifecycleScope.launch {
            // The StateFlow replays its value on collect, so stageChanged runs once at start. It
            // runs again after each segmentPush increments the version.
            segmentPushVersion.collect { stageChanged() }
        }
        // CelebrationDialog results arrive under this key. The listener is tied to the activity's
        // lifecycle.
        activity.supportFragmentManager.setFragmentResultListener(
            "honor.celebration.result", activity
        ) { _, bundle -> handleCelebrationResult(bundle) }
    }

    /**
     * Drops pushes from other accounts and takes the oldest one left, since the map keeps
     * insertion order. It returns true whenever a push exists, even if the coroutine later shows
     * nothing, so homeReady stops for this round.
     */
    private fun tryPushedSegment(): Boolean {
        pushedSegments.entries.removeAll { it.value.account.isCurrent.not() }
        val segment = pushedSegments.values.firstOrNull() ?: return false
        homeJob = activity.lifecycleScope.launch {
            // A null result ends the coroutine with the push still queued, so the next homeReady
            // retries it.
            val seen = honorRequest { pushedSegmentSeen(segment) } ?: return@launch
            if (canShowPopup() && segment.account.isCurrent) {
                // The push is removed only once a popup is allowed. If it was already seen,
                // homeReady is posted again to move on to the next push or to medals.
                pushedSegments.remove(segment.workoutId to segment.routeId)
                if (seen) activity.window.decorView.post(::postHomeReady) else {
                    PopSegmentActivity.showSegmentPop(
                        activity, segment.routeId, segment.workoutId, segment.title,
                        segment.rank, segment.count, segment.personalBest
                    )
                    val repo = repository ?: return@launch
                    // Marked visible in the process-wide scope so the request is not cancelled if
                    // the activity finishes after showing the popup.
                    scope.launch { honorRequest { markPushedSegmentVisible(repo, segment) } }
                }
            }
        }
        return true
    }

    /**
     * Blocks popups until recoveryCheckComplete is called.
     */
    fun waitForRecoveryCheck() {
        recoveryChecked = false
    }

    /**
     * Reopens popups and posts homeReady so anything held back during the check is shown.
     */
    fun recoveryCheckComplete() {
        recoveryChecked = true
        activity.window.decorView.post(::postHomeReady)
    }

    /**
     * Also records the card that renderSummary may move inside or beside the summary, then
     * re-evaluates.
     */
    fun recordsAvailable(available: Boolean, hostedCard: View) {
        hasRecords = available
        card = hostedCard
        refreshMedals()
    }

    /**
     * workoutId is set before the load, so a later call with another id makes this coroutine's
     * workoutId checks fail and stop. A computing settlement is fetched at most three times: at
     * once, after 1 s, then after another 2.5 s.
     */
    fun settlementReady(id: Long, layout: LinearLayout) {
        if (id <= 0L || workoutId == id) return
        val repo = repositoryOrRefresh() ?: return
        workoutId = id
        container = layout
        val account = state.account ?: return
        homeJob = activity.lifecycleScope.launch {
            val loaded = honorRequest { repo.settlement(id) } ?: return@launch
            val seen = honorRequest { repo.seenIds() } ?: return@launch
            // The account or workout may have changed while the requests were running, so the
            // result is dropped in that case.
            if (state.account != account || account.isCurrent.not() || workoutId != id) return@launch
            // Merged rather than replaced, so ids marked seen locally while loading are kept.
            state.seen = state.seen + seen
            settlement = loaded
            refreshMedals()
            if (!loaded.computing) return@launch
            // Settlement still computing on the server: poll a few more times
            for (delayMillis in listOf(1_000L, 2_500L)) {
                delay(delayMillis)
                if (!account.isCurrent || workoutId != id || activity.isFinishing) return@launch
                val polled = honorRequest { repo.settlement(id) } ?: return@launch
                if (!account.isCurrent || state.account != account || workoutId != id) return@launch
                settlement = polled
                refreshMedals()
                if (!polled.computing) return@launch
            }
        }
    }

    /**
     * Runs the home path if home is ready, otherwise the settlement path. It does nothing while
     * there is no account.
     */
    fun stageChanged() {
        repositoryOrRefresh() ?: return
        if (homeReady) homeReady() else refreshMedals()
    }

    /**
     * Works in two modes. After homeReady it celebrates pendingMedals; before that it evaluates
     * the loaded settlement for the summary card. A non-current account or a finishing or
     * destroyed activity stops both.
     */
    internal fun refreshMedals() {
        val account = state.account ?: return
        if (account.isCurrent.not() || activity.isFinishing || activity.isDestroyed) return
        if (homeReady) {
            val pending = pendingMedals ?: return
            val outcome = evaluator.pending(pending, state.seen, canShowPopup())
            // When Celebrate could not be shown, or the outcome is Deferred, pendingMedals is kept
            // for the next call.
            if (outcome is Outcome.Celebrate && showCelebration(outcome.medals)) this.pendingMedals = null
            else if (outcome == Outcome.None) this.pendingMedals = null
            return
        }
        val loaded = settlement ?: return
        val currentAccount = state.account ?: return
        // Pushed segments for this workout are added so they appear before the server settlement
        // includes them. Rank 3 becomes result "#3" with id 0.
        val localSegments = pushedSegments.values
            .filter { it.account == currentAccount && it.workoutId == workoutId }
            .map { HonorSegment(0L, it.routeId, it.title, "#${it.rank}") }
        // distinctBy keeps the first entry, so the server's segment wins over a pushed one with
        // the same routeId.
        val candidate = loaded.copy(segments = (loaded.segments + localSegments).distinctBy { it.routeId })
        val records = hasRecords
        // Auto popups also need recordsAvailable to have reported, even if it reported false.
        val eligible = canShowPopup() && records != null
        when (val outcome = evaluator.settlement(workoutId, candidate, state.seen, records == true, eligible)) {
            is Outcome.Overview -> renderSummary(outcome, true)
            is Outcome.Celebrate -> {
                renderSummary(Outcome.Overview(outcome.medals, emptyList()), showIndicator = false)
                // autoShown lives in the ViewModel, so the automatic celebration happens at most
                // once per account across recreation. It is reset only on account change.
                if (state.autoShown.not() && showCelebration(outcome.medals)) state.autoShown = true
            }
            Outcome.Deferred -> {
                // Deferred renders the card, without the indicator, only once the celebration has
                // already been shown.
                if (state.autoShown) renderSummary(Outcome.Overview(loaded.medals, emptyList()), false)
            }
            Outcome.None -> Unit
        }
    }

    /**
     * Pushed segments take priority over medals. Pending medals are fetched only when none are
     * held and a new push arrived, the account changed, or 15 s passed since the last fetch.
     * Otherwise it re-evaluates what it already has and flushes confirmations.
     */
    fun homeReady() {
        homeReady = true
        val repo = repositoryOrRefresh() ?: return
        if (canShowPopup().not() || homeJob?.isActive == true) return
        if (tryPushedSegment()) return
        val now = SystemClock.elapsedRealtime()
        val account = state.account ?: return
        // lastHomeReadyTime starts at -15000, so the first call at any elapsedRealtime of 0 or
        // more passes the cooldown.
        if (pendingMedals == null && (handledMedalPushCount != medalPushCount || lastAccount != account ||
                now - lastHomeReadyTime >= HOME_COOLDOWN_MILLIS)
        ) {
            lastAccount = account
            lastHomeReadyTime = now
            handledMedalPushCount = medalPushCount
            // The counters are updated before the request, so a failed fetch still waits for the
            // cooldown or a new push.
            homeJob = activity.lifecycleScope.launch {
                homeReadyBlock(repo, this@HonorHost, account)
                refreshMedals()
                flushMedals(repo)
            }
            return
        }
        refreshMedals()
        flushMedals(repo)
    }

    private fun postHomeReady() = homeReady()

    /**
     * At most one flush runs per host. The companion mutex serialises flushes across hosts.
     */
    private fun flushMedals(repository: HonorRepository) {
        if (flushJob?.isActive == true) return
        flushJob = activity.lifecycleScope.launch { flushConfirmations(repository) }
    }

    /**
     * Replaces any earlier watch, and a non-positive id only clears it. An already published
     * matching upload answers at once; otherwise a coroutine waits for the server id.
     */
    fun watchUpload(id: Long, callback: LongConsumer) {
        uploadJob?.cancel()
        uploadId = id
        uploadCallback = callback
        if (id <= 0L) return
        val current = uploadState.value
        if (current != null && current.localId == id && current.account.isCurrent) {
            callback.accept(current.serverId)
            return
        }
        val account = HonorAccount.snapshot() ?: return
        uploadJob = activity.lifecycleScope.launch {
            val repo = HonorRepository(activity, account)
            val serverId = watchUploadedServerId(id, account)
            if (serverId != null) callback.accept(serverId)
        }
    }

    /**
     * Returns null when no summary row exists for that medal id.
     */
    fun landing(id: String) = landingViews[id]

    /**
     * Popups need the activity resumed, focused, alive and not after state save. They also need
     * the recovery check done, no other pending popup, no sport session running and no active
     * navigation.
     */
    private fun canShowPopup() = activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
        activity.hasWindowFocus() && !activity.isFinishing && !activity.isDestroyed &&
        !activity.supportFragmentManager.isStateSaved && recoveryChecked && !PopManager.hasPendingPopup() &&
        !RemoteServiceManager.getInstance().isSporting && !NavServiceManager.getInstance().isNavigating

    /**
     * On any change of the account snapshot, including to or from null, it cancels jobs, resets
     * the shared state and removes the summary. The returned repository is null while there is no
     * account.
     */
    private fun repositoryOrRefresh(): HonorRepository? {
        val current = HonorAccount.snapshot()
        if (current != state.account) {
            homeJob?.cancel()
            flushJob?.cancel()
            pendingMedals = null
            settlement = null
            state.account = current
            state.seen = emptySet()
            state.dialogMedals = emptyList()
            state.autoShown = false
            val previous = medalsLayout
            val hostedCard = card
            // The hosted card is put back at the summary's index in the container before the
            // summary is removed, so the card is not lost with it.
            if (previous != null && hostedCard != null && hostedCard.parent === previous) {
                (previous as? LinearLayout)?.removeView(hostedCard)
                container?.let { it.addView(hostedCard, it.indexOfChild(previous)) }
            }
            if (previous != null) container?.removeView(previous)
            medalsLayout = null
            lastEvaluation = null
            landingViews.clear()
            seenRouteIds.clear()
            (activity.supportFragmentManager.findFragmentByTag("honor.celebration") as? CelebrationDialog)
                ?.dismissAllowingStateLoss()
            repository = current?.let { HonorRepository(activity, it) }
        }
        return repository
    }

    /**
     * Opens the dialog at the tapped medal with force false. It still goes through canShowPopup.
     */
    private fun onMedalClick(outcome: Outcome.Overview, index: Int, view: View) {
        showCelebration(outcome.medals, index, force = false)
    }

    /**
     * The segment's routeId and the current workoutId are passed under the keys shown.
     */
    private fun onSegmentClick(segment: HonorSegment, view: View) {
        val account = state.account ?: return
        if (account.isCurrent.not()) return
        activity.startActivity(
            Intent(activity, SegmentDetailActivity::class.java)
                .putExtra("dorrorix_id", segment.routeId)
                .putExtra("workout_id", workoutId)
        )
    }

    private fun onWindowFocusChanged(
        layout: LinearLayout,
        outcome: Outcome.Overview,
        bounds: Rect,
        hasFocus: Boolean
    ) {
        // Regaining focus rechecks visibility, since notifySeen ignores calls while the window is
        // unfocused.
        if (hasFocus) notifySeen(layout, outcome, bounds)
    }

    /**
     * Counts only while the window is focused and this layout is still the current summary. A
     * medal counts when its image is on screen and neither its id nor its notification key is in
     * state.seen.
     */
    internal fun notifySeen(layout: LinearLayout, outcome: Outcome.Overview, bounds: Rect) {
        if (activity.hasWindowFocus().not() || medalsLayout !== layout) return
        val currentAccount = state.account ?: return
        if (currentAccount.isCurrent.not()) return
        val ids = outcome.medals.filter { medal ->
            val view = landingViews[medal.id]
            view?.getGlobalVisibleRect(bounds) == true && medal.id !in state.seen &&
                medal.notificationId?.let { "notification:$it" in state.seen } != true
        }
        // Segment rows follow the title and the medal rows
        val visibleSegments = outcome.segments.filterIndexed { index, segment ->
            layout.getChildAt(outcome.medals.size + 1 + index).getGlobalVisibleRect(bounds) &&
                seenRouteIds.add(segment.routeId)
        }
        if (ids.isEmpty().not() || visibleSegments.isEmpty().not()) persistMedals(ids, visibleSegments)
    }

    /**
     * Returns false when there are no medals, popups are blocked, or a celebration dialog is
     * already present. Otherwise it returns what CelebrationDialog.show reports. dialogMedals is
     * set first so result events can be matched by id.
     */
    private fun showCelebration(
        medals: List<HonorMedal>,
        index: Int = 0,
        force: Boolean = true
    ): Boolean {
        if (medals.isEmpty() || canShowPopup().not()) return false
        if (activity.supportFragmentManager.findFragmentByTag("honor.celebration") != null) return false
        // One medal uses its own title or the generic string. Several use the plural, so 3 medals
        // gives the quantity string for 3.
        val title = if (medals.size == 1) medals[0].title ?: activity.getString(R.string.honor_new_medal)
        else activity.resources.getQuantityString(R.plurals.honor_new_medals, medals.size, medals.size)
        val items = medals.map {
            CelebrationItem(
                it.id, it.name, it.description, it.picture,
                it.action?.label
            )
        }
        val primary = activity.getString(
            if (medals.size == 1) R.string.honor_view_medal else R.string.honor_view_all
        )
        val content = CelebrationContent(
            title, items, primary, activity.getString(R.string.honor_done)
        )
        state.dialogMedals = medals
        return CelebrationDialog.show(activity, content, index, force, state.account)
    }

    /**
     * Events name a medal by id from dialogMedals; unknown ids or events are ignored. "visible"
     * marks the medal seen, "primary" opens its detail, and "secondary" opens its action link.
     */
    private fun handleCelebrationResult(bundle: Bundle) {
        val currentAccount = state.account ?: return
        if (currentAccount.isCurrent.not()) return
        val event = bundle.getString("event")
        val id = bundle.getString("item")
        val medal = state.dialogMedals.firstOrNull { it.id == id } ?: return
        when (event) {
            "visible" -> persistMedals(listOf(medal))
            "primary" -> onPrimaryAction(medal)
            "secondary" -> medal.action?.let { action ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(action.url))
                // runCatching catches any failure from startActivity, such as no app handling the
                // link, and shows a toast instead.
                runCatching {
                    activity.startActivity(intent)
                }.onFailure {
                    Toast.makeText(activity, R.string.honor_link_unavailable, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * A single medal with a level opens its detail URL when the request returns one. Several
     * medals, no level, or a null or empty URL open the medal home page.
     */
    private fun onPrimaryAction(medal: HonorMedal) {
        val level = medal.level
        if (state.dialogMedals.size == 1 && level != null) {
            val repo = repository ?: return
            val account = state.account ?: return
            activity.lifecycleScope.launch {
                val url = honorRequest { repo.medalDetailUrl(medal) }
                // The account is rechecked after the request, since it may have changed meanwhile.
                if (!account.isCurrent) return@launch
                if (url.isNullOrEmpty()) openMedalPage() else GenericJSActivity.launch(activity, url)
            }
        } else {
            openMedalPage()
        }
    }

    internal fun openMedalPage() {
        // Sets the new-medal icon preference before opening the medal home page in the web
        // activity.
        AppPreferences.getInstance().setShowNewMedalIcon(true)
        GenericJSActivity.launch(activity, "https://www.cycling-app.example/medals/home")
    }

    /**
     * Converts dp to px with rounding. At density 2.75, 14 dp is 38.5 and rounds to 39 px.
     */
    private fun dp(value: Int) = (activity.resources.displayMetrics.density * value).roundToInt()

    /**
     * Rebuilds the summary as a vertical white card: a title, one row per medal, then one label
     * per segment. It is inserted after the map data view, and the data card is moved inside it
     * when that card is visible and records exist.
     */
    private fun renderSummary(outcome: Outcome.Overview, showIndicator: Boolean) {
        val layout = container ?: return
        val dataCard = card?.takeIf { it.isVisible && hasRecords == true }
        // Skipped when outcome, indicator and card placement all match the last render, so
        // repeated refreshes do not rebuild views or reset landingViews.
        if (outcome == lastEvaluation && medalsLayout?.tag == showIndicator && cardAttached == (dataCard != null)) return

        cardAttached = dataCard != null
        val oldLayout = medalsLayout
        val hostedCard = card
        // The card is detached from the old summary first; otherwise it would leave the container
        // along with it.
        if (hostedCard != null && hostedCard.parent === oldLayout) (oldLayout as? LinearLayout)?.removeView(hostedCard)

        lastEvaluation = outcome
        oldLayout?.let(layout::removeView)
        landingViews.clear()
        val result = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(14), dp(12), dp(14), dp(8))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(12).toFloat()
            }
        }
        medalsLayout = result
        // Stored so the next call can compare the indicator without another field.
        result.tag = showIndicator
        result.addView(TextView(activity).apply {
            text = activity.getString(R.string.honor_workout_overview)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            setTextColor(0xFF20222B.toInt())
            setTypeface(typeface, Typeface.BOLD)
        })

        outcome.medals.forEachIndexed { index, medal ->
            val row = LinearLayout(activity).apply {
                gravity = Gravity.CENTER_VERTICAL
                minimumHeight = dp(54)
                isFocusable = true
                setOnClickListener { onMedalClick(outcome, index, it) }
            }
            val image = ImageView(activity).apply { contentDescription = medal.name }
            landingViews[medal.id] = image
            Glide.with(activity).load(medal.picture).placeholder(R.drawable.medal_default_light).into(image)
            row.addView(image, LinearLayout.LayoutParams(dp(42), dp(42)))
            row.addView(
                createLabel(medal.name),
                LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { marginStart = dp(10) }
            )
            result.addView(row)
        }

        outcome.segments.forEach { segment ->
            val text = listOf(segment.name, segment.result).filter(String::isNotBlank).joinToString(" · ")
            result.addView(
                createLabel(text).apply { setOnClickListener { onSegmentClick(segment, it) } }
            )
        }

        // If the marker view is absent, indexOfChild gives -1, so everything is inserted at index
        // 0.
        val marker = layout.indexOfChild(layout.findViewById(R.id.cv_map_data))
        if (dataCard != null) {
            (dataCard.parent as? LinearLayout)?.removeView(dataCard)
            result.addView(dataCard)
        } else {
            // When the card is not shown inside the summary and has no parent, it goes back after
            // the marker. The summary is inserted at the same index next, so it ends up above the
            // card.
            card?.takeIf { it.parent == null }?.let { layout.addView(it, (marker + 1).coerceAtMost(layout.childCount)) }
        }
        layout.addView(
            result, (marker + 1).coerceAtMost(layout.childCount),
            LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = dp(8) }
        )
        // Only with the indicator does scrolling or regaining focus report newly visible medals
        // and segments.
        if (showIndicator) {
            val visibleBounds = Rect()
            val observer = result.viewTreeObserver
            val scrollListener = ViewTreeObserver.OnScrollChangedListener {
                notifySeen(result, outcome, visibleBounds)
            }
            val focusListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
                onWindowFocusChanged(result, outcome, visibleBounds, hasFocus)
            }
            observer.addOnScrollChangedListener(scrollListener)
            observer.addOnWindowFocusChangeListener(focusListener)
            run {
                result.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) = Unit

                    // The listeners are removed on detach. The saved observer may be dead by then,
                    // so the view's current one is used instead.
                    override fun onViewDetachedFromWindow(view: View) {
                        result.removeOnAttachStateChangeListener(this)
                        val liveObserver = if (observer.isAlive) observer else result.viewTreeObserver
                        liveObserver.removeOnScrollChangedListener(scrollListener)
                        liveObserver.removeOnWindowFocusChangeListener(focusListener)
                    }
                })
            }
            // Checks visibility once before the first draw, so items visible without scrolling are
            // counted.
            OneShotPreDrawListener.add(result) { notifySeen(result, outcome, visibleBounds) }
        }
    }

    private fun createLabel(text: String) = TextView(activity).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        minHeight = dp(48)
        gravity = Gravity.CENTER_VERTICAL
        setTextColor(0xFF252631.toInt())
    }

    /**
     * Adds both the medal id and its "notification:" key to state.seen at once, so later refreshes
     * skip them. The server call runs in the process-wide scope.
     */
    private fun persistMedals(medals: List<HonorMedal>, segments: List<HonorSegment> = emptyList()) {
        val repo = repository ?: return
        val currentAccount = state.account ?: return
        state.seen = state.seen + medals.flatMap {
            listOfNotNull(it.id, it.notificationId?.let { id -> "notification:$id" })
        }
        persist(repo, currentAccount, medals, segments, workoutId)
    }

    companion object {
        /**
         * Minimum gap between pending-medal fetches unless a push or account change intervenes.
         */
        private const val HOME_COOLDOWN_MILLIS = 15_000L

        private val uploadState = MutableStateFlow<Upload?>(null)
        /**
         * Outlives any activity so mark requests finish. SupervisorJob keeps one failed request
         * from cancelling the others.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        private val mutex = Mutex()
        /**
         * Shared by all hosts, so the cooldown applies app-wide rather than per activity.
         */
        private var lastAccount: HonorAccount? = null
        private var lastHomeReadyTime = -HOME_COOLDOWN_MILLIS

        // Incremented for every medal push received
        internal var medalPushCount = 0
        /**
         * Keyed by (workoutId, routeId). Insertion order makes the first entry the oldest.
         */
        private val pushedSegments = linkedMapOf<Pair<Long, Long>, SegmentPush>()
        /**
         * Incremented by segmentPush so instances collecting it re-evaluate.
         */
        private val segmentPushVersion = MutableStateFlow(0)

        internal suspend fun flushConfirmations(repository: HonorRepository) {
            mutex.withLock {
                honorRequest { repository.flush() }
            }
        }

        /**
         * The account is checked when the coroutine starts, so requests for an account that is no
         * longer current are dropped.
         */
        private fun persist(
            repository: HonorRepository,
            account: HonorAccount,
            medals: List<HonorMedal>,
            segments: List<HonorSegment>,
            workoutId: Long
        ) {
            scope.launch {
                if (!account.isCurrent) return@launch
                honorRequest { repository.markVisible(medals, segments, workoutId) }
            }
        }

        @JvmStatic
        fun medalMessageVisible(host: FragmentActivity, message: String?) {
            // A grant_id takes priority as the key; otherwise a positive notification_id gives
            // "notification:<id>". {"notification_id":7} yields "notification:7", and a message
            // with neither is ignored. The literal string "null" is rejected.
            val account = HonorAccount.snapshot() ?: return
            val json = try {
                if (message == null) return
                JSONObject(message)
            } catch (e: JSONException) {
                return
            }
            // optLong returns 0 when the field is missing, and takeIf turns that into null.
            val notificationId = json.optLong("notification_id").takeIf { it > 0L }
            val grantId = json.optString("grant_id").trim().takeIf { it.isNotEmpty() && it != "null" }
            val key = grantId ?: notificationId?.let { "notification:$it" } ?: return
            // A placeholder medal carrying only the key and notificationId, which is all the
            // mark-visible request is given.
            val medal = HonorMedal(key, 0L, "", "", notificationId = notificationId)
            persist(HonorRepository(host, account), account, listOf(medal), emptyList(), 0L)
        }

        @JvmStatic
        fun medalPush() {
            medalPushCount++
            (AppLifecycleMonitor.get().topActivity as? MainTabActivity)?.refreshPendingHonors()
        }

        @JvmStatic
        fun segmentPush(
            workoutId: Long,
            routeId: Long,
            title: String,
            rank: Int,
            count: Int,
            personalBest: Boolean
        ) {
            // Non-current pushes are pruned first. A new key evicts the oldest entry once 50 are
            // held. Re-putting an existing key replaces its value and keeps its place in the
            // order.
            val account = HonorAccount.snapshot() ?: return
            val key = workoutId to routeId
            pushedSegments.entries.removeAll { !it.value.account.isCurrent }
            // Keep at most 50 pushed segments, dropping the oldest
            if (key !in pushedSegments && pushedSegments.size >= 50) {
                pushedSegments.remove(pushedSegments.keys.first())
            }
            pushedSegments[key] = SegmentPush(
                account, workoutId, routeId, title, rank, count, personalBest
            )
            segmentPushVersion.value++
        }

        /**
         * Published only for positive ids and a current account. The StateFlow keeps the last one
         * for collectors and watchUpload.
         */
        internal fun uploadApplied(localId: Long, serverId: Long, userId: Long, sessionId: Long) {
            if (localId > 0L && serverId > 0L) {
                val account = HonorAccount(userId, sessionId)
                if (account.isCurrent) uploadState.value = Upload(localId, serverId, account)
            }
        }

        internal data class SegmentPush(
            val account: HonorAccount,
            val workoutId: Long,
            val routeId: Long,
            val title: String,
            val rank: Int,
            val count: Int,
            val personalBest: Boolean
        )

        internal data class Upload(val localId: Long, val serverId: Long, val account: HonorAccount)
    }
}
