/*
 * Reports whether the device currently has a connected active network, as a ServiceRegistry
 * handler that ignores all of its arguments. It takes the Context from AppContextHolder and gets a
 * system service by a decoded name. It then calls two decoded no-argument methods by reflection,
 * one returning a NetworkInfo and one returning a Boolean. It returns false when there is no
 * context, no active network or any error.
 */
package app.device.identity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;

final class NetworkConnectivityCheck extends ServiceRegistry.ServiceHandler {

    NetworkConnectivityCheck() {
    }

    @Override
    protected Object handle(int code, long value, String str, Object arg) throws Throwable {
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
                Method getActiveNetworkInfoMethod = cm.getClass().getDeclaredMethod((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
                getActiveNetworkInfoMethod.setAccessible(true);
                NetworkInfo activeNetwork = (NetworkInfo) getActiveNetworkInfoMethod.invoke(cm);
                if (activeNetwork != null) {
                    Method isConnectedMethod = activeNetwork.getClass().getDeclaredMethod((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
                    isConnectedMethod.setAccessible(true);

                    return (Boolean) isConnectedMethod.invoke(activeNetwork);
                }

                return false;
            } catch (Throwable e) {

            }
        }
        return false;
    }

}
