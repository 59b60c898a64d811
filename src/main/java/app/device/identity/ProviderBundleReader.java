/*
 * Calls a content provider method at a decoded URI and returns a string from the result Bundle
 * when a status int in it is 0, and null otherwise. Above API 17 it goes through a
 * ContentProviderClient that is always closed or released. On older versions it uses
 * ContentResolver.call. Every exception, including a missing provider or a null Bundle, gives
 * null.
 */
package app.device.identity;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public class ProviderBundleReader {

    private Context context;

    public ProviderBundleReader(Context context) {
        this.context = context;
    }

    public String queryBundleValue() {
        Uri uri = Uri.parse((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));

        try {
            Bundle bundle = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
                String methodName = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
                try {
                    bundle = client.call(methodName, null, null);
                } finally {
                    // close() replaces release() from API 24 (N), so the call is chosen by
                    // version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        client.close();
                    } else {
                        client.release();
                    }
                }
            } else {
                String methodName = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
                bundle = context.getContentResolver().call(uri, methodName, null, null);
            }
            String bundleKey = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
            // A missing key yields the default -1, which counts as failure just like any other
            // nonzero status.
            if (bundle.getInt(bundleKey, -1) == 0) {
                bundleKey = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
                return bundle.getString(bundleKey);
            }

            bundleKey = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
            bundle.getString(bundleKey);

        } catch (Exception e) {
        }
        return null;
    }
}
