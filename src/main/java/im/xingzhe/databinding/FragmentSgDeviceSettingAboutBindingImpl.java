/*
 * Fills four text views under the about layout's LinearLayout root from name, advTime, firVersion
 * and model. Each setter stores its value, sets its own dirty bit, notifies listeners and requests
 * a rebind. invalidateAll sets bit 0x10 instead. executeBindings then updates only the views whose
 * own bit or the 0x10 bit is set, so changing one value touches one view.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class FragmentSgDeviceSettingAboutBindingImpl extends FragmentSgDeviceSettingAboutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, all five views are found through binding tags, which fills the five
        // slots the constructor asks for.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;

    public FragmentSgDeviceSettingAboutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentSgDeviceSettingAboutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root LinearLayout, handed to the base class as dataContainer.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            );
        this.dataContainer.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Sets the 0x10 bit so that the first pass writes all four views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
        // Each id is the one the matching setter passes to notifyPropertyChanged; unknown ids
        // return false and change nothing, and a value of the wrong type throws ClassCastException
        // at the cast.
        if (151 == variableId) {
            setModel((String) variable);
        }
        else if (5 == variableId) {
            setAdvTime((Long) variable);
        }
        else if (73 == variableId) {
            setFirVersion((String) variable);
        }
        else if (154 == variableId) {
            setName((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable String Model) {
        // The field is written before the bit is set, so the pass that the bit triggers reads the
        // new value.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(151);
        super.requestRebind();
    }
    @Override
    public void setAdvTime(@Nullable Long AdvTime) {
        this.mAdvTime = AdvTime;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setFirVersion(@Nullable String FirVersion) {
        this.mFirVersion = FirVersion;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }
    @Override
    public void setName(@Nullable String Name) {
        this.mName = Name;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(154);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once, so the whole pass works from one snapshot of them.
        String model = mModel;
        Long advTime = mAdvTime;
        String firVersion = mFirVersion;
        String name = mName;
        long appTime = 0;

        // 0x12 is the advTime bit 0x2 plus the invalidate bit 0x10; safeUnbox turns a null advTime
        // into 0, so date always receives a primitive.
        if ((dirtyFlags & 0x12L) != 0) {
            appTime = ViewDataBinding.safeUnbox(advTime);
        }

        if ((dirtyFlags & 0x12L) != 0) {
            // appTime stays 0 when the mask is clear, but this call is skipped in that case too,
            // so the default never reaches the view.
            BindingAdapters.date(this.mboundView2, appTime);
        }
        // Example: after only setName the flags are 0x8; 0x18 matches, while 0x12, 0x14 and 0x11
        // each give 0, so only mboundView1 is rewritten.
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, name);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, firVersion);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, model);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): advTime
        flag 2 (0x4L): firVersion
        flag 3 (0x8L): name
        flag 4 (0x10L): null
    flag mapping end*/
}
