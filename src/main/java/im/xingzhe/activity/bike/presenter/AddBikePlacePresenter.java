/*
 * Presenter for creating a bike place. It shows the view's refresh indicator and passes the form
 * values and coordinates to the model under the create action code. It hands the view each place
 * the model emits and turns the indicator off only on completion or error.
 */
package im.xingzhe.activity.bike.presenter;

import com.baidu.mapapi.model.LatLng;

import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.ipresenter.IAddBikePlacePresenter;
import im.xingzhe.activity.bike.model.AddBikePlaceModel;
import im.xingzhe.activity.bike.view.AddBikePlaceView;

import rx.Subscriber;

public class AddBikePlacePresenter implements IAddBikePlacePresenter {

    /**
     * Action code sent with every create request made by addCarPlace.
     */
    public static final int ACTION_BIKE_PLACE_CREAE = 0;

    private AddBikePlaceView addBikePlaceView;

    private AddBikePlaceModel addBikePlaceModel;

    public AddBikePlacePresenter(AddBikePlaceView addBikePlaceView) {
        this.addBikePlaceView = addBikePlaceView;
        addBikePlaceModel = new AddBikePlaceModel();
    }

    @Override
    public void addCarPlace(String title, double latitude, double longitude, String description, String address) {
        // Shown before the request; only onCompleted or onError below stop it, so it stays on
        // until the model's subscriber receives one of those.
        addBikePlaceView.startRefresh();
        // Latitude and longitude are combined into a Baidu LatLng in that order.
        addBikePlaceModel.addCarPlace(title, new LatLng(latitude, longitude), description, address, ACTION_BIKE_PLACE_CREAE, new Subscriber<Place>() {
            @Override
            public void onCompleted() {
                addBikePlaceView.stopRefresh();
            }

            @Override
            public void onError(Throwable e) {
                addBikePlaceView.stopRefresh();
            }

            @Override
            public void onNext(Place place) {
                // The result reaches the view without stopping the refresh indicator; that is left
                // to onCompleted.
                addBikePlaceView.onSubmitResult(place);
            }
        });
    }
}
