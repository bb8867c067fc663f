/*
 * Activity opened for non-live videos; its onCreate only sets the details layout as its content
 * view.
 */
package com.android.example.leanback.fastlane;

import android.app.Activity;
import android.os.Bundle;

import com.android.example.leanback.R;

public class VideoDetailsActivity extends Activity {
	

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
     
            setContentView(R.layout.activity_leanback_details);


    }


}
