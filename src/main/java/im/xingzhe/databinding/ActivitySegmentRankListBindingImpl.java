/*
 * Builds the segment rank list binding from an inflated root and tracks one string property.
 * mapBindings fills a 37-slot array. The private constructor casts slots 1 to 36 into the parent's
 * fields and keeps slot 0, the root LinearLayout. Two dirty bits live in mDirtyFlags under this
 * object's lock: 0x1 marks a changed champion header, and 0x2 is set by invalidateAll. setVariable
 * routes variable id 35 to setChampionHeader, and executeBindings clears both bits without writing
 * to any view.
 */
package im.xingzhe.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;

public class ActivitySegmentRankListBindingImpl extends ActivitySegmentRankListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots 1 to 36 follow the order of the parent constructor's parameters. Changing a slot here
    // without the matching cast below puts a view in the wrong field or fails the cast.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.challenger_list, 1);
    sViewsWithIds.put(R.id.champion_frame, 2);
    sViewsWithIds.put(R.id.champion_name_text, 3);
    sViewsWithIds.put(R.id.champion_record_text, 4);
    sViewsWithIds.put(R.id.count_layout, 5);
    sViewsWithIds.put(R.id.distance_text, 6);
    sViewsWithIds.put(R.id.divider_line, 7);
    sViewsWithIds.put(R.id.my_rank_layout, 8);
    sViewsWithIds.put(R.id.no_data_layout, 9);
    sViewsWithIds.put(R.id.rank_all_ce_text, 10);
    sViewsWithIds.put(R.id.rank_all_text, 11);
    sViewsWithIds.put(R.id.rank_female_text, 12);
    sViewsWithIds.put(R.id.rank_male_text, 13);
    sViewsWithIds.put(R.id.rank_month_text, 14);
    sViewsWithIds.put(R.id.rank_type_all_ce_layout, 15);
    sViewsWithIds.put(R.id.rank_type_all_layout, 16);
    sViewsWithIds.put(R.id.rank_type_female_ce_layout, 17);
    sViewsWithIds.put(R.id.rank_type_male_ce_layout, 18);
    sViewsWithIds.put(R.id.rank_type_month_layout, 19);
    sViewsWithIds.put(R.id.rank_type_year_layout, 20);
    sViewsWithIds.put(R.id.rank_year_text, 21);
    sViewsWithIds.put(R.id.refresh_layout, 22);
    sViewsWithIds.put(R.id.scroll_view, 23);
    sViewsWithIds.put(R.id.segment_icon, 24);
    sViewsWithIds.put(R.id.segment_king_text, 25);
    sViewsWithIds.put(R.id.title_text, 26);
    sViewsWithIds.put(R.id.total_count_text, 27);
    sViewsWithIds.put(R.id.user_avatar, 28);
    sViewsWithIds.put(R.id.duration_text, 29);
    sViewsWithIds.put(R.id.my_rank_image, 30);
    sViewsWithIds.put(R.id.my_rank_text, 31);
    sViewsWithIds.put(R.id.no_network_layout, 32);
    sViewsWithIds.put(R.id.root_layout, 33);
    sViewsWithIds.put(R.id.speed_text, 34);
    sViewsWithIds.put(R.id.time_date_text, 35);
    sViewsWithIds.put(R.id.user_name_text, 36);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivitySegmentRankListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 37 is the root in slot 0 plus the 36 entries of sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
  }

  private ActivitySegmentRankListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (android.widget.FrameLayout) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.view.View) bindings[7]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.LinearLayout) bindings[15]
        , (android.widget.LinearLayout) bindings[16]
        , (android.widget.LinearLayout) bindings[17]
        , (android.widget.LinearLayout) bindings[18]
        , (android.widget.LinearLayout) bindings[19]
        , (android.widget.LinearLayout) bindings[20]
        , (android.widget.TextView) bindings[21]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[22]
        , (androidx.core.widget.NestedScrollView) bindings[23]
        , (android.widget.ImageView) bindings[24]
        , (android.widget.TextView) bindings[25]
        , (android.widget.TextView) bindings[26]
        , (android.widget.TextView) bindings[27]
        , (im.xingzhe.view.UserAvatarView) bindings[28]
        , (android.widget.TextView) bindings[29]
        , (android.widget.ImageView) bindings[30]
        , (android.widget.TextView) bindings[31]
        , (android.widget.LinearLayout) bindings[32]
        , (android.widget.LinearLayout) bindings[33]
        , (android.widget.TextView) bindings[34]
        , (android.widget.TextView) bindings[35]
        , (android.widget.TextView) bindings[36]);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Replaces the all-ones start value of mDirtyFlags with 0x2 and requests the first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, so a pending 0x1 is replaced by 0x2; the header value itself
      // stays in mChampionHeader.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only id 35 is handled. A value that is not a String makes the cast throw ClassCastException.
    // Any other id returns false, so the caller can tell the variable was not taken.
    if (35 == variableId) {
      setChampionHeader((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setChampionHeader(@Nullable java.lang.String championHeader) {
    // Example: from 0x2 after construction, a call leaves 0x3, and hasPendingBindings stays true
    // until executeBindings resets the word to 0.
    this.mChampionHeader = championHeader;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Uses the same id 35 that setVariable matches, so observers of that property hear of the
    // change before the rebind is requested.
    notifyPropertyChanged(35);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields were registered (0 passed to the parent), so every change callback is
    // reported as not handled.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Reads no flag and writes to no view; it only marks the binding as up to date.
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): championHeader
      flag 1 (0x2L): null
  flag mapping end*/
}
