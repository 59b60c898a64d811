/*
 * Obtains a string from a bound remote service over a raw Binder transaction. bindAndFetch binds
 * with an explicit component and action, then sleeps three seconds so that IdServiceConnection can
 * store a stub in the volatile service field on connect. It then hands the stub to callService and
 * finally unbinds. callService sends this app's package name, a hex digest of its first signing
 * certificate (computed once and cached) and a request string, then reads back one string.
 */
package app.device.identity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import java.security.MessageDigest;

public class DeviceIdServiceClient {

    /**
     * Written by the connection callbacks and read by the calling thread, so it is volatile.
     */
    private volatile IdentityServiceStub service;

    /**
     * Lazily filled; a null result from a failed lookup is recomputed on the next call.
     */
    private String signatureDigest;

    private Context context;

    /**
     * Returns the reply string, or null if the transaction or the remote side throws. Both parcels
     * are recycled on every path.
     */
    private String callService(IdentityServiceStub service, String string) {
        String packageName = context.getPackageName();
        if (signatureDigest == null) {
            Signature[] signatures = null;

            try {
                signatures = context.getPackageManager()
                        .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            } catch (Exception e) {
            }

            String digest = null;
            if (signatures != null && signatures.length > 0) {
                byte[] bytes = signatures[0].toByteArray();

                try {
                    MessageDigest digester = MessageDigest.getInstance((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
                    if (digester != null) {
                        bytes = digester.digest(bytes);
                        StringBuilder builder = new StringBuilder();

                        for (byte b : bytes) {
                            // OR-ing 256 forces three hex digits, so substring(1,3) keeps a
                            // leading zero: byte 0x0a gives "10a", which becomes "0a".
                            builder.append(Integer.toHexString(b & 255 | 256).substring(1, 3));
                        }

                        digest = builder.toString();
                    }
                } catch (Exception e) {
                }
            }

            signatureDigest = digest;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
            data.writeInterfaceToken((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
            data.writeString(packageName);
            data.writeString(this.signatureDigest);
            data.writeString(string);
            service.binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply; the catch below turns
            // it into a null result.
            reply.readException();
            result = reply.readString();
        } catch (Exception e) {
            StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
            result = null;
        } finally {
            data.recycle();
            reply.recycle();
        }
        return result;
    }


    public DeviceIdServiceClient(Context context) {
        StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
        connection = new IdServiceConnection();
        this.context = context;
    }

    /**
     * Must run off the main thread because it sleeps for three seconds. Returns null if binding
     * throws or fails, or if the service has not connected when the wait ends. The callback runs
     * only when a connected stub was called, and it can receive null.
     */
    public String bindAndFetch(DeviceIdFetcher.IdCallback callback) {
        String result = null;
        // 阻塞调用，不能在主线程执行
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        } else {
            boolean success = false;
            Intent intent = new Intent();
            String packageName = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
            String className = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
            intent.setComponent(new ComponentName(packageName, className));
            String action = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
            intent.setAction(action);
            try {
                // A binding failure returns null before any wait or unbind.
                success = this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (Throwable e) {
                StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
                return result;
            }

            if (success) {
                try {
                    try {
                        // 等待服务连接
                        SystemClock.sleep(3000L);
                    } catch (Exception exception) {
                    }

                    // Read once into a local so that a disconnect during the call cannot change
                    // which stub is used.
                    IdentityServiceStub service = this.service;

                    if (service != null) {
                        result = this.callService(service, (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                } catch (Throwable e) {
                    StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
                } finally {
                    this.context.unbindService(connection);
                }
            } else {
                // Unbinds even when bindService reported failure, so the connection is not left
                // registered.
                this.context.unbindService(connection);
            }
            return result;

        }

    }

    /**
     * Created in the constructor and used for both the bind and every unbind of this client.
     */
    ServiceConnection connection;


    private class IdServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DeviceIdServiceClient.this.service = new IdentityServiceStub(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DeviceIdServiceClient.this.service = null;
        }
    }

}
