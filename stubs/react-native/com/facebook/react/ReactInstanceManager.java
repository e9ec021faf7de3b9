// Stand-in for the React Native bridge: the JavaScript engine, a native renderer, is not run here; the manager of the React instance. No JavaScript engine runs here, so creating the
// context only records that it was asked for.
package com.facebook.react;

public class ReactInstanceManager {
    private boolean startedCreating;

    public boolean hasStartedCreatingInitialContext() {
        return startedCreating;
    }

    public void createReactContextInBackground() {
        startedCreating = true;
    }

    public void destroy() {
        startedCreating = false;
    }
}
