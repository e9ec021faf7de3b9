/*
 * Static entry points that start an XzShape builder, either with the default rectangle or with a
 * given shape.
 */
package im.xingzhe.util.shape;

import android.content.Context;

public class ShapeUtils {

    public static XzShape shape(Context context) {
        return new XzShape(context);
    }

    public static XzShape shape(Context context, @XzShape.Shape int shape) {
        return new XzShape(context, shape);
    }

}
