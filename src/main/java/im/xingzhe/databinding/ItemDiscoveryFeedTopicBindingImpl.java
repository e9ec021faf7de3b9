/*
 * Binds a topic entry of the discovery feed to its views. It takes a topic, a user, a click
 * listener, an image count with its label text, and a single image URL, and it passes user data
 * into an included user header binding and the type and title into an included title binding. Each
 * setter records a bit in mDirtyFlags and asks for a rebind. executeBindings later takes and
 * clears those bits under the lock, recomputes only the values whose bits are set, pushes them
 * into views and child bindings, and then runs the children's own pending bindings.
 */
package im.xingzhe.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.mvp.view.discovery.feed.UserProfileListener;

/**
 * 发现 feed 条目，这是话题 feed.
 **/
public class ItemDiscoveryFeedTopicBindingImpl extends ItemDiscoveryFeedTopicBinding  {

    /**
     * Pending-change bits are 0x1 imageNumText, 0x2 topic, 0x4 userActionHandler, 0x8 singleImage,
     * 0x10 imageNum, 0x20 user and 0x40 everything. Every mask tested in executeBindings includes
     * 0x40, so a full invalidation refreshes all views. The value starts as all ones until the
     * constructor's invalidateAll replaces it with 0x40.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts
            sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    @Nullable
    private final ItemDiscoveryFeedUserBinding mBoundView1;
    @Nullable
    private final ItemDiscoveryFeedTitleWithTypeFlagBinding mBoundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.RelativeLayout mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    static {
        // There are eight binding slots. The two included layouts sit inside slot 0, the root, and
        // land in slots 6 and 7, which the constructor casts to the user and title child bindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[] {"item_discovery_feed_user", "item_discovery_feed_title_with_type_flag"}, new int[] {6, 7},
                new int[]{R.layout.item_discovery_feed_user, R.layout.item_discovery_feed_title_with_type_flag});
        // With no id map, mapBindings finds every bound view through its tag; the constructor then
        // resets each mapped view's tag to null.
        sViewsWithIds = null;
    }

    public ItemDiscoveryFeedTopicBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // This is the public entry point: mapBindings walks the inflated root and returns the
        // eight-slot array that the private constructor consumes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ItemDiscoveryFeedTopicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The LinearLayout in slot 3 and the ImageView in slot 4 go to the abstract parent. The 0
        // means no observable fields are watched, which matches onFieldChange always returning
        // false.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.ImageView) bindings[4]
                );

        // mBoundView1, with a capital B, is the included user header binding from slot 6, while
        // mboundView1 is a TextView. setContainedBinding ties the child to this parent binding.
        mBoundView1 = ((ItemDiscoveryFeedUserBinding) bindings[6]);
        setContainedBinding(mBoundView1);
        mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        mBoundView5 = ((ItemDiscoveryFeedTitleWithTypeFlagBinding) bindings[7]);
        setContainedBinding(mBoundView5);
        mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        // Slot 5, not slot 3, holds the TextView kept in mboundView3, which shows the image count
        // text.
        mboundView3 = (android.widget.TextView) bindings[5];
        this.mboundView3.setTag(null);
        topicImages.setTag(null);
        topicSingleImage.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass fills all views even if no
        // setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        // The included bindings are invalidated too, so a full refresh also rebuilds the header
        // and title views.
        mBoundView1.invalidateAll();
        mBoundView5.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work when this binding or either included binding still has dirty bits.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mBoundView1.hasPendingBindings()) {
            return true;
        }
        if (mBoundView5.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (92 == variableId) {
            setImageNumText((String) variable);
        }
        else if (243 == variableId) {
            setTopic((DiscoveryFeedItem.Topic) variable);
        }
        else if (258 == variableId) {
            setUserActionHandler((UserProfileListener) variable);
        }
        else if (216 == variableId) {
            setSingleImage((String) variable);
        }
        else if (91 == variableId) {
            setImageNum((Integer) variable);
        }
        else if (257 == variableId) {
            setUser((DiscoveryFeedItem.User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setImageNumText(@Nullable String ImageNumText) {
        this.imageNumText = ImageNumText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(92);
        super.requestRebind();
    }
    @Override
    public void setTopic(@Nullable DiscoveryFeedItem.Topic Topic) {
        this.topic = Topic;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(243);
        super.requestRebind();
    }
    @Override
    public void setUserActionHandler(@Nullable UserProfileListener UserActionHandler) {
        this.userActionHandler = UserActionHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(258);
        super.requestRebind();
    }
    @Override
    public void setSingleImage(@Nullable String SingleImage) {
        this.singleImage = SingleImage;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(216);
        super.requestRebind();
    }
    @Override
    public void setImageNum(@Nullable Integer ImageNum) {
        this.imageNum = ImageNum;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(91);
        super.requestRebind();
    }
    @Override
    public void setUser(@Nullable DiscoveryFeedItem.User User) {
        this.user = User;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(257);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mBoundView1.setLifecycleOwner(lifecycleOwner);
        mBoundView5.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies the dirty bits and clears them under the lock. A setter called after this point
        // sets fresh bits and triggers another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String imageNumText = this.imageNumText;
        im.xingzhe.model.json.discovery.DiscoveryFeedItem.Topic topic = this.topic;
        boolean ifTopicPicEmpty = false;
        java.lang.String topicTitle = null;
        boolean singleImageEmpty = false;
        im.xingzhe.mvp.view.discovery.feed.UserProfileListener userActionHandler = this.userActionHandler;
        boolean imageNumGt3 = false;
        java.lang.String singleImage = this.singleImage;
        java.lang.String topicPic = null;
        java.lang.Integer imageNum = this.imageNum;
        java.lang.String topicContent = null;
        int ifTopicPicEmptyVisible = 0;
        im.xingzhe.model.json.discovery.DiscoveryFeedItem.User user = this.user;
        int topicPicVisible = 0;
        int topicSingleImageVisible = 0;
        int imageNumVisible = 0;
        java.lang.String topicSubtitle = null;
        java.lang.String topicType = null;

        // Runs on a topic change or a full refresh. With a null topic, picUrl, content and title
        // all stay null, so the picture counts as empty.
        if ((dirtyFlags & 0x42L) != 0) {



                if (topic != null) {
                    // read topic.picUrl
                    topicPic = topic.getPicUrl();
                    // read topic.content
                    topicContent = topic.getContent();
                    // read topic.title
                    topicTitle = topic.getTitle();
                }


                // read TextUtils.isEmpty(topic.picUrl)
                ifTopicPicEmpty = android.text.TextUtils.isEmpty(topicPic);
            // For example, an empty or null picUrl makes ifTopicPicEmpty true. The content text
            // then gets 0 (View.VISIBLE), while the picture container and topicImages get 8
            // (View.GONE). A non-empty picUrl swaps them.
            if((dirtyFlags & 0x42L) != 0) {
                if(ifTopicPicEmpty) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x1000L;
                }
            }


            // read TextUtils.isEmpty(topic.picUrl) ? 0 : 8
            ifTopicPicEmptyVisible = ifTopicPicEmpty ? 0 : 8;
            // read TextUtils.isEmpty(topic.picUrl) ? 8 : 0
            topicPicVisible = ifTopicPicEmpty ? 8 : 0;
        }
        // Runs on a single-image change or a full refresh. topicSingleImage gets 8 when the URL is
        // null or empty, and 0 otherwise.
        if ((dirtyFlags & 0x48L) != 0) {



                // read TextUtils.isEmpty(singleImage)
                singleImageEmpty = android.text.TextUtils.isEmpty(singleImage);
            if((dirtyFlags & 0x48L) != 0) {
                if(singleImageEmpty) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


            // read TextUtils.isEmpty(singleImage) ? 8 : 0
            topicSingleImageVisible = singleImageEmpty ? 8 : 0;
        }
        // safeUnbox turns a null imageNum into 0, so the count label shows only above three
        // images. An imageNum of 5 gives visible; 3 or null gives gone.
        if ((dirtyFlags & 0x50L) != 0) {



                // read safeUnbox(imageNum) > 3
                imageNumGt3 = (androidx.databinding.ViewDataBinding.safeUnbox(imageNum)) > (3);
            if((dirtyFlags & 0x50L) != 0) {
                if(imageNumGt3) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }


            // read safeUnbox(imageNum) > 3 ? 0 : 8
            imageNumVisible = imageNumGt3 ? 0 : 8;
        }
        // Both strings come from resources and depend on no variable, so they are read only on a
        // full invalidation.
        if ((dirtyFlags & 0x40L) != 0) {

                // read @string/discovery_feed_topic_subtitle
                topicSubtitle = getRoot().getResources().getString(R.string.discovery_feed_topic_subtitle);
                // read @string/entry_topic
                topicType = getRoot().getResources().getString(R.string.entry_topic);
        }

        // The user goes to the header binding, whose views update when executeBindingsOn runs at
        // the end.
        if ((dirtyFlags & 0x60L) != 0) {

            this.mBoundView1.setUser(user);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            this.mBoundView1.setSubtitle(topicSubtitle);
            this.mBoundView5.setType(topicType);
        }
        // The listener is only passed on, because the header reads it at click time.
        if ((dirtyFlags & 0x44L) != 0) {

            this.mBoundView1.setActionHandler(userActionHandler);
        }
        // mboundView2 and topicImages share one visibility value, so the picture area and the
        // image grid appear or vanish together, opposite to the content text.
        if ((dirtyFlags & 0x42L) != 0) {

            this.mBoundView5.setTitle(topicTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, topicContent);
            this.mboundView1.setVisibility(ifTopicPicEmptyVisible);
            this.mboundView2.setVisibility(topicPicVisible);
            this.topicImages.setVisibility(topicPicVisible);
        }
        // The label's text and its visibility use separate bits, so setting imageNumText alone
        // never changes whether the label shows.
        if ((dirtyFlags & 0x41L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, imageNumText);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            this.mboundView3.setVisibility(imageNumVisible);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            this.topicSingleImage.setVisibility(topicSingleImageVisible);
        }
        // Runs the children's pending bindings after their variables were set above, so the header
        // and title update in this same pass.
        executeBindingsOn(mBoundView1);
        executeBindingsOn(mBoundView5);
    }
}
