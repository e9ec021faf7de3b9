/*
 * Fills a bike profile row from its Gear. The gear's name goes into an unexposed TextView, and the
 * txtGearUsing label is shown only while the gear is activated. setGear stores the value, sets
 * dirty bit 0x1 and schedules a rebind, while invalidateAll sets bit 0x2 instead. executeBindings
 * takes and clears the flags under the lock, and when either bit is set it reads the gear and
 * writes both views in one pass.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.lib.devices.sgsettingentity.gearprofile.Gear;

public class ItemBikeProfileListBindingImpl extends ItemBikeProfileListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the icon is found by id. The root, the name text and txtGearUsing are found by
        // their binding tags, which fill slots 0 to 2.
        sViewsWithIds.put(R.id.img_gear_using, 3);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;

    public ItemBikeProfileListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: root at 0, name text at 1, txtGearUsing at 2, icon at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemBikeProfileListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        // Clearing these tags removes the markers that mapBindings used to find the bound views.
        this.llRoot.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.txtGearUsing.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // 76 is the id that setGear notifies, so this branch is the same as calling setGear. Any
        // other id returns false and changes nothing, and a value that is not a Gear fails the
        // cast.
        if (76 == variableId) {
            setGear((Gear) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGear(@Nullable Gear Gear) {
        // The field is written before the dirty bit, so the scheduled rebind reads the new gear.
        this.gear = Gear;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 76 are told of the change before the rebind runs.
        notifyPropertyChanged(76);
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
            // Copying and clearing under the lock means a setGear that arrives during this pass
            // sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String gearGetName = null;
        java.lang.Boolean gearGetActivated = null;
        boolean safeUnboxGearGetActivated = false;
        im.xingzhe.lib.devices.sgsettingentity.gearprofile.Gear gear = this.gear;
        int gearGetActivatedViewVISIBLEViewGONE = 0;

        // 0x3 covers both a new gear (0x1) and a full invalidation (0x2).
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null gear both reads are skipped, so the name text is set to null and the
                // label is hidden.
                if (gear != null) {
                    // read gear.name
                    gearGetName = gear.getName();
                    // read gear.activated
                    gearGetActivated = gear.getActivated();
                }

            // a null gear or activated value counts as not activated
            safeUnboxGearGetActivated = safeUnbox(gearGetActivated);
        if((dirtyFlags & 0x3L) != 0) {
            if(safeUnboxGearGetActivated) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }
        }

        // read gear.activated ? View.VISIBLE : View.GONE
        gearGetActivatedViewVISIBLEViewGONE = ((safeUnboxGearGetActivated) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, gearGetName);
            // Example: a gear whose activated is true makes txtGearUsing VISIBLE. False, null or a
            // null gear gives GONE, which also removes the label's space from the row.
            this.txtGearUsing.setVisibility(gearGetActivatedViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): gear
        flag 1 (0x2L): null
        flag 2 (0x4L): gear.activated ? View.VISIBLE : View.GONE
        flag 3 (0x8L): gear.activated ? View.VISIBLE : View.GONE
    flag mapping end*/
}
