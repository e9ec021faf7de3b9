/* Stand-in for androidx's RenderScript support library (androidx.renderscript), which ships with the
 * Android build tools and no registry here serves: a context that the allocations and scripts of this
 * stand-in need nothing from; they compute in Java. */
package androidx.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
