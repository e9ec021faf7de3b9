/*
 * Binds rows for the image picker list. Each row loads one local image through Glide into a
 * per-row target and shows a checkbox, plus an overlay view whose visibility mirrors the checkbox.
 * Checked state is read from LocalImageHelper's checked list on every bind rather than stored in
 * the adapter. Checkbox changes go to onCheckedChanged, which finds the row's position and overlay
 * from tags set during binding and forwards the change to the OnSelectListener when one is set.
 */
package im.xingzhe.util.img;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import im.xingzhe.R;
import im.xingzhe.adapter.BaseListAdapter;

import java.util.List;

public class ImageChooserAdapter extends BaseListAdapter<LocalFile>
        implements CompoundButton.OnCheckedChangeListener {


    /**
     * May be null, in which case onCheckedChanged only toggles the overlay.
     */
    OnSelectListener onSelectListener;
    LayoutInflater mInflater;

    public ImageChooserAdapter(Context context, List<LocalFile> dataSet) {
        super(context, dataSet);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        View view = convertView;
        // A fresh row inflates the layout and keeps its views in a ViewHolder tag; a recycled row
        // reuses that holder, including its last Glide target.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_image_chooser, parent, false);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.item_image_choose_img);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.item_image_choose_checkBox);
            viewHolder.ashView = (ImageView) view.findViewById(R.id.item_image_choose_ash);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final LocalFile file = dataSet.get(position);

        // A new target on each bind captures this row's holder, so the loaded drawable lands in
        // the view that requested it.
        CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                viewHolder.imageView.setImageDrawable(resource);
                try {
                    // MULTIPLY with a light grey darkens every channel slightly. A failure while
                    // tinting is only printed, and the image stays shown.
                    viewHolder.imageView.getDrawable().setColorFilter(Color.argb(0xff, 0xee, 0xee, 0xee), PorterDuff.Mode.MULTIPLY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Clearing swaps in the placeholder, which may be null, so the view stops showing
                // a resource Glide has released.
                viewHolder.imageView.setImageDrawable(placeholder);
            }
        };
        // Cancelling the previous target stops an older load on a recycled row from overwriting
        // this row's image when it finishes.
        if (viewHolder.target != null) {
            Glide.with(view.getContext()).clear(viewHolder.target);
        }
        viewHolder.target = target;
        Glide.with(view.getContext())
                .load(file.getUri().toString())
                .into(target);

        // contains relies on LocalFile equality, so a row counts as checked when an equal
        // LocalFile is in the helper's list.
        boolean isChecked = LocalImageHelper.getInstance().getCheckedItems().contains(file);
        // remove listen
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // With the listener detached, setting the bound state here reaches neither
        // onCheckedChanged nor the select callback.
        viewHolder.checkBox.setChecked(isChecked);
        viewHolder.ashView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // The position and overlay tags are rewritten on every bind, so a recycled checkbox
        // reports the row it currently shows.
        viewHolder.checkBox.setTag(position);
        viewHolder.checkBox.setTag(R.id.item_image_choose_ash, viewHolder.ashView);
        // retrieve listen
        viewHolder.checkBox.setOnCheckedChangeListener(this);

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Reads the position and overlay stored by the latest bind of this checkbox.
        int position = (int) buttonView.getTag();
        View ashView = (View) buttonView.getTag(R.id.item_image_choose_ash);
        LocalFile file = dataSet.get(position);
        ashView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // The listener is detached around the callback so that any setChecked the callback makes
        // on buttonView does not re-enter this method. The adapter itself never adds the file to,
        // or removes it from, LocalImageHelper.
        if (onSelectListener != null) {
            // remove listener
            buttonView.setOnCheckedChangeListener(null);
            onSelectListener.onSelectFile(buttonView, isChecked, file);
            // retrieve listener
            buttonView.setOnCheckedChangeListener(this);
        }
    }

    public interface OnSelectListener {
        void onSelectFile(CompoundButton buttonView, boolean isChecked, LocalFile file);
    }


    public OnSelectListener getOnSelectListener() {
        return onSelectListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    class ViewHolder {
        ImageView imageView;
        ImageView ashView;
        CheckBox checkBox;
        CustomTarget<Drawable> target;
    }
}
