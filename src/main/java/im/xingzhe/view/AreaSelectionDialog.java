/*
 * Shows a bottom dialog with three chained AreaPicker columns for province, city and district, and
 * on confirm passes the three selected titles to a listener. The static show method links district
 * to city and city to province before initialising the province column. The initial province
 * selection therefore cascades down, and each level's queued initial title is applied as its list
 * arrives. The listener is cleared on cancel or dismiss, so no call reaches it after the dialog
 * closes.
 */
package im.xingzhe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import im.xingzhe.R;
import im.xingzhe.model.LevelDataItem;

import java.util.List;

public class AreaSelectionDialog extends Dialog {

    private AreaPicker provincePicker;

    private AreaPicker cityPicker;

    private AreaPicker districtPicker;

    private OnAreaSelectionListener onAreaSelectionListener;

    public AreaSelectionDialog(@NonNull Context context) {
        super(context, R.style.SprintItemSelector);
        initViews();
    }

    private void initViews() {
        // Requests a window anchored to the bottom, at full width and sized to its content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setContentView(R.layout.dialog_area_selector);

        provincePicker = (AreaPicker) findViewById(R.id.np_province);
        cityPicker = (AreaPicker) findViewById(R.id.np_city);
        districtPicker = (AreaPicker) findViewById(R.id.np_district);

        TextView cancel = (TextView) findViewById(R.id.tv_cancel);
        TextView confirm = (TextView) findViewById(R.id.tv_confirm);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm reads the selection before calling dismiss, because dismiss clears the
                // listener.
                preformConfirm();
                dismiss();
            }
        });

    }

    private void preformConfirm() {
        if (onAreaSelectionListener == null) {
            return;
        }
        LevelDataItem provinceItem = provincePicker.getArea();
        LevelDataItem cityItem = cityPicker.getArea();
        LevelDataItem districtItem = districtPicker.getArea();
        // A column with no item yields null for that level.
        String province = provinceItem == null ? null : provinceItem.getTitle();
        String city = cityItem == null ? null : cityItem.getTitle();
        String district = districtItem == null ? null : districtItem.getTitle();
        onAreaSelectionListener.onArea(province, city, district);
     }


    public static AreaSelectionDialog show(Context context, List<LevelDataItem> provinceList, String initialProvince, String initialCity, String initialDistrict) {
        AreaSelectionDialog dialog = new AreaSelectionDialog(context);
        // The links must be set up before provincePicker.init, and each initialArea before its
        // picker's init, because init consumes the queued title. Reordering these lines would
        // leave child columns unfilled or ignore the initial values.
        dialog.districtPicker.initialArea(initialDistrict).parent(dialog.cityPicker);
        dialog.cityPicker.initialArea(initialCity).parent(dialog.provincePicker);
        dialog.provincePicker.initialArea(initialProvince).init(provinceList);
        // The caller sets the listener on the returned dialog, after the dialog is already
        // showing.
        dialog.show();
        return dialog;
    }

    @Override
    public void cancel() {
        super.cancel();
        onAreaSelectionListener = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        onAreaSelectionListener = null;
    }

    public void setOnAreaSelectionListener(OnAreaSelectionListener onAreaSelectionListener) {
        this.onAreaSelectionListener = onAreaSelectionListener;
    }

    public interface OnAreaSelectionListener {
        void onArea(String province, String city, String district);
    }
}
