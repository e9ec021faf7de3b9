package im.xingzhe.util.sound

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import im.xingzhe.R
import im.xingzhe.manager.RemoteSharedPreference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Speaks workout and navigation prompts with the engine and voice chosen in the voice settings
 * (stored in RemoteSharedPreference), or the system's default engine. prepare starts the engine;
 * texts given before it is ready wait for it and are spoken in order.
 */
class WorkoutSpeech(context: Context) {

    private val appContext = context.applicationContext
    private val prefs = RemoteSharedPreference.getInstance()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val finished = ConcurrentHashMap<String, CompletableDeferred<Boolean>>()
    private val nextId = AtomicInteger()
    private var tts: TextToSpeech? = null
    private var started: CompletableDeferred<Int>? = null

    fun prepare() {
        if (tts != null) return
        val await = CompletableDeferred<Int>()
        val engineKey = prefs.getString(ENGINE_KEY, null)
        val speech = if (engineKey.isNullOrEmpty()) {
            TextToSpeech(appContext) { await.complete(it) }
        } else {
            TextToSpeech(appContext, { await.complete(it) }, engineKey)
        }
        speech.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String) {}

            override fun onDone(utteranceId: String) {
                finished.remove(utteranceId)?.complete(true)
            }

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String) {
                finished.remove(utteranceId)?.complete(false)
            }

            override fun onStop(utteranceId: String, interrupted: Boolean) {
                finished.remove(utteranceId)?.complete(false)
            }
        })
        tts = speech
        started = await
    }

    fun speak(text: String) {
        scope.launch { say(text) }
    }

    /**
     * Speaks a sample in the chosen voice; done gets whether it was spoken to its end, and why
     * not.
     */
    fun preview(done: (Boolean, String?) -> Unit): Job = scope.launch {
        val spoken = say(appContext.getString(R.string.voice_preview_text))
        done(spoken, if (spoken) null else "not spoken")
    }

    /** Stops what is being spoken and drops what waits. */
    fun stop() {
        tts?.stop()
    }

    fun close() {
        scope.cancel()
        tts?.shutdown()
        tts = null
        started = null
        finished.values.forEach { it.complete(false) }
        finished.clear()
    }

    private suspend fun say(text: String): Boolean {
        prepare()
        val await = started ?: return false
        val speech = tts ?: return false
        if (connectAwait(await) != TextToSpeech.SUCCESS) return false
        val engineKey = prefs.getString(ENGINE_KEY, null)?.takeIf { it.isNotEmpty() } ?: speech.defaultEngine
        val chosen = prefs.getString(voiceKey(engineKey ?: ""), null)
        speech.voices?.firstOrNull { it.name == chosen }?.let { speech.voice = it }
        val id = "workout_speech_" + nextId.incrementAndGet()
        val done = CompletableDeferred<Boolean>()
        finished[id] = done
        if (speech.speak(text, TextToSpeech.QUEUE_ADD, Bundle(), id) != TextToSpeech.SUCCESS) {
            finished.remove(id)
            return false
        }
        return done.await()
    }

    companion object {
        /** Where the voice settings keep the chosen engine's package. */
        const val ENGINE_KEY = "workout_speech_voice"

        /** Where the voice settings keep the voice chosen for an engine. */
        @JvmStatic
        fun voiceKey(engineKey: String): String = ENGINE_KEY + "_" + engineKey

        /** The chosen engine if it is still there, else the best one. */
        @JvmStatic
        fun selectedEngine(prefs: RemoteSharedPreference, engines: List<SystemTtsEngine>): SystemTtsEngine? {
            val key = prefs.getString(ENGINE_KEY, null)
            return engines.firstOrNull { it.key == key } ?: engines.firstOrNull()
        }

        /** The engine's chosen voice if it is still there, else its best one. */
        @JvmStatic
        fun selectedVoice(prefs: RemoteSharedPreference, engine: SystemTtsEngine): SystemTtsVoice? {
            val name = prefs.getString(voiceKey(engine.key), null)
            return engine.voices.firstOrNull { it.name == name } ?: engine.voices.firstOrNull()
        }
    }
}
