/*
 * Shows a comment image from a URL. setImageUrl stores the string, sets dirty bit 0x1 and
 * schedules a rebind, while invalidateAll sets bit 0x2. executeBindings copies and clears the bits
 * under the lock. If either bit was set, it resolves the default thumbnail drawable from the image
 * view's context and hands the view, the URL and that drawable to
 * BindingAdapters.loadImageWithGlide.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemCommentShowImageBindingImpl extends ItemCommentShowImageBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No ids are registered, so both views are found only by their binding tags: root at slot
        // 0 and imgComment at slot 1.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout llRoot;

    public ItemCommentShowImageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots, for the root and imgComment.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemCommentShowImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        // Clearing these tags removes the markers that mapBindings used to find the two views.
        this.imgComment.setTag(null);
        this.llRoot = (android.widget.LinearLayout) bindings[0];
        this.llRoot.setTag(null);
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
        // 93 is the id that setImageUrl notifies. Any other id returns false, and a value that is
        // not a String fails the cast.
        if (93 == variableId) {
            setImageUrl((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setImageUrl(@Nullable java.lang.String ImageUrl) {
        // The URL is stored before the bit is set, so the scheduled pass reads this value.
        this.imageUrl = ImageUrl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(93);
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
            // Taking and clearing the flags together means a URL set during this pass schedules
            // its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String imageUrl = this.imageUrl;
        android.graphics.drawable.Drawable imgCommentAndroidDrawableIcDefaultThumbGetAndroidxAppcompatContentResResourcesGetDrawableImgCommentContextIcDefaultThumb = null;
        android.graphics.drawable.Drawable imgCommentAndroidDrawableIcDefaultThumbGetAndroidxAppcompatContentResResourcesGetDrawableImgComment1ContextIcDefaultThumb = null;
        android.widget.ImageView imgComment = null;
        android.content.Context imgCommentContext = null;
        android.content.Context imgComment1Context = null;

        // Drawables are looked up only when a rebind is due, and each is resolved through
        // AppCompatResources against the image view's context.
        if ((dirtyFlags & 0x3L) != 0) {
            imgComment = this.imgComment;
            imgCommentContext = imgComment.getContext();
            imgCommentAndroidDrawableIcDefaultThumbGetAndroidxAppcompatContentResResourcesGetDrawableImgCommentContextIcDefaultThumb = androidx.appcompat.content.res.AppCompatResources.getDrawable(imgCommentContext, im.xingzhe.R.drawable.ic_default_thumb);
            imgComment1Context = imgComment.getContext();
            // The same ic_default_thumb resource is resolved a second time and passed as the other
            // drawable argument.
            imgCommentAndroidDrawableIcDefaultThumbGetAndroidxAppcompatContentResResourcesGetDrawableImgComment1ContextIcDefaultThumb = androidx.appcompat.content.res.AppCompatResources.getDrawable(imgComment1Context, im.xingzhe.R.drawable.ic_default_thumb);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // This runs whenever either bit is set, so a full invalidation reloads the image even
            // when the URL has not changed.
            BindingAdapters.loadImageWithGlide(this.imgComment, imageUrl, imgCommentAndroidDrawableIcDefaultThumbGetAndroidxAppcompatContentResResourcesGetDrawableImgCommentContextIcDefaultThumb, imgCommentAndroidDrawableIcDefaultThumbGetAndroidxAppcompatContentResResourcesGetDrawableImgComment1ContextIcDefaultThumb);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): imageUrl
        flag 1 (0x2L): null
    flag mapping end*/
}
