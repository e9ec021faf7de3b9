/*
 * Binds the views of a bike-place edit screen to fields of its activity, wires five click
 * handlers, and clears those fields again on teardown. inject looks up each view by resource id
 * through the finder against source, which can be the activity itself or another root holding its
 * layout. It casts each view to the field's type and stores it on target, and clickable views also
 * get a debouncing listener that calls the matching target method. reset nulls the fields that
 * inject set, so inject must run first and reset runs when the views are discarded.
 */
package im.xingzhe.activity.bike;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.xingzhe.R;
import im.xingzhe.view.TagView;

public class BikePlaceAlreadyAuthenticationEditActivity$$ViewInjector {
    /**
     * Each lookup uses findRequiredView, which throws with the given description if the id is
     * absent. A layout missing any of these ids therefore stops injection partway, leaving the
     * fields set so far in place, while a view of the wrong class fails at the cast instead.
     */
    public static void inject(ButterKnife.Finder finder, final BikePlaceAlreadyAuthenticationEditActivity target, Object source) {
        target.toolbarTitle = (TextView) finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        // One local is reused for every view that needs both a field and a listener, so the same
        // instance is stored and given the click handler.
        View view;
        view = finder.findRequiredView(source, R.id.carPlaceIcon, "field 'carPlaceIcon' and method 'onBikePlaceIconClick'");
        target.carPlaceIcon = (ImageView) view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession after one it has
        // just handled, so a fast double tap calls onBikePlaceIconClick once. The clicked view p0
        // is ignored and the handler takes no arguments.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBikePlaceIconClick();
            }
        });
        view = finder.findRequiredView(source, R.id.car_place_plate_icon, "field 'carPlacePlateIcon' and method 'onPhotoContainerClick'");
        target.carPlacePlateIcon = (RelativeLayout) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPhotoContainerClick();
            }
        });
        target.imageTitle = (TextView) finder.findRequiredView(source, R.id.imageTitle, "field 'imageTitle'");
        target.photoContent = (LinearLayout) finder.findRequiredView(source, R.id.photoCotent, "field 'photoContent'");
        view = finder.findRequiredView(source, R.id.photoAddBtn, "field 'photoAddBtn' and method 'onAddBikePlaceImage'");
        // There is no cast here, so the field holds a plain View and any view class under this id
        // is accepted.
        target.photoAddBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddBikePlaceImage();
            }
        });
        target.carPlacePlateImage = (RelativeLayout) finder.findRequiredView(source, R.id.car_place_plate_image, "field 'carPlacePlateImage'");
        target.tvCarPlaceChooseAddress = (TextView) finder.findRequiredView(source, R.id.tv_car_place_choose_address, "field 'tvCarPlaceChooseAddress'");
        target.carPlacePlateLocation = (RelativeLayout) finder.findRequiredView(source, R.id.car_place_plate_location, "field 'carPlacePlateLocation'");
        target.etCarPlaceTitle = (EditText) finder.findRequiredView(source, R.id.et_car_place_title, "field 'etCarPlaceTitle'");
        target.carPlacePlateTitle = (LinearLayout) finder.findRequiredView(source, R.id.car_place_plate_title, "field 'carPlacePlateTitle'");
        target.etCarPlacePhotoNum = (EditText) finder.findRequiredView(source, R.id.et_car_place_photo_num, "field 'etCarPlacePhotoNum'");
        target.carPlacePlatePhoneNum = (LinearLayout) finder.findRequiredView(source, R.id.car_place_plate_phone_num, "field 'carPlacePlatePhoneNum'");
        target.etCarPlaceWorkTime = (EditText) finder.findRequiredView(source, R.id.et_car_place_work_time, "field 'etCarPlaceWorkTime'");
        target.carPlacePlateWorkTime = (LinearLayout) finder.findRequiredView(source, R.id.car_place_plate_work_time, "field 'carPlacePlateWorkTime'");
        target.carPlacePlateServiceType = (LinearLayout) finder.findRequiredView(source, R.id.car_place_plate_service_type, "field 'carPlacePlateServiceType'");
        target.etCarPlaceDesc = (EditText) finder.findRequiredView(source, R.id.et_car_place_desc, "field 'etCarPlaceDesc'");
        target.carPlacePlateDesc = (LinearLayout) finder.findRequiredView(source, R.id.car_place_plate_desc, "field 'carPlacePlateDesc'");
        target.tagView = (TagView) finder.findRequiredView(source, R.id.tagView, "field 'tagView'");
        view = finder.findRequiredView(source, R.id.car_place_plate_submit, "field 'submitEdit' and method 'onSubmitBikePlaceEdit'");
        target.submitEdit = (Button) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitBikePlaceEdit();
            }
        });
        // The delete view only gets a listener and is not stored in a field, so reset has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.delete, "method 'onDeleteBikePlace'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteBikePlace();
            }
        });
    }

    /**
     * Sets every field that inject assigned back to null so the activity stops holding the views.
     * The click listeners stay attached to the views themselves and still refer to target.
     */
    public static void reset(BikePlaceAlreadyAuthenticationEditActivity target) {
        target.toolbarTitle = null;
        target.toolbar = null;
        target.carPlaceIcon = null;
        target.carPlacePlateIcon = null;
        target.imageTitle = null;
        target.photoContent = null;
        target.photoAddBtn = null;
        target.carPlacePlateImage = null;
        target.tvCarPlaceChooseAddress = null;
        target.carPlacePlateLocation = null;
        target.etCarPlaceTitle = null;
        target.carPlacePlateTitle = null;
        target.etCarPlacePhotoNum = null;
        target.carPlacePlatePhoneNum = null;
        target.etCarPlaceWorkTime = null;
        target.carPlacePlateWorkTime = null;
        target.carPlacePlateServiceType = null;
        target.etCarPlaceDesc = null;
        target.carPlacePlateDesc = null;
        target.tagView = null;
        target.submitEdit = null;
    }
}
