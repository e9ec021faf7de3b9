package im.xingzhe.honor

/** A labelled action link. */
internal data class HonorAction(val label: String, val url: String)
