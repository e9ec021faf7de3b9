/*
 * Exposes the views of the activity_new_comment layout as typed final fields and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. The
 * overloads without a component argument fetch DataBindingUtil's default component and forward to
 * the deprecated overloads, which call ViewDataBinding with R.layout.activity_new_comment and cast
 * the result. Because this class is abstract, the object returned is a subclass that supplies the
 * views through the protected constructor.
 */
package im.xingzhe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.util.ui.EditTextWithScrollView;

public abstract class ActivityNewCommentBinding extends ViewDataBinding {
  @NonNull
  public final EditTextWithScrollView contentEdit;

  @NonNull
  public final TextView deleteAreaTv;

  @NonNull
  public final LinearLayout deleteAreaView;

  @NonNull
  public final RecyclerView picRv;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView toolbarTitleLeft;

  @NonNull
  public final TextView txtComment;

  @NonNull
  public final TextView txtReplyTo;

  /**
   * Takes views the subclass has already found and stores each in its final field. Parameters run
   * in alphabetical field order, and several share the TextView type, so a swapped argument would
   * still compile but point a field at the wrong view.
   */
  protected ActivityNewCommentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditTextWithScrollView contentEdit, TextView deleteAreaTv, LinearLayout deleteAreaView,
      RecyclerView picRv, NestedScrollView scrollView, Toolbar toolbar, TextView toolbarTitle,
      TextView toolbarTitleLeft, TextView txtComment, TextView txtReplyTo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentEdit = contentEdit;
    this.deleteAreaTv = deleteAreaTv;
    this.deleteAreaView = deleteAreaView;
    this.picRv = picRv;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.toolbarTitleLeft = toolbarTitleLeft;
    this.txtComment = txtComment;
    this.txtReplyTo = txtReplyTo;
  }

  @NonNull
  public static ActivityNewCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, using the process-wide default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("unchecked")
  public static ActivityNewCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The cast holds because the layout inflated is activity_new_comment, whose concrete binding
    // extends this class.
    return (ActivityNewCommentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_new_comment, null, false, component);
  }

  @NonNull
  public static ActivityNewCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is given but attachToRoot is false, root only supplies layout params and the
    // returned binding's root view stays detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  @SuppressWarnings("unchecked")
  public static ActivityNewCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityNewCommentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_new_comment, root, attachToRoot, component);
  }

  public static ActivityNewCommentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("unchecked")
  public static ActivityNewCommentBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for a view inflated from activity_new_comment instead of
    // inflating anything new.
    return (ActivityNewCommentBinding)bind(component, view, R.layout.activity_new_comment);
  }
}
