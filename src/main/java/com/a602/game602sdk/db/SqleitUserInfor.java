/*
 * A SQLiteOpenHelper for the saved-accounts database. SQLiteOpenHelper runs onCreate once, when
 * the database file does not exist yet, and it builds the single table from DbTableNameUtils
 * names, with every column but the id typed TEXT.
 */
package com.a602.game602sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens game602user.db and creates the saved-accounts table. */
public class SqleitUserInfor extends SQLiteOpenHelper {

    /**
     * The name and version go straight to SQLiteOpenHelper. Passing a higher version than the
     * stored one makes it call onUpgrade.
     */
    public SqleitUserInfor(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps insertion order, which SqlLiteUtils relies on (newest row last)
        db.execSQL("CREATE TABLE " + DbTableNameUtils.USER_TABLE_NAME + " ("
                + DbTableNameUtils.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DbTableNameUtils.USER_NAME + " TEXT, "
                + DbTableNameUtils.USER_PASSWORD + " TEXT, "
                + DbTableNameUtils.USER_TELE_NUMBER + " TEXT, "
                + DbTableNameUtils.USER_ID + " TEXT, "
                + DbTableNameUtils.USER_REALNAME + " TEXT, "
                + DbTableNameUtils.SET_PASS + " TEXT, "
                + DbTableNameUtils.USER_TOKEN + " TEXT, "
                + DbTableNameUtils.USER_SESS_TOKEN + " TEXT)");
    }

    /**
     * Runs when the constructor's version is above the stored one. It changes nothing, so an
     * existing table keeps its columns and only new databases get onCreate's schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
