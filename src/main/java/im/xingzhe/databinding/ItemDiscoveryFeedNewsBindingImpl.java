/*
 * Fills the news feed item's views from a DiscoveryFeedItem.News and drives the included title
 * layout. setNews records a dirty bit and requests a rebind. executeBindings later takes the bits
 * under the lock, reads the news fields once, and pushes them to the image visibility, click
 * count, time and nested title binding. It then runs that nested binding's own pass.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ItemDiscoveryFeedNewsBindingImpl extends ItemDiscoveryFeedNewsBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Six slots: root 0, image 1, container 2, time 3, click count 4, and slot 5 for the title
    // layout included inside the container at slot 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(2, 
        new String[] {"item_discovery_feed_title_with_type_flag"},
        new int[] {5},
        new int[] {R.layout.item_discovery_feed_title_with_type_flag});
    sViewsWithIds = null;
  }
  @NonNull
  private final LinearLayout rootLayout;
  @Nullable
  private final ItemDiscoveryFeedTitleWithTypeFlagBinding titleBinding;

  // bit 0x1: news changed, bit 0x2: constant bindings pending
  private long mDirtyFlags = -1L;
  public ItemDiscoveryFeedNewsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ItemDiscoveryFeedNewsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[2]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        );
    // Clears the tags that mapBindings used to find each view, so they do not stay on the views
    // once resolved.
    this.container.setTag(null);
    this.image.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleBinding = (im.xingzhe.databinding.ItemDiscoveryFeedTitleWithTypeFlagBinding) bindings[5];
    setContainedBinding(this.titleBinding);
    this.clickCount.setTag(null);
    this.time.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, and sets only bit 0x2. The news branch tests 0x3, so this single
      // bit still rewrites every view. A lone 0x1 from setNews skips the constant title settings.
      mDirtyFlags = 2L;
    }
    titleBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (titleBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any other id returns false and leaves the binding unchanged.
    if (159 == variableId) {
      setNews((im.xingzhe.model.json.discovery.DiscoveryFeedItem.News) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setNews(@Nullable im.xingzhe.model.json.discovery.DiscoveryFeedItem.News News) {
    this.news = News;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(159);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    titleBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reads and clears the flags in one locked step. A setter that runs during the pass sets
      // fresh bits and triggers another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int newsClickNewsClick = 0;
    im.xingzhe.model.json.discovery.DiscoveryFeedItem.News news = this.news;
    java.lang.String newsDate = null;
    java.lang.String newsTitle = null;
    java.lang.String newsPicUrl = null;
    boolean newsPicUrlIsEmpty = false;
    int newsPicUrlIsEmptyViewGONEViewVISIBLE = 0;
    java.lang.String newsClickNewsClickToString = null;

    if ((dirtyFlags & 0x3L) != 0) {



        // A null news keeps the defaults. Click 0 becomes "0", date and title stay null, and the
        // empty picture URL hides the image.
        if (news != null) {
          // read news.click
          newsClickNewsClick = news.getClick();
          // read news.date
          newsDate = news.getDate();
          // read news.title
          newsTitle = news.getTitle();
          // read news.picUrl
          newsPicUrl = news.getPicUrl();
        }


        // read String.valueOf(news.click)
        newsClickNewsClickToString = java.lang.String.valueOf(newsClickNewsClick);
        // read TextUtils.isEmpty(news.picUrl)
        newsPicUrlIsEmpty = android.text.TextUtils.isEmpty(newsPicUrl);
      if((dirtyFlags & 0x3L) != 0) {
        if(newsPicUrlIsEmpty) {
            dirtyFlags |= 0x4L;
        }
        else {
            dirtyFlags |= 0x8L;
        }
      }


        // read TextUtils.isEmpty(news.picUrl) ? View.GONE : View.VISIBLE
        newsPicUrlIsEmptyViewGONEViewVISIBLE = ((newsPicUrlIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
    }

    if ((dirtyFlags & 0x3L) != 0) {

      this.image.setVisibility(newsPicUrlIsEmptyViewGONEViewVISIBLE);
      // The title reaches the included views only when executeBindingsOn runs at the end of this
      // pass.
      this.titleBinding.setTitle(newsTitle);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.clickCount, newsClickNewsClickToString);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.time, newsDate);
    }
    if ((dirtyFlags & 0x2L) != 0) {

      // Fixed max lines and type label, applied only when bit 0x2 is set.
      this.titleBinding.setMaxLines(3);
      this.titleBinding.setType(getRoot().getResources().getString(R.string.discovery_feed_type_title));
    }
    executeBindingsOn(titleBinding);
  }
}
