/*
 * Caches contacts in a SQLite table with one list per mode, keyed by id plus group_mode so the
 * same id can exist once in each mode. save replaces a mode's rows in one transaction, and every
 * findList variant filters by mode and returns rows sorted by name without regard to case. Each
 * call opens its own helper and closes the database when done.
 */
package com.galvanix.webrtc.app;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvanix.webrtc.entity.Friend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendDatabase extends SQLiteOpenHelper {

    private FriendDatabase() {
        super(AppConfig.APPLICATION, "friend.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE friend (id INTEGER NOT NULL, name TEXT, group_mode INTEGER NOT NULL, PRIMARY KEY (id, group_mode))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void save(boolean groupMode, List<Friend> friends) {
        try (SQLiteDatabase db = new FriendDatabase().getWritableDatabase()) {
            db.beginTransaction();
            // Clearing the mode first makes save a full replacement; for example, saving two
            // distinct friends leaves just those two rows for that mode.
            db.delete("friend", "group_mode = ?", new String[]{mode(groupMode)});
            for (Friend friend : friends) {
                ContentValues values = new ContentValues();
                values.put("id", friend.id);
                values.put("name", friend.name);
                values.put("group_mode", groupMode ? 1 : 0);
                // A repeated id within one mode breaks the primary key; insert returns -1 for it
                // and the first row stays.
                db.insert("friend", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public static List<Friend> findList(boolean groupMode) {
        return query("group_mode = ?", mode(groupMode));
    }

    public static List<Friend> findList(boolean groupMode, long[] uids, boolean onlyThese) {
        String[] args = new String[uids.length + 1];
        args[0] = mode(groupMode);
        for (int i = 0; i < uids.length; i++) {
            args[i + 1] = String.valueOf(uids[i]);
        }
        String marks = String.join(",", Collections.nCopies(uids.length, "?"));
        // For example, group mode with uids {5, 9} and onlyThese true gives "group_mode = ? AND id
        // IN (?,?)" with the args "1", "5", "9".
        return query("group_mode = ? AND id " + (onlyThese ? "IN" : "NOT IN") + " (" + marks + ")", args);
    }

    public static List<Friend> findList(boolean groupMode, String keyword) {
        // The keyword is wrapped in % so it matches anywhere in the name.
        return query("group_mode = ? AND name LIKE ?", mode(groupMode), "%" + keyword + "%");
    }

    private static String mode(boolean groupMode) {
        return groupMode ? "1" : "0";
    }

    private static List<Friend> query(String where, String... args) {
        List<Friend> friends = new ArrayList<>();
        try (SQLiteDatabase db = new FriendDatabase().getReadableDatabase();
             Cursor cursor = db.query("friend", new String[]{"id", "name"}, where, args, null, null, "name COLLATE NOCASE")) {
            while (cursor.moveToNext()) {
                friends.add(new Friend(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return friends;
    }
}
