/*
 * Queries a content provider at a decoded URI with one decoded selection argument. readRow takes a
 * device ID string from the first row, and the ID is passed to the callback rather than returned.
 * The callback runs even when the ID is null, but not when the query or the read throws. The
 * cursor is closed in all cases.
 */
package app.device.identity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ProviderQueryReader {

    private Context context;

    public ProviderQueryReader(Context context) {
        this.context = context;
    }

    public void queryProvider(DeviceIdFetcher.IdCallback callback) {
        String id = null;
        try {
            // Throws NameNotFoundException when the package is absent; the query below runs either
            // way.
            String packageName = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            // 未安装
        }
        String uriString = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
        Uri uri = Uri.parse(uriString);
        ContentResolver contentResolver = this.context.getContentResolver();
        Cursor cursor = null;
        try {
            String selectionArg = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
            cursor = contentResolver.query(uri, null, null, new String[]{selectionArg}, null);
            id = readRow(cursor);
            if (callback != null) {
                callback.onResult(id);
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null for a null or closed cursor. For an empty cursor, getString throws after the
     * failed moveToFirst, so the caller skips the callback.
     */
    private String readRow(Cursor providerCursor) {
        if (providerCursor != null && !providerCursor.isClosed()) {
            String deviceId = null;
            providerCursor.moveToFirst();
            String columnName = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
            int index = providerCursor.getColumnIndex(columnName);
            // Only the first column decides the return value; a missing column leaves the ID null.
            if (index >= 0) {
                deviceId = providerCursor.getString(index);
            }

            columnName = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
            index = providerCursor.getColumnIndex(columnName);
            if (index >= 0) {
                providerCursor.getInt(index);
            }

            columnName = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
            index = providerCursor.getColumnIndex(columnName);
            if (index >= 0) {
                providerCursor.getLong(index);
            }

            return deviceId;
        } else {
            return null;
        }
    }

}
