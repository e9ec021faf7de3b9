/*
 * Maps a climb category code ("1" to "4" or "HC") to its icon drawable, loading it from the
 * application resources on every call.
 */
package im.xingzhe.util.map;

import android.graphics.drawable.Drawable;

import im.xingzhe.App;
import im.xingzhe.R;

public class SlopeUtils {
    public static final String SLOPE_1_TYPE = "1";
    public static final String SLOPE_2_TYPE = "2";
    public static final String SLOPE_3_TYPE = "3";
    public static final String SLOPE_4_TYPE = "4";
    public static final String SLOPE_HC_TYPE = "HC";

    /**
     * 获取爬坡等级图标，未知等级使用 1 级图标
     */
    public static Drawable getLevelIcon(String level){
        Drawable drawable = null;
        // A string switch on a null level throws NullPointerException, and the matching is
        // case-sensitive.
        switch (level){
            case SLOPE_2_TYPE:
                drawable = App.getContext().getResources().getDrawable(R.drawable.ic_ca_ctf_2);
                break;
            case SLOPE_3_TYPE:
                drawable = App.getContext().getResources().getDrawable(R.drawable.ic_ca_ctf_3);
                break;
            case SLOPE_4_TYPE:
                drawable = App.getContext().getResources().getDrawable(R.drawable.ic_ca_ctf_4);
                break;
            case SLOPE_HC_TYPE:
                drawable = App.getContext().getResources().getDrawable(R.drawable.ic_ca_ctf_hc);
                break;
            // Code "1" and any unmatched code, such as "5" or "hc", share the level 1 icon.
            case SLOPE_1_TYPE:
            default:
                drawable = App.getContext().getResources().getDrawable(R.drawable.ic_ca_ctf_1);
                break;
        }
        return drawable;
    }
}
