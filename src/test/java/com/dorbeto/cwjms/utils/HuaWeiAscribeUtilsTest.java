/*
 * Feeds HuaWeiAscribeUtils.getTrackId a fake AppGallery content provider and checks the JSON
 * string it returns. Each test picks the cursor's columns and single row through ascribe, which
 * parks them in static fields that the provider reads at query time. The tests pin down the nine
 * output keys, the copying of the three time columns, and how keys are taken from the trackId
 * JSON.
 */
package com.dorbeto.cwjms.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HuaWeiAscribeUtilsTest {
    private static final String FIVE_COLUMNS = "id,enterAgTime,installedFinishTime,startDownloadTime,trackId";
    /**
     * These are static because Robolectric builds AppGalleryProvider itself from its class, so
     * query can reach the test's data only through shared state; every ascribe call overwrites
     * both fields.
     */
    private static String columns;
    private static Object[] row;
    private Activity activity;

    /** The AppGallery provider: it answers one row, for the app's own package. */
    public static class AppGalleryProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns.split(","));
            // The row is added only when the first selection argument equals the app's package
            // name, so a lookup for any other package gets an empty cursor.
            if (getContext().getPackageName().equals(args[0])) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private JSONObject ascribe(String columnNames, Object... values) throws Exception {
        columns = columnNames;
        row = values;
        // The authority must match the one getTrackId queries; without this registration no
        // provider answers, which is the case noProviderGivesEmptyFields covers.
        Robolectric.buildContentProvider(AppGalleryProvider.class).create("com.huawei.appmarket.commondata");
        return new JSONObject(HuaWeiAscribeUtils.getTrackId(activity, activity.getPackageName()));
    }

    @Test
    public void readsTheFullTrackId() throws Exception {
        String trackId = "{\"channel\":\"ag\",\"callback\":\"cb\",\"taskid\":\"t1\",\"subTaskId\":\"s1\",\"RTAID\":\"r1\"}";
        // Values line up with the columns by position, e.g. enterAgTime "100" comes back as
        // indexEnterAGTime "100".
        JSONObject json = ascribe(FIVE_COLUMNS, "0", "100", "200", "300", trackId);
        assertEquals("100", json.getString("indexEnterAGTime"));
        assertEquals("200", json.getString("indexInstalledFinishTime"));
        assertEquals("300", json.getString("indexStartDownloadTime"));
        assertEquals(trackId, json.getString("trackId"));
        assertEquals("ag", json.getString("channel"));
        assertEquals("cb", json.getString("callback"));
        assertEquals("t1", json.getString("taskid"));
        assertEquals("s1", json.getString("subTaskId"));
        assertEquals("r1", json.getString("RTAID"));
    }

    @Test
    public void stopsAtTheFirstMissingKey() throws Exception {
        // The trackId lacks taskid, so taskid, subTaskId and RTAID all stay empty even though
        // RTAID is present: copying stops at the first missing key in the order channel, callback,
        // taskid, subTaskId, RTAID.
        JSONObject json = ascribe(FIVE_COLUMNS, "0", "100", "200", "300", "{\"channel\":\"ag\",\"callback\":\"cb\",\"RTAID\":\"r1\"}");
        assertEquals("ag", json.getString("channel"));
        assertEquals("cb", json.getString("callback"));
        assertEquals("", json.getString("taskid"));
        assertEquals("", json.getString("subTaskId"));
        assertEquals("", json.getString("RTAID"));
    }

    @Test
    public void leavesEveryFieldEmptyWithoutATrackId() throws Exception {
        // The row still exists, but the test expects even the time fields to be empty when the
        // trackId column is absent.
        JSONObject json = ascribe("id,enterAgTime,installedFinishTime,startDownloadTime", "0", "100", "200", "300");
        assertEquals("", json.getString("indexEnterAGTime"));
        assertEquals("", json.getString("trackId"));
        assertEquals("", json.getString("channel"));
    }

    @Test
    public void noProviderGivesEmptyFields() throws Exception {
        // No provider is registered in this test, yet the result must still hold all nine keys.
        JSONObject json = new JSONObject(HuaWeiAscribeUtils.getTrackId(activity, activity.getPackageName()));
        assertEquals(9, json.length());
        assertEquals("", json.getString("trackId"));
        assertEquals("", json.getString("channel"));
    }
}
