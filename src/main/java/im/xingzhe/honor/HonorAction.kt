package im.xingzhe.honor

/** A labelled action link. */
data class HonorAction(val label: String, val url: String)
