package im.xingzhe.lordevio.bean.upload

/**
 * 路书上传Token和配置信息
 */
data class UploadLordeVioToken(
    /**
     * Access Id
     */
    var accessid: String? = null,
    /**
     * 上传文件目录
     */
    var dir: String? = null,
    /**
     * 此token的过期时间
     */
    var expire: Int? = null,
    /**
     * 文件上传地址
     */
    var host: String? = null,

    /**
     * 上传鉴权信息
     */
    var policy: String? = null,
    /**
     * 上传鉴权签名
     */
    var signature: String? = null
)
