package im.xingzhe.device.sgdevcie.lordevio

/**
 * 路书导入操作
 */
interface ImportLordevioAction {
    /**
     * 进行路书入口页
     */
    fun goLordevioList()
}
