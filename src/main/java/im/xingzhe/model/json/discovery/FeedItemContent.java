package im.xingzhe.model.json.discovery;

/**
 * The content of a discovery feed item (see DiscoveryFeedItem.DefaultFeedItemContent).
 */
public interface FeedItemContent {

    long getId();
}
