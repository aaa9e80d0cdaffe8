/*
 * Gives the app one shared access point to the login_details table. getInstance makes the object,
 * with its DatabaseOpenHelper, on the first call and keeps it in a static field, so the context of
 * that first call is the one used. open() sets the database field, and insertDetail and getDetails
 * both need it set first. Each insertDetail adds a row, with no check for duplicates.
 */
package com.solvivia.lsoftlogin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvivia.lsoftlogin.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAccess {
    private static final String TABLE_LOGIN = "login_details";

    private SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;
    private static DatabaseAccess instance;

    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }

    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    public void open() {
        this.database = openHelper.getWritableDatabase();
    }

    // Store one login

    public void insertDetail(String userName, String password, String firebase_id) {
        ContentValues values = new ContentValues();
        values.put(MyApplication.USER_NAME, userName);
        values.put(MyApplication.PASSWORD, password);
        values.put(MyApplication.FIREBASE_ID, firebase_id);
        database.insert(TABLE_LOGIN, null, values);
    }

    // One string for each stored login

    public List<String> getDetails() {
        List<String> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_LOGIN, null);
        while (cursor.moveToNext()) {
            // A row of 101, token-1, token-1 gives "101 token-1 token-1".
            list.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2));
        }
        cursor.close();
        return list;
    }
}
