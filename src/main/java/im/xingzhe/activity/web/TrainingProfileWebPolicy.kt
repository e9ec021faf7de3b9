package im.xingzhe.activity.web

import java.net.URI

internal object TrainingProfileWebPolicy {

  fun canReset(baseUrl: String?): Boolean {
    return runCatching {
      val uri = URI(baseUrl ?: return false)
      uri.scheme.equals("https", ignoreCase = true) &&
        uri.host.equals("www.cyclingapp.example", ignoreCase = true) &&
        uri.userInfo == null &&
        (uri.port == -1 || uri.port == 443) &&
        uri.path.trimEnd('/') == "/settings/sport"
    }.getOrDefault(false)
  }
}
