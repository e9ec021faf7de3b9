// Stand-in for the Huawei HMS site kit: the place search; Huawei's servers can't be reached here, so each search is answered
// with a network error on the main thread.
package com.huawei.hms.site.api;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.site.api.model.SearchStatus;
import com.huawei.hms.site.api.model.TextSearchRequest;
import com.huawei.hms.site.api.model.TextSearchResponse;

public class SearchService {
    /** The code of a search that could not reach the server. */
    public static final String NETWORK_ERROR = "010005";

    SearchService() {
    }

    public void textSearch(TextSearchRequest request, final SearchResultListener<TextSearchResponse> listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSearchError(new SearchStatus(NETWORK_ERROR, "the search server can't be reached"));
            }
        });
    }
}
