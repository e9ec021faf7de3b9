/*
 * A LinearLayout that adds no behaviour; its one constructor takes only a Context.
 */
package im.xingzhe.view;

import android.content.Context;
import android.widget.LinearLayout;

public class MedalDetailView extends LinearLayout{

    public MedalDetailView(Context context) {
        super(context);
    }
}
