/*
 * Concrete binding that copies the fields of a ChoiceBottomSheetFragment.ChoiceBean onto nine
 * views of the bottom sheet. The constructor maps the inflated tree into ten slots, stores them
 * and calls invalidateAll. setBean and invalidateAll only set bits in mDirtyFlags under the object
 * lock and request a rebind. executeBindings later snapshots and clears those bits and pushes the
 * bean's values into the views. Either of the two bits rewrites every view in one pass.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class FragmentBottomSheetChoiceBindingImpl extends FragmentBottomSheetChoiceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_tips, 9);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;

    public FragmentBottomSheetChoiceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills an array of 10 views. The slot indices it
        // uses must match the ones the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentBottomSheetChoiceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 7, 8, 9 and 1 become the parent's allow, denied, llTips and title fields. The 0
        // means no observable fields are tracked, which is why onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[1]
            );
        // The tags are cleared once each view has been mapped, so the layout's tags do not stay on
        // the views.
        this.allow.setTag(null);
        this.denied.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.title.setTag(null);
        // Records this binding on the root view so a later bind on the same root can find it.
        // invalidateAll then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full invalidation. It is assigned rather than ORed in, and
                // either bit alone is enough to make executeBindings rewrite all views.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a pass is still queued; executeBindings resets the flags to
            // zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 24 is the id of the bean variable. Any other id returns false, so a caller can tell that
        // the variable is unknown.
        if (24 == variableId) {
            setBean((im.xingzhe.util.ui.ChoiceBottomSheetFragment.ChoiceBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBean(@Nullable im.xingzhe.util.ui.ChoiceBottomSheetFragment.ChoiceBean Bean) {
        this.mBean = Bean;
        synchronized(this) {
            // Bit 0x1 records that the bean changed. It is ORed in so that a pending 0x2
            // invalidation is kept.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners on property id 24, the same id setVariable accepts, and then
        // schedules executeBindings.
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags inside the lock means a setBean that arrives during
            // this pass sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // bean
        im.xingzhe.util.ui.ChoiceBottomSheetFragment.ChoiceBean Bean = mBean;
        java.lang.String beanDesString = null;
        int beanDes = 0;
        int beanNegativeBt = 0;
        int beanPositiveBt = 0;
        int beanTitle = 0;
        java.lang.String beanDesStringBottom = null;
        int beanIcon = 0;
        int beanPageTitle = 0;
        boolean beanDesStringJavaLangStringNullVisionDesStringBooleanTrueBooleanFalse = false;
        boolean beanDesStringBottomJavaLangStringNullVisionDesStringBottomBooleanTrueBooleanFalse = false;
        boolean beanDesJavaLangObjectNullViewbeanDesVisibleViewGONE = false;
        boolean beanVisibilityBeanNegativeBtJavaLangObjectNewViewbeanVisibleViewGONE = false;
        boolean beanVisibilityBeanPositiveBtJavaLangObjectNewViewbeanVisibleViewGONE = false;
        boolean beanTitleJavaLangObjectNullViewbeanTitleVisibleViewGONE = false;
        boolean beanIconJavaLangObjectNullViewbeanIconVisibleViewGONE = false;

        // 0x3 covers both the bean bit and the invalidation bit. When Bean is null the getters are
        // skipped and every value keeps its default: 0 for resource ids, null for strings and
        // false for visibility.
        if ((dirtyFlags & 0x3L) != 0) {



                // The bean's own visibility and visibilityDrawable methods decide whether the five
                // resource-based views show. The two string rows show when their text is
                // non-empty, so a desString of null or "" gives false.
                if (Bean != null) {
                    // read bean.desString
                    beanDesString = Bean.getDesString();
                    // read bean.des
                    beanDes = Bean.getDes();
                    // read bean.negativeBt
                    beanNegativeBt = Bean.getNegativeBt();
                    // read bean.positiveBt
                    beanPositiveBt = Bean.getPositiveBt();
                    // read bean.title
                    beanTitle = Bean.getTitle();
                    // read bean.desStringBottom
                    beanDesStringBottom = Bean.getDesStringBottom();
                    // read bean.icon
                    beanIcon = Bean.getIcon();
                    // read bean.pageTitle
                    beanPageTitle = Bean.getPageTitle();


                    // read !TextUtils.isEmpty(bean.desString)
                    beanDesStringJavaLangStringNullVisionDesStringBooleanTrueBooleanFalse = !android.text.TextUtils.isEmpty(beanDesString);
                    // read !TextUtils.isEmpty(bean.desStringBottom)
                    beanDesStringBottomJavaLangStringNullVisionDesStringBottomBooleanTrueBooleanFalse = !android.text.TextUtils.isEmpty(beanDesStringBottom);
                    // read bean.visibility(bean.des)
                    beanDesJavaLangObjectNullViewbeanDesVisibleViewGONE = Bean.visibility(beanDes);
                    // read bean.visibility(bean.negativeBt)
                    beanVisibilityBeanNegativeBtJavaLangObjectNewViewbeanVisibleViewGONE = Bean.visibility(beanNegativeBt);
                    // read bean.visibility(bean.positiveBt)
                    beanVisibilityBeanPositiveBtJavaLangObjectNewViewbeanVisibleViewGONE = Bean.visibility(beanPositiveBt);
                    // read bean.visibility(bean.title)
                    beanTitleJavaLangObjectNullViewbeanTitleVisibleViewGONE = Bean.visibility(beanTitle);
                    // read bean.visibilityDrawable(bean.icon)
                    beanIconJavaLangObjectNullViewbeanIconVisibleViewGONE = Bean.visibilityDrawable(beanIcon);
                }
        }
        // Each view gets its value first and then its visibility flag. allow and denied take the
        // positive and negative button resources, mboundView2 the icon, mboundView3 and
        // mboundView4 the title and des resources, and mboundView5 and mboundView6 the two
        // strings.
        if ((dirtyFlags & 0x3L) != 0) {

            DataBindingAdapters.setImageResource(this.allow, beanPositiveBt);
            DataBindingAdapters.visibility(this.allow, beanVisibilityBeanPositiveBtJavaLangObjectNewViewbeanVisibleViewGONE);
            DataBindingAdapters.setImageResource(this.denied, beanNegativeBt);
            DataBindingAdapters.visibility(this.denied, beanVisibilityBeanNegativeBtJavaLangObjectNewViewbeanVisibleViewGONE);
            DataBindingAdapters.setImageResource(this.mboundView2, beanIcon);
            DataBindingAdapters.visibility(this.mboundView2, beanIconJavaLangObjectNullViewbeanIconVisibleViewGONE);
            DataBindingAdapters.setImageResource(this.mboundView3, beanTitle);
            DataBindingAdapters.visibility(this.mboundView3, beanTitleJavaLangObjectNullViewbeanTitleVisibleViewGONE);
            DataBindingAdapters.setImageResource(this.mboundView4, beanDes);
            DataBindingAdapters.visibility(this.mboundView4, beanDesJavaLangObjectNullViewbeanDesVisibleViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, beanDesString);
            DataBindingAdapters.visibility(this.mboundView5, beanDesStringJavaLangStringNullVisionDesStringBooleanTrueBooleanFalse);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, beanDesStringBottom);
            DataBindingAdapters.visibility(this.mboundView6, beanDesStringBottomJavaLangStringNullVisionDesStringBottomBooleanTrueBooleanFalse);
            // The header treats pageTitle as a string resource id and passes it to
            // TextView.setText(int).
            this.title.setText(beanPageTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bean
        flag 1 (0x2L): null
    flag mapping end*/
}
