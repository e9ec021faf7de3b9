/*
 * Fills the confirm sheet from a ChoiceBean. setBean stores the bean, sets dirty bit 0x1 and asks
 * for a rebind, while invalidateAll sets the full-refresh bit 0x2. When either bit is set,
 * executeBindings reads each bean getter once and works out visibility booleans. It then pushes
 * every value and visibility through BindingAdapters, with XossGWorkoutAdapter used for the icon.
 * If the bean is null, the int ids stay 0, the strings stay null and every visibility flag is
 * false.
 */
package im.xingzhe.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.xingzhe.R;
import im.xingzhe.adapter.XossGWorkoutAdapter;
import im.xingzhe.util.ui.bottomsheet.ConfirmBottomSheetFragment;

public class FragmentBottomSheetConfirmBindingImpl extends FragmentBottomSheetConfirmBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // ll_tips has no expression, so it is found by id and placed in slot 9, which the constructor
    // passes as tipsLayout.
    sViewsWithIds.put(R.id.ll_tips, 9);
  }

  @NonNull
  private final FrameLayout mboundView0;

  @NonNull
  private final ImageView mboundView1;

  @NonNull
  private final TextView mboundView2;

  @NonNull
  private final TextView mboundView3;

  @NonNull
  private final TextView mboundView4;

  @NonNull
  private final TextView mboundView5;

  private long mDirtyFlags = -1L;

  public FragmentBottomSheetConfirmBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 10 slots: slots 0 to 8 are the tagged views, and slot 9 is filled through sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private FragmentBottomSheetConfirmBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot order does not match the field names. titleView is slot 1, mboundView1 to mboundView5
    // are slots 2 to 6, and allowView and deniedView are slots 7 and 8.
    super(bindingComponent, root, 0
        , (TextView) bindings[7]
        , (TextView) bindings[8]
        , (LinearLayout) bindings[9]
        , (TextView) bindings[1]
        );
    this.allowView.setTag(null);
    this.deniedView.setTag(null);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (ImageView) bindings[2];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[3];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[4];
    this.mboundView3.setTag(null);
    this.mboundView4 = (TextView) bindings[5];
    this.mboundView4.setTag(null);
    this.mboundView5 = (TextView) bindings[6];
    this.mboundView5.setTag(null);
    this.titleView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 matches the 0x3 mask in executeBindings, so the first pass pushes all values, even
      // before a bean is set.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // 25 is the bean variable's id; any other id returns false and changes nothing.
    if (25 == variableId) {
      setBean((ConfirmBottomSheetFragment.ChoiceBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setBean(@Nullable ConfirmBottomSheetFragment.ChoiceBean Bean) {
    this.mBean = Bean;
    synchronized(this) {
      // Bit 0x1 also matches the 0x3 mask, so a new bean rebinds every view on the next pass.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(25);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default: return false;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Bits are taken and zeroed under the lock, so a setBean during the pass marks work for the
    // next pass instead of losing it.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ConfirmBottomSheetFragment.ChoiceBean bean = mBean;
    int beanPageTitle = 0;
    java.lang.String beanDesString = null;
    int beanIcon = 0;
    java.lang.String beanDesStringBottom = null;
    int beanNegativeBt = 0;
    boolean beanDesString1 = false;
    int beanPositiveBt = 0;
    int beanTitle = 0;
    int beanDes = 0;
    boolean beanVisibilityBeanIcon = false;
    boolean beanDesStringBottomJavaLangStringEmpty = false;
    boolean beanVisibilityBeanNegativeBt = false;
    boolean beanVisibilityBeanPositiveBt = false;
    boolean beanVisibilityBeanTitle = false;
    boolean beanVisibilityBeanDes = false;
    boolean beanDesString2 = false;

    if ((dirtyFlags & 0x3L) != 0) {



        // With a null bean the getters are skipped and the locals keep their defaults of 0 and
        // null.
        if (bean != null) {
            // read bean.getPageTitle()
            beanPageTitle = bean.getPageTitle();
            // read bean.getDesString()
            beanDesString = bean.getDesString();
            // read bean.getIcon()
            beanIcon = bean.getIcon();
            // read bean.getDesStringBottom()
            beanDesStringBottom = bean.getDesStringBottom();
            // read bean.getNegativeBt()
            beanNegativeBt = bean.getNegativeBt();
            // read bean.getPositiveBt()
            beanPositiveBt = bean.getPositiveBt();
            // read bean.getTitle()
            beanTitle = bean.getTitle();
            // read bean.getDes()
            beanDes = bean.getDes();
        }


        // read TextUtils.isEmpty(bean.getDesString())
        beanDesString1 = TextUtils.isEmpty(beanDesString);
        // read !TextUtils.isEmpty(bean.getDesString())
        beanDesString2 = !beanDesString1;
        // read TextUtils.isEmpty(bean.getDesStringBottom())
        beanDesStringBottomJavaLangStringEmpty = TextUtils.isEmpty(beanDesStringBottom);
        // The bean decides each view's visibility from the same resource id the view shows. With
        // no bean, all five flags stay false.
        if (bean != null) {
            // read bean.visibilityDrawable(bean.getIcon())
            beanVisibilityBeanIcon = bean.visibilityDrawable(beanIcon);
            // read bean.visibility(bean.getNegativeBt())
            beanVisibilityBeanNegativeBt = bean.visibility(beanNegativeBt);
            // read bean.visibility(bean.getPositiveBt())
            beanVisibilityBeanPositiveBt = bean.visibility(beanPositiveBt);
            // read bean.visibility(bean.getTitle())
            beanVisibilityBeanTitle = bean.visibility(beanTitle);
            // read bean.visibility(bean.getDes())
            beanVisibilityBeanDes = bean.visibility(beanDes);
        }
    }
    // Each view gets a value call and a visibility call from the values computed above, so a view
    // and its visibility always change in the same pass.
    if ((dirtyFlags & 0x3L) != 0) {

        BindingAdapters.setImageResource(this.allowView, beanPositiveBt);
        BindingAdapters.visibility(this.allowView, beanVisibilityBeanPositiveBt);
        BindingAdapters.setImageResource(this.deniedView, beanNegativeBt);
        BindingAdapters.visibility(this.deniedView, beanVisibilityBeanNegativeBt);
        // The icon goes through XossGWorkoutAdapter, while the other int ids go through
        // BindingAdapters.
        XossGWorkoutAdapter.setImageResource(this.mboundView1, beanIcon);
        BindingAdapters.visibility(this.mboundView1, beanVisibilityBeanIcon);
        BindingAdapters.setImageResource(this.mboundView2, beanTitle);
        BindingAdapters.visibility(this.mboundView2, beanVisibilityBeanTitle);
        BindingAdapters.setImageResource(this.mboundView3, beanDes);
        BindingAdapters.visibility(this.mboundView3, beanVisibilityBeanDes);
        TextViewBindingAdapter.setText(this.mboundView4, beanDesString);
        BindingAdapters.visibility(this.mboundView4, beanDesString2);
        TextViewBindingAdapter.setText(this.mboundView5, beanDesStringBottom);
        BindingAdapters.visibility(this.mboundView5, !beanDesStringBottomJavaLangStringEmpty);
        // The page title is passed straight to TextView.setText(int) as a resource id, not through
        // an adapter.
        this.titleView.setText(beanPageTitle);
    }
  }
}
