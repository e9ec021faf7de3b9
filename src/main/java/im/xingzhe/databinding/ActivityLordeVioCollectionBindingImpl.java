/*
 * Copies fields of mData into four views of the collection layout. setData and invalidateAll set
 * bits in pendingFlags (0x1 for the data variable, 0x2 for a full invalidate) and then request a
 * rebind. executeBindings later takes and clears those bits under the lock. It reads title, pic,
 * description and the user's username, and writes them to txtCollectionName, imgCollection,
 * txtDescription and txtUserName. Views that carry expressions occupy slots 1 to 6 and have no
 * entry in the id table; slots 7 to 13 are found by id.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivityLordeVioCollectionBindingImpl extends ActivityLordeVioCollectionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    private ActivityLordeVioCollectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slots follow two tables. imgCollection is slot 2 and txtCollectionName slot 3, both
        // found by tag, while ll_no_network through recyclerview are 7 to 13 from sViewsWithIds. A
        // change to either table must keep these casts in step.
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[2], (android.widget.ImageView) bindings[10], (com.allen.library.CircleImageView) bindings[11], (android.view.View) bindings[7], (android.widget.LinearLayout) bindings[9], (androidx.recyclerview.widget.RecyclerView) bindings[13], (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[8], (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[12], (android.widget.TextView) bindings[5]);
        // Each view found by tag has its tag cleared once it is mapped; this and the lines below
        // do the same for the others.
        this.imgCollection.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.innerLayout = (android.widget.LinearLayout) bindings[1];
        this.innerLayout.setTag(null);
        this.bottomLayout = (android.widget.LinearLayout) bindings[4];
        this.bottomLayout.setTag(null);
        // Private because only executeBindings writes to it; no public field exposes it.
        this.txtDescription = (android.widget.TextView) bindings[6];
        this.txtDescription.setTag(null);
        this.txtCollectionName.setTag(null);
        this.txtUserName.setTag(null);
        setRootTag(root);
        // Sets the invalidate bit so the first pass binds whatever mData holds, which is null at
        // this point.
        invalidateAll();
    }

    /**
     * Dirty bits, where zero means nothing is pending. It starts at -1, and the constructor's
     * invalidateAll replaces it with 2.
     */
    private long pendingFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_no_network, 7);
        sViewsWithIds.put(R.id.refresh_layout, 8);
        sViewsWithIds.put(R.id.ll_root, 9);
        sViewsWithIds.put(R.id.img_to_like_collection, 10);
        sViewsWithIds.put(R.id.img_user_avatar, 11);
        sViewsWithIds.put(R.id.txt_like_count, 12);
        sViewsWithIds.put(R.id.recyclerview, 13);
    }

    public ActivityLordeVioCollectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots: 0 for the root, 1 to 6 for views found by tag, and 7 to 13 for views found by
        // id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout innerLayout;
    @NonNull
    private final android.widget.LinearLayout bottomLayout;
    @NonNull
    private final android.widget.TextView txtDescription;
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a copy of the bits and resets them inside the lock. A setData that runs during
            // this pass then sets fresh bits for the next pass instead of being lost.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        // Reads the field once, so every view in this pass is filled from the same object even if
        // setData replaces it meanwhile.
        im.xingzhe.lordevio.bean.list.collectiondetail.CollectionLordeVioDetailData data = mData;
        java.lang.String imgUrl = null;
        java.lang.String userName = null;
        java.lang.String name = null;
        im.xingzhe.lordevio.bean.list.collectiondetail.User dataUser = null;
        java.lang.String description = null;

        // 0x3 covers both bits. After setData the flags are 0x1, and 0x1 & 0x3 = 1, so the values
        // are read. After invalidateAll the flags are 2, and 2 & 3 = 2, which also reads them.
        if ((dirtyFlags & 0x3L) != 0) {

                // With null data all four strings stay null, and null is what gets bound.
                if (data != null) {
                    // read data.title
                    name = data.getTitle();
                    // read data.user
                    dataUser = data.getUser();
                    // read data.pic
                    imgUrl = data.getPic();
                    // read data.description
                    description = data.getDescription();
                }

                // The user is checked on its own. Data with no user still fills title, pic and
                // description, while userName stays null.
                if (dataUser != null) {
                    // read data.user.username
                    userName = dataUser.getUsername();
                }
        }
        // Uses the same mask as above, so the views are written exactly when the values were read.
        if ((dirtyFlags & 0x3L) != 0) {
            // The same default thumbnail drawable is passed for both drawable arguments. It is
            // resolved through AppCompatResources from the view's context on every pass.
            BindingAdapters.loadImageWithGlide(this.imgCollection, imgUrl, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imgCollection.getContext(), R.drawable.ic_default_thumb), androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imgCollection.getContext(), R.drawable.ic_default_thumb));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtDescription, description);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCollectionName, name);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtUserName, userName);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (pendingFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 59 is the id this binding uses for data. Any other id returns false, meaning the
        // variable was not taken.
        if (59 == variableId) {
            setData((im.xingzhe.lordevio.bean.list.collectiondetail.CollectionLordeVioDetailData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable im.xingzhe.lordevio.bean.list.collectiondetail.CollectionLordeVioDetailData Data) {
        // Stored before the bit is set, so the rebind that follows reads the new value.
        this.mData = Data;
        synchronized(this) {
            // OR-ed so that a pending invalidate bit survives. For example, 0x2 | 0x1 = 0x3.
            pendingFlags |= 0x1L;
        }
        // Listeners hear of property 59 before the rebind is requested.
        notifyPropertyChanged(59);
        super.requestRebind();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the flags with 2, which drops a pending 0x1 bit. The 0x3 mask in
            // executeBindings still rebinds every view.
            pendingFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // mData is not observed as a field. Changes inside the data object appear only after
        // another setData or invalidateAll.
        return false;
    }
}
