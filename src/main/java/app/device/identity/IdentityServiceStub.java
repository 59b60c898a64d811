/*
 * Holds a binder handed in at construction in a final, package-private field that only this
 * package can read.
 */
package app.device.identity;

import android.os.IBinder;

/**
 * The identity service's IBinder, for DeviceIdServiceClient's transactions.
 */
final class IdentityServiceStub {

    final IBinder binder;

    IdentityServiceStub(IBinder binder) {
        this.binder = binder;
    }
}
