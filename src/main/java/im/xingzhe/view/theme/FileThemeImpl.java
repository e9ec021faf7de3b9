/*
 * Builds a theme from a JSON file read once at construction. Top-level keys set the name, the dark
 * flag and the three semantic colors, and the attrs object fills the attribute map through
 * ThemeAttribute.parse. Lookups then resolve color strings with Color.parseColor and color lists
 * through ColorAttr, and decode drawables as image files relative to the JSON file's folder. A
 * missing, wrong-kind or unreadable entry falls back to the caller's default color.
 */
package im.xingzhe.view.theme;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.xingzhe.App;
import im.xingzhe.util.AppLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileThemeImpl extends AbsThemeImpl implements ITheme {
    private static final String TAG = "FileThemeImpl";
    /**
     * Holds the JSON path up to and including its last slash.
     */
    private String dirPath;

    public FileThemeImpl(@ThemeType int type, String filePath) {
        super(type);
        attributeMap = new HashMap<>();

        // Drawable paths are appended to the JSON file's folder with its trailing slash, e.g.
        // "themes/x/theme.json" gives "themes/x/", plus "bg.png" gives "themes/x/bg.png".
        dirPath = filePath.substring(0, filePath.lastIndexOf('/') + 1);
        // attributeMap must exist before parse, which fills it.
        parse(filePath);
    }

    /**
     * An IOException, such as a missing file, is only printed, leaving the name null, colors 0 and
     * the map empty, so every lookup returns its default.
     */
    private void parse(String filePath) {
        BufferedReader reader = null;
        try {
            FileReader fileReader = new FileReader(filePath);
            reader = new BufferedReader(fileReader);
            StringBuilder builder = new StringBuilder();
            String tmp = null;
            // readLine strips line breaks, so the lines are joined with none between them.
            while ((tmp = reader.readLine()) != null) {
                builder.append(tmp);
            }
            JSONObject root = JSON.parseObject(builder.toString());
            if (root.containsKey("name")) {
                name = root.getString("name");
            }

            if (root.containsKey("is_dark")) {
                darkStyle = root.getBooleanValue("is_dark");
            }

            // Top-level colors are read as JSON numbers, whereas attribute colors are strings
            // parsed later by Color.parseColor.
            if (root.containsKey("primary_color")) {
                primaryColor = root.getIntValue("primary_color");
            }

            if (root.containsKey("accent_color")) {
                accentColor = root.getIntValue("accent_color");
            }

            if (root.containsKey("icon_color")) {
                iconColor = root.getIntValue("icon_color");
            }

            if (root.containsKey("attrs")) {
                // attrs is turned back into text and reparsed into a map from key to object, one
                // entry per attribute.
                Map<String, JSONObject> attrs = JSON.parseObject(root.getString("attrs"), new HashMap<String, JSONObject>().getClass());
                Iterator<Map.Entry<String, JSONObject>> entryIterator = attrs.entrySet().iterator();
                while (entryIterator.hasNext()) {
                    Map.Entry<String, JSONObject> entry = entryIterator.next();
                    // parse returns null for an entry without a type key; that null is stored and
                    // lookups treat it as absent.
                    ThemeAttribute attribute = ThemeAttribute.parse(entry.getValue());
                    attributeMap.put(entry.getKey(), attribute);
                }
            }


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public @ColorInt
    int getColor(String key, @ColorInt int defaultValue) {
        ThemeAttribute attribute = attributeMap.get(key);
        // Only a color entry qualifies; a color-list or drawable entry under the same key yields
        // the default.
        if (attribute == null || attribute.type != ITheme.RES_TYPE_COLOR || attribute.val == null) {
            return defaultValue;
        }
        String color = (String) attribute.val;
        try {
            // For example "#FF0000" gives opaque red, while an unparsable string is caught and the
            // default returned.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    @Override
    public ColorStateList getColorList(String key, @ColorInt int defaultValue) {
        // Starts from a single-color list of the default so that every early exit and a failed
        // parse return it.
        ColorStateList result = ColorStateList.valueOf(defaultValue);
        ThemeAttribute attribute = attributeMap.get(key);
        if (attribute == null
                || (attribute.type != ITheme.RES_TYPE_COLOR && attribute.type != ITheme.RES_TYPE_COLOR_LIST)
                || attribute.val == null) {
            return result;
        }


        if (attribute.type == ITheme.RES_TYPE_COLOR) {
            String color = (String) attribute.val;
            try {
                int parsed = Color.parseColor(color);
                result = ColorStateList.valueOf(parsed);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else if (attribute.type == ITheme.RES_TYPE_COLOR_LIST) {
            // Color-list entries already hold a ColorAttr built by ThemeAttribute.parse.
            ThemeAttribute.ColorAttr colorAttr = (ThemeAttribute.ColorAttr) attribute.val;
            result = colorAttr.toColorStateList();

        }

        return result;
    }

    @Override
    public Drawable getDrawable(String key, @ColorInt int defaultValue) {
        ThemeAttribute attribute = attributeMap.get(key);
        if (attribute == null || attribute.type != ITheme.RES_TYPE_DRAWABLE || attribute.val == null) {
            // With no fallback color the result is null, so callers must handle a missing
            // drawable.
            if (defaultValue == ITheme.DEFAULT_COLOR_NONE) {
                return null;
            } else {
                return new ColorDrawable(defaultValue);
            }
        }

        String drawablePath = (String) attribute.val;
        // decodeFile returns null when the file is missing or not a decodable image, which leads
        // to the fallback below.
        Bitmap drawableBitmap = BitmapFactory.decodeFile(dirPath + drawablePath);
        if (drawableBitmap == null) {
            AppLog.d(TAG, "can not find image at dirPath" + (drawablePath));
            if (defaultValue == ITheme.DEFAULT_COLOR_NONE) {
                return null;
            } else {
                return new ColorDrawable(defaultValue);
            }
        }

        Resources resources = App.getContext().getResources();
        // Passing the app's Resources lets the drawable scale the bitmap for the device's screen
        // density.
        return new BitmapDrawable(resources, drawableBitmap);
    }
}
