/*
 * Declares two file-private string keys, one for the medal class and one named mid.
 */
package im.xingzhe.mvp.view.fragment

private const val KEY_MEDAL_CLASS = "medal_class"
private const val KEY_MID = "mid"
