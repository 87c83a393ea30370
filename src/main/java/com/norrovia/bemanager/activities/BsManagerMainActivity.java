package com.norrovia.bemanager.activities;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.RFManagerNavigationDrawerFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;

/**
 * ****************************************************************************
 * Activity class of the signed-in user: the navigation drawer and the section it selects<br>
 * <br>
 ******************************************************************************
 */
public class BsManagerMainActivity extends CustomToolBarActivity implements RFManagerNavigationDrawerFragment.NavigationDrawerCallbacks {

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        initToolBar(getResources().getString(R.string.app_name), NavigationType.HOME);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        RFManagerNavigationDrawerFragment drawerFragment = (RFManagerNavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerFragment.setUp(R.id.navigation_drawer, drawerLayout);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onDrawerItemSelected(int position) {
    }
}
