/*
 * Inflates the bike place detail header layout and keeps a reference to each child view that
 * callers fill in. The constructor inflates the layout, then `bindView` looks each child up by id
 * inside that new root and stores it in a public field. The fields are written once, at
 * construction, and callers read or change the views through them. Two parallel sets of title,
 * authentication, address and distance views exist, one under `authenLayout` and one under
 * `notAuthenLayout`.
 */
package im.xingzhe.activity.bike.bean;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.view.BikePlaceServiceNoScrollGridView;

public class BikePlaceDetailHeader {

    /**
     * Root of the inflated header. It is inflated with attachToRoot false, so it is not yet a
     * child of the container and shows only once the caller adds it somewhere.
     */
    public View view;
    public ImageView carIcon;
    public TextView carTitle;
    public TextView carAuthentication;
    public TextView carDistance;
    public LinearLayout carPlaceInfo;
    public TextView carAddressLocation;
    public View callBoss;
    public LinearLayout carPlaceLocation;
    public LinearLayout carsPhotoLayout;
    public LinearLayout carPlaceImage;
    public TextView textView2;
    /**
     * Bound to the id `gradeView`, whose name differs from the field name.
     */
    public BikePlaceServiceNoScrollGridView gridview;
    public LinearLayout carPlaceServiceType;
    public TextView textView3;
    public TextView bikePlaceId;
    public TextView workTime;
    public TextView carOperationTime;
    public RelativeLayout carWorkTime;
    public TextView carDescription;
    public TextView commentCount;
    public LinearLayout isEmptyView;
    public LinearLayout activityNewCarsDetail;
    /**
     * Bound to the id `carPlaceDiscount`, whose name differs from the field name.
     */
    public LinearLayout carPlaceDiscountPlat;
    public ImageView couponIcon;
    public LinearLayout bikePlaceDiscountEntry;
    public LinearLayout bikePlaceDiscountLayout;
    public ViewGroup bikeGalleryView;
    /**
     * Holds the first group of title, authentication, address and distance views;
     * `notAuthenLayout` below holds the `notAuthen*` group.
     */
    public LinearLayout authenLayout;
    public LinearLayout notAuthenLayout;
    public TextView notAuthenCarTitle;
    public TextView notAuthenCarAuthentication;
    public TextView notAuthenCarAddressLocation;
    public TextView notAuthenCarDistance;
    /**
     * Searches only inside the given root, so it must receive the freshly inflated header. Each
     * cast assumes the element type declared in the layout, and a mismatch throws
     * ClassCastException during construction. An id absent from the layout leaves its field null.
     */
    private void bindView(View view) {
        carIcon = (ImageView) view.findViewById(R.id.carIcon);
        carTitle = (TextView) view.findViewById(R.id.carTitle);
        carAuthentication = (TextView) view.findViewById(R.id.carAuthentication);
        carDistance = (TextView) view.findViewById(R.id.carDistance);
        carPlaceInfo = (LinearLayout) view.findViewById(R.id.carPlaceInfo);
        carAddressLocation = (TextView) view.findViewById(R.id.carAddressLocation);
        // Kept as a plain View, so the layout can use any view type for this element.
        callBoss = view.findViewById(R.id.callBoss);
        carPlaceLocation = (LinearLayout) view.findViewById(R.id.carPlaceLocation);
        carsPhotoLayout = (LinearLayout) view.findViewById(R.id.cars_photo_layout);
        carPlaceImage = (LinearLayout) view.findViewById(R.id.carPlaceImage);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        gridview = (BikePlaceServiceNoScrollGridView) view.findViewById(R.id.gradeView);
        carPlaceServiceType = (LinearLayout) view.findViewById(R.id.carPlaceServiceType);
        textView3 = (TextView) view.findViewById(R.id.textView3);
        bikePlaceId = (TextView) view.findViewById(R.id.bikePlaceId);
        workTime = (TextView) view.findViewById(R.id.workTime);
        carOperationTime = (TextView) view.findViewById(R.id.car_operation_time);
        carWorkTime = (RelativeLayout) view.findViewById(R.id.carWorkTime);
        carDescription = (TextView) view.findViewById(R.id.car_description);
        commentCount = (TextView) view.findViewById(R.id.commentCount);
        isEmptyView = (LinearLayout) view.findViewById(R.id.isEmptyView);
        activityNewCarsDetail = (LinearLayout) view.findViewById(R.id.activity_new_cars_detail);
        carPlaceDiscountPlat = (LinearLayout) view.findViewById(R.id.carPlaceDiscount);
        couponIcon = (ImageView) view.findViewById(R.id.couponIcon);
        bikePlaceDiscountEntry = (LinearLayout) view.findViewById(R.id.bikePlaceDiscountEntry);
        bikePlaceDiscountLayout = (LinearLayout) view.findViewById(R.id.bikePlaceDiscountLayout);
        // Typed as ViewGroup, so any container type in the layout is accepted.
        bikeGalleryView = (ViewGroup) view.findViewById(R.id.bike_gallery_view);
        authenLayout = (LinearLayout) view.findViewById(R.id.authenLayout);
         notAuthenLayout = (LinearLayout) view.findViewById(R.id.notAuthenLayout);
        notAuthenCarTitle = (TextView) view.findViewById(R.id.notAuthenCarTitle);
        notAuthenCarAuthentication = (TextView) view.findViewById(R.id.notAuthenCarAuthentication);
        notAuthenCarAddressLocation = (TextView) view.findViewById(R.id.notAuthenCarAddressLocation);
        notAuthenCarDistance = (TextView) view.findViewById(R.id.notAuthenCarDistance);
    }

    /**
     * The container supplies only the Context and the parent layout params for inflation; it does
     * not get the header as a child.
     */
    public BikePlaceDetailHeader(ViewGroup container) {
        view = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_authen_bike_place_detail_header, container, false);
        // Must run after the inflate, because the lookups search inside `view`.
        bindView(view);
    }
}
