/* Stand-in for ConvenientBanner's holder factory (com.bigkoo.convenientbanner). */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
