package im.xingzhe.device.fgdevice.lordevio

/**
 * 路书导入操作
 */
interface FGImportLordevioAction {
    /**
     * 进行路书入口页
     */
    fun goLordevioList()
}
