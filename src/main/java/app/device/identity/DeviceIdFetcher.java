/*
 * Declares the one-method callback through which an identifier is delivered as a String.
 */
package app.device.identity;

public class DeviceIdFetcher {

    public interface IdCallback {
        void onResult(String id);
    }
}
