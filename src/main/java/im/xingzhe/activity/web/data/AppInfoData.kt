package im.xingzhe.activity.web.data

//获取 App 的信息
data class AppInfoData(
        /**
         * 设备型号
         */
        var device_model: String? = null,
        /**
         * 设备品牌
         */
        var device_brand: String? = null,
        /**
         * 系统名
         */
        var os_name: String? = null,
        /**
         * 系统版本
         */
        var os_version: String? = null,
        /**
         * App 版本号
         */
        var app_version: String? = null,
        /**
         * 用户的id
         */
        var user_id: Long? = null,
        /**
         * 用户的名字
         */
        var user_name: String? = null,
        /**
         * 桥接版本号
         */
        var bridge_version: String? = null,
        /**
         * App 内部版本号
         */
        var app_version_code: Int? = null
)
