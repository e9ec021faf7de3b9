/*
 * Drives the settings rows for spoken workout reports. It finds the installed text-to-speech
 * engines off the main thread, then lets the user pick an engine and a voice from bottom sheets,
 * play a preview and switch reports on or off. All work runs in one main-thread scope: start must
 * run before the pickers respond, and close cancels that scope, releases the speech helper and
 * removes the click listeners. Each choice is written to the shared preference store, and
 * refreshSummaries then rebuilds the summaries, tags and enabled states from what is stored.
 */
package im.xingzhe.setting.fragment

import android.app.Activity
import android.preference.Preference
import android.preference.SwitchPreference
import android.widget.Toast
import im.xingzhe.R
import im.xingzhe.manager.RemoteSharedPreference
import im.xingzhe.util.DialogXUtils
import im.xingzhe.util.sound.SystemTtsEngine
import im.xingzhe.util.sound.SystemTtsVoice
import im.xingzhe.util.sound.WorkoutSpeech
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WorkoutVoiceSettings(
    private val activity: Activity,
    private val selector: Preference,
    private val voiceSelector: VoiceOptionPreference,
    private val preview: Preference,
    private val reports: SwitchPreference,
) {
    /**
     * Main.immediate runs a launched block at once when already on the main thread, and
     * SupervisorJob stops one failing child from cancelling the others.
     */
    private val scope = CoroutineScope(
        Dispatchers.Main.immediate + SupervisorJob()
    )
    private val speech = WorkoutSpeech(activity)
    private val prefs = RemoteSharedPreference.getInstance()
    /**
     * Holds the preview that is playing now; it is compared by identity so that a finished older
     * preview cannot reset the state of a newer one.
     */
    private var previewJob: Job? = null

    /**
     * Set only in refreshSummaries, where it mirrors whether preview is enabled, which requires an
     * installed selected voice.
     */
    var canEnableReports: Boolean = false
        private set

    /**
     * Every row is disabled and shows the scanning text until discovery finishes; the preview
     * listener is attached now, but the row stays disabled until refreshSummaries enables it.
     */
    fun start() {
        selector.setEnabled(false)
        selector.setSummary(R.string.voice_scanning)
        voiceSelector.setEnabled(false)
        voiceSelector.setSummary(R.string.voice_scanning)
        reports.setEnabled(false)
        preview.setEnabled(false)
        preview.setOnPreferenceClickListener { togglePreview(it) }
        scope.launch {
            val engines = withContext(Dispatchers.IO) {
                SystemTtsEngine.discover(activity.applicationContext, true)
            }
            refreshSummaries(engines)
            voiceSelector.setOnPreferenceClickListener { showVoicePicker(engines, it) }
            // The engine row is enabled only when at least one engine was found, while
            // refreshSummaries has already set the voice row from the stored choice.
            selector.setEnabled(engines.isNotEmpty())
            selector.setOnPreferenceClickListener { showEnginePicker(engines, it) }
            speech.prepare()
        }
    }

    fun close() {
        // The scope is cancelled first so that pending discovery, completion handlers and picker
        // callbacks, which check isActive, do nothing after close.
        scope.cancel()
        speech.close()
        selector.onPreferenceClickListener = null
        voiceSelector.onPreferenceClickListener = null
        preview.onPreferenceClickListener = null
    }

    private fun togglePreview(preference: Preference): Boolean {
        val job = previewJob
        // A second tap while a preview runs only stops speech, and the completion handler below
        // restores the idle title.
        if (job?.isActive == true) {
            speech.stop()
        } else {
            preview.setTitle(R.string.voice_preview_stop)
            preview.setSummary(R.string.voice_preview_working)
            // A toast reports a failed preview when the callback gets false; its second argument
            // is ignored.
            val next = speech.preview { spoken, _ ->
                if (!spoken) {
                    Toast.makeText(
                        activity,
                        R.string.voice_failed,
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
            previewJob = next
            // The completion handler may run off the main thread, so the UI reset is launched back
            // onto the scope and skipped if a newer preview replaced this one.
            next.invokeOnCompletion {
                scope.launch {
                    if (previewJob === next) {
                        previewJob = null
                        showPreviewIdle()
                    }
                }
            }
        }
        return true
    }

    private fun showPreviewIdle() {
        preview.setTitle(R.string.voice_preview)
        preview.setSummary(R.string.voice_preview_summary)
    }

    private fun showVoicePicker(
        engines: List<SystemTtsEngine>,
        preference: Preference,
    ): Boolean {
        // Returning true consumes the click even when there is no engine or voice, so nothing
        // opens.
        val engine = selectedEngine(engines) ?: return true
        val voices = engine.voices
        if (voices.isEmpty()) return true
        val selected = WorkoutSpeech.selectedVoice(prefs, engine)
        DialogXUtils.showBottomSingleChoiceDialog(
            voiceSelector.title,
            voices.map(::describeVoice),
            voices.indexOf(selected),
            {
                // The dialog can outlive close, so a choice made after the scope is cancelled is
                // ignored.
                if (scope.isActive) {
                    speech.stop()
                    showPreviewIdle()
                    prefs.setValue("workout_speech_voice", engine.key)
                    // The voice name is stored under a key derived from the engine key, so each
                    // engine keeps its own voice; the index refers to engine.voices, the same list
                    // the dialog shows.
                    prefs.setValue(WorkoutSpeech.voiceKey(engine.key), engine.voices[it].name)
                    refreshSummaries(engines)
                    speech.prepare()
                }
            },
            activity = activity,
            optionTags = voices.map(::buildVoiceTags),
        )
        return true
    }

    /**
     * Yields a language tag and a network or local tag, plus a missing tag when the voice is not
     * installed, so two or three tags.
     */
    private fun buildVoiceTags(voice: SystemTtsVoice): List<String> =
        buildList {
            val language = if (SystemTtsEngine.isChinese(voice.locale)) {
                R.string.voice_tag_chinese
            } else {
                R.string.voice_tag_other
            }
            add(activity.getString(language))
            val connectivity = if (voice.needsNetwork) {
                R.string.voice_tag_network
            } else {
                R.string.voice_tag_local
            }
            add(activity.getString(connectivity))
            if (!voice.installed) {
                add(activity.getString(R.string.voice_tag_missing))
            }
        }

    private fun describeVoice(voice: SystemTtsVoice): String =
        SystemTtsEngine.displayLocale(voice.locale) + " · " + voice.name

    private fun showEnginePicker(
        engines: List<SystemTtsEngine>,
        preference: Preference,
    ): Boolean {
        DialogXUtils.showBottomSingleChoiceDialog(
            selector.title,
            engines.map(::describeEngine),
            engines.indexOf(selectedEngine(engines)),
            {
                if (scope.isActive) {
                    speech.stop()
                    showPreviewIdle()
                    // Only the engine key changes, and refreshSummaries then reads the voice this
                    // engine stored before, if any.
                    prefs.setValue("workout_speech_voice", engines[it].key)
                    refreshSummaries(engines)
                    speech.prepare()
                }
            },
            activity = activity,
        )
        return true
    }

    private fun describeEngine(engine: SystemTtsEngine): String =
        buildString {
            append(engine.name)
            append("\n")
            // Duplicates are removed after mapping to display names, so two locales with the same
            // display name appear once; an empty list shows the unknown-languages text.
            val languages = engine.locales.map(SystemTtsEngine.Companion::displayLocale).distinct().joinToString("、")
            append(
                activity.getString(
                    R.string.voice_supported_languages,
                    languages.ifEmpty { activity.getString(R.string.voice_languages_unknown) },
                )
            )
            // An unavailable engine takes priority over missing Chinese voice data; otherwise no
            // status line is added.
            val status = when {
                !engine.available -> activity.getString(R.string.voice_engine_unavailable)
                engine.supportsChinese && !engine.canSpeakChinese ->
                    activity.getString(R.string.voice_chinese_not_installed)
                else -> ""
            }
            if (status.isNotEmpty()) {
                append("\n", status)
            }
        }

    private fun selectedEngine(engines: List<SystemTtsEngine>): SystemTtsEngine? =
        WorkoutSpeech.selectedEngine(prefs, engines)

    private fun refreshSummaries(engines: List<SystemTtsEngine>) {
        val engine = selectedEngine(engines)
        val voice = engine?.let { WorkoutSpeech.selectedVoice(prefs, it) }
        selector.summary = engine?.name ?: activity.getString(R.string.voice_no_engines)
        voiceSelector.tags = voice?.let(::buildVoiceTags).orEmpty()
        // Checked in order: a selected voice is described first, then an unavailable engine, then
        // no engine or no voices, and otherwise the user is asked to choose.
        voiceSelector.summary = when {
            voice != null -> describeVoice(voice)
            engine != null && !engine.available ->
                activity.getString(R.string.voice_engine_unavailable)

            engine == null || engine.voices.isEmpty() ->
                activity.getString(R.string.voice_no_voices)

            else -> activity.getString(R.string.voice_choose)
        }
        voiceSelector.isEnabled = engine != null && engine.voices.isNotEmpty()
        // A null voice gives false, so preview and reports stay disabled until an installed voice
        // is selected.
        preview.isEnabled = voice?.installed == true
        canEnableReports = preview.isEnabled
        reports.isEnabled = canEnableReports
        if (canEnableReports) {
            reports.summary = null
            // When enabled, the switch shows the stored value, which defaults to off.
            reports.isChecked = prefs.getBoolean("key_tts_sound_enabled_v2", false)
        } else {
            // The same order as the voice summary, except that a selected voice that is not
            // installed gets its own reason.
            reports.setSummary(
                when {
                    engine != null && !engine.available -> R.string.voice_engine_unavailable
                    voice != null && !voice.installed -> R.string.voice_not_installed
                    engine == null || engine.voices.isEmpty() -> R.string.voice_no_voices
                    else -> R.string.voice_choose
                }
            )
            // Uncheck the switch without overwriting the stored preference value
            val persistent = reports.isPersistent
            reports.setPersistent(false)
            reports.isChecked = false
            // Persistence is restored so that later user toggles are saved again.
            reports.setPersistent(persistent)
        }
    }
}
