package cn.jiguang.plugins.push;

import android.app.Application;

/**
 * Stand-in for the JPush React Native module, whose SDK no registry serves: it keeps the
 * application whose activities it would follow.
 */
public class JPushModule {
    private static Application application;

    public static void registerActivityLifecycle(Application app) {
        // Stores it only; JPush registers lifecycle callbacks.
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
