package app.device.identity;

import static org.junit.Assert.assertThrows;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Without the hidden strings each reader ends in its own "not available" path, and none crashes. */
@RunWith(RobolectricTestRunner.class)
public class IdentityReadersTest {

    @Test
    public void readersEndWithoutACrash() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        ApkZipUtils.readZipEntries(app.getApplicationInfo().sourceDir);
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
}
