// Stand-in for React Native async storage's item reader.
package com.reactnativecommunity.asyncstorage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class a_2 {
    /**
     * The value stored under key, or null when there is none.
     */
    public static String d(SQLiteDatabase db, String key) {
        try (Cursor cursor = db.query(f_2.TABLE_CATALYST, new String[] {f_2.VALUE_COLUMN},
                f_2.KEY_COLUMN + "=?", new String[] {key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
