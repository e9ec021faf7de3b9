package im.xingzhe.util.sound

import android.content.Context
import android.speech.tts.TextToSpeech
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Locale

/**
 * A text-to-speech engine on the phone: its package (key), label, whether it started, and its
 * voices and languages, best first (Chinese, offline, this country's, by name).
 */
class SystemTtsEngine(
    val key: String,
    val name: String,
    val available: Boolean,
    val voices: List<SystemTtsVoice>,
) {
    /** The languages of its voices, Chinese first, then by display name. */
    val locales: List<Locale> =
        voices.map { it.locale }.distinct().sortedWith(DisplayNameTieBreaker(LocaleChineseFirstComparator()))

    /** It has a voice in Chinese. */
    val supportsChinese: Boolean get() = voices.any { isChinese(it.locale) }

    /** It has a Chinese voice that works offline. */
    val canSpeakChinese: Boolean get() = voices.any { it.canSpeakChinese }

    companion object {
        /** How long an engine may take to start before it counts as unavailable. */
        private const val CONNECT_TIMEOUT_MS = 5000L

        @JvmStatic
        fun isChinese(locale: Locale): Boolean =
            locale.language == "zh" || locale.language == "yue" || locale.language == "cmn"

        @JvmStatic
        fun displayLocale(locale: Locale): String = locale.getDisplayName(Locale.getDefault())

        /**
         * The installed engines, those that support Chinese first. With connect, each engine is
         * started to list its voices (an engine that does not start is unavailable); without, the
         * engines are only listed.
         */
        suspend fun discover(context: Context, connect: Boolean): List<SystemTtsEngine> {
            val listing = CompletableDeferred<Int>()
            val lister = TextToSpeech(context) { listing.complete(it) }
            val infos = try {
                withTimeoutOrNull(CONNECT_TIMEOUT_MS) { connectAwait(listing) }
                lister.engines.orEmpty()
            } finally {
                lister.shutdown()
            }
            val engines = infos.map { info ->
                if (!connect) {
                    SystemTtsEngine(info.name, info.label ?: info.name, true, emptyList())
                } else {
                    val started = CompletableDeferred<Int>()
                    val tts = TextToSpeech(context, { started.complete(it) }, info.name)
                    try {
                        val status = withTimeoutOrNull(CONNECT_TIMEOUT_MS) { connectAwait(started) }
                        val ok = status == TextToSpeech.SUCCESS
                        val voices = if (ok) voicesOf(tts) else emptyList()
                        SystemTtsEngine(info.name, info.label ?: info.name, ok, voices)
                    } finally {
                        tts.shutdown()
                    }
                }
            }
            return engines.sortedWith(KeyTieBreaker(LowerNameTieBreaker(SupportsChineseComparator())))
        }

        private fun voicesOf(tts: TextToSpeech): List<SystemTtsVoice> =
            tts.voices.orEmpty().map {
                SystemTtsVoice(
                    name = it.name,
                    locale = it.locale,
                    needsNetwork = it.isNetworkConnectionRequired,
                    installed = !it.features.orEmpty()
                        .contains(TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED),
                )
            }.sortedWith(NameTieBreaker(OfflineTieBreaker(CountryDefaultTieBreaker(VoiceChineseFirstComparator()))))
    }
}
