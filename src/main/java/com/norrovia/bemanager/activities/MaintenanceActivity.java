/*
 * Shown while the server is under maintenance. Its retry button restarts the app from the Cover
 * activity in a fresh task.
 */
package com.norrovia.bemanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.BaseActivity;

/**
 * ****************************************************************************
 * Activity class shown while the game's server is under maintenance<br>
 * <br>
 ******************************************************************************
 */
public class MaintenanceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maintenance);

        findViewById(R.id.maintenance_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaintenanceActivity.this, Cover.class);
                // NEW_TASK with CLEAR_TASK removes every activity of the current task, this one
                // included, so Cover becomes the only screen and back cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // The activity also finishes itself directly after starting Cover.
                finish();
            }
        });
    }
}
