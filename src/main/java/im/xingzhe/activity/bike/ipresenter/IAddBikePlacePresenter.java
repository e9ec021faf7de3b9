/*
 * Presenter entry point for adding a bike place from coordinates and text portions.
 */
package im.xingzhe.activity.bike.ipresenter;

public interface IAddBikePlacePresenter {
    void addCarPlace(String name, double latitude, double longitude, String describePortion, String phoneNumberPortion);
}
