package im.xingzhe.xlink.home.selrirel.firmware

/** Removes NUL characters and trims surrounding whitespace. */
private fun String.cleanText(): String {
    // File-private copy; stripping NULs first lets trim() reach whitespace behind them.
    return replace("\u0000", "").trim()
}
