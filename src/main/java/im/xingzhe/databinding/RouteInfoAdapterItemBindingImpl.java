/*
 * Binds a RouteInfoCommentModel to one comment row: user name and name color, create time and its
 * color, and the comment text fill three TextViews, and a click on the reply image calls the
 * CommentReplyListener with the row position. Each setter and each observed property change of the
 * model sets one bit in mDirtyFlags and requests a rebind. executeBindings then takes and clears
 * those bits under the object lock and updates only the views whose mask matches. Position and
 * handle are never copied into views; the click callback reads their current values when a click
 * happens.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

/**
 * Implements ClickCallbackListener so the shared ViewClickCallback can send reply clicks back into
 * _internalCallbackOnClick.
 */
public class RouteInfoAdapterItemBindingImpl extends RouteInfoAdapterItemBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

    /**
     * Null because the layout includes no other bound layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 6 to 11 of the bindings array; slots 0 to 5 hold the views
        // located through their layout tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.userProfileView, 6);
        sViewsWithIds.put(R.id.photoView, 7);
        sViewsWithIds.put(R.id.ll_add_picture, 8);
        sViewsWithIds.put(R.id.listphoto1, 9);
        sViewsWithIds.put(R.id.listphoto2, 10);
        sViewsWithIds.put(R.id.listphoto3, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    // dirty flags, all set until the first binding
    private long mDirtyFlags = -1L;

    public RouteInfoAdapterItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Makes mapBindings collect 12 views, matching the highest slot index 11 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private RouteInfoAdapterItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 reserves observable slot 0, which setModel registers the
        // model in.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (im.xingzhe.view.UserAvatarView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            );
        // Clears the layout tags that mapBindings used to find these views, so nothing treats them
        // as unbound tagged views later.
        this.contentView.setTag(null);
        this.createTimeView.setTag(null);
        this.dorrorixCommentReply.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.nameView.setTag(null);
        // Tags the root with this binding so a later bind on the same view can find it.
        setRootTag(root);
        // listeners
        mCallback7 = new im.xingzhe.generated.callback.ViewClickCallback(this, 1);
        // Sets only bit 0x100, the flag for the first full binding; without it the reply click
        // listener would never be attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        // Asks the base class to schedule executeBindings rather than running it right away.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit means some view is still out of date.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a binding variable id to its typed setter; 151, 170 and 82 match the ids each setter
     * passes to notifyPropertyChanged. A value of the wrong type throws ClassCastException on the
     * cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // model
        if (151 == variableId) {
            setModel((im.xingzhe.databinding.sprint.route.RouteInfoCommentModel) variable);
        }
        // position
        else if (170 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        // handle
        else if (82 == variableId) {
            setHandle((dorrorix.listeners.CommentReplyListener) variable);
        }
        else {
            // Unknown ids are reported as not set rather than ignored without a result.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable im.xingzhe.databinding.sprint.route.RouteInfoCommentModel Model) {
        // Moves observation of slot 0 to the new model, so changes to its properties reach
        // onFieldChange; a null model simply stops observation.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 is part of every model mask in executeBindings, so a new model refreshes all
            // five model-driven view values.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(151);
        super.requestRebind();
    }
    @Override
    public void setPosition(@Nullable Integer Position) {
        // No view reads the position, so bit 0x2 only marks the binding as pending; the click
        // callback picks up the new value.
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(170);
        super.requestRebind();
    }
    @Override
    public void setHandle(@Nullable dorrorix.listeners.CommentReplyListener Handle) {
        // Like the position, the handle is read only at click time, so bit 0x4 matches no mask in
        // executeBindings.
        this.mHandle = Handle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }

    /**
     * Only slot 0, the model, is observed; any other slot reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((im.xingzhe.databinding.sprint.route.RouteInfoCommentModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a changed property id to its own dirty bit, so only the affected view is redrawn; field
     * id 0 means the whole model changed and sets 0x1. Returning true lets the base class schedule
     * a rebind, and unknown ids return false.
     */
    private boolean onChangeModel(im.xingzhe.databinding.sprint.route.RouteInfoCommentModel Model, int fieldId) {
        // whole model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // userName
        else if (fieldId == 260) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // nameColor
        else if (fieldId == 155) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // createTime
        else if (fieldId == 51) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // createTimeColor
        else if (fieldId == 52) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // commentContent
        else if (fieldId == 42) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the pending bits and clears them in one locked step, so a setter running during
        // binding sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // A null model leaves these defaults in place: null texts and color 0, which is fully
        // transparent.
        java.lang.String modelUserName = null;
        int modelCreateTimeColor = 0;
        java.lang.String modelCreateTime = null;
        int modelNameColor = 0;
        im.xingzhe.databinding.sprint.route.RouteInfoCommentModel model = mModel;
        java.lang.String modelCommentContent = null;

        // 0x1f9 is the union of the model bit, the five property bits and 0x100; it leaves out 0x2
        // and 0x4, so changing only the position or handle skips every model read.
        if ((dirtyFlags & 0x1f9L) != 0) {


            // 0x181 combines the first-binding bit 0x100, commentContent 0x80 and the model bit
            // 0x1; the same mask decides below whether contentView is updated.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (model != null) {
                        // read model.commentContent
                        modelCommentContent = model.getCommentContent();
                    }
            }
            if ((dirtyFlags & 0x109L) != 0) {

                    if (model != null) {
                        // read model.userName
                        modelUserName = model.getUserName();
                    }
            }
            if ((dirtyFlags & 0x141L) != 0) {

                    if (model != null) {
                        // read model.createTimeColor
                        modelCreateTimeColor = model.getCreateTimeColor();
                    }
            }
            if ((dirtyFlags & 0x121L) != 0) {

                    if (model != null) {
                        // read model.createTime
                        modelCreateTime = model.getCreateTime();
                    }
            }
            if ((dirtyFlags & 0x111L) != 0) {

                    if (model != null) {
                        // read model.nameColor
                        modelNameColor = model.getNameColor();
                    }
            }
        }
        // Each view update repeats the mask used for its read, so a value is written only when it
        // was freshly read.
        if ((dirtyFlags & 0x181L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentView, modelCommentContent);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.createTimeView, modelCreateTime);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            this.createTimeView.setTextColor(modelCreateTimeColor);
        }
        // Attached only on a pass where bit 0x100 was set, which invalidateAll sets, including the
        // one the constructor calls; model changes alone never reattach it.
        if ((dirtyFlags & 0x100L) != 0) {

            this.dorrorixCommentReply.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, modelUserName);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            // 0x111 is 0x100, nameColor 0x10 and model 0x1; for example, a nameColor change alone
            // gives dirty bits 0x10, which matches here but not 0x109, so only the color is
            // reapplied.
            this.nameView.setTextColor(modelNameColor);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // position
        java.lang.Integer position = mPosition;
        // handle
        dorrorix.listeners.CommentReplyListener handle = mHandle;
        // handle != null
        boolean handleJavaLangObjectNull = false;



        // sourceId is not checked because this binding has a single click callback; a null handle
        // turns the click into a no-op.
        handleJavaLangObjectNull = (handle) != (null);
        if (handleJavaLangObjectNull) {


            // The position is passed as set and may be null if setPosition was never called.
            handle.onCommentReplyClick(position);
        }
    }

}
