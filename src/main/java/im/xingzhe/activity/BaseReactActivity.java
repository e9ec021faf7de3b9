package im.xingzhe.activity;

import android.os.Bundle;

import im.xingzhe.react.DefaultReactActivityDelegate;

/**
 * A screen that shows the React Native component getMainComponentName() names, with the launching
 * intent's extras as its launch options (DefaultReactActivityDelegate); the app's own screen
 * otherwise (status bar, dialogs of BaseActivity).
 */
public abstract class BaseReactActivity extends BaseActivity {

    private Delegate delegate;

    /**
     * The registered name of the React component this screen shows.
     */
    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = new Delegate();
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The component handles back first; the screen closes when it does not.
        if (!delegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * The delegate's lifecycle calls are protected: this subclass, in the screen's own package, hands
     * them on.
     */
    private class Delegate extends DefaultReactActivityDelegate {

        Delegate() {
            super(BaseReactActivity.this, BaseReactActivity.this.getMainComponentName());
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onResume() {
            super.onResume();
        }

        @Override
        protected void onPause() {
            super.onPause();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
        }
    }
}
