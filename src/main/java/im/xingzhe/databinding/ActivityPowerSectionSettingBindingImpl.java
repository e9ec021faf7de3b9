/*
 * Concrete binding for the power section setting screen. It keeps a bit mask of which bindable
 * values changed, and on each rebind it copies only the changed section texts into their text
 * views. Each setter stores a value, sets its bit under the object's lock, notifies observers and
 * requests a rebind; executeBindings then snapshots and clears the mask and applies the matching
 * updates. Clicks on eight views go through ViewClickCallback listeners that carry a numeric
 * source id, and _internalCallbackOnClick maps that id to a call on the current handler.
 * Construction ends with invalidateAll, so the first rebind attaches every listener and writes
 * every text.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public class ActivityPowerSectionSettingBindingImpl extends ActivityPowerSectionSettingBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    /**
     * No included layouts are used, so sIncludes stays null.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Puts the four id-bearing views in slots 16 to 19 of the 20-slot array that mapBindings
        // fills; slots 0 to 15 are the views the constructor casts into the mboundView fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.warningValueLayout, 16);
        sViewsWithIds.put(R.id.warningValueView, 17);
        sViewsWithIds.put(R.id.warningUnitView, 18);
        sViewsWithIds.put(R.id.warningArrow, 19);
    }
    /**
     * These fields are indexed by bindings slot. Layouts 1, 3, 5, 7, 9, 11, 13 and text view 15
     * receive click listeners, and text views 2 to 14 at even slots receive section texts;
     * mboundView0 gets no binding beyond its cleared tag.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.LinearLayout mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.LinearLayout mboundView13;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.widget.TextView mboundView15;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    /**
     * One listener per clickable view, each built with its own source id so that one callback
     * method can tell the clicks apart.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public ActivityPowerSectionSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds all 20 views once and passes the array to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityPowerSectionSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 19, 18, 16 and 17 match the superclass parameters in the order arrow, unit text,
        // value layout, value text; a local field count of 0 means no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.TextView) bindings[17]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Tags are cleared on each captured view; setRootTag below then tags the root with this
        // binding, so that bind on the same view can find it.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.LinearLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // The field suffix and the source id differ: the id is the suffix minus 5, so mCallback6
        // carries id 1 and mCallback13 carries id 8.
        mCallback7 = new im.xingzhe.generated.callback.ViewClickCallback(this, 2);
        mCallback12 = new im.xingzhe.generated.callback.ViewClickCallback(this, 7);
        mCallback10 = new im.xingzhe.generated.callback.ViewClickCallback(this, 5);
        mCallback13 = new im.xingzhe.generated.callback.ViewClickCallback(this, 8);
        mCallback8 = new im.xingzhe.generated.callback.ViewClickCallback(this, 3);
        mCallback6 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        mCallback11 = new im.xingzhe.generated.callback.ViewClickCallback(this, 6);
        mCallback9 = new im.xingzhe.generated.callback.ViewClickCallback(this, 4);
        // This must run after the listeners exist, because the rebind it schedules is what
        // attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is the all-bindings bit. Assigning it instead of OR-ing it is enough,
                // since every update test in executeBindings also checks this bit.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * Reports true while any bit is still set, that is, between a setter call or invalidateAll and
     * the next executeBindings.
     */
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
        // Dispatches by variable id to the typed setter; each id is the same one that setter
        // passes to notifyPropertyChanged. A value of the wrong type fails with
        // ClassCastException, and an unknown id returns false without changing anything.
        if (199 == variableId) {
            setSectionLevel3((java.lang.CharSequence) variable);
        }
        else if (200 == variableId) {
            setSectionLevel4((java.lang.CharSequence) variable);
        }
        else if (201 == variableId) {
            setSectionLevel5((java.lang.CharSequence) variable);
        }
        else if (83 == variableId) {
            setHandler((im.xingzhe.activity.PowerSectionSettingActivity.SectionSettingListener) variable);
        }
        else if (202 == variableId) {
            setSectionLevel6((java.lang.CharSequence) variable);
        }
        else if (203 == variableId) {
            setSectionLevel7((java.lang.CharSequence) variable);
        }
        else if (89 == variableId) {
            // Id 89 reaches setHeartRateAlertValue, which only stores the value.
            setHeartRateAlertValue((java.lang.CharSequence) variable);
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
    public void setSectionLevel7(@Nullable CharSequence SectionLevel7) {
        // The field is written before the dirty bit is set, so a rebind that sees the bit reads
        // the new value.
        this.mSectionLevel7 = SectionLevel7;
        synchronized(this) {
            // Each section setter owns one bit: level 3 0x1, level 4 0x2, level 5 0x4, level 6
            // 0x10, level 7 0x20, level 1 0x80, level 2 0x100; the handler uses 0x8, and no setter
            // sets 0x40.
            mDirtyFlags |= 0x20L;
        }
        // Tells observers of this binding that the property with this id changed; requestRebind
        // then schedules a later executeBindings instead of running it here.
        notifyPropertyChanged(203);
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
    public void setSectionLevel5(@Nullable CharSequence SectionLevel5) {
        this.mSectionLevel5 = SectionLevel5;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(201);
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
    public void setSectionLevel3(@Nullable CharSequence SectionLevel3) {
        this.mSectionLevel3 = SectionLevel3;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(199);
        super.requestRebind();
    }
    @Override
    public void setSectionLevel2(@Nullable CharSequence SectionLevel2) {
        this.mSectionLevel2 = SectionLevel2;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(198);
        super.requestRebind();
    }
    @Override
    public void setSectionLevel1(@Nullable CharSequence SectionLevel1) {
        this.mSectionLevel1 = SectionLevel1;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(197);
        super.requestRebind();
    }
    @Override
    public void setHeartRateAlertValue(@Nullable CharSequence HeartRateAlertValue) {
        // No dirty bit, notification or rebind follows, and executeBindings never reads this
        // field, so setting it changes no view; getHeartRateAlertValue still returns the stored
        // value.
        this.mHeartRateAlertValue = HeartRateAlertValue;
    }
    @Override
    public void setHandler(@Nullable im.xingzhe.activity.PowerSectionSettingActivity.SectionSettingListener Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // executeBindings tests no mask that contains 0x8, so a new handler updates no view;
            // clicks still use it because _internalCallbackOnClick reads mHandler at click time.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    /**
     * With no observable fields registered, no field change ever triggers a rebind here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen under the lock. A setter that runs after this point sets its
        // bit again and requests another rebind, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read after the snapshot, so a view may receive a value newer than the bit
        // that selected it; the next rebind then writes that value again.
        java.lang.CharSequence sectionLevel3 = mSectionLevel3;
        java.lang.CharSequence sectionLevel4 = mSectionLevel4;
        java.lang.CharSequence sectionLevel5 = mSectionLevel5;
        java.lang.CharSequence sectionLevel6 = mSectionLevel6;
        java.lang.CharSequence sectionLevel7 = mSectionLevel7;
        java.lang.CharSequence sectionLevel1 = mSectionLevel1;
        java.lang.CharSequence sectionLevel2 = mSectionLevel2;

        // Listeners are attached only when the all-bindings bit is set, as after invalidateAll.
        if ((dirtyFlags & 0x200L) != 0) {
            this.mboundView1.setOnClickListener(mCallback6);
            this.mboundView11.setOnClickListener(mCallback11);
            this.mboundView13.setOnClickListener(mCallback12);
            this.mboundView15.setOnClickListener(mCallback13);
            this.mboundView3.setOnClickListener(mCallback7);
            this.mboundView5.setOnClickListener(mCallback8);
            this.mboundView7.setOnClickListener(mCallback9);
            this.mboundView9.setOnClickListener(mCallback10);
        }
        // Each test ORs the value's own bit with 0x200. For example, after only setSectionLevel2
        // the mask is 0x100, so only the 0x300 test passes and only mboundView12 is rewritten;
        // after invalidateAll all seven tests pass.
        if ((dirtyFlags & 0x201L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, sectionLevel3);
        }
        if ((dirtyFlags & 0x300L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, sectionLevel2);
        }
        if ((dirtyFlags & 0x280L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView14, sectionLevel1);
        }
        if ((dirtyFlags & 0x220L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, sectionLevel7);
        }
        if ((dirtyFlags & 0x210L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, sectionLevel6);
        }
        if ((dirtyFlags & 0x204L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, sectionLevel5);
        }
        if ((dirtyFlags & 0x202L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, sectionLevel4);
        }
    }
    /**
     * Source ids 1 to 7 ask the handler to edit a section, with level equal to 8 minus the id: id
     * 1 from mboundView1 edits level 7, and id 7 from mboundView13 edits level 1. Id 8 from
     * mboundView15 shows zone information, and any other id matches no case and does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                im.xingzhe.activity.PowerSectionSettingActivity.SectionSettingListener handler = mHandler;



                // The handler is read at click time, so a click before setHandler, or after
                // setHandler(null), is ignored.
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    // Level 7 is also the text bound to slot 2, one past the clicked slot 1.
                    handler.inputSectionValueFor(7);
                }
                break;
            }
            case 2: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                im.xingzhe.activity.PowerSectionSettingActivity.SectionSettingListener handler = mHandler;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.inputSectionValueFor(6);
                }
                break;
            }
            case 3: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                im.xingzhe.activity.PowerSectionSettingActivity.SectionSettingListener handler = mHandler;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.inputSectionValueFor(5);
                }
                break;
            }
            case 4: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                im.xingzhe.activity.PowerSectionSettingActivity.SectionSettingListener handler = mHandler;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.inputSectionValueFor(4);
                }
                break;
            }
            case 5: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                im.xingzhe.activity.PowerSectionSettingActivity.SectionSettingListener handler = mHandler;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.inputSectionValueFor(3);
                }
                break;
            }
            case 6: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                im.xingzhe.activity.PowerSectionSettingActivity.SectionSettingListener handler = mHandler;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.inputSectionValueFor(2);
                }
                break;
            }
            case 7: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                im.xingzhe.activity.PowerSectionSettingActivity.SectionSettingListener handler = mHandler;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    handler.inputSectionValueFor(1);
                }
                break;
            }
            case 8: {
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                im.xingzhe.activity.PowerSectionSettingActivity.SectionSettingListener handler = mHandler;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {


                    // Only this case calls showZoneInfo instead of inputSectionValueFor.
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
        flag 5 (0x20L): sectionLevel7
        flag 7 (0x80L): sectionLevel1
        flag 8 (0x100L): sectionLevel2
        flag 9 (0x200L): all bindings
    flag mapping end*/
}
