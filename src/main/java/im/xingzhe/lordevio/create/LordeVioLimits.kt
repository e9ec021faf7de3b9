package im.xingzhe.lordevio.create

/** Maximum title length */
const val MAX_TITLE_LENGTH = 100

/** Maximum description length */
const val MAX_DESC_LENGTH = 1000
