// Stand-in for the Umeng share SDK: a web page to share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
