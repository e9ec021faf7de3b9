/*
 * Runnable that makes the client's activity run callJSFunction, which queries the page for share
 * settings.
 */
package im.xingzhe.activity;

class CallJsRunnable implements Runnable {

    final JsWebViewClient client;

    CallJsRunnable(final JsWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.activity.callJSFunction();
    }
}
