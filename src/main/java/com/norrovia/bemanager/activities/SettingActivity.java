/*
 * Hosts the settings pager. It extends ActivityPickupImage so the pages can run the image-picking
 * flow through it. The intent's position picks the page first shown, and permission answers that
 * reach the activity are passed on to the pager fragment.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.SettingsPagerFragment;
import com.norrovia.bemanager.utils.ActivityPickupImage;

/**
 * ****************************************************************************
 * Activity class that shows the settings pages: profile, notifications, password and account<br>
 * <br>
 ******************************************************************************
 */
public class SettingActivity extends ActivityPickupImage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.manager_menu_config), NavigationType.BACK_BUTTON);

        if (savedInstanceState == null) {
            // Position defaults to 0, so without the extra the first settings page opens.
            int position = getIntent().getIntExtra("com.norrovia.bemanager.extras.position", 0);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    SettingsPagerFragment.newInstance(position), SettingsPagerFragment.class.getSimpleName()).commit();
        }
    }

    /**
     * The profile page asks for permissions through this activity: the answer goes on to the pager.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pager is looked up by the same simple-name tag it was added with in onCreate;
        // renaming either tag breaks the forwarding.
        Fragment pager = getSupportFragmentManager().findFragmentByTag(SettingsPagerFragment.class.getSimpleName());
        if (pager != null) {
            // When the pager is not attached yet the answer is dropped here after the superclass
            // has handled it.
            pager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
