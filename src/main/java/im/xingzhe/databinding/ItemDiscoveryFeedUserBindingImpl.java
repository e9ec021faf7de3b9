/*
 * Fills the feed's user header. When the user changes or a full refresh is pending, it shows name,
 * team, level, avatar image, pro title and avatar frame, and it puts the subtitle in its own
 * label. On a full refresh it also sets the avatar mode and the row's click listener. A click
 * reads the current user and handler and, if both are set, asks the handler to open that user's
 * profile by id. The setters only record dirty bits, and executeBindings applies them.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.generated.callback.ViewClickCallback;
import im.xingzhe.model.json.discovery.DiscoveryFeedItem;
import im.xingzhe.mvp.view.discovery.feed.UserProfileListener;
import im.xingzhe.view.UserAvatarView;

public class ItemDiscoveryFeedUserBindingImpl extends ItemDiscoveryFeedUserBinding implements im.xingzhe.generated.callback.ViewClickCallback.ClickCallbackListener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static  {
    // Only the medal row is found by id, into slot 6; the other bound views are found through
    // their tags.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ct_title_with_medal, 6);
  }

  // views
  @NonNull
  private final LinearLayout mboundView2;

  @NonNull
  private final RelativeLayout mboundView0;

  @NonNull
  private final TextView mboundView3;

  @NonNull
  private final TextView mboundView4;

  @NonNull
  private final TextView mboundView5;

  @Nullable
  private final View.OnClickListener mCallback1;

  /**
   * Dirty bits are 0x1 subtitle, 0x2 user, 0x4 actionHandler and 0x8 full refresh. No view update
   * tests 0x4, because the handler is read only when the row is clicked.
   */
  private long mDirtyFlags = -1L;

  public ItemDiscoveryFeedUserBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seven slots: 0 is the root row, 1 the avatar, 2 to 5 the inner views, and 6 the medal row.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ItemDiscoveryFeedUserBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[6]
        , (UserAvatarView) bindings[1]
        );
    this.avatarView.setTag(null);

    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);

    this.mboundView2 = (LinearLayout) bindings[2];
    this.mboundView2.setTag(null);

    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);

    this.mboundView4 = (TextView) bindings[4];
    this.mboundView4.setTag(null);

    this.mboundView5 = (TextView) bindings[5];
    this.mboundView5.setTag(null);

    setRootTag(root);
    // listeners
    mCallback1 = new ViewClickCallback(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x8L;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
        if (231 == variableId) {
            setSubtitle((CharSequence) variable);
        }
        else if (257 == variableId) {
            setUser((DiscoveryFeedItem.User) variable);
        }
        else if (2 == variableId) {
            setActionHandler((UserProfileListener) variable);
        }
        else {
            variableSet = false;
        }
    return variableSet;
  }

  @Override
  public void setSubtitle(@Nullable CharSequence Subtitle) {
    this.mSubtitle = Subtitle;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(231);
    super.requestRebind();
  }

  @Override
  public void setUser(@Nullable DiscoveryFeedItem.User User) {
    this.mUser = User;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(257);
    super.requestRebind();
  }

  @Override
  public void setActionHandler(@Nullable UserProfileListener ActionHandler) {
    this.mActionHandler = ActionHandler;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(2);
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
      // Copies and clears the bits under the lock, so changes made during this pass schedule a new
      // one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.CharSequence subtitle = mSubtitle;
    java.lang.String mUserMainTeam = null;
    boolean mUserProNameIsProNotEmpty = false;
    boolean mUserProNameIsProEmpty = false;
    int mUserLevel = 0;
    java.lang.String androidIsMainTeamEqualsStringEmptyUserMainTeamMainTeam = null;
    java.lang.String mUserAvatar = null;
    im.xingzhe.model.json.discovery.DiscoveryFeedItem.User user = mUser;
    java.lang.String mUserProName = null;
    boolean mUserMainTeamIsMainTeamEqualsStringEmpty = false;
    java.lang.String mUserUsername = null;
    java.lang.String androidIsProNameEqualsStringEmptyUserProName = null;

    // With a null user every read stays null or 0. The team label then falls back to the
    // mine_profile_no_team string, the avatar frame is off, the pro title is null, and
    // setUserLevelText receives 0.
    if ((dirtyFlags & 0xaL) != 0) {



        if (user != null) {
          // read user.mainTeam
          mUserMainTeam = user.getMainTeam();
          // read user.username
          mUserUsername = user.getUsername();
          // read user.level
          mUserLevel = user.getLevel();
          // read user.avatar
          mUserAvatar = user.getAvatar();
          // read user.proName
          mUserProName = user.getProName();
        }


        // read TextUtils.isEmpty(user.mainTeam)
        mUserMainTeamIsMainTeamEqualsStringEmpty = android.text.TextUtils.isEmpty(mUserMainTeam);
        // read TextUtils.isEmpty(user.proName)
        mUserProNameIsProEmpty = android.text.TextUtils.isEmpty(mUserProName);
      if((dirtyFlags & 0xaL) != 0) {
        if(mUserMainTeamIsMainTeamEqualsStringEmpty) {
                dirtyFlags |= 0x200L;
        }
        else {
                dirtyFlags |= 0x100L;
        }
      }
      // For example, a non-empty proName turns the avatar frame on and passes proName as the pro
      // title, while an empty or null proName turns the frame off and passes null.
      if((dirtyFlags & 0xaL) != 0) {
        if(mUserProNameIsProEmpty) {
                dirtyFlags |= 0x40L;
                dirtyFlags |= 0x10L;
        }
        else {
                dirtyFlags |= 0x80L;
                dirtyFlags |= 0x20L;
        }
      }


        // read TextUtils.isEmpty(user.mainTeam) ? @string/mine_profile_no_team : user.mainTeam
        androidIsMainTeamEqualsStringEmptyUserMainTeamMainTeam = mUserMainTeamIsMainTeamEqualsStringEmpty ? this.mboundView5.getResources().getString(R.string.mine_profile_no_team) : mUserMainTeam;
        // read !TextUtils.isEmpty(user.proName)
        mUserProNameIsProNotEmpty = !mUserProNameIsProEmpty;
        // read !TextUtils.isEmpty(user.proName) ? user.proName : null
        androidIsProNameEqualsStringEmptyUserProName = mUserProNameIsProNotEmpty ? mUserProName : null;
    }

    if ((dirtyFlags & 0xaL) != 0) {

      // All user-driven views update together under mask 0xa: mboundView3 takes the username and
      // mboundView5 the team or its fallback text.
      this.avatarView.setUserLevelText(mUserLevel);
      this.avatarView.isShowAvatarFrame(mUserProNameIsProNotEmpty);
      this.avatarView.setAvatarForUrl(mUserAvatar);
      this.avatarView.setProTitle(androidIsProNameEqualsStringEmptyUserProName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, mUserUsername);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, androidIsMainTeamEqualsStringEmptyUserMainTeamMainTeam);
    }
    // The subtitle has its own bit, so changing it leaves the user views untouched.
    if ((dirtyFlags & 0x9L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, subtitle);
    }
    // Only a full refresh sets avatar mode 2 and the click listener, so both are applied after
    // construction or invalidateAll rather than on every change.
    if ((dirtyFlags & 0x8L) != 0) {

      this.avatarView.setAvatarMode(2);
      this.mboundView0.setOnClickListener(mCallback1);
    }
  }

  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // user
    im.xingzhe.model.json.discovery.DiscoveryFeedItem.User mUser = this.mUser;
    // actionHandler
    im.xingzhe.mvp.view.discovery.feed.UserProfileListener actionHandler = this.mActionHandler;

    // Both fields are copied into locals before the check, so a concurrent setter cannot null them
    // between the check and the use. A click with no handler or no user does nothing.
    if (actionHandler != null && mUser != null) {
        // read user.id
        long mUserId = mUser.getId();
        // The profile request passes the root view's context and the user's numeric id.
        actionHandler.onUserProfile(getRoot().getContext(), mUserId);
    }
  }
}
