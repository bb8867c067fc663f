/*
 * Shows a leanback browse screen whose rows are video categories read from a local SQLite
 * database. onCreate sets up the BrowseFragment embedded in the layout, then calls
 * buildRowsAdapter. That method queries one category index at a time, turns each cursor row into a
 * Video card and attaches a click listener. A click opens either a player activity looked up by
 * class name or VideoDetailsActivity with the clicked Video as an extra.
 */
package com.android.example.leanback.fastlane;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.Bundle;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.core.content.ContextCompat;

import com.android.example.leanback.R;
import com.android.example.leanback.data.OAIDataBase;
import com.android.example.leanback.data.SelectionBuilder;
import com.android.example.leanback.data.Video;
import com.android.example.leanback.data.VideoDatabase;

import java.io.Serializable;


public class BroseFragment extends Activity {

    protected BrowseFragment mBrowseFragment;
    private ArrayObjectAdapter mRowsAdapter;
    private SQLiteOpenHelper mOpenHelper;
    /**
     * Filled once when the class loads. Its length sets how many category indexes are queried, and
     * each entry labels the row for the matching index.
     */
    public static String [] HEADERS = OAIDataBase.GetCategorias();

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.brose_fragment);

        OAIDataBase.GetCategorias();
        
 
        mOpenHelper = new VideoDatabase(getApplicationContext());

        // The lookup works only after setContentView has inflated brose_fragment, which is why
        // that call comes first.
        mBrowseFragment = (BrowseFragment) getFragmentManager().findFragmentById(R.id.browse_fragment);

        mBrowseFragment.setHeadersState(BrowseFragment.HEADERS_ENABLED);
        mBrowseFragment.setTitle(getString(R.string.app_name));
        mBrowseFragment.setBadgeDrawable(ContextCompat.getDrawable(this.getApplicationContext()
                , R.drawable.filmi));


        mBrowseFragment.setBrandColor(Color.rgb(20, 20, 20));
        buildRowsAdapter();
    }



    private void buildRowsAdapter() {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        SelectionBuilder builder = new SelectionBuilder();
        Cursor cursor;
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        // Drops video_item and hands the database to the helper's onCreate, so the queries below
        // read the table as that method rebuilds it on each call.
        db.execSQL("DROP TABLE IF EXISTS video_item");
        mOpenHelper.onCreate(db);
        
        for (int i = 0; i < HEADERS.length; i++) {

           // Index i is passed as the category selector, so each row pairs the query for i with
           // HEADERS[i].
           cursor= builder.query(db, i);
           cursor.getColumnNames();
            
            int count = cursor.getCount();
          
            // Categories with no matching rows add no ListRow, so header ids can skip values, e.g.
            // 0 and 2 when category 1 is empty.
            if (count > 0) {
                cursor.moveToFirst();
                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenter());

                for (int j = 0; j < count; j++) {
                	Video video = new Video();
                	Integer rating = 0;
                	Integer ReleaseTime = 0;
                	
            		// Columns are read by position, so the query must return id, description,
            		// name, category, rating, thumbnail URL, release time, tags and content URL in
            		// that order, and the id must parse as a long.
            		String videoIdString=cursor.getString(0);
            		long videoid= Long.parseLong(videoIdString);
            		String videoDescription =cursor.getString(1);
            		String videoName =cursor.getString(2);
            		String videoCategory =cursor.getString(3);
            		String videoRatingString =cursor.getString(4);
            		String videoThumbUrl =cursor.getString(5);
            		String videoReleaseTimeString =cursor.getString(6);
            		String videoTags =cursor.getString(7);
            		String videoContentUrl =cursor.getString(8);
            		
            		// An empty rating or release-time string keeps the default 0; otherwise it
            		// must parse as an int, e.g. "2014" gives year 2014.
            		if(!videoRatingString.equals(""))
            			rating= Integer.parseInt(videoRatingString);
            		if(!videoReleaseTimeString.equals(""))
            			ReleaseTime= Integer.parseInt(videoReleaseTimeString);
            		
            		video.setId(videoid);
            		video.setDescription(videoDescription);
            		video.setTitle(videoName);
            		video.setCategory(videoCategory);
            		video.setRating(rating);
            		video.setThumbUrl(videoThumbUrl);
            		video.setYear(ReleaseTime);
            		video.setTags(videoTags);
            		video.setContentUrl(videoContentUrl);

                    listRowAdapter.add(video);
                    cursor.moveToNext();
                }
                
                HeaderItem header = new HeaderItem(i, HEADERS[i]);
                mRowsAdapter.add(new ListRow(header, listRowAdapter));
            }
        }
        mBrowseFragment.setAdapter(mRowsAdapter);
        
        mBrowseFragment.setOnItemViewClickedListener(new OnItemViewClickedListener() {
			
			@Override
			public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
					RowPresenter.ViewHolder rowViewHolder, Row row) {



                Video video = (Video) item;


					// Only the exact category string "Tv ao Vivo" takes the player path; every
					// other category opens the details screen.
					if(video.getCategory().equals("Tv ao Vivo"))

					{
						//abrir activity de videoPlayer
						Class cls = null;
						try {
							// The player class is resolved by name at run time; if it is absent,
							// the exception is printed and nothing opens. After a successful start
							// this activity finishes, so back does not return here.
							cls = Class.forName("com.telrimex.tv.VideoViewActivity");
							Intent intent= new Intent(getApplicationContext(),cls);

							startActivity(intent);
							finish();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}


					}
					else{
					Intent intent = new Intent(getApplicationContext(), VideoDetailsActivity.class);

				    // The cast needs Video to implement Serializable, or a ClassCastException is
				    // thrown at click time.
				    intent.putExtra("INTENT_EXTRA_VIDEO", (Serializable)item);
                startActivity(intent);
                    }

			
			}
		});
    }







    private void setOnItemViewClickedListener(OnItemViewClickedListener defaultItemViewClickedListener) {
	}


}
