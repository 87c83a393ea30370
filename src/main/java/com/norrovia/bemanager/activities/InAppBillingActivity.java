package com.norrovia.bemanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.StoreFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;

/**
 * ****************************************************************************
 * Activity class that sells coin packs and gives free coins for sharing; the toolbar shows the
 * user's coins<br>
 * <br>
 ******************************************************************************
 */
public class InAppBillingActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.becoins), NavigationType.BACK_BUTTON);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    new StoreFragment(), StoreFragment.class.getSimpleName()).commit();
        }
    }

    /**
     * Shows the session's coins.
     */
    public void refreshHeader() {
        // Relies on the app's application class being BSManagerApp.
        updateCoins(((BSManagerApp) getApplication()).getSessionManager().getCoins());
    }

    public void updateCoins(int coins) {
        // The title stays the same and the coin count goes into the subtitle through the
        // shop_coins string.
        setToolBarTitleAndSubtitle(getResources().getString(R.string.becoins), getResources().getString(R.string.shop_coins, coins));
    }

    /**
     * The purchase flow and the share dialogs are started from this activity: their answers go to
     * the store.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The store is found by the tag it was added with. After a recreation the restored
        // fragment keeps that tag.
        super.onActivityResult(requestCode, resultCode, data);
        Fragment store = getSupportFragmentManager().findFragmentByTag(StoreFragment.class.getSimpleName());
        if (store != null) {
            // Without this forward the store would never see the purchase or share results started
            // from this activity.
            store.onActivityResult(requestCode, resultCode, data);
        }
    }
}
