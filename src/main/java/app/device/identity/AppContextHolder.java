/*
 * Holds one process-wide Context behind the single INSTANCE; getContext returns null until
 * setContext runs, and each later setContext replaces the earlier value.
 */
package app.device.identity;

import android.content.Context;

public final class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
