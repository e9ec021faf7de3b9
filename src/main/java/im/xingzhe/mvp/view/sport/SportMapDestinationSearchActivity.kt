/*
 * Builds a search screen in code, stacking a single-line field, a progress bar and a result list.
 * The keyboard's search action sends the typed text to the view model. The view model's result and
 * loading flows are collected while the screen is started. Each result batch refills a Tip list
 * and the adapter's row strings in the same order, so a tapped row's position picks the Tip
 * returned to the caller.
 */
package im.xingzhe.mvp.view.sport

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import im.xingzhe.R
import im.xingzhe.lordevio.bean.search.tips.Tip
import kotlinx.coroutines.launch

/**
 * The sport map's destination search: a keyword goes to SportMapDestinationSearchViewModel, and
 * the tapped result finishes with RESULT_OK and the Tip under EXTRA_RESULT_TIP, which
 * MapControlFragment's launcher reads.
 */
class SportMapDestinationSearchActivity : AppCompatActivity() {

    /**
     * The viewModels delegate scopes this to the activity, so it outlives configuration changes.
     */
    private val viewModel by viewModels<SportMapDestinationSearchViewModel>()
    /**
     * Holds the Tip behind each adapter row at the same index; the click listener depends on that
     * match.
     */
    private val results = mutableListOf<Tip>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.map_nav_search_hint)
        val input = EditText(this).apply {
            setHint(R.string.map_nav_search_hint)
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) viewModel.search(v.text.toString())
                // True only for the search action, which marks it as handled; other editor actions
                // go on to default handling.
                actionId == EditorInfo.IME_ACTION_SEARCH
            }
        }
        val progress = ProgressBar(this).apply { visibility = View.GONE }
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        val list = ListView(this).apply {
            this.adapter = adapter
            setOnItemClickListener { _, _, position, _ ->
                setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_RESULT_TIP, results[position]))
                finish()
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(progress)
            addView(list)
        })
        lifecycleScope.launch {
            // Collection stops when the screen stops and starts again when it starts, so no views
            // are touched while it is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.results.collect { tips ->
                        results.clear()
                        results.addAll(tips)
                        adapter.clear()
                        // A row shows the name and address joined by two spaces, with null parts
                        // dropped: name "Park" and a null address give just "Park".
                        adapter.addAll(tips.map { listOfNotNull(it.name, it.displayAddress()).joinToString("  ") })
                    }
                }
                launch {
                    viewModel.loading.collect { progress.visibility = if (it) View.VISIBLE else View.GONE }
                }
            }
        }
    }

    companion object {
        const val EXTRA_RESULT_TIP = "sport_map_destination_result_tip"

        fun createIntent(context: Context): Intent = Intent(context, SportMapDestinationSearchActivity::class.java)
    }
}
