package im.xingzhe.model;

/**
 * A banner that opens something when tapped: its picture or page (banner URL), the kind of target
 * (banner type), the target's id (event id) and its name.
 */
public interface BannerModel {

    int getBannerType();

    String getBannerUrl();

    long getEventId();

    String getName();
}
