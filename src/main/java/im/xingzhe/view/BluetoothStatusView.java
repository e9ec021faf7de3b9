/*
 * Wraps the bluetooth status layout in a custom RelativeLayout, keeping its status container, icon
 * and text for later use. Calling setEnabled passes the enabled flag on to all three, so the text
 * colour selector and any state-based drawables switch together with the parent.
 */
package im.xingzhe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.R;

public class BluetoothStatusView extends RelativeLayout {

    private RelativeLayout mMainLayout;
    private RelativeLayout mStatusLayout;
    private Context mContext;
    private ImageView mStatusIcon;
    private TextView mStatusText;

    public BluetoothStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BluetoothStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BluetoothStatusView(Context context) {
        super(context);
        init(context);

    }

    public void init(Context context) {
        this.mContext = context;
        // With a null parent, the layout_ attributes on the inflated root are not applied; addView
        // then gives it this view's default layout params.
        mMainLayout = (RelativeLayout) View.inflate(mContext, R.layout.bluetooth_status_view, null);
        addView(mMainLayout);

        mStatusLayout = (RelativeLayout) mMainLayout.findViewById(R.id.bluetooth_status_layout);
        mStatusIcon = (ImageView) mMainLayout.findViewById(R.id.bluetooth_status_icon);
        mStatusText = (TextView) mMainLayout.findViewById(R.id.bluetooth_status_text);
        // A colour state list, not a single colour, so the text colour follows the enabled state
        // set in setEnabled.
        mStatusText.setTextColor(getResources().getColorStateList(R.color.bluetooth_status_text_color_selector));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The children are set one by one because enabling the parent view alone does not change
        // the state of its children.
        mStatusLayout.setEnabled(enabled);
        mStatusIcon.setEnabled(enabled);
        mStatusText.setEnabled(enabled);
    }
}
