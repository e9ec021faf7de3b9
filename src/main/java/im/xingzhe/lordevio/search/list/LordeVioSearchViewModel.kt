/*
 * Runs a keyword search for LordeVio items off the main thread and publishes loading, result or
 * error snapshots through a LiveData of State. Each search first cancels the previous one, then
 * records a generation number and the sign-in version. A result, timeout or error is published
 * only while both still match, so late answers from replaced searches or after a sign-in change
 * are dropped. The load function and session source are constructor parameters whose defaults call
 * the repository and read the app's sign-in version.
 */
package im.xingzhe.lordevio.search.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import im.xingzhe.App
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvvm.lordevio.LordeVioListRepository
import im.xingzhe.net.retrofit.exception.NetworkExceptionHandler
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.util.concurrent.CancellationException

/**
 * The default loader falls back to fixed coordinates when no current location is stored, and
 * treats a null result list as a failure.
 */
class LordeVioSearchViewModel(
    private val sessionVersion: () -> Long = { App.getContext().signinStateVersion },
    private val load: suspend (String, Int, Int) -> List<LordeVio> = { keyword, offset, limit ->
        val location = AppPreferences.getInstance().curIGeoPointWithMP
        val capturedSessionVersion = App.getContext().signinStateVersion
        val routeBooks = LordeVioListRepository.getInstance().requestSearchLordeVioList(
            offset,
            limit,
            keyword,
            location?.longitude ?: 116.391349,
            location?.latitude ?: 39.907375,
            false,
            false
        ) {
            // Abort when the sign-in state changed while the request was running
            if (capturedSessionVersion != App.getContext().signinStateVersion) {
                throw CancellationException()
            }
        }?.results
        routeBooks?.filterNotNull() ?: throw IllegalStateException("Missing search results")
    }
) : ViewModel() {
    data class State(
        val loading: Boolean = false,
        val keyword: String = "",
        val offset: Int = 0,
        val results: List<LordeVio>? = null,
        val error: String? = null
    )

    // The state holds only one search at a time, and cancel() resets it to the empty default.
    val state = MutableLiveData(State())
    private var request: Job? = null

    // This is written by cancel() and read in isCurrent(), which also runs inside the IO context.
    @Volatile
    private var generation = 0L

    fun cancel() {
        // Bumping the generation makes any running request fail its isCurrent() checks, so it
        // cannot overwrite state.
        generation += 1L
        request?.cancel()
        request = null
        state.value = State()
    }

    fun search(keyword: String, offset: Int, limit: Int) {
        cancel()
        val expectedGeneration = generation
        // The sign-in version is captured now, so a sign-in change during the request makes the
        // result stale.
        val expectedSession = sessionVersion()
        state.value = State(loading = true, keyword = keyword, offset = offset)
        request = viewModelScope.launch {
            try {
                val results = withTimeout(SEARCH_TIMEOUT_MILLISECONDS) {
                    withContext(Dispatchers.IO) {
                        // This check stops a search that was replaced or lost its session before
                        // the load starts.
                        if (!isCurrent(expectedGeneration, expectedSession)) {
                            throw CancellationException()
                        }
                        load(keyword, offset, limit)
                    }
                }
                if (isCurrent(expectedGeneration, expectedSession)) {
                    state.value = State(
                        loading = false,
                        keyword = keyword,
                        offset = offset,
                        results = results
                    )
                }
            } catch (exception: TimeoutCancellationException) {
                if (isCurrent(expectedGeneration, expectedSession)) {
                    state.value = State(
                        loading = false,
                        keyword = keyword,
                        offset = offset,
                        error = "搜索超时，请重试"
                    )
                }
            } catch (exception: CancellationException) {
                // Rethrowing here keeps ordinary cancellation out of the generic Exception branch,
                // so it is never shown as an error.
                throw exception
            } catch (exception: Exception) {
                if (isCurrent(expectedGeneration, expectedSession)) {
                    state.value = State(
                        loading = false,
                        keyword = keyword,
                        offset = offset,
                        error = NetworkExceptionHandler.handleException(exception)
                    )
                }
            } finally {
                // A dropped result, for example after a session change, leaves loading true, so
                // this clears it. After cancel() the generation differs, and cancel() has already
                // reset the state itself.
                if (generation == expectedGeneration && state.value?.loading == true) {
                    state.value = State()
                }
            }
        }
    }

    private fun isCurrent(expectedGeneration: Long, expectedSession: Long): Boolean {
        return generation == expectedGeneration && expectedSession == sessionVersion()
    }

    private companion object {
        /**
         * After 25 seconds withTimeout throws TimeoutCancellationException, and the search shows
         * the timeout message.
         */
        const val SEARCH_TIMEOUT_MILLISECONDS = 25_000L
    }
}
