/*
 * Creates video_item the first time the database file is opened and copies every catalogue row
 * into it. After that the table is read as it stands, and catalogo.txt is not read again unless
 * the version number rises.
 */
package com.android.example.leanback.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local video database: table video_item, filled with the catalogue when it is created.
 */
public class VideoDatabase extends SQLiteOpenHelper {

    public VideoDatabase(Context context) {
        super(context, "videos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE video_item (id INTEGER, description TEXT, name TEXT, category TEXT, rating TEXT,"
                + " thumb_url TEXT, release_time TEXT, tags TEXT, content_url TEXT)");
        for (String[] video : OAIDataBase.CarregaVideos()) {
            // Each row's values bind in order to the nine placeholders, all as text, so catalogue
            // lines must keep the column order.
            db.execSQL("INSERT INTO video_item VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", video);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade throws away the old rows and rebuilds the table from the catalogue.
        db.execSQL("DROP TABLE IF EXISTS video_item");
        onCreate(db);
    }
}
