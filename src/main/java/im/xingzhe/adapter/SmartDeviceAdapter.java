/*
 * Shows smart devices as a sectioned RecyclerView list. Every count, item, connection state and
 * click comes from the SmartDevicePresenter passed in. Each section gets a title header chosen by
 * its index. Each item gets an icon, a name and a connected marker, and no section has a footer.
 * The presenter must answer getSectionCount, getItemCountForSection and getItem consistently,
 * because items are requested by the same section and position pairs those counts describe.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.adapter.holder.SmartDeviceTitleViewHolder;
import im.xingzhe.adapter.holder.SmartDeviceViewHolder;
import im.xingzhe.lib.widget.CenterAlignImageSpan;
import im.xingzhe.lib.widget.SectionedRecyclerViewAdapter;
import im.xingzhe.mvp.presetner.SmartDevicePresenter;
import im.xingzhe.util.text.TextUtils;

/**
 * 智能设备列表Adapter - RecycleView
 *
 */

public class SmartDeviceAdapter extends SectionedRecyclerViewAdapter<SmartDeviceTitleViewHolder, SmartDeviceViewHolder, RecyclerView.ViewHolder> {

    /**
     * This is the only source of sections, items and connection state; the adapter holds no copy
     * of the data.
     */
    private SmartDevicePresenter presenter;

    public SmartDeviceAdapter(SmartDevicePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getSectionCount() {
        return presenter.getSectionCount();
    }

    @Override
    protected int getItemCountForSection(int section) {
        return presenter.getItemCountForSection(section);
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Reports no footer for any section, so the footer hooks below return null and bind
        // nothing.
        return false;
    }

    @Override
    protected SmartDeviceTitleViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SmartDeviceTitleViewHolder(inflater.inflate(R.layout.item_smart_device_title, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected SmartDeviceViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SmartDeviceViewHolder(inflater.inflate(R.layout.item_smart_device, parent, false));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(SmartDeviceTitleViewHolder holder, final int section) {

        // Header text is chosen by section index, not by the presenter: 0 is sensors, 1 is
        // certified devices, 2 is computers and 3 is others. Any other index leaves the text as it
        // was last bound.
        switch (section) {
            case 0:
                holder.groupTitle.setText(R.string.device_type_sensor);
                break;
            case 1:
                // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan
                // set below.
                holder.groupTitle.setMovementMethod(LinkMovementMethod.getInstance());
                Drawable drawable = holder.groupTitle.getContext().getResources().getDrawable(R.drawable.hots_level_help_icon_red);
                // The icon is a square sized to the text size in pixels, so a 42px title gets a
                // 42x42 icon.
                drawable.setBounds(0,0, (int) holder.groupTitle.getTextSize(), (int) holder.groupTitle.getTextSize()); // 设置ICON 的宽高
                // Two spaces are appended. The last one is the character the icon replaces, and
                // the other keeps a gap between the text and the icon.
                SpannableString ss = new SpannableString(holder.groupTitle.getResources().getString(R.string.device_type_xingzhe_certified)+"  ");

                // The raw 17 is Spannable.SPAN_INCLUSIVE_EXCLUSIVE. The span covers only the final
                // character, drawing the icon in place of that space.
                ss.setSpan(new CenterAlignImageSpan(drawable), ss.length() - 1, ss.length(), 17);
                // This span covers the same final character as the icon, so only a tap on the icon
                // opens the explanation dialog.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        showCertifiedDialog(view.getContext());
                    }
                }, ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.groupTitle.setText(ss);
                break;
            case 2:
                holder.groupTitle.setText(R.string.device_type_computer);
                break;
            case 3:
                holder.groupTitle.setText(R.string.device_type_other);
                break;
        }

    }

    @Override
    protected CharSequence getSectionTitle(int section) {
        return null;
    }

    // 显示认证信息框
    private void showCertifiedDialog(Context context) {
        // The dialog's single OK button does nothing but dismiss it.
        new AlertDialog.Builder(context).setTitle(R.string.device_type_xingzhe_certified)
                .setMessage(R.string.device_type_xingzhe_certified_dis)
                .setPositiveButton(R.string.st_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public View getSectionHeaderView(ViewGroup parent, View convertView, int position, int sectionIndex) {
        return null;
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int sectionIndex) {
    }

    @Override
    protected void onBindItemViewHolder(SmartDeviceViewHolder holder, final int section, final int position) {

        final SmartDevicePresenter.DeviceItem item = presenter.getItem(section, position);
        // A null item leaves the recycled holder showing whatever it was last bound to.
        if (item == null) {
            return;
        }

        Context context = holder.itemView.getContext();
        CharSequence name = item.getName();
        // An empty or null display name falls back to the item's string resource.
        if (TextUtils.isEmptyOrNull(name)) {
            name = context.getString(item.getNameRes());
        }

        holder.deviceImg.setImageResource(item.getImg());
        holder.deviceName.setText(name);
        // Connected devices get blue text and a visible marker. INVISIBLE rather than GONE keeps
        // the marker's space, so names do not shift when the connection state changes.
        holder.deviceName.setTextColor(ContextCompat.getColor(context,
                presenter.isConnected(item) ?
                        R.color.global_blue_color : R.color.smart_device_type_title
        ));
        holder.connectedFlag.setVisibility(
                presenter.isConnected(item) ? View.VISIBLE : View.INVISIBLE
        );
        // The listener captures the item from this binding, so a click reports the item the holder
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.performClick(item);
            }
        });
    }
}
