/*
 * Holds nullable from and to Ints with a surface string, and implements Serializable so instances
 * can go through Java serialization.
 */
package im.xingzhe.lordevio.bean.upload

import java.io.Serializable

class Surface(
    var from: Int? = null,
    var to: Int? = null,
    var surface: String? = null,
) : Serializable
