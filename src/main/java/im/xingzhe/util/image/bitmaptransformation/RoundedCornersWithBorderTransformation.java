package im.xingzhe.util.image.bitmaptransformation;

import android.content.Context;

/**
 * Another name of RoundedCornersWithBorder: rounded corners with a border of a colour.
 */
public class RoundedCornersWithBorderTransformation extends RoundedCornersWithBorder {

    public RoundedCornersWithBorderTransformation(Context context, int borderWidth, int borderColor, int roundingRadius) {
        super(context, borderWidth, borderColor, roundingRadius);
    }
}
