/*
 * Specializes AdvertisementPresenter only by returning type code 11 from getType.
 */
package im.xingzhe.mvp.view.discovery.feed;

class StickTopPresenter extends AdvertisementPresenter {
    @Override
    int getType() {
        return 11;
    }
}
