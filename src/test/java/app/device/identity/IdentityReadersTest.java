/*
 * Runs each identity reader against the Robolectric application and requires only that it returns.
 * The exception is bindAndFetch, which must throw IllegalStateException. The second test fakes the
 * content resolver's cursor and checks that ProviderQueryReader passes the row's string to its
 * callback.
 */
package app.device.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

/** Without the hidden strings each reader ends in its own "not available" path, and none crashes. */
@RunWith(RobolectricTestRunner.class)
public class IdentityReadersTest {

    @Test
    public void readersEndWithoutACrash() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the signing block from the test application's own APK path.
        ApkZipUtils.readSigningBlockEntries(app.getApplicationInfo().sourceDir);
        ApkZipUtils.hasSignatureClasses();
        ApkZipUtils.hasProviderClasses();
        new ProviderCursorReader(app).queryProviderString();
        new ProviderBundleReader(app).queryBundleValue();
        new ProviderQueryReader(app).queryProvider(id -> { });
        AppContextHolder.getInstance().setContext(app);
        new NetworkConnectivityCheck().handle(0, 0L, "", null);

        DeviceIdServiceClient client = new DeviceIdServiceClient(app);
        assertThrows(IllegalStateException.class, () -> client.bindAndFetch(id -> { }));
    }

    @Test
    public void queryReaderReturnsTheIdFromTheFirstColumn() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's resolver returns this cursor for any query, so every column lookup gives
        // index 0 and every string read gives "device-id", whatever the reader asks for.
        shadowOf(app.getContentResolver()).setCursor(new BaseCursor() {
            @Override public boolean isClosed() { return false; }
            @Override public void close() { }
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String columnName) { return 0; }
            @Override public String getString(int columnIndex) { return "device-id"; }
            @Override public int getInt(int columnIndex) { return 0; }
            @Override public long getLong(int columnIndex) { return 0L; }
        });
        // A one-slot array lets the lambda store the id; the assertion also requires the callback
        // to run before queryProvider returns.
        String[] read = {null};
        new ProviderQueryReader(app).queryProvider(id -> read[0] = id);
        assertEquals("device-id", read[0]);
    }
}
