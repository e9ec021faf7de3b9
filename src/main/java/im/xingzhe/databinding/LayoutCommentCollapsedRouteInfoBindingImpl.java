/*
 * Binds a collapsed route-info row. Two text views show text and drawables read from a
 * RouteInfoActivityModel, and clicks on them reach a DorrorixActionListener. Each setter stores
 * its value, sets a dirty bit and requests a rebind, while changes to observed model properties
 * set finer bits through onChangeModel. executeBindings takes and clears the bits under the lock,
 * then reads and applies only the properties whose mask matches. Bit 0x80, set by invalidateAll,
 * matches every mask and is the only bit that attaches the click listeners, so the constructor's
 * call to invalidateAll makes the first pass apply everything.
 */
package im.xingzhe.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.xingzhe.databinding.sprint.route.RouteInfoActivityModel;
import im.xingzhe.generated.callback.ViewClickCallback;
import im.xingzhe.model.database.Dorrorix;
import dorrorix.listeners.DorrorixActionListener;

/**
 * Binds a RouteInfoActivityModel, a Dorrorix and a DorrorixActionListener to two text views. Clicks on
 * either view come back through _internalCallbackOnClick, keyed by source id.
 */
public class LayoutCommentCollapsedRouteInfoBindingImpl extends LayoutCommentCollapsedRouteInfoBinding implements ViewClickCallback.ClickCallbackListener {

    /**
     * Null, so mapBindings fills the three slots from the views' binding tags alone, with nothing
     * located by id.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Slot 0. It is kept only so its binding tag can be cleared in the constructor.
     */
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Listener for routeCollectionControl; its source id 2 selects the collect branch in
     * _internalCallbackOnClick.
     */
    @Nullable
    private final View.OnClickListener mCallback2;
    /**
     * Listener for routeControl; its source id 1 selects the download branch.
     */
    @Nullable
    private final View.OnClickListener mCallback1;

    public LayoutCommentCollapsedRouteInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root, 1 is routeControl and 2 is routeCollectionControl, matching
        // the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutCommentCollapsedRouteInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 gives one observable slot, 0, which setModel registers the
        // model in.
        super(bindingComponent, root, 1
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The tags have been read by mapBindings, so they are cleared from all three views.
        this.mboundView0.setTag(null);
        this.routeCollectionControl.setTag(null);
        this.routeControl.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ViewClickCallback(this, 2);
        mCallback1 = new ViewClickCallback(this, 1);
        // Sets only 0x80, replacing the all-ones initial flags while still making the first pass
        // read all four model properties and attach the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x80 alone already matches every mask in
                // executeBindings and pending bits add nothing.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own flags are checked; it holds no child bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than the three below returns false, telling the caller that this layout has
        // no such variable.
        boolean variableSet = true;
        // model
        if (151 == variableId) {
            setModel((RouteInfoActivityModel) variable);
        }
        // dorrorix
        else if (140 == variableId) {
            setDorrorix((Dorrorix) variable);
        }
        // handle
        else if (82 == variableId) {
            setHandle((DorrorixActionListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable RouteInfoActivityModel Model) {
        // Moves the property listener from the previous model to this one in slot 0, so later
        // changes in this model arrive through onFieldChange. A null model leaves nothing
        // registered.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // 0x1 is in every model mask, so a new model refreshes all four view properties. With
            // a null model, all four are set to null.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(151);
        super.requestRebind();
    }
    @Override
    public void setDorrorix(@Nullable Dorrorix Dorrorix) {
        // Dorrorix and handle are not observed, and their flags (0x2, 0x4) appear in no mask in
        // executeBindings. Setting them changes no view; both are read only when a click happens.
        this.mDorrorix = Dorrorix;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(140);
        super.requestRebind();
    }
    @Override
    public void setHandle(@Nullable DorrorixActionListener Handle) {
        this.mHandle = Handle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only slot 0 exists, so any other local id reports no change and causes no
                // rebind.
                return onChangeModel((RouteInfoActivityModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(RouteInfoActivityModel object, int fieldId) {
        // all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // routeControlIcon
        else if (fieldId == 183) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // routeControlText
        else if (fieldId == 184) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // collectionIcon
        else if (fieldId == 40) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // collectionCount
        else if (fieldId == 39) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // Unknown property ids return false and cause no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives while views are
            // being updated sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RouteInfoActivityModel model = mModel;
        String modelRouteControlText = null;
        String modelCollectionCount = null;
        Drawable modelRouteControlIcon = null;
        Drawable modelCollectionIcon = null;

        // 0xf9 covers every bit except 0x2 and 0x4. When none of those bits is set, no getter is
        // called.
        if ((dirtyFlags & 0xf9L) != 0) {
                // With a null model every local stays null, so the adapters below clear the text
                // and the drawables.
                if (model != null) {
                    if ((dirtyFlags & 0x91L) != 0) {
                        // read model.routeControlText
                        modelRouteControlText = model.getRouteControlText();
                    }
                    if ((dirtyFlags & 0xa1L) != 0) {
                        // read model.collectionIcon
                        modelCollectionIcon = model.getCollectionIcon();
                    }
                    if ((dirtyFlags & 0xc1L) != 0) {
                        // read model.collectionCount
                        modelCollectionCount = model.getCollectionCount();
                    }
                    if ((dirtyFlags & 0x89L) != 0) {
                        // read model.routeControlIcon
                        modelRouteControlIcon = model.getRouteControlIcon();
                    }
                }
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            TextViewBindingAdapter.setDrawableLeft(this.routeCollectionControl, modelCollectionIcon);
            TextViewBindingAdapter.setDrawableStart(this.routeCollectionControl, modelCollectionIcon);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // Runs only on a full invalidate (0x80), which the constructor guarantees before the
            // first pass. A setter alone never re-attaches these listeners.
            this.routeCollectionControl.setOnClickListener(mCallback2);
            this.routeControl.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // Example: a collectionCount change sets 0x40, and 0x40 & 0xc1 is nonzero, so only the
            // count text is rewritten.
            TextViewBindingAdapter.setText(this.routeCollectionControl, modelCollectionCount);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            TextViewBindingAdapter.setDrawableLeft(this.routeControl, modelRouteControlIcon);
            TextViewBindingAdapter.setDrawableStart(this.routeControl, modelRouteControlIcon);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            TextViewBindingAdapter.setText(this.routeControl, modelRouteControlText);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // handle
                DorrorixActionListener handle = mHandle;
                // dorrorix
                Dorrorix dorrorix = mDorrorix;

                // A click with no handle does nothing. Dorrorix is passed as is and may be null.
                if (handle != null) {
                    handle.onCollectClick(dorrorix);
                }
                break;
            }
            // Source id 1 belongs to routeControl's listener, created in the constructor.
            case 1: {
                // handle
                DorrorixActionListener handle = mHandle;
                // dorrorix
                Dorrorix dorrorix = mDorrorix;

                if (handle != null) {
                    handle.onDownloadClick(dorrorix);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): dorrorix
        flag 2 (0x4L): handle
        flag 3 (0x8L): model.routeControlIcon
        flag 4 (0x10L): model.routeControlText
        flag 5 (0x20L): model.collectionIcon
        flag 6 (0x40L): model.collectionCount
        flag 7 (0x80L): null
    flag mapping end*/
}
