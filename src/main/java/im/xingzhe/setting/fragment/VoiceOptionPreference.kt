/*
 * Settings preference that shows a list of tags in its widget area, bound on each view bind and
 * coloured to match the summary text.
 */
package im.xingzhe.setting.fragment

import android.content.Context
import android.preference.Preference
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import im.xingzhe.R
import im.xingzhe.util.OptionTagGroup

class VoiceOptionPreference(context: Context, attrs: AttributeSet) : Preference(context, attrs) {

    var tags: List<String> = emptyList()
        set(value) {
            field = value
            // Triggers a rebind so onBindView pushes the new list into the tag group.
            notifyChanged()
        }

    init {
        widgetLayoutResource = R.layout.voice_option_tags
    }

    override fun onBindView(view: View) {
        super.onBindView(view)
        // If the layout has no summary TextView, the tags are not bound at all.
        val summary = view.findViewById<TextView>(android.R.id.summary) ?: return
        view.findViewById<OptionTagGroup>(R.id.voice_option_tags)?.bind(tags, summary.currentTextColor)
    }
}
