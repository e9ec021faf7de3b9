/*
 * Holds one theme entry as a kind tag plus a value, built either from JSON for file themes or
 * directly by the static builder. ColorAttr turns per-state colors into a ColorStateList.
 */
package im.xingzhe.view.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.annotation.ColorInt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

class ThemeAttribute {
    int type;
    /**
     * A color string or drawable path from JSON, an Integer resource id from the builder, or a
     * ColorAttr for JSON color lists.
     */
    Object val;

    ThemeAttribute() {

    }

    /**
     * Returns null when the object has no type key; an unknown type becomes RES_TYPE_NONE with val
     * left null, so every lookup skips it.
     */
    static ThemeAttribute parse(JSONObject jsonObject) {
        if (jsonObject.containsKey("type")){
            ThemeAttribute attribute = new ThemeAttribute();
            attribute.type = jsonObject.getIntValue("type");
            // val is read as text for every kind, then kept as is or reparsed into a ColorAttr.
            String json = jsonObject.getString("val");
            switch (attribute.type){
                case ITheme.RES_TYPE_COLOR:
                    attribute.val = json;
                    break;
                case ITheme.RES_TYPE_COLOR_LIST:
                    attribute.val = JSON.parseObject(json, ColorAttr.class);
                    break;
                case ITheme.RES_TYPE_DRAWABLE:
                    attribute.val = json;
                    break;
                default:
                    attribute.type = ITheme.RES_TYPE_NONE;
                    break;
            }
            return attribute;
        }

        return null;
    }

    ThemeAttribute(int type, Object val) {
        this.type = type;
        this.val = val;
    }

    /**
     * Fields are boxed so that states absent from the JSON stay null and are left out of the list.
     */
    class ColorAttr {
        @ColorInt
        Integer color;
        @ColorInt
        Integer pressedColor;
        @ColorInt
        Integer selectedColor;
        @ColorInt
        Integer disabledColor;
        @ColorInt
        Integer focusedColor;

        /**
         * Builds a list with each set state in a fixed order, then the default state last. For
         * example, with color and pressedColor set, the states are {{pressed}, {}} and the colors
         * are {pressedColor, color}.
         */
        ColorStateList toColorStateList() {
            ArrayList<Integer> stateAttrRes = new ArrayList<>();
            ArrayList<Integer> stateColor = new ArrayList<>();
            // ColorStateList picks the first entry whose states match, so this order sets
            // priority: a view that is both pressed and selected gets pressedColor.
            if (pressedColor != null) {
                stateAttrRes.add(android.R.attr.state_pressed);
                stateColor.add(pressedColor);
            }

            if (selectedColor != null) {
                stateAttrRes.add(android.R.attr.state_selected);
                stateColor.add(selectedColor);
            }

            if (disabledColor != null) {
                // A negated attribute matches when the state is absent, here any disabled view.
                stateAttrRes.add(-android.R.attr.state_enabled);
                stateColor.add(disabledColor);
            }

            if (focusedColor != null) {
                stateAttrRes.add(android.R.attr.state_focused);
                stateColor.add(focusedColor);
            }

            int[][] states = new int[stateAttrRes.size() + 1][];
            int[] colors = new int[stateAttrRes.size() + 1];
            int last = stateAttrRes.size();
            // The empty set matches every state, so it must come last to act only as the fallback;
            // an unset color gives black.
            states[last] = new int[]{};
            colors[last] = color == null ? Color.BLACK : color;
            for (int i = 0; i < last; i++) {
                states[i] = new int[]{stateAttrRes.get(i)};
                colors[i] = stateColor.get(i);
            }
            return new ColorStateList(states, colors);
        }
    }
}
