/*
 * Queries a content provider at a decoded URI and returns one named column from the first row, or
 * null when the cursor is null, empty or the read fails. The query runs before the try block, so
 * an exception it throws reaches the caller. The cursor is always closed.
 */
package app.device.identity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ProviderCursorReader {

    private Context context;

    public ProviderCursorReader(Context context) {
        this.context = context;
    }

    public String queryProviderString() {
        String path = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
        Uri uri = Uri.parse(path);
        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        String value = null;
        try {
            if (cursor != null && cursor.moveToNext()) {
                String columnName = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
                int columnIndex = cursor.getColumnIndex(columnName);//参数代入属性，返回属性在弟N位置
                // If the column is absent, getColumnIndex returns -1, getString throws, and the
                // catch leaves the value null.
                value = cursor.getString(columnIndex);//根据数组下标，获取属性值
            }

        } catch (Throwable e) {
            StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {

                }
            }
        }
        return value;
    }

}
