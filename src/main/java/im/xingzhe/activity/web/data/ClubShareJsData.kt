/*
 * Holds share settings as nullable mutable fields. Each defaults to null, so an instance can be
 * built with no arguments and filled in later.
 */
package im.xingzhe.activity.web.data

data class ClubShareJsData(
        //分享内容
        var desc: String? = null,
        //图片url
        var imgUrl: String? = null,
        //分享链接
        var link: String? = null,
        //分享平台
        var share_on: String? = null,
        //分享的标题
        var title: String? = null,
        //分享类型
        var type: String? = null,
        //截屏图片的base64的编码
        var base64: String? = null,
        //文件类型
        var file_type: String? = null
)
