/*
 * Copies the header layout's child views into HeaderView's fields so the activity can fill and
 * wire them without repeated lookups. HeaderView's constructor inflates the header and passes it
 * in as source. inject runs before that constructor returns, so every field is set before initView
 * touches it. reset reverses inject by nulling each of the same 36 fields and leaves the private
 * container field alone.
 */
package im.xingzhe.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.xingzhe.R;
import im.xingzhe.view.UserAvatarView;

/**
 * Binds every HeaderView field by id inside the inflated header. Each findRequiredView throws when
 * its id is missing, so the header layout must contain all of these ids. The casts must match the
 * view types in that layout, or a ClassCastException follows. buttom and dorrorixCommentContainer are
 * stored as plain View because they are only shown or hidden. The three medal image views share
 * ids with the onClick cases in the activity, so renaming an id here means changing that switch as
 * well. Field names in the messages are only for error reporting.
 */
public class DorrorixInfoActivity$HeaderView$$ViewInjector {
   /**
    * Each lookup stands on its own, so their order carries no meaning. The first missing id stops
    * the method with an exception, and the fields after it stay unset.
    */
   public static void inject(ButterKnife.Finder finder, DorrorixInfoActivity.HeaderView target, Object source) {
      View view = finder.findRequiredView(source, R.id.route_title, "field 'routeTitle'");
      target.routeTitle = (TextView)view;
      view = finder.findRequiredView(source, R.id.route_username, "field 'username'");
      target.username = (TextView)view;
      view = finder.findRequiredView(source, R.id.route_distance, "field 'distance'");
      target.distance = (TextView)view;
      // The three route statistics are written only by the activity's refreshUI, after server
      // details arrive. Until then they show whatever the layout holds.
      view = finder.findRequiredView(source, R.id.dorrorix_info_elevation_gain, "field 'elevationGainView'");
      target.elevationGainView = (TextView)view;
      view = finder.findRequiredView(source, R.id.dorrorix_info_slop, "field 'slopView'");
      target.slopView = (TextView)view;
      view = finder.findRequiredView(source, R.id.dorrorix_info_altitude_d, "field 'altitudeView'");
      target.altitudeView = (TextView)view;
      // medalContainer is the LinearLayout that MedalUtil.showAvatarMedal fills with the route
      // author's medals.
      view = finder.findRequiredView(source, R.id.medal_container_layout, "field 'medalContainer'");
      target.medalContainer = (LinearLayout)view;
      view = finder.findRequiredView(source, R.id.route_description, "field 'description'");
      target.description = (TextView)view;
      // descriptionMore carries a Boolean tag set in initView, and its click handler reads that
      // tag, so the tag must be in place before any click.
      view = finder.findRequiredView(source, R.id.route_description_more, "field 'descriptionMore'");
      target.descriptionMore = (TextView)view;
      view = finder.findRequiredView(source, R.id.sportStyle, "field 'sportStyle'");
      target.sportStyle = (ImageView)view;
      view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
      target.mapView = (ImageView)view;
      // userphoto and segmentUserPhoto are UserAvatarView, on which the activity calls
      // setLevelAvatar and setUserLevelText.
      view = finder.findRequiredView(source, R.id.route_userphoto, "field 'userphoto'");
      target.userphoto = (UserAvatarView)view;
      view = finder.findRequiredView(source, R.id.buttom, "field 'buttom'");
      target.buttom = view;
      view = finder.findRequiredView(source, R.id.comment_count_line, "field 'dorrorixCommentContainer'");
      target.dorrorixCommentContainer = view;
      view = finder.findRequiredView(source, R.id.commentcount, "field 'dorrorixCommentCount'");
      target.dorrorixCommentCount = (TextView)view;
      view = finder.findRequiredView(source, R.id.dorrorix_number, "field 'dorrorixNumber'");
      target.dorrorixNumber = (TextView)view;
      view = finder.findRequiredView(source, R.id.dorrorix_3d, "field 'dorrorix3D'");
      target.dorrorix3D = (TextView)view;
      // The segment-leader block. refreshUI hides segmentUserContainer when the route has no
      // TrackSegment, yet these child views must still exist in the layout.
      view = finder.findRequiredView(source, R.id.route_segment_top_user_container, "field 'segmentUserContainer'");
      target.segmentUserContainer = (ViewGroup)view;
      view = finder.findRequiredView(source, R.id.route_segment_top_user_item, "field 'segmentUserItem'");
      target.segmentUserItem = (ViewGroup)view;
      view = finder.findRequiredView(source, R.id.route_segment_top_user_photo, "field 'segmentUserPhoto'");
      target.segmentUserPhoto = (UserAvatarView)view;
      view = finder.findRequiredView(source, R.id.route_segment_top_user_name, "field 'segmentUserName'");
      target.segmentUserName = (TextView)view;
      view = finder.findRequiredView(source, R.id.route_segment_top_user_time, "field 'segmentUserTime'");
      target.segmentUserTime = (TextView)view;
      view = finder.findRequiredView(source, R.id.addMedalShowOneChampion, "field 'segmentUserMedalOne'");
      target.segmentUserMedalOne = (ImageView)view;
      view = finder.findRequiredView(source, R.id.addMedalShowTwoChampion, "field 'segmentUserMedalTwo'");
      target.segmentUserMedalTwo = (ImageView)view;
      view = finder.findRequiredView(source, R.id.addMedalShowThreeChampion, "field 'segmentUserMedalThree'");
      target.segmentUserMedalThree = (ImageView)view;
      // plateNum is passed to MedalUtil.showAvatarMedal together with the three champion medal
      // views.
      view = finder.findRequiredView(source, R.id.champion_plate_number, "field 'plateNum'");
      target.plateNum = (TextView)view;
      // The collect, use and download containers are ViewGroups whose clicks reach the activity's
      // onClick, which switches on these same ids.
      view = finder.findRequiredView(source, R.id.dorrorix_collection, "field 'collectionContainer'");
      target.collectionContainer = (ViewGroup)view;
      view = finder.findRequiredView(source, R.id.dorrorix_use, "field 'useContainer'");
      target.useContainer = (ViewGroup)view;
      view = finder.findRequiredView(source, R.id.dorrorix_download, "field 'downloadContainer'");
      target.downloadContainer = (ViewGroup)view;
      // The icon and text pairs below are rewritten by refreshBottomInfo and refreshCollect
      // whenever the route's saved state or collect count changes.
      view = finder.findRequiredView(source, R.id.collectionPic, "field 'collectIcon'");
      target.collectIcon = (ImageView)view;
      view = finder.findRequiredView(source, R.id.route_collect_tv, "field 'collectText'");
      target.collectText = (TextView)view;
      view = finder.findRequiredView(source, R.id.dorrorix_info_use_icon, "field 'useIcon'");
      target.useIcon = (ImageView)view;
      view = finder.findRequiredView(source, R.id.dorrorix_info_use_tv, "field 'useText'");
      target.useText = (TextView)view;
      view = finder.findRequiredView(source, R.id.dorrorix_info_dowload_tv, "field 'downloadCount'");
      target.downloadCount = (TextView)view;
      view = finder.findRequiredView(source, R.id.dorrorix_info_dowload_icon, "field 'downloadIcon'");
      target.downloadIcon = (ImageView)view;
      // isEmptyView is made visible by updateNoneState when the adapter has no comments, and by
      // onCreate for a route without a server id.
      view = finder.findRequiredView(source, R.id.isEmptyView, "field 'isEmptyView'");
      target.isEmptyView = (TextView)view;
   }

   /**
    * Nulls the same fields that inject set. After it runs, any activity code that reads a header
    * field gets null.
    */
   public static void reset(DorrorixInfoActivity.HeaderView target) {
      target.routeTitle = null;
      target.username = null;
      target.distance = null;
      target.elevationGainView = null;
      target.slopView = null;
      target.altitudeView = null;
      target.medalContainer = null;
      target.description = null;
      target.descriptionMore = null;
      target.sportStyle = null;
      target.mapView = null;
      target.userphoto = null;
      target.buttom = null;
      target.dorrorixCommentContainer = null;
      target.dorrorixCommentCount = null;
      target.dorrorixNumber = null;
      target.dorrorix3D = null;
      target.segmentUserContainer = null;
      target.segmentUserItem = null;
      target.segmentUserPhoto = null;
      target.segmentUserName = null;
      target.segmentUserTime = null;
      target.segmentUserMedalOne = null;
      target.segmentUserMedalTwo = null;
      target.segmentUserMedalThree = null;
      target.plateNum = null;
      target.collectionContainer = null;
      target.useContainer = null;
      target.downloadContainer = null;
      target.collectIcon = null;
      target.collectText = null;
      target.useIcon = null;
      target.useText = null;
      target.downloadCount = null;
      target.downloadIcon = null;
      target.isEmptyView = null;
   }
}
