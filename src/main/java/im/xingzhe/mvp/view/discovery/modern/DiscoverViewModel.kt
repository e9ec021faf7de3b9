/*
 * Holds the state of a discovery screen: a paged feed, a configuration of menus, top items and
 * banners, per-topic like states and per-item collection states, all published through one
 * LiveData. Every network read goes through request, which prepares the call on a background
 * executor, binds it to the current session version and posts the result back through deliver.
 * Before any result is applied, request checks that it still belongs to the current generation and
 * session. Callers start with load; refresh, loadMore, retry and the toggle methods all depend on
 * the user, consent and session it records.
 */
package im.xingzhe.mvp.view.discovery.modern

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonParser
import im.xingzhe.App
import im.xingzhe.network.BiciHttpClient
import im.xingzhe.network.SessionHttpClient
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Executors
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Every network, threading and session dependency is a constructor parameter, so the defaults can
 * be swapped for other implementations.
 */
internal class DiscoverViewModel(
    private val feedCall: (Int, Int) -> Call = DiscoveryFlowClient.INSTANCE::feed,
    private val configurationCall: () -> Call = BiciHttpClient::requestDiscoveryDetailInfo,
    private val collectionCall: (Long, Boolean) -> Call = { id, collect ->
        BiciHttpClient.dorrorixCollectionControl(id, if (collect) 0 else 1)
    },
    private val deliver: (() -> Unit) -> Unit = { action ->
        Handler(Looper.getMainLooper()).post(action)
    },
    private val prepareRequest: (() -> Unit) -> Unit = { action ->
        REQUEST_EXECUTOR.execute(action)
    },
    private val bindSession: (Call, Long) -> Call = { call, version ->
        SessionHttpClient.guard(BiciHttpClient.client, version).newCall(call.request())
    },
    private val topicCall: (Long) -> Call = DiscoveryFlowClient.INSTANCE::topic,
    private val likeCall: (Long, Long) -> Call = BiciHttpClient::toggleTopicLike,
    private val readSession: () -> Pair<Long, Long>? = {
        App.getContext().let { it.getUserId_2() to it.getSigninStateVersion() }
    },
) : ViewModel() {
    private val mutableState = MutableLiveData(DiscoverState())
    val state: LiveData<DiscoverState> = mutableState

    // Login inputs from the last load call; canLoad needs a positive userId and consent, and load
    // compares these to tell a new account from a session bump.
    private var userId: Long? = null
    private var consent = false
    private var sessionVersion = 0L
    // Bumped by cancelRequests, so a result captured under an older generation is dropped on
    // delivery even if its call was not canceled in time.
    private var generation = 0
    // Feed offset of the last feed request, then the next offset from the parsed page; together
    // with failedAppend it lets retry and restartStaleReads reissue the same request.
    private var nextStart = 0
    private var hasLoaded = false
    private var failedAppend = false
    private var feedError: String? = null
    private var configurationError: String? = null
    private var collectionError: String? = null
    // Set when a topic screen opens, and consumed by returnedFromTopic to re-read that topic's
    // like state.
    private var openedTopic: Long? = null
    private var configurationRequest: RequestHandle? = null
    private var feedRequest: RequestHandle? = null
    private val collectionRequests = mutableMapOf<Long, RequestHandle>()
    // Local collection states that win over item snapshots in mergeCollections, so a toggle
    // survives feed and configuration reloads until cancelFeedRequests clears them.
    private val collectionOverrides = mutableMapOf<Long, DiscoverCollectionState>()
    // Menu keys whose badge the user dismissed, reapplied to every configuration result until the
    // next load.
    private val dismissedMenus = mutableSetOf<String>()
    private val likeRequests = mutableMapOf<Long, RequestHandle>()
    private val topicRequests = mutableMapOf<Long, RequestHandle>()
    // Topics whose re-read was asked for while a like request was running; finish in
    // toggleTopicLike runs the read once that request ends.
    private val deferredTopicReads = mutableSetOf<Long>()

    private val current: DiscoverState get() = requireNotNull(mutableState.value)
    private val canLoad get() = (userId ?: 0L) > 0L && consent && !current.loginRequired

    // With the same user and consent, only the session version is updated, and nothing is reset
    // unless that recovers a login-required state. For example, if the version goes from 3 to 4
    // while a read is running, restartStaleReads reissues it. Any other change cancels everything
    // and starts from an empty state.
    fun load(userId: Long, consent: Boolean, sessionVersion: Long = 0L) {
        if (this.userId == userId && this.consent == consent) {
            val changed = this.sessionVersion != sessionVersion
            // A new session version may clear a previous login-required state.
            val recoverLogin = userId > 0L && consent && current.loginRequired && changed
            this.sessionVersion = sessionVersion
            if (!recoverLogin) {
                if (changed && consent) restartStaleReads()
                return
            }
        }
        cancelRequests()
        this.userId = userId
        this.consent = consent
        this.sessionVersion = sessionVersion
        nextStart = 0
        hasLoaded = false
        dismissedMenus.clear()
        feedError = null
        configurationError = null
        collectionError = null
        // A fresh state drops items, menus and collections; it is marked login-required for a
        // non-positive user or missing consent, and refresh is then never reached without consent.
        mutableState.value = DiscoverState(
            loginRequired = userId <= 0L || !consent,
        )
        if (consent) refresh()
    }

    // Cancels all reads and reloads both configuration and the first feed page. Existing items
    // stay on screen as a refresh, liked states are dropped, and the updating flags on collections
    // are cleared because their requests were just canceled.
    fun refresh() {
        if (!consent) return
        cancelRequests()
        hasLoaded = false
        feedError = null
        configurationError = null
        collectionError = null
        update(
            current.copy(
                pageError = false,
                topicLikes = emptyMap(),
                collections = current.collections.mapValues {
                    it.value.copy(updating = false)
                },
            ),
        )
        requestConfiguration()
        if (canLoad) requestFeed(0, append = false)
    }

    // Appends the next page only after a first successful load and only when no feed request is
    // running, no page error or feed error is shown and the feed is not exhausted.
    fun loadMore() {
        if (canLoad && hasLoaded && feedRequest == null && !current.pageError &&
            !current.exhausted && feedError == null
        ) requestFeed(nextStart, append = true)
    }

    // Restarts a failed configuration read on its own. For the feed, the order is: repeat a failed
    // append at its offset, otherwise reload page 0 if the feed failed, never loaded or is empty,
    // otherwise just clear a collection error shown in the state.
    fun retry() {
        if (!consent) return
        if (configurationError != null && configurationRequest == null) requestConfiguration()
        if (canLoad && feedRequest == null) {
            when {
                current.pageError -> requestFeed(nextStart, failedAppend)
                feedError != null || !hasLoaded ||
                    (current.items.isEmpty() && current.top.isEmpty() && current.banners.isEmpty()) ->
                    requestFeed(0, append = false)
                collectionError != null -> {
                    collectionError = null
                    update(current)
                }
            }
        }
    }

    fun openingTopic(item: DiscoverItem) {
        // Only item types 0 and 1 with a positive id are tracked for a re-read on return.
        if (item.type in 0..1 && item.id > 0L) openedTopic = item.id
    }

    fun returnedFromTopic() {
        val id = openedTopic ?: return
        openedTopic = null
        // syncSession may reload for a different account, and then the topic is not read.
        if (syncSession() && canLoad) reconcileTopic(id)
    }

    private fun reconcileTopic(id: Long) {
        // A running like request would overwrite the read's result, so the read waits until the
        // like request finishes.
        if (id in likeRequests) {
            deferredTopicReads.add(id)
            return
        }
        topicRequests.remove(id)?.cancel()
        val handle = RequestHandle()
        topicRequests[id] = handle
        request(handle, { topicCall(id) }, DiscoverTopicLike::detail) { result ->
            topicRequests.remove(id)
            result.getOrNull()?.let {
                update(current.copy(topicLikes = current.topicLikes + (id to it)))
            }
        }
    }

    // Marks the item as updating at once and sends the change. On success the count moves by one,
    // clamped so a collected item shows at least 1 and an uncollected one at least 0: collecting
    // from a count of 0 gives 1, and uncollecting from 0 stays 0. On failure the old state and the
    // previous override come back.
    fun toggleCollection(item: DiscoverItem) {
        val id = item.id
        if (!canLoad || item.type != 2 || id <= 0L || id in collectionRequests) return
        // An existing state wins over the item's own fields, so repeated toggles build on the
        // local result.
        val old = current.collections[id] ?: item.collectionSnapshot()
        if (old.updating) return
        val collect = !old.collected
        collectionError = null
        val previousOverride = collectionOverrides[id]
        collectionOverrides[id] = old.copy(updating = true)
        val handle = RequestHandle()
        collectionRequests[id] = handle
        update(current.copy(collections = current.collections + (id to old.copy(updating = true))))
        request(handle, { collectionCall(id, collect) }, ::checkCollectionResponse) { result ->
            collectionRequests.remove(id)
            val next = result.fold(
                onSuccess = {
                    DiscoverCollectionState(collect, (old.count + if (collect) 1 else -1).coerceAtLeast(if (collect) 1 else 0))
                },
                onFailure = {
                    collectionError = message(it)
                    old.copy(updating = false)
                },
            )
            // Without an earlier override, a failure removes the entry and the item's snapshot
            // takes over again in mergeCollections.
            if (result.isSuccess) collectionOverrides[id] = next
            else previousOverride?.let { collectionOverrides[id] = it }
                ?: collectionOverrides.remove(id)
            update(
                current.copy(
                    collections = mergeCollections(
                        collectionOverrides,
                        current.top + current.items,
                    ),
                ),
            )
        }
    }

    // The server reports a failed collection change through several optional fields.
    private fun checkCollectionResponse(body: String) {
        // A body that is not a JSON object throws, and request turns that into a failed result.
        val element = JsonParser.parseString(body)
        require(element.isJsonObject) { "收藏响应格式无效" }
        val json = element.asJsonObject
        fun text(key: String) = json.get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        // A non-empty error field fails unless its text is "0" or "false"; a non-primitive error
        // value always fails with a fixed message.
        val messageFailure = listOf("error_message", "error").firstNotNullOfOrNull {
            val value = json.get(it)
            when {
                value == null || value.isJsonNull -> null
                !value.isJsonPrimitive -> "收藏失败，请稍后重试"
                text(it).lowercase(Locale.ROOT) !in listOf("", "0", "false") -> text(it)
                else -> null
            }
        }
        val result = json.get("result")
        // Because && binds tighter than ||, each clause is checked on its own. For example,
        // {"code":500} fails, {"success":"1"} passes, {"result":"ok"} passes, and {"result":"2"}
        // fails.
        val failed = result != null && !result.isJsonNull &&
            text("result").lowercase(Locale.ROOT) !in listOf("0", "0.0", "false", "success", "ok") ||
            json.has("success") && text("success").lowercase(Locale.ROOT) !in listOf("true", "1") ||
            listOf("code", "error_code").any {
                val value = json.get(it)
                value != null && !value.isJsonNull &&
                    text(it).lowercase(Locale.ROOT) !in listOf("0", "0.0", "200", "200.0", "success", "ok", "true")
            }
        if (messageFailure != null || failed) {
            // The error field text is used first, then a non-blank "msg", then a fixed message.
            throw IllegalArgumentException(messageFailure ?: text("msg").takeIf(String::isNotBlank) ?: "收藏失败，请稍后重试")
        }
    }

    // Network failures get one fixed message, and other errors show their own message when they
    // have one.
    private fun message(error: Throwable) = if (error is IOException) "加载失败，请检查网络后重试" else error.message ?: "加载失败，请稍后重试"

    // The badge stays cleared across configuration reloads because the key is kept in
    // dismissedMenus.
    fun dismissMenuBadge(menu: DiscoverMenu) {
        dismissedMenus.add(menu.key)
        update(
            current.copy(
                menus = current.menus.map { if (it.key == menu.key) it.copy(isNew = false, newCount = 0) else it },
            ),
        )
    }

    // Only type 0 items with a positive id are accepted, one request per topic. A pending state is
    // shown at once, and the parsed server response becomes the final state; a failure keeps the
    // old state marked FAILED.
    fun toggleTopicLike(item: DiscoverItem) {
        val id = item.id
        if (!syncSession() || !canLoad || item.type != 0 || id <= 0L || id in likeRequests) return
        // A running topic read could land after the toggle and overwrite it, so it is canceled.
        topicRequests.remove(id)?.cancel()
        val handle = RequestHandle()
        likeRequests[id] = handle
        // Prefers the last matching item in the current lists over the passed item, which may be
        // stale.
        val source = (current.top + current.items).lastOrNull { it.type == 0 && it.id == id } ?: item
        val old = current.topicLikes[id] ?: DiscoverTopicLike.from(source)
        update(current.copy(topicLikes = current.topicLikes + (id to old.pending())))

        fun finish(result: Result<DiscoverTopicLike>) {
            likeRequests.remove(id)
            val next = result.getOrElse {
                old.copy(phase = TopicLikePhase.FAILED)
            }
            update(current.copy(topicLikes = current.topicLikes + (id to next)))
            // Runs a re-read that reconcileTopic deferred while this request was running.
            if (deferredTopicReads.remove(id)) reconcileTopic(id)
        }

        fun send(base: DiscoverTopicLike) {
            // The like response is parsed against the given base state, so the result is confirmed
            // relative to what was toggled.
            request(handle, { likeCall(id, item.authorId) }, base::confirmed, ::finish)
        }

        // If the re-read shows a liked flag different from the failed state, the earlier toggle
        // reached the server, and that state is kept without sending again.
        if (old.phase == TopicLikePhase.FAILED) {
            // After a failure, re-read the topic first so the toggle is based on the server's state.
            request(handle, { topicCall(id) }, DiscoverTopicLike::detail) { result ->
                result.fold(
                    onSuccess = { latest ->
                        if (latest.liked != old.liked) finish(Result.success(latest))
                        else send(latest)
                    },
                    onFailure = { finish(Result.failure(it)) },
                )
            }
            return
        }
        send(old)
    }

    override fun onCleared() {
        cancelRequests()
    }

    private fun requestConfiguration() {
        configurationError = null
        val handle = RequestHandle()
        configurationRequest = handle
        // Menus, top items and banners are replaced together, and collections are rebuilt from the
        // new top items plus the current feed items.
        request(handle, configurationCall, DiscoverParser::configuration) { result ->
            configurationRequest = null
            result.fold(
                onSuccess = {
                    val menus = it.menus.map { menu ->
                        if (menu.key in dismissedMenus) menu.copy(isNew = false, newCount = 0)
                        else menu
                    }
                    update(
                        current.copy(
                            menus = menus,
                            top = it.top,
                            banners = it.banners,
                            collections = mergeCollections(
                                collectionOverrides,
                                it.top + current.items,
                            ),
                        ),
                    )
                },
                onFailure = { configurationError = message(it); update(current) },
            )
        }
    }

    // Shows a full loading state only when nothing is on screen, a refresh indicator for a reload
    // over existing content, and loadingMore for appends.
    private fun requestFeed(start: Int, append: Boolean, attempt: Int = 0) {
        feedError = null
        failedAppend = append
        nextStart = start
        val handle = RequestHandle()
        feedRequest = handle
        update(
            current.copy(
                loading = !append && current.items.isEmpty() && current.top.isEmpty() && current.banners.isEmpty(),
                refreshing = !append && !(current.items.isEmpty() && current.top.isEmpty() && current.banners.isEmpty()),
                loadingMore = append,
                pageError = false,
            ),
        )
        // A page whose raw entries were all filtered out is skipped by requesting the next offset.
        // After the first request plus four more (attempt 0 to 4), a page error is shown instead.
        request(handle, { feedCall(start, PAGE_SIZE) }, { DiscoverParser.page(it, start, PAGE_SIZE) }) { result ->
            feedRequest = null
            result.fold(
                onSuccess = {
                    nextStart = it.nextStart
                    if (it.rawCount > 0 && it.items.isEmpty()) {
                        if (attempt < 4) requestFeed(it.nextStart, append, attempt + 1)
                        else {
                            feedError = "暂未找到可展示内容，点击重试加载"
                            update(
                                current.copy(
                                    loading = false,
                                    refreshing = false,
                                    loadingMore = false,
                                    pageError = true,
                                    exhausted = false,
                                ),
                            )
                        }
                        return@request
                    }
                    hasLoaded = true
                    val items = if (append) current.items + it.items else it.items
                    update(
                        current.copy(
                            items = items,
                            loading = false,
                            refreshing = false,
                            loadingMore = false,
                            pageError = false,
                            exhausted = it.rawCount == 0,
                            collections = mergeCollections(
                                collectionOverrides,
                                current.top + items,
                            ),
                        ),
                    )
                },
                onFailure = {
                    feedError = message(it)
                    update(
                        current.copy(
                            loading = false,
                            refreshing = false,
                            loadingMore = false,
                            pageError = append,
                        ),
                    )
                },
            )
        }
    }

    // Runs one call on the request executor and hands the parsed result to finish on the delivery
    // thread. It stays silent if the handle is canceled or the generation has changed.
    private fun <T> request(
        handle: RequestHandle,
        prepare: () -> Call,
        parse: (String) -> T,
        finish: (Result<T>) -> Unit,
    ) {
        val currentGeneration = generation
        // The session version is captured now so a result from an older session can be recognised
        // when it arrives.
        val version = sessionVersion
        fun deliverResult(result: Result<T>) {
            deliver {
                if (generation != currentGeneration || handle.isCanceled) return@deliver
                // The stored session is checked against the latest one before applying. A changed
                // account or version triggers load, which may cancel this handle or bump the
                // generation, hence the second check below.
                readSession()?.let { (latestUserId, latestVersion) ->
                    if (latestUserId != userId || latestVersion != sessionVersion) {
                        load(latestUserId, consent, latestVersion)
                    }
                }
                if (generation != currentGeneration || handle.isCanceled) return@deliver
                // Results from a previous account session are discarded.
                val guardedResult = if (sessionVersion == version) {
                    result
                } else {
                    Result.failure(IOException("Account session changed"))
                }
                // A login failure clears the feed, likes and collections and marks the state
                // login-required; configuration only records an error, and finish is not called.
                if (guardedResult.exceptionOrNull() is DiscoverLoginRequired) {
                    if (handle === configurationRequest) {
                        configurationRequest = null
                        configurationError = "配置加载失败，请稍后重试"
                    }
                    cancelFeedRequests()
                    feedError = null
                    collectionError = null
                    hasLoaded = false
                    nextStart = 0
                    update(
                        current.copy(
                            items = emptyList(),
                            loading = false,
                            refreshing = false,
                            loadingMore = false,
                            pageError = false,
                            exhausted = false,
                            loginRequired = true,
                            topicLikes = emptyMap(),
                            collections = emptyMap(),
                        ),
                    )
                } else {
                    finish(guardedResult)
                }
            }
        }
        prepareRequest {
            if (handle.isCanceled) return@prepareRequest
            try {
                val call = bindSession(prepare(), version)
                // attach fails if the handle was canceled after the check above, so the call is
                // never enqueued.
                if (handle.attach(call)) {
                    call.enqueue(
                        object : Callback {
                            override fun onFailure(call: Call, e: IOException) {
                                deliverResult(Result.failure(e))
                            }

                            override fun onResponse(call: Call, response: Response) {
                                val result = runCatching {
                                    response.use {
                                        // 401 and 403 become DiscoverLoginRequired, other
                                        // non-success codes become IOException, and a missing body
                                        // also counts as a failure.
                                        if (it.code == 401 || it.code == 403) throw DiscoverLoginRequired()
                                        if (!it.isSuccessful) throw IOException("加载失败，请稍后重试")
                                        parse(it.body?.string() ?: throw IOException("服务器返回了空响应"))
                                    }
                                }
                                deliverResult(result)
                            }
                        },
                    )
                }
            } catch (error: Exception) {
                deliverResult(Result.failure(error))
            }
        }
    }

    // Each published state carries a single error, chosen in order: feed, then configuration, then
    // collection.
    private fun update(value: DiscoverState) {
        mutableState.value = value.copy(
            error = feedError ?: configurationError ?: collectionError,
        )
    }

    // Cancels every request except configuration and drops collection overrides. The generation is
    // not bumped, so each handle's own cancel flag is what stops its delivery.
    private fun cancelFeedRequests() {
        feedRequest?.cancel()
        topicRequests.values.forEach(RequestHandle::cancel)
        topicRequests.clear()
        deferredTopicReads.clear()
        openedTopic = null
        likeRequests.values.forEach(RequestHandle::cancel)
        likeRequests.clear()
        collectionRequests.values.forEach(RequestHandle::cancel)
        feedRequest = null
        collectionRequests.clear()
        collectionOverrides.clear()
    }

    private fun cancelRequests() {
        generation++
        configurationRequest?.cancel()
        configurationRequest = null
        cancelFeedRequests()
    }

    // Reissues only those reads that were running or had failed, so the new session version is
    // used. The feed resumes at the same offset and in the same append mode.
    private fun restartStaleReads() {
        val restartConfiguration = configurationRequest != null || configurationError != null
        val restartFeed = feedRequest != null || feedError != null
        configurationRequest?.cancel()
        configurationRequest = null
        feedRequest?.cancel()
        feedRequest = null
        if (restartConfiguration) requestConfiguration()
        if (canLoad && restartFeed) requestFeed(nextStart, failedAppend)
    }

    // Returns true only if the user is the same after the check; a different account makes load
    // reset everything, and the caller then gives up.
    private fun syncSession(): Boolean {
        val expectedUserId = userId
        readSession()?.let { (latestUserId, latestVersion) ->
            if (latestUserId != userId || latestVersion != sessionVersion) {
                load(latestUserId, consent, latestVersion)
            }
        }
        return expectedUserId == userId
    }

    // Existing overrides are kept as they are, and only new positive-id type 2 items get a
    // snapshot.
    private fun mergeCollections(
        existing: Map<Long, DiscoverCollectionState>,
        source: List<DiscoverItem>,
    ): Map<Long, DiscoverCollectionState> {
        val next = existing.toMutableMap()
        source.forEach {
            val id = it.id
            if (it.type == 2 && id > 0 && id !in next) next[id] = it.collectionSnapshot()
        }
        return next
    }

    // The first key with a recognised value wins, for both the collected flag and the count. For
    // example, a collect_num of "3.7" gives 3. A collected item with no count shows 1.
    private fun DiscoverItem.collectionSnapshot(): DiscoverCollectionState {
        val collected = listOf("is_collect", "is_collected", "collected", "is_favorite")
            .firstNotNullOfOrNull {
                when (text(it).lowercase(Locale.ROOT)) {
                    "1", "true" -> true
                    "0", "false" -> false
                    else -> null
                }
            } ?: false
        val raw = listOf("collect_num", "favorite_count", "collect_count", "star_count", "like_count")
            .firstNotNullOfOrNull { key ->
                text(key).toDoubleOrNull()
                    ?.takeIf { it.isFinite() }
                    ?.toInt()
            } ?: 0
        return DiscoverCollectionState(
            collected = collected,
            count = raw.coerceAtLeast(if (collected) 1 else 0),
        )
    }

    // Links a cancel request to a call that may not exist yet. attach and cancel are synchronized,
    // so a call attached after cancel is canceled at once.
    private class RequestHandle {
        @Volatile private var canceled = false
        @Volatile private var call: Call? = null

        @Synchronized
        fun attach(call: Call): Boolean {
            if (canceled) {
                call.cancel()
                return false
            }
            this.call = call
            return true
        }

        @Synchronized
        fun cancel() {
            canceled = true
            call?.cancel()
        }

        /**
         * A call canceled by OkHttp itself also counts as canceled.
         */
        val isCanceled get() = canceled || call?.isCanceled() == true
    }

    private companion object {
        const val PAGE_SIZE = 20
        const val MAX_FILTERED_PAGES = 5
        /**
         * Daemon threads prepare requests without keeping the process alive.
         */
        val REQUEST_EXECUTOR = Executors.newCachedThreadPool { target ->
            Thread(target, "DiscoverRequests").apply { isDaemon = true }
        }
    }
}
