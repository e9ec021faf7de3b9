/*
 * Classifies URLs as belonging to one of two shopping platforms by host name. toHttpUrl turns
 * protocol-relative or scheme-less text into an https URL. extractHost parses that URL with
 * java.net.URI and normalises the host, and match compares the host against each platform's root
 * domains and their subdomains. matchHttpLike first rejects any URL whose explicit scheme is
 * neither http nor https.
 */
package im.xingzhe.activity.web.ecommerce

import java.net.URI
import java.util.Locale

object EcommerceUrlMatcher {
    private val schemePattern = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:")

    private val taobaoHosts = setOf(
        "taobao.com",
        "tmall.com",
        "tmall.hk",
        "tb.cn"
    )

    private val jdHosts = setOf(
        "jd.com",
        "jingdong.com",
        "jd.hk",
        "3.cn"
    )

    @JvmStatic
    fun match(url: String?): EcommercePlatform? {
        val host = extractHost(url) ?: return null
        // The first list that matches wins, and the Taobao list is checked before the JD list.
        when {
            matchesAnyHost(host, taobaoHosts) -> return EcommercePlatform.TAOBAO
            matchesAnyHost(host, jdHosts) -> return EcommercePlatform.JD
        }
        return null
    }

    @JvmStatic
    fun matchHttpLike(url: String?): EcommercePlatform? {
        val scheme = extractScheme(url)
        // A URL without a scheme gives null here, and match then adds https, so "m.jd.com/x" still
        // matches.
        if (scheme != null && scheme != "http" && scheme != "https") {
            return null
        }
        return match(url)
    }

    @JvmStatic
    fun toHttpUrl(url: String?): String? {
        val trimmedUrl = url?.trim().orEmpty()
        if (trimmedUrl.isEmpty()) {
            return null
        }

        return when {
            trimmedUrl.startsWith("//") -> "https:$trimmedUrl"
            schemePattern.containsMatchIn(trimmedUrl) -> trimmedUrl
            else -> "https://$trimmedUrl"
        }
    }

    /**
     * The leading dot keeps "notjd.com" from matching "jd.com", while "item.m.jd.com" still
     * matches.
     */
    private fun matchesAnyHost(host: String, hosts: Set<String>): Boolean {
        return hosts.any { rootHost ->
            host == rootHost || host.endsWith(".$rootHost")
        }
    }

    private fun extractHost(url: String?): String? {
        val httpUrl = toHttpUrl(url) ?: return null
        return try {
            // URI throws on illegal characters, which gives null. The host is also null for opaque
            // URIs such as "mailto:x". A trailing root dot ("jd.com.") is stripped so the host
            // compares equal to the root domain.
            URI(httpUrl).host?.lowercase(Locale.US)?.trimEnd('.')
        } catch (_: Exception) {
            null
        }
    }

    private fun extractScheme(url: String?): String? {
        val trimmedUrl = url?.trim().orEmpty()
        if (trimmedUrl.isEmpty() || !schemePattern.containsMatchIn(trimmedUrl)) {
            return null
        }

        return trimmedUrl
            .substringBefore(':')
            .lowercase(Locale.US)
    }
}
