package im.xingzhe.lib.devices.ble.ble.characteristic.light

enum class LightControlPointOpCode(val value: Short) {
    requestControl(0),
    reset(1),
    // 设置灯光类型
    setLigthType(2),
    // 设置灯光模式
    setLightMode(3),
    // 设置灯光光束
    setLightBeamMode(4),
    // 设置灯光对焦
    setLightFocus(5),
    // 设置灯光强度
    setLightIntensity(6),
    // 设置灯光强度模式
    setLightIntensityMode(7),
    // 设置跌倒检测模式
    setFallDetectionMode(8),
    // 设置灯光颜色
    setLightColor(9),
    // 设置运动数据
    setWorkoutData(10),
    // 设置灯光地图导航
    setNavigation(11),
    // 自动休眠
    AutoSleep(16),
    // 移动唤醒
    VibrateToWakeUp(17),
    // 休眠模式时间
    SleepModeTime(18),
    // 刹车检测使能
    BrakeDetectionEnable(19),
    // 刹车触发亮度
    BrakeTriggerBrightness(20),
    // 灯光遥感检测
    LightSensingDetection(21),
    // 组队同步组灯效功能使能
    TeamFlashAnimationEnable(22),
    // 组队地图导航使能
    NavigationEnable(23),
    // 运动数据联动使能
    SportsDataLinkageEnable(24),
    // 当前闪烁 UID 指定
    CurrentAnimationID(25),
    // 当前组队灯效 UID 指定
    CurrentTeamFlashAnimationID(26),
    /**
     * These values exceed 0x7f, so their Short form is positive while the transmitted byte is
     * negative.
     */
    responseCode(0x80.toShort()),
    setupDFU(0xdf.toShort()),
    unknown(0xff.toShort());

    companion object {
        /**
         * Compares only the low byte of each value, so 0x80, 0xdf and 0xff still match their
         * signed bytes. Unmatched bytes give unknown.
         */
        fun from(b: Byte): LightControlPointOpCode =
            entries.firstOrNull { it.value.toByte() == b } ?: unknown
    }
}
