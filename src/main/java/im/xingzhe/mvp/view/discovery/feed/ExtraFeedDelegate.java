/*
 * Behaves exactly like the advertisement delegate but reports feed type 11.
 */
package im.xingzhe.mvp.view.discovery.feed;

class ExtraFeedDelegate extends AdvertisementFeedDelegate{

    @Override
    int getFeedType() {
        return 11;
    }
}
