package com.maochunjie.mthirdpush;

import android.app.Activity;

/**
 * Stand-in for the vendor push channels module, which no registry serves: it keeps the last opened
 * notification's payload for the React Native side.
 */
public class RNReactNativeMthirdpushModule {
    private static String lastPayload;

    public static void handleIntent(Activity activity, String payload) {
        lastPayload = payload;
    }

    public static String getLastPayload() {
        return lastPayload;
    }
}
