package im.xingzhe.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import im.xingzhe.R;

/**
 * Binds the common web screen's web view, in the form of the other injectors of this package.
 */
public class CommonWebActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CommonWebActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = (WebView) view;
  }

  public static void reset(CommonWebActivity target) {
    target.webView = null;
  }
}
