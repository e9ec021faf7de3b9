package im.xingzhe.util.sound;

/**
 * Choices run from off, through distance steps in kilometres, to time steps in minutes.
 */
public enum TtsInterval {
    /**没有时间间隔**/
    No("关闭"),
    /**0.5公里**/
    KM05("0.5公里"),
    /**1公里**/
    KM1("1公里"),
    /**2公里**/
    KM2("2公里"),
    /**5公里**/
    KM5("5公里"),
    /**10公里**/
    KM10("10公里"),
    /**1分钟**/
    M1("1分钟"),
    /**2分钟**/
    M2("2分钟"),
    /**5分钟**/
    M5("5分钟"),
    /**10分钟**/
    M10("10分钟"),
    /**20分钟**/
    M20("20分钟"),
    /**30分钟**/
    M30("30分钟"),
    /**60分钟**/
    M60("60分钟");

    /**
     * Display text only; No is labelled as off rather than a distance.
     */
    private final String label;

    TtsInterval(String _label) {
        this.label = _label;
    }

    public String getLabel() {
        return label;
    }
}
