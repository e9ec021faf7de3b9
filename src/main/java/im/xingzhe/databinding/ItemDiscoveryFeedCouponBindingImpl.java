/*
 * Binds a coupon item of the discovery feed. Four setters store the redeem text, the current
 * price, the original price and the coupon, and each raises its own dirty bit before scheduling a
 * rebind. executeBindings then writes each text to its view and sends the coupon title and a fixed
 * type label to the included title header. That header is a contained child whose invalidation,
 * lifecycle owner, pending state and binding pass are driven from here. The dirty bits are guarded
 * by the instance lock.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import im.xingzhe.R;

public class ItemDiscoveryFeedCouponBindingImpl extends ItemDiscoveryFeedCouponBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots: 0 is the root, 1 the redeem text, 2 the container whose include lands in
        // slot 5, 3 the original price, 4 the current price, and 6 the image.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(2, 
            new String[] {"item_discovery_feed_title_with_type_flag"},
            new int[] {5},
            new int[] {im.xingzhe.R.layout.item_discovery_feed_title_with_type_flag});
        sViewsWithIds = new android.util.SparseIntArray();
        // The image is the only view found by id alone, and it goes to slot 6.
        sViewsWithIds.put(im.xingzhe.R.id.image, 6);
    }
    // dirty flags: 0x1 priceNow, 0x2 redeemNow, 0x4 coupon, 0x8 priceOrigin, 0x10 constant resource bindings
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView1 shows redeemNow, mboundView3 priceOrigin and mboundView4 priceNow.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    @Nullable
    private final im.xingzhe.databinding.ItemDiscoveryFeedTitleWithTypeFlagBinding mboundView51;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    public ItemDiscoveryFeedCouponBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemDiscoveryFeedCouponBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[6]
            );
        // Each bound view's tag is cleared once the view has been stored in its field.
        this.container.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView51 = (im.xingzhe.databinding.ItemDiscoveryFeedTitleWithTypeFlagBinding) bindings[5];
        setContainedBinding(this.mboundView51);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so every text and the header are filled before the item is
        // shown.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies inside every tested mask (0x12, 0x10, 0x14, 0x18, 0x11), so one
                // invalidation refreshes all four texts and the header.
                mDirtyFlags = 0x10L;
        }
        mboundView51.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView51.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on the binding-variable id that the matching setter also notifies. An unknown
        // id returns false and changes nothing.
        if (171 == variableId) {
            setPriceNow((java.lang.CharSequence) variable);
        }
        else if (175 == variableId) {
            setRedeemNow((java.lang.CharSequence) variable);
        }
        else if (50 == variableId) {
            setCoupon((im.xingzhe.model.json.discovery.DiscoveryFeedItem.Coupon) variable);
        }
        else if (172 == variableId) {
            setPriceOrigin((java.lang.CharSequence) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPriceNow(@Nullable java.lang.CharSequence PriceNow) {
        // The field is stored before the bit is raised, so the pass this call triggers reads the
        // new value.
        this.mPriceNow = PriceNow;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(171);
        super.requestRebind();
    }
    @Override
    public void setRedeemNow(@Nullable java.lang.CharSequence RedeemNow) {
        this.mRedeemNow = RedeemNow;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(175);
        super.requestRebind();
    }
    @Override
    public void setCoupon(@Nullable im.xingzhe.model.json.discovery.DiscoveryFeedItem.Coupon Coupon) {
        this.mCoupon = Coupon;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    @Override
    public void setPriceOrigin(@Nullable java.lang.CharSequence PriceOrigin) {
        this.mPriceOrigin = PriceOrigin;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(172);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView51.setLifecycleOwner(lifecycleOwner);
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
        // The pass works on copies of the four variables, taken after the bits were cleared.
        java.lang.CharSequence priceNow = mPriceNow;
        java.lang.CharSequence redeemNow = mRedeemNow;
        im.xingzhe.model.json.discovery.DiscoveryFeedItem.Coupon coupon = mCoupon;
        java.lang.CharSequence priceOrigin = mPriceOrigin;
        java.lang.String androidStringDiscoveryFeedTypeCouponTitle = null;
        java.lang.String couponTitle = null;

        // Mask 0x14 is the coupon bit or the constant bit.
        if ((dirtyFlags & 0x14L) != 0) {

                // With a null coupon the title stays null, and the header receives null.
                if (coupon != null) {
                    // read coupon.title
                    couponTitle = coupon.getTitle();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x12L) != 0) {
            // Mask 0x12: redeemNow is written to the slot-1 view unchanged, including when it is
            // null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, redeemNow);
        }
        // The type label depends only on the constant bit. It is loaded here and applied further
        // down under the same bit.
        if ((dirtyFlags & 0x10L) != 0) {
                // read R.string.discovery_feed_type_coupon_title (mboundView51.type)
                androidStringDiscoveryFeedTypeCouponTitle = getRoot().getResources().getString(R.string.discovery_feed_type_coupon_title);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.mboundView51.setTitle(couponTitle);
        }
        // Mask 0x18: the original price is written to the slot-3 view as given.
        if ((dirtyFlags & 0x18L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, priceOrigin);
        }
        // Mask 0x11: the current price is written to the slot-4 view as given.
        if ((dirtyFlags & 0x11L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, priceNow);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The type label is set only after invalidateAll, because no setter raises 0x10.
            this.mboundView51.setType(androidStringDiscoveryFeedTypeCouponTitle);
        }
        // The header's own pass runs last, after its title and type were set in this pass.
        executeBindingsOn(mboundView51);
    }
}
