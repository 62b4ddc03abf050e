// Stand-in for React Native async storage's database helper: the SQLite database "RKStorage"
// where the app's JavaScript keeps its state, one row per key in "catalystLocalStorage".
package com.reactnativecommunity.asyncstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReactDatabaseSupplier extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "RKStorage";
    static final String TABLE_CATALYST = "catalystLocalStorage";
    static final String KEY_COLUMN = "key";
    static final String VALUE_COLUMN = "value";

    private static ReactDatabaseSupplier sInstance;
    private final Context mContext;

    private ReactDatabaseSupplier(Context context) {
        super(context, DATABASE_NAME, null, 1);
        mContext = context;
    }

    /**
     * The one helper of the process, that is of its application context.
     */
    public static synchronized ReactDatabaseSupplier getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != applicationContext) {
            sInstance = new ReactDatabaseSupplier(applicationContext);
        }
        return sInstance;
    }

    public SQLiteDatabase get() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CATALYST + " (" + KEY_COLUMN + " TEXT PRIMARY KEY, "
                + VALUE_COLUMN + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
