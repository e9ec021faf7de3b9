// Stand-in for the Baidu map SDK: the answer of a place-detail search (none is made here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
