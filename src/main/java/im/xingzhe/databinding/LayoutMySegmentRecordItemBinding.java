/*
 * Gives typed access to the record item layout's image and content text and declares its two
 * variables: a segmentrecord Data and a unit-type string. The static inflate and bind methods
 * create an instance or attach one through ViewDataBinding. The concrete subclass implements the
 * setters that fill the protected fields, and the getters only read them back.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.lordevio.bean.list.segmentrecord.Data;

public abstract class LayoutMySegmentRecordItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView pbImage;

  @NonNull
  public final TextView contentText;

  /**
   * Holds the record Data under the name segment; it is written by the subclass's setSegment.
   */
  @Bindable
  protected Data mSegment;

  /**
   * Written by the subclass's setUnitType; getUnitType returns it without any rebind.
   */
  @Bindable
  protected String mUnitType;

  protected LayoutMySegmentRecordItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView pbImage, TextView contentText) {
    // pbImage and contentText come already resolved by the subclass from its bindings array.
    super(_bindingComponent, _root, _localFieldCount);
    this.pbImage = pbImage;
    this.contentText = contentText;
  }

  public abstract void setSegment(@Nullable Data segment);

  @Nullable
  public Data getSegment() {
    return mSegment;
  }

  public abstract void setUnitType(@Nullable String unitType);

  @Nullable
  public String getUnitType() {
    return mUnitType;
  }

  @NonNull
  public static LayoutMySegmentRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component to the overload that takes one explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMySegmentRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMySegmentRecordItemBinding>inflateInternal(inflater, R.layout.layout_my_segment_record_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMySegmentRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must attach the returned root
    // view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutMySegmentRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMySegmentRecordItemBinding>inflateInternal(inflater, R.layout.layout_my_segment_record_item, null, false, component);
  }

  public static LayoutMySegmentRecordItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMySegmentRecordItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of layout_my_segment_record_item, or the cast to this type fails.
    return (LayoutMySegmentRecordItemBinding)bind(component, view, R.layout.layout_my_segment_record_item);
  }
}
