package im.xingzhe.activity.web;

/**
 * The ReAR page of a workout or route (Constants.URL_RE_AR / URL_ROUTE_BOOK_RE_AR) in the bridge web
 * view, without edge-to-edge (BaseActivity excludes it by name). It adds no bridge calls of its own;
 * CustomBridgeWebActivity builds on it.
 */
public class ReArWebActivity extends BridgeWebActivity {

    @Override
    public void initView() {
    }

    @Override
    public void registerBridgeHandler() {
    }
}
