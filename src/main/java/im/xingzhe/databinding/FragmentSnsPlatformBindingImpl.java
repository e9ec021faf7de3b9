/*
 * Finds the five views of the SNS platform layout and fills the terms checkbox text, the platform
 * image and the description text from the current SNSInformation. Calling setSnsInformation or
 * setVariable stores the value, sets a dirty bit and asks for a rebind. executeBindings later
 * takes and clears those bits under the lock and pushes the three resource ids into the views. The
 * SNSInformation object itself is not observed, so a change inside it shows only after
 * setSnsInformation is called again.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.activity.sns.SNSInformation;

public class FragmentSnsPlatformBindingImpl extends FragmentSnsPlatformBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps btn_go_connect to slot 4 of the bindings array by id, which is why the constructor
        // casts bindings[4] to the button.
        sViewsWithIds.put(R.id.btn_go_connect, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public FragmentSnsPlatformBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for five slots, indexes 0 to 4, matching the five casts in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentSnsPlatformBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing in this layout is observed; slot 3 is the checkbox
        // and slot 4 the button.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.CheckBox) bindings[3]
            );
        // Tags are cleared only on views that get values; the button is only exposed as a field
        // and is left untouched.
        this.checkboxTerms.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Starts with a full refresh pending, so the first executeBindings writes all three views
        // even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: bit 0x2 stands for a full refresh, which
                // executeBindings treats like bit 0x1 because its mask 0x3 covers both.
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
        if (223 == variableId) {
            setSnsInformation((SNSInformation) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSnsInformation(@Nullable SNSInformation SnsInformation) {
        this.mSnsInformation = SnsInformation;
        synchronized(this) {
            // Sets bit 0x1 before the rebind request, so the next executeBindings rereads all
            // three values from the new object.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(223);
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
            // Copies and clears the flags in one locked step, so a setter running during binding
            // sets fresh bits for another pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int snsInformationPlatformIcon = 0;
        int snsInformationUserTerms = 0;
        int snsInformationPlatformDescription = 0;
        im.xingzhe.activity.sns.SNSInformation snsInformation = mSnsInformation;

        // Mask 0x3 hits on a new SNSInformation (0x1) or a full refresh (0x2). With a null
        // snsInformation the three ids stay 0 and are still passed to the views below.
        if ((dirtyFlags & 0x3L) != 0) {

                if (snsInformation != null) {
                    // read snsInformation.platformIcon
                    snsInformationPlatformIcon = snsInformation.getPlatformIcon();
                    // read snsInformation.userTerms
                    snsInformationUserTerms = snsInformation.getUserTerms();
                    // read snsInformation.platformDescription
                    snsInformationPlatformDescription = snsInformation.getPlatformDescription();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.checkboxTerms.setText(snsInformationUserTerms);
            // Applies the icon id through XossGWorkoutAdapter.setImageResource rather than calling
            // the ImageView directly.
            im.xingzhe.adapter.XossGWorkoutAdapter.setImageResource(this.mboundView1, snsInformationPlatformIcon);
            this.mboundView2.setText(snsInformationPlatformDescription);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): snsInformation
        flag 1 (0x2L): null
    flag mapping end*/
}
