/*
 * Drives the profile guide's save: submit checks the account, saves through the repository, checks
 * the account again, then publishes and marks the guide completed. A generation counter and the
 * ended flag cause results from a superseded or cancelled job to be ignored. changes is bumped on
 * each visible state change, so observers re-read busy, completed and accountChanged.
 */
package im.xingzhe.auth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ProfileGuideViewModel(
    private val repository: AccountProfileStore
) : ViewModel() {
    constructor() : this(ProfileGuideRepository())

    val message = MutableLiveData<String?>()
    val changes = MutableLiveData(0)
    var busy = false
        private set
    var completed = false
        private set
    var accountChanged = false
        private set

    private var job: Job? = null
    private var generation = 0L
    private var ended = false

    private fun changed() {
        changes.value = (changes.value ?: 0) + 1
    }

    private fun invalidateAccount() {
        cancel()
        accountChanged = true
        changed()
    }

    internal fun submit(values: ProfileGuideValues) {
        // Repeat submits while a save runs, after completion or after cancel are ignored.
        if (ended || busy || completed) return
        if (!repository.isCurrentAccount()) {
            invalidateAccount()
            return
        }
        val current = ++generation
        busy = true
        message.value = null
        changed()
        job = viewModelScope.launch {
            try {
                repository.save(values)
                // cancel raises generation and sets ended, so a save that finishes afterwards
                // publishes nothing.
                if (ended || current != generation) return@launch
                if (!repository.isCurrentAccount()) {
                    invalidateAccount()
                    return@launch
                }
                repository.publish(values)
                completed = true
            } catch (throwable: CancellationException) {
                // Cancellation is rethrown so the coroutine ends as cancelled instead of showing
                // an error.
                throw throwable
            } catch (_: ProfileGuideAccountChanged) {
                if (current == generation && !ended) invalidateAccount()
            } catch (throwable: Exception) {
                if (current == generation && !ended) {
                    // Only a save failure carries a field message; any other error posts an empty
                    // string.
                    message.value = (throwable as? ProfileGuideSaveFailure)?.fieldMessage ?: ""
                }
            } finally {
                if (current == generation && !ended) {
                    busy = false
                    changed()
                }
            }
        }
    }

    val userId: Long
        get() = repository.userId

    val isCurrentAccount: Boolean
        get() = repository.isCurrentAccount()

    fun cancel() {
        // cancel is final: ended stays true, so this view model accepts no further submits.
        ended = true
        generation++
        job?.cancel()
        busy = false
    }

    override fun onCleared() {
        cancel()
        super.onCleared()
    }
}
