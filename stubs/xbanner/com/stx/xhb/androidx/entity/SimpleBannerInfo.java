/* Stand-in for XBanner's SimpleBannerInfo (com.stx.xhb.androidx): an item with no title of its own. */
package com.stx.xhb.androidx.entity;

public abstract class SimpleBannerInfo implements BaseBannerInfo {
    @Override
    public String getXBannerTitle() {
        return null;
    }
}
