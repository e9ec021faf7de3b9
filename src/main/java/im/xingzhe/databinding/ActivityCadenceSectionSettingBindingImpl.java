/*
 * Binds four section labels to their TextViews and routes clicks on three level containers to the
 * handler. Each setter stores its value, sets one dirty bit under the object lock, notifies
 * observers and requests a rebind. executeBindings later takes and clears the bits and touches
 * only the views whose mask matches. Clicks come back through _internalCallbackOnClick, which
 * looks up mHandler at that moment, so the handler can be swapped at any time without rebinding.
 */
package im.xingzhe.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Acts as the ClickCallbackListener for its own ViewClickCallback instances, each created with a
 * distinct id so that one method can tell the three containers apart.
 */
public class ActivityCadenceSectionSettingBindingImpl extends ActivityCadenceSectionSettingBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both are null: there are no included layouts and no id lookup table, so mapBindings
        // locates all eight views without an id map.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final LinearLayout level3Container;
    @NonNull
    private final TextView level4Text;
    @NonNull
    private final LinearLayout level2Container;
    @NonNull
    private final TextView level3Text;
    @NonNull
    private final LinearLayout level1Container;
    @NonNull
    private final TextView level2Text;
    @NonNull
    private final TextView level1Text;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public ActivityCadenceSectionSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps exactly eight views into the bindings array; the private constructor relies on this
        // index order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityCadenceSectionSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable fields are tracked, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each tag is reset to null once the view has been captured into its field.
        this.mboundView0.setTag(null);
        this.level3Container = (LinearLayout) bindings[1];
        this.level3Container.setTag(null);
        this.level4Text = (TextView) bindings[2];
        this.level4Text.setTag(null);
        this.level2Container = (LinearLayout) bindings[3];
        this.level2Container.setTag(null);
        this.level3Text = (TextView) bindings[4];
        this.level3Text.setTag(null);
        this.level1Container = (LinearLayout) bindings[5];
        this.level1Container.setTag(null);
        this.level2Text = (TextView) bindings[6];
        this.level2Text.setTag(null);
        this.level1Text = (TextView) bindings[7];
        this.level1Text.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        mCallback5 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        mCallback3 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        // Replaces the all-ones field initializer with just the 0x20 bit, so the first
        // executeBindings attaches the listeners and sets all four texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-refresh bit; the listener check and every text mask in
                // executeBindings include it.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids match the ones each setter passes to notifyPropertyChanged. An unknown id
        // returns false and changes nothing, while a value of the wrong type throws
        // ClassCastException at the cast.
        if (199 == variableId) {
            setSectionLevel3((java.lang.CharSequence) variable);
        }
        else if (200 == variableId) {
            setSectionLevel4((java.lang.CharSequence) variable);
        }
        else if (83 == variableId) {
            setHandler((im.xingzhe.activity.CadenceSectionSettingActivity.SectionValueInputListener) variable);
        }
        else if (197 == variableId) {
            setSectionLevel1((java.lang.CharSequence) variable);
        }
        else if (198 == variableId) {
            setSectionLevel2((java.lang.CharSequence) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSectionLevel3(@Nullable java.lang.CharSequence SectionLevel3) {
        // The order is field, then dirty bit under the lock, then notify and rebind. The bit
        // layout is 0x1 level3, 0x2 level4, 0x4 handler, 0x8 level1 and 0x10 level2.
        this.mSectionLevel3 = SectionLevel3;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(199);
        super.requestRebind();
    }
    @Override
    public void setSectionLevel4(@Nullable java.lang.CharSequence SectionLevel4) {
        this.mSectionLevel4 = SectionLevel4;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(200);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable im.xingzhe.activity.CadenceSectionSettingActivity.SectionValueInputListener Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x4 is never tested in executeBindings; a new handler takes effect because the
            // click callbacks read mHandler when they fire.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }
    @Override
    public void setSectionLevel1(@Nullable java.lang.CharSequence SectionLevel1) {
        this.mSectionLevel1 = SectionLevel1;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(197);
        super.requestRebind();
    }
    @Override
    public void setSectionLevel2(@Nullable java.lang.CharSequence SectionLevel2) {
        this.mSectionLevel2 = SectionLevel2;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(198);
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
            // Snapshot and clear under the lock, so setters that run during this pass set fresh
            // bits for the next pass instead of being wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence sectionLevel3 = mSectionLevel3;
        java.lang.CharSequence sectionLevel4 = mSectionLevel4;
        java.lang.CharSequence sectionLevel1 = mSectionLevel1;
        java.lang.CharSequence sectionLevel2 = mSectionLevel2;
        // Listeners are attached only on a full refresh; they never need replacing, since they
        // delegate to whatever mHandler holds.
        if ((dirtyFlags & 0x20L) != 0) {
            this.level3Container.setOnClickListener(mCallback3);
            this.level2Container.setOnClickListener(mCallback4);
            this.level1Container.setOnClickListener(mCallback5);
        }
        // Example: after setSectionLevel2(x), dirtyFlags is 0x10; only the 0x30 mask matches, so
        // only level2Text is updated, whereas 0x20 matches all four masks.
        if ((dirtyFlags & 0x22L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.level4Text, sectionLevel4);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.level3Text, sectionLevel3);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.level2Text, sectionLevel2);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.level1Text, sectionLevel1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Maps callback ids to level numbers: id 3 from level1Container gives 1, id 2 gives 2, and
        // id 1 from level3Container gives 3. A null handler makes the click a no-op.
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                im.xingzhe.activity.CadenceSectionSettingActivity.SectionValueInputListener handler = mHandler;
                boolean handlerJavaLangObjectNull = false;
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.inputSectionValueFor(1);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                im.xingzhe.activity.CadenceSectionSettingActivity.SectionValueInputListener handler = mHandler;
                boolean handlerJavaLangObjectNull = false;
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.inputSectionValueFor(2);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                im.xingzhe.activity.CadenceSectionSettingActivity.SectionValueInputListener handler = mHandler;
                boolean handlerJavaLangObjectNull = false;
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.inputSectionValueFor(3);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
