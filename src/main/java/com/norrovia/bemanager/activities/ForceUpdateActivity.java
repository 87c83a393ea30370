/*
 * Blocks the app with a single button that opens the store listing of this package for an update.
 */
package com.norrovia.bemanager.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.BaseActivity;

/**
 * ****************************************************************************
 * Activity class that asks for the app's update when the config requires a newer version<br>
 * <br>
 ******************************************************************************
 */
public class ForceUpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_force_update);

        findViewById(R.id.force_update_btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listing address is built from getPackageName(), so it always follows the
                // installed application id. Nothing here finishes the activity, so returning from
                // the store lands back on this screen.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
    }
}
