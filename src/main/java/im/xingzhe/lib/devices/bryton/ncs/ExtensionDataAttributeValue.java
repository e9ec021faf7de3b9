/*
 * Constants holding two-character attribute keys, named for weather condition and temperature and
 * for incoming-call name, number and none.
 */
package im.xingzhe.lib.devices.bryton.ncs;

public class ExtensionDataAttributeValue {
    public static final String ATTR_WEATHER_CONDITION = "D0";
    public static final String ATTR_WEATHER_TEMPERATURE = "D1";
    public static final String ATTR_INCOMING_CALL_NAME = "E0";
    public static final String ATTR_INCOMING_CALL_NUMBER = "E1";
    public static final String ATTR_INCOMING_CALL_NONE = "E2";
}
