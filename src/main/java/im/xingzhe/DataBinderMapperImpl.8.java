package im.xingzhe;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.databinding.LayoutPopWindowLightsBindingImpl;
import im.xingzhe.databinding.LayoutLordeVioInfoWindowsBindingImpl;
import im.xingzhe.databinding.LayoutLordeVioSearchItemBindingImpl;
import im.xingzhe.databinding.LayoutLordevioAddedToNavBindingImpl;
import im.xingzhe.databinding.LayoutLordevioBuildItemBindingImpl;
import im.xingzhe.databinding.LayoutLordevioByMeItemVerticalBindingImpl;
import im.xingzhe.databinding.LayoutLordevioCollectionItemHorizontalBindingImpl;
import im.xingzhe.databinding.LayoutLordevioCollectionSecondItemVerticalBindingImpl;
import im.xingzhe.databinding.LayoutLordevioCommentItemVerticalBindingImpl;
import im.xingzhe.databinding.LayoutLordevioDownloadedBindingImpl;
import im.xingzhe.databinding.LayoutLordevioFeedListBindingImpl;
import im.xingzhe.databinding.LayoutLordevioFeedListVerticalBindingImpl;
import im.xingzhe.databinding.LayoutLordevioNavListBindingImpl;
import im.xingzhe.databinding.LayoutLordevioNearbyItemVerticalBindingImpl;
import im.xingzhe.databinding.LayoutLordevioSearchItemVerticalBindingImpl;
import im.xingzhe.databinding.LayoutLordevioSelectListBindingImpl;
import im.xingzhe.databinding.LayoutSearchDfuDeviceItemBindingImpl;
import im.xingzhe.databinding.LayoutSearchNormalDeviceItemBindingImpl;
import im.xingzhe.databinding.LayoutSearchPoiItemBindingImpl;
import im.xingzhe.databinding.LayoutSegmentBreakingNewsBindingImpl;
import im.xingzhe.databinding.LayoutSegmentRankItemBindingImpl;
import im.xingzhe.databinding.LayoutSegmentRankItemFirstBindingImpl;
import im.xingzhe.databinding.LayoutSensorHeaderHolderBindingImpl;
import im.xingzhe.databinding.LayoutSensorListItemBindingImpl;
import im.xingzhe.databinding.LayoutSgMapsManagerItemBindingImpl;
import im.xingzhe.databinding.LayoutSgLordevioManagerItemBindingImpl;
import im.xingzhe.databinding.LayoutSgWorkoutManagerItemBindingImpl;
import im.xingzhe.databinding.LayoutTopSnackBarBindingImpl;
import im.xingzhe.databinding.LayoutXpairIntroItemBindingImpl;
import im.xingzhe.databinding.ProDialogBindingImpl;
import im.xingzhe.databinding.RouteInfoAdapterItemBindingImpl;
import im.xingzhe.databinding.RouteInfoHeaderBindingImpl;
import im.xingzhe.databinding.XossWheelLenItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps a layout resource id to its binding class in two steps. INTERNAL_LAYOUT_ID_LOOKUP turns the
 * resource id into an internal index from 1 to 283, and the index selects a group method and case
 * that checks the view tag and creates the binding. A null result means this mapper has no binding
 * for the id.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int FIRST_LAYOUT = 1;

  private static final int SECOND_LAYOUT = 2;

  private static final int THIRD_LAYOUT = 3;

  private static final int FOURTH_LAYOUT = 4;

  private static final int FIFTH_LAYOUT = 5;

  private static final int SIXTH_LAYOUT = 6;

  private static final int NINTH_LAYOUT = 9;

  /**
   * These indices run contiguously from 251 to 283, which is the sixth block of 50, so
   * getDataBinder routes all of them to bindSixthLayoutGroup. A new index added here must stay
   * within 251..300, or it will not reach this method.
   */
  private static final int LAYOUT_LAYOUTPOPWINDOWLIGHTS = 251;

  private static final int LAYOUT_LAYOUTROUTEBOOKINFOWINDOWS = 252;

  private static final int LAYOUT_LAYOUTROUTEBOOKSEARCHITEM = 253;

  private static final int LAYOUT_LAYOUTROUTEBOOKADDEDTONAV = 254;

  private static final int LAYOUT_LAYOUTROUTEBOOKBUILDITEM = 255;

  private static final int LAYOUT_LAYOUTROUTEBOOKBYMEITEMVERTICAL = 256;

  private static final int LAYOUT_LAYOUTROUTEBOOKCOLLECTIONITEMHORIZONTAL = 257;

  private static final int LAYOUT_LAYOUTROUTEBOOKCOLLECTIONSECONDITEMVERTICAL = 258;

  private static final int LAYOUT_LAYOUTROUTEBOOKCOMMENTITEMVERTICAL = 259;

  private static final int LAYOUT_LAYOUTROUTEBOOKDOWNLOADED = 260;

  private static final int LAYOUT_LAYOUTROUTEBOOKFEEDLIST = 261;

  private static final int LAYOUT_LAYOUTROUTEBOOKFEEDLISTVERTICAL = 262;

  private static final int LAYOUT_LAYOUTROUTEBOOKNAVLIST = 263;

  private static final int LAYOUT_LAYOUTROUTEBOOKNEARBYITEMVERTICAL = 264;

  private static final int LAYOUT_LAYOUTROUTEBOOKSEARCHITEMVERTICAL = 265;

  private static final int LAYOUT_LAYOUTROUTEBOOKSELECTLIST = 266;

  private static final int LAYOUT_LAYOUTSEARCHDFUDEVICEITEM = 267;

  private static final int LAYOUT_LAYOUTSEARCHNORMALDEVICEITEM = 268;

  private static final int LAYOUT_LAYOUTSEARCHPOIITEM = 269;

  private static final int LAYOUT_LAYOUTSEGMENTBREAKINGNEWS = 270;

  private static final int LAYOUT_LAYOUTSEGMENTRANKITEM = 271;

  private static final int LAYOUT_LAYOUTSEGMENTRANKITEMFIRST = 272;

  private static final int LAYOUT_LAYOUTSENSORHEADERHOLDER = 273;

  private static final int LAYOUT_LAYOUTSENSORLISTITEM = 274;

  private static final int LAYOUT_LAYOUTSGMAPSMANAGERITEM = 275;

  private static final int LAYOUT_LAYOUTSGROUTEBOOKMANAGERITEM = 276;

  private static final int LAYOUT_LAYOUTSGWORKOUTMANAGERITEM = 277;

  private static final int LAYOUT_LAYOUTTOPSNACKBAR = 278;

  private static final int LAYOUT_LAYOUTXPAIRINTROITEM = 279;

  private static final int LAYOUT_PRODIALOG = 280;

  private static final int LAYOUT_ROUTEINFOADAPTERITEM = 281;

  private static final int LAYOUT_ROUTEINFOHEADER = 282;

  private static final int LAYOUT_XOSSWHEELLENITEM = 283;

  /**
   * The initial capacity of 283 equals the highest internal index. It only sizes the array up
   * front and does not limit how many keys it can hold.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(283);

  /**
   * Builds the binding for internal indices 251..283. The view's tag must equal exactly
   * "layout/<layout name>_0" for that index. Any other tag throws IllegalArgumentException naming
   * the layout and the received tag, so a view whose tag disagrees with the requested layout is
   * never bound silently.
   */
  private final ViewDataBinding bindSixthLayoutGroup(DataBindingComponent component, View view,
      int localizedLayoutIndex, Object tag) {
    switch(localizedLayoutIndex) {
      case  LAYOUT_LAYOUTPOPWINDOWLIGHTS: {
        if ("layout/layout_pop_window_lights_0".equals(tag)) {
          return new LayoutPopWindowLightsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_pop_window_lights is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKINFOWINDOWS: {
        if ("layout/layout_route_book_info_windows_0".equals(tag)) {
          return new LayoutLordeVioInfoWindowsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_route_book_info_windows is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKSEARCHITEM: {
        if ("layout/layout_route_book_search_item_0".equals(tag)) {
          return new LayoutLordeVioSearchItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_route_book_search_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKADDEDTONAV: {
        if ("layout/layout_lordevio_added_to_nav_0".equals(tag)) {
          return new LayoutLordevioAddedToNavBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_added_to_nav is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKBUILDITEM: {
        if ("layout/layout_lordevio_build_item_0".equals(tag)) {
          return new LayoutLordevioBuildItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_build_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKBYMEITEMVERTICAL: {
        if ("layout/layout_lordevio_by_me_item_vertical_0".equals(tag)) {
          return new LayoutLordevioByMeItemVerticalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_by_me_item_vertical is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKCOLLECTIONITEMHORIZONTAL: {
        if ("layout/layout_lordevio_collection_item_horizontal_0".equals(tag)) {
          return new LayoutLordevioCollectionItemHorizontalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_collection_item_horizontal is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKCOLLECTIONSECONDITEMVERTICAL: {
        if ("layout/layout_lordevio_collection_second_item_vertical_0".equals(tag)) {
          return new LayoutLordevioCollectionSecondItemVerticalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_collection_second_item_vertical is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKCOMMENTITEMVERTICAL: {
        if ("layout/layout_lordevio_comment_item_vertical_0".equals(tag)) {
          return new LayoutLordevioCommentItemVerticalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_comment_item_vertical is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKDOWNLOADED: {
        if ("layout/layout_lordevio_downloaded_0".equals(tag)) {
          return new LayoutLordevioDownloadedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_downloaded is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKFEEDLIST: {
        if ("layout/layout_lordevio_feed_list_0".equals(tag)) {
          return new LayoutLordevioFeedListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_feed_list is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKFEEDLISTVERTICAL: {
        if ("layout/layout_lordevio_feed_list_vertical_0".equals(tag)) {
          return new LayoutLordevioFeedListVerticalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_feed_list_vertical is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKNAVLIST: {
        if ("layout/layout_lordevio_nav_list_0".equals(tag)) {
          return new LayoutLordevioNavListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_nav_list is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKNEARBYITEMVERTICAL: {
        if ("layout/layout_lordevio_nearby_item_vertical_0".equals(tag)) {
          return new LayoutLordevioNearbyItemVerticalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_nearby_item_vertical is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKSEARCHITEMVERTICAL: {
        if ("layout/layout_lordevio_search_item_vertical_0".equals(tag)) {
          return new LayoutLordevioSearchItemVerticalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_search_item_vertical is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKSELECTLIST: {
        if ("layout/layout_lordevio_select_list_0".equals(tag)) {
          return new LayoutLordevioSelectListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_select_list is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSEARCHDFUDEVICEITEM: {
        if ("layout/layout_search_dfu_device_item_0".equals(tag)) {
          return new LayoutSearchDfuDeviceItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_search_dfu_device_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSEARCHNORMALDEVICEITEM: {
        if ("layout/layout_search_normal_device_item_0".equals(tag)) {
          return new LayoutSearchNormalDeviceItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_search_normal_device_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSEARCHPOIITEM: {
        if ("layout/layout_search_poi_item_0".equals(tag)) {
          return new LayoutSearchPoiItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_search_poi_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSEGMENTBREAKINGNEWS: {
        if ("layout/layout_segment_breaking_news_0".equals(tag)) {
          return new LayoutSegmentBreakingNewsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_segment_breaking_news is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSEGMENTRANKITEM: {
        if ("layout/layout_segment_rank_item_0".equals(tag)) {
          return new LayoutSegmentRankItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_segment_rank_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSEGMENTRANKITEMFIRST: {
        if ("layout/layout_segment_rank_item_first_0".equals(tag)) {
          return new LayoutSegmentRankItemFirstBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_segment_rank_item_first is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSENSORHEADERHOLDER: {
        if ("layout/layout_sensor_header_holder_0".equals(tag)) {
          return new LayoutSensorHeaderHolderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_sensor_header_holder is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSENSORLISTITEM: {
        if ("layout/layout_sensor_list_item_0".equals(tag)) {
          return new LayoutSensorListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_sensor_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSGMAPSMANAGERITEM: {
        if ("layout/layout_sg_maps_manager_item_0".equals(tag)) {
          return new LayoutSgMapsManagerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_sg_maps_manager_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSGROUTEBOOKMANAGERITEM: {
        if ("layout/layout_sg_lordevio_manager_item_0".equals(tag)) {
          return new LayoutSgLordevioManagerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_sg_lordevio_manager_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSGWORKOUTMANAGERITEM: {
        if ("layout/layout_sg_workout_manager_item_0".equals(tag)) {
          return new LayoutSgWorkoutManagerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_sg_workout_manager_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTTOPSNACKBAR: {
        if ("layout/layout_top_snack_bar_0".equals(tag)) {
          return new LayoutTopSnackBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_top_snack_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTXPAIRINTROITEM: {
        if ("layout/layout_xpair_intro_item_0".equals(tag)) {
          return new LayoutXpairIntroItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_xpair_intro_item is invalid. Received: " + tag);
      }
      case  LAYOUT_PRODIALOG: {
        if ("layout/pro_dialog_0".equals(tag)) {
          return new ProDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pro_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_ROUTEINFOADAPTERITEM: {
        if ("layout/route_info_adapter_item_0".equals(tag)) {
          return new RouteInfoAdapterItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for route_info_adapter_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ROUTEINFOHEADER: {
        if ("layout/route_info_header_0".equals(tag)) {
          return new RouteInfoHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for route_info_header is invalid. Received: " + tag);
      }
      case  LAYOUT_XOSSWHEELLENITEM: {
        if ("layout/xoss_wheel_len_item_0".equals(tag)) {
          return new XossWheelLenItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for xoss_wheel_len_item is invalid. Received: " + tag);
      }
    }
    // Reached only when the index matches none of the cases above. Every matching case either
    // returns a binding or throws.
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Uses the fully qualified name because that class has the same simple name as this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns whatever BindingNames.nameById holds for the id, with no fallback applied here.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = BindingNames.nameById.get(localId);
    return tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key it does not hold, so 0 means the layout id is not
    // known to this mapper. The > 0 check below turns that into a null result instead of a
    // binding.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read before dispatch because every group method compares it against the
      // expected layout string. A view without a tag cannot be checked, so it fails here with a
      // RuntimeException rather than inside a group method.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each binding method handles a block of 50 internal layout ids.
      switch((localizedLayoutId - 1) / 50) {
        // With the -1, each block of 50 ids lands on one group: 1..50 give 0, 50 gives 49/50 = 0
        // rather than 1, 250 gives 4 and 251 gives 5. An id above 300 gives 6, which has no case
        // and falls through to null.
        case 0: {
          return bindFirstLayoutGroup(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return bindSecondLayoutGroup(component, view, localizedLayoutId, tag);
        }
        case 2: {
          return bindThirdLayoutGroup(component, view, localizedLayoutId, tag);
        }
        case 3: {
          return bindFourthLayoutGroup(component, view, localizedLayoutId, tag);
        }
        case 4: {
          return bindFifthLayoutGroup(component, view, localizedLayoutId, tag);
        }
        case 5: {
          return bindSixthLayoutGroup(component, view, localizedLayoutId, tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag yields 0, the same result as a tag that is not in the table.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // sKeys holds Integer values, so a missing key comes back as null. Unboxing it directly would
    // throw, so it is mapped to 0, the same "no layout" value that getDataBinder rejects with its
    // > 0 check.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns before views[0] is read, so a null or empty array never causes an index or
    // null-pointer failure.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. A missing tag throws, just as in the single-view
      // overload.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Holding the map in a nested class defers its creation until sKeys is first read, which Java
   * class initialization guarantees happens once and only then. Here that is the first getLayoutId
   * call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(283);
  }
}
