/*
 * Runs a place search as the user types and returns the chosen result to the caller. Each text
 * change goes to search, which waits briefly and then replaces the adapter's list with the
 * results. Tapping a row puts that adapter item into the result intent under RESULT_SEARCH_POI and
 * closes the screen. The adapter and search helper are created with the activity and live as long
 * as it does.
 */
package im.xingzhe.lordevio.create

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import im.xingzhe.R
import im.xingzhe.databinding.ActivityPoiSearchBinding
import im.xingzhe.lordevio.create.adpaters.TipsSearchAdapter
import im.xingzhe.lordevio.search.AmapPoiSearch
import im.xingzhe.mvvm.base.BaseDBActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Place search of the route book screens: the places matching the typed words; the picked one goes
 * back as RESULT_SEARCH_POI (a Tip, location "lng,lat").
 */
class PoiSearchActivity : BaseDBActivity<ActivityPoiSearchBinding>() {

    private val poiSearch = AmapPoiSearch()

    private val adapter = TipsSearchAdapter()

    /**
     * The single pending search; keeping it lets each new keystroke cancel the previous one.
     */
    private var searchJob: Job? = null

    override fun getLayoutId(): Int = R.layout.activity_poi_search

    override fun initView(binding: ActivityPoiSearchBinding) {
        setupActionBar(true)
        setTitle(R.string.search)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_SEARCH_POI, adapter.getItem(position)))
            finish()
        }
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Every edit searches, including clearing the field, which searches for the empty
                // string.
                search(s?.toString().orEmpty())
            }
        })
    }

    /**
     * Searches 300 ms after the last key; a newer search drops the running one.
     */
    private fun search(keyword: String) {
        // Cancelling during the delay drops a search that has not started. If "a" and then "ab"
        // are typed 100 ms apart, only "ab" is searched.
        searchJob?.cancel()
        // Jobs in lifecycleScope are cancelled when the activity is destroyed, so no result
        // reaches the adapter after that.
        searchJob = lifecycleScope.launch {
            delay(300)
            adapter.setList(poiSearch.search(keyword))
        }
    }
}
