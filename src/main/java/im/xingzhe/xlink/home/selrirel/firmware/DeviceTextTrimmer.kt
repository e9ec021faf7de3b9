package im.xingzhe.xlink.home.selrirel.firmware

/** Removes NUL characters and trims surrounding whitespace. */
internal object DeviceTextTrimmer {
fun cleanText(text: String): String {
    // File-private copy; stripping NULs first lets trim() reach whitespace behind them.
    return text.replace("\u0000", "").trim()
}
}
