/*
 * Searches places by keyword through AmapPoiSearch and exposes the matching tips and a loading
 * flag as StateFlows. Each search call trims the keyword and cancels the previous job, so only the
 * newest lookup can publish results.
 */
package im.xingzhe.mvp.view.sport

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import im.xingzhe.lordevio.bean.search.tips.Tip
import im.xingzhe.lordevio.search.AmapPoiSearch
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SportMapDestinationSearchViewModel : ViewModel() {

    private val poiSearch = AmapPoiSearch()

    private val _results = MutableStateFlow<List<Tip>>(emptyList())
    val results: StateFlow<List<Tip>> = _results

    /**
     * Holds the latest search coroutine so the next search call can cancel it.
     */
    private var searchJob: Job? = null

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    /**
     * Also resets loading, because a cancelled job stops before its own reset and would otherwise
     * leave the flag true.
     */
    fun clear() {
        _results.value = emptyList()
        _loading.value = false
    }

    fun search(keyword: String) {
        val normalized = keyword.trim()
        // Cancelling before the blank check keeps an earlier lookup from refilling results after a
        // clear.
        searchJob?.cancel()
        if (normalized.isBlank()) {
            clear()
            return
        }
        searchJob = viewModelScope.launch {
            _loading.value = true
            // A failed search yields an empty result list
            _results.value = runCatching {
                withContext(Dispatchers.IO) { poiSearch.search(normalized) }
            }.onFailure { if (it is CancellationException) throw it }.getOrDefault(emptyList())
            // Reached after success or failure alike, because runCatching absorbs the error;
            // cancellation is rethrown and stops the coroutine.
            _loading.value = false
        }
    }
}
