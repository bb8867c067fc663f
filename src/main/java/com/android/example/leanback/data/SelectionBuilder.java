/*
 * Runs one filtered read of video_item for the browse row at index i, matching category against
 * that row's header text; the caller owns the returned Cursor and must close it.
 */
package com.android.example.leanback.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.example.leanback.fastlane.BroseFragment;

/**
 * Selects the videos of one browse row.
 */
public class SelectionBuilder {

    /** The videos whose category is BroseFragment.HEADERS[i], all columns of video_item in order. */
    public Cursor query(SQLiteDatabase db, int i) {
        return db.query("video_item", null, "category = ?", new String[] { BroseFragment.HEADERS[i] },
                null, null, null);
    }
}
