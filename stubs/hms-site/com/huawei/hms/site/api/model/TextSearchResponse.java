// Stand-in for the Huawei HMS site kit: the places that a search found.
package com.huawei.hms.site.api.model;

import java.util.List;

public class TextSearchResponse {
    private final int totalCount;
    private final List<Site> sites;

    public TextSearchResponse(int totalCount, List<Site> sites) {
        this.totalCount = totalCount;
        this.sites = sites;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<Site> getSites() {
        return sites;
    }
}
