package im.xingzhe.manager;

import android.content.Context;

/**
 * Holds the application context for the managers, from the time the app has started its
 * services (App calls init).
 */
public class AppContextManager {

    private static AppContextManager instance;

    private Context context;

    public static synchronized AppContextManager getInstance() {
        if (instance == null) {
            instance = new AppContextManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
