/*
 * Runs keyword POI searches off the main thread and exposes the tips and a loading flag as state
 * flows for the UI to collect. Each new search cancels the one in flight, so only the latest
 * keyword's results are published; clear cancels the search and resets both flows.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import im.xingzhe.mvvm.lordevio.LordeVioBuildRepository
import im.xingzhe.lordevio.bean.search.tips.Tip
import im.xingzhe.lordevio.search.AmapPoiSearch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class XLinkQuickNavSearchViewModel : ViewModel() {

    private val repository = LordeVioBuildRepository.getInstance()

    private val amapPoiSearch = AmapPoiSearch(repository)

    private val _results = MutableStateFlow<List<Tip>>(emptyList())
    val results: StateFlow<List<Tip>> = _results

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private var searchJob: Job? = null

    fun search(keyword: String) {
        val normalizedKeyword = keyword.trim()
        // Whitespace-only input such as "  " empties the results and starts no request.
        if (normalizedKeyword.isBlank()) {
            _results.value = emptyList()
            return
        }
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            _loading.value = true
            // A failed search shows no results instead of propagating the error.
            val tips = runCatching {
                withContext(Dispatchers.IO) {
                    amapPoiSearch.search(normalizedKeyword)
                }
            }.getOrDefault(emptyList())
            // Throws if cancelled meanwhile, so a superseded search never overwrites newer results
            // or the loading flag.
            ensureActive()
            _results.value = tips
            _loading.value = false
        }
    }

    /**
     * Resets loading because a cancelled search never reaches its own reset.
     */
    fun clear() {
        searchJob?.cancel()
        _results.value = emptyList()
        _loading.value = false
    }
}
