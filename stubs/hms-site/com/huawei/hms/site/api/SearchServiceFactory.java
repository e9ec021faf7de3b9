// Stand-in for the Huawei HMS site kit: gives the search service.
package com.huawei.hms.site.api;

import android.content.Context;

public class SearchServiceFactory {
    public static SearchService create(Context context, String apiKey) {
        return new SearchService();
    }
}
