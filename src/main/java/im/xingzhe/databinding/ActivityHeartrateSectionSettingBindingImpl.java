/*
 * Connects the heart-rate section settings layout to its values: six section-level texts are
 * written into six TextViews, and eight clickable views forward taps to a
 * HeartrateSectionListener. Each setter stores its value, sets one bit in mDirtyFlags under the
 * object lock and requests a rebind. executeBindings later copies and clears those bits and
 * refreshes only the views whose bit, or the full-rebind bit 0x100, is set. Clicks go through
 * ViewClickCallback objects that call back into _internalCallbackOnClick with a fixed source id,
 * which reads the current handler and picks the action.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

/**
 * Implements ClickCallbackListener so that each of the eight ViewClickCallback instances built in
 * the constructor calls back into this object with its own id.
 */
public class ActivityHeartrateSectionSettingBindingImpl extends ActivityHeartrateSectionSettingBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only four views are found by id, in slots 15 to 18 of the bindings array; mapBindings
        // fills slots 0 to 14 itself, and the constructor clears those views' tags afterwards.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.warningSwitch, 15);
        sViewsWithIds.put(R.id.warningValueView, 16);
        sViewsWithIds.put(R.id.warningUnitView, 17);
        sViewsWithIds.put(R.id.warningArrow, 18);
    }
    /**
     * Rows and labels from the bindings array: the even-numbered LinearLayouts from 2 to 12 and
     * the TextView in slot 14 receive click listeners, while the odd-numbered TextViews from 3 to
     * 13 show section-level text.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    /**
     * The eight click listeners are final and created once in the constructor; executeBindings
     * attaches them, so they are not rebuilt when the handler changes.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.LinearLayout mboundView12;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @NonNull
    private final android.widget.TextView mboundView13;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    public ActivityHeartrateSectionSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 19 covers slots 0 to 18, the highest index used by sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityHeartrateSectionSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable objects are tracked; warningValueLayout
        // comes from slot 1, which is not in sViewsWithIds, unlike the other four base-class
        // views.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[18]
            , (android.widget.Switch) bindings[15]
            , (android.widget.TextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[16]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.warningValueLayout.setTag(null);
        // Records this binding on the root view so the root can later be mapped back to it.
        setRootTag(root);
        // listeners
        mCallback4 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        // Source ids pair with views as follows: 1 is warningValueLayout, 2 to 7 are the rows
        // mboundView2 to mboundView12 in steps of two, and 8 is mboundView14; for example
        // mCallback4 carries id 5 and is attached to mboundView8, so a tap there asks for section
        // 3.
        mCallback6 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        mCallback7 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        mCallback1 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        mCallback5 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        mCallback3 = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
        mCallback2 = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
        mCallback8 = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
        // Called last so the full-rebind bit is set only after every listener field exists; the
        // first executeBindings then attaches them all.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x100 alone; every test in executeBindings
                // includes 0x100, so this single bit refreshes all texts and listeners.
                mDirtyFlags = 0x100L;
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
        // Returns false for an id this layout does not declare, leaving the value unused; a value
        // of the wrong type fails at the cast with ClassCastException.
        boolean variableSet = true;
        if (199 == variableId) {
            setSectionLevel3((CharSequence) variable);
        }
        else if (200 == variableId) {
            setSectionLevel4((CharSequence) variable);
        }
        else if (201 == variableId) {
            setSectionLevel5((CharSequence) variable);
        }
        else if (83 == variableId) {
            setHandler((im.xingzhe.activity.HeartrateSectionSettingActivity.HeartrateSectionListener) variable);
        }
        else if (202 == variableId) {
            setSectionLevel6((CharSequence) variable);
        }
        else if (89 == variableId) {
            setHeartRateAlertValue((CharSequence) variable);
        }
        else if (197 == variableId) {
            setSectionLevel1((CharSequence) variable);
        }
        else if (198 == variableId) {
            setSectionLevel2((CharSequence) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSectionLevel3(@Nullable CharSequence SectionLevel3) {
        // Example: the value is stored first, then bit 0x1 is set, so the next executeBindings
        // matches mask 0x101 and rewrites only mboundView9.
        this.mSectionLevel3 = SectionLevel3;
        // The lock guards mDirtyFlags, which executeBindings reads and clears under the same
        // monitor; observers are notified only after the lock is released.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(199);
        super.requestRebind();
    }
    @Override
    public void setSectionLevel4(@Nullable CharSequence SectionLevel4) {
        this.mSectionLevel4 = SectionLevel4;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(200);
        super.requestRebind();
    }
    @Override
    public void setSectionLevel5(@Nullable CharSequence SectionLevel5) {
        this.mSectionLevel5 = SectionLevel5;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(201);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable im.xingzhe.activity.HeartrateSectionSettingActivity.HeartrateSectionListener Handler) {
        // No test in executeBindings uses bit 0x8: the callbacks read mHandler at tap time, so a
        // new handler applies to the next tap without any view being refreshed.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }
    @Override
    public void setSectionLevel6(@Nullable CharSequence SectionLevel6) {
        this.mSectionLevel6 = SectionLevel6;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(202);
        super.requestRebind();
    }
    @Override
    public void setHeartRateAlertValue(@Nullable CharSequence HeartRateAlertValue) {
        this.mHeartRateAlertValue = HeartRateAlertValue;
    }
    @Override
    public void setSectionLevel1(@Nullable CharSequence SectionLevel1) {
        // Level 1 uses bit 0x40, which pairs with 0x100 in mask 0x140 for mboundView13.
        this.mSectionLevel1 = SectionLevel1;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(197);
        super.requestRebind();
    }
    @Override
    public void setSectionLevel2(@Nullable CharSequence SectionLevel2) {
        // Level 2 uses bit 0x80; mask 0x180 then refreshes mboundView11.
        this.mSectionLevel2 = SectionLevel2;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(198);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since there are no observable fields to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy then clear under the lock: a setter that runs during the rest of this method
            // sets fresh bits for the next pass instead of having them wiped here.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence sectionLevel3 = mSectionLevel3;
        java.lang.CharSequence sectionLevel4 = mSectionLevel4;
        java.lang.CharSequence sectionLevel5 = mSectionLevel5;
        java.lang.CharSequence sectionLevel6 = mSectionLevel6;
        java.lang.CharSequence sectionLevel1 = mSectionLevel1;
        java.lang.CharSequence sectionLevel2 = mSectionLevel2;

        // Only invalidateAll sets 0x100, so listeners are attached on the first pass and after a
        // full invalidation, never on a single-value update.
        if ((dirtyFlags & 0x100L) != 0) {

            this.mboundView10.setOnClickListener(mCallback2);
            this.mboundView12.setOnClickListener(mCallback8);
            this.mboundView14.setOnClickListener(mCallback3);
            this.mboundView2.setOnClickListener(mCallback5);
            this.mboundView4.setOnClickListener(mCallback6);
            this.mboundView6.setOnClickListener(mCallback7);
            this.mboundView8.setOnClickListener(mCallback4);
            this.warningValueLayout.setOnClickListener(mCallback1);
        }
        // Each text check combines the value's own bit with 0x100; for example 0x180 is 0x80 for
        // sectionLevel2 plus the full-rebind bit. The labels run in reverse: mboundView3 shows
        // level 6 and mboundView13 shows level 1.
        if ((dirtyFlags & 0x180L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, sectionLevel2);
        }
        if ((dirtyFlags & 0x140L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, sectionLevel1);
        }
        if ((dirtyFlags & 0x110L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, sectionLevel6);
        }
        if ((dirtyFlags & 0x104L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, sectionLevel5);
        }
        if ((dirtyFlags & 0x102L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, sectionLevel4);
        }
        if ((dirtyFlags & 0x101L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, sectionLevel3);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to the ViewClickCallback in the constructor; an id outside 1 to
        // 8 matches no case and does nothing.
        switch(sourceId) {
            case 1: {
                // The handler is copied to a local once, so the null check and the call use the
                // same reference even if setHandler runs meanwhile.
                im.xingzhe.activity.HeartrateSectionSettingActivity.HeartrateSectionListener handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    // Reached from warningValueLayout, the view stored from slot 1.
                    handler.setupHeartWarning();
                }
                break;
            }
            case 2: {
                // Ids 2 to 7 count the section down from 6 to 1, matching the label in the next
                // slot: id 2 comes from mboundView2, and mboundView3 shows sectionLevel6.
                im.xingzhe.activity.HeartrateSectionSettingActivity.HeartrateSectionListener handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.inputSectionValueFor(6);
                }
                break;
            }
            case 3: {
                im.xingzhe.activity.HeartrateSectionSettingActivity.HeartrateSectionListener handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.inputSectionValueFor(5);
                }
                break;
            }
            case 4: {
                im.xingzhe.activity.HeartrateSectionSettingActivity.HeartrateSectionListener handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.inputSectionValueFor(4);
                }
                break;
            }
            case 5: {
                im.xingzhe.activity.HeartrateSectionSettingActivity.HeartrateSectionListener handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.inputSectionValueFor(3);
                }
                break;
            }
            case 6: {
                im.xingzhe.activity.HeartrateSectionSettingActivity.HeartrateSectionListener handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.inputSectionValueFor(2);
                }
                break;
            }
            case 7: {
                im.xingzhe.activity.HeartrateSectionSettingActivity.HeartrateSectionListener handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.inputSectionValueFor(1);
                }
                break;
            }
            case 8: {
                // Id 8 comes from the TextView mboundView14, the only text view here that takes a
                // click.
                im.xingzhe.activity.HeartrateSectionSettingActivity.HeartrateSectionListener handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.showZoneInfo();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): sectionLevel3
        flag 1 (0x2L): sectionLevel4
        flag 2 (0x4L): sectionLevel5
        flag 3 (0x8L): handler
        flag 4 (0x10L): sectionLevel6
        flag 6 (0x40L): sectionLevel1
        flag 7 (0x80L): sectionLevel2
        flag 8 (0x100L): rebind everything
    flag mapping end*/
}
