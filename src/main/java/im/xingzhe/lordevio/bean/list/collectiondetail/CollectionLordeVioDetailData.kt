/*
 * Mutable record for one collection detail entry whose properties are all nullable.
 */
package im.xingzhe.lordevio.bean.list.collectiondetail

/**
 * The generated equals and hashCode also compare the nested user.
 */
data class CollectionLordeVioDetailData(
    //描述
    var description: String? = null,
    //id
    var id: Long? = null,
    var is_recommend: Int? = null,
    var is_top: Int? = null,
    //喜欢的次数
    var like_count: Int? = null,
    //封面
    var pic: String? = null,
    //标签
    var tags: String? = null,
    //标题
    var title: String? = null,
    //用户
    var user: User? = null
)
