/*
 * Decides whether the phone runs a given vendor system. A known name is first looked up in that
 * vendor's system property, read by reflection, and any non-empty value answers yes. Otherwise the
 * maker's name decides.
 */
package im.xingzhe.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which vendor system the phone runs ("MIUI", "EMUI", ...), from the system property that the
 * vendor sets, or else from the maker's name.
 */
public class RomDetector {

    public static boolean check(String rom) {
        String property;
        switch (rom) {
            case "MIUI":
                property = "ro.miui.ui.version.name";
                break;
            case "EMUI":
                property = "ro.build.version.emui";
                break;
            case "OPPO":
                property = "ro.build.version.opporom";
                break;
            case "VIVO":
                property = "ro.vivo.os.version";
                break;
            // Unknown names get no property, so they go straight to the maker check.
            default:
                property = null;
        }
        if (property != null && !TextUtils.isEmpty(getSystemProperty(property))) {
            return true;
        }
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
        // MIUI is matched by the maker XIAOMI, and other names by themselves in capitals; for
        // example, check("OPPO") on maker "oppo" becomes "OPPO" and gives true.
        return "MIUI".equals(rom) ? maker.contains("XIAOMI") : maker.contains(rom.toUpperCase());
    }

    /**
     * Any reflection failure gives null, such as a missing class or method, and null counts the
     * same as an unset property.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
