/*
 * Hosts ShopItemSpinnerFragment for one shop item, handing it the item plus the team, competition,
 * league and round ids that ShopActivity put in the intent. The fragment is added only on first
 * creation; after a recreation the fragment manager restores it. The item is also kept in a field
 * so that onDetailFragmentShown can put its title in the toolbar.
 */
package com.norrovia.bemanager.activities;

import android.os.Bundle;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.ShopItemSpinnerFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.ShopItem;

/**
 * ****************************************************************************
 * Activity class that shows a shop item's detail for a team<br>
 * <br>
 ******************************************************************************
 */
public class ShopItemDetailActivity extends CustomToolBarActivity {

    private ShopItem shopItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.activity_shop_item_title), NavigationType.BACK_BUTTON);

        Bundle extras = getIntent().getExtras();
        // A missing bundle becomes an empty one, so the item and all the ids read below are null.
        if (extras == null) {
            extras = new Bundle();
        }
        shopItem = extras.getParcelable("com.norrovia.bemanager.extras.shop_item");

        // Adding only when savedInstanceState is null avoids placing a second fragment over the
        // restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    ShopItemSpinnerFragment.newInstance(shopItem,
                            extras.getString("com.norrovia.bemanager.extras.teamId"),
                            extras.getString("com.norrovia.bemanager.extras.competition_id"),
                            extras.getString("com.norrovia.bemanager.extras.league_id"),
                            extras.getString("round")),
                    ShopItemSpinnerFragment.class.getSimpleName()).commit();
        }
    }

    /**
     * Called by the detail fragment when it shows: the toolbar takes the item's title.
     */
    public void onDetailFragmentShown() {
        // Without an item or a title, the generic title set by initToolBar stays.
        if (shopItem != null && shopItem.getTitle() != null) {
            setToolBarTitle(shopItem.getTitle());
        }
    }
}
