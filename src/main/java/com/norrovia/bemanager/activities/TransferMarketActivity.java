package com.norrovia.bemanager.activities;

import android.os.Bundle;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.TransferMarketListFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.Player;

import java.util.ArrayList;

/**
 * ****************************************************************************
 * Activity class that shows the transfer market for one slot of a lineup: the chosen player goes
 * back to the caller, or is bought for the team straight away when opened from the pitch<br>
 * <br>
 ******************************************************************************
 */
public class TransferMarketActivity extends CustomToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_fragment_full_content);

        initToolBar(getResources().getString(R.string.activity_transfer_market_title), NavigationType.BACK_BUTTON);

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            // Missing values fall back to 0 for the role and 1 for the position. The ids and
            // competition fall back to null, the money to 0.0 and both flags to false.
            int role = extras.getInt(TransferMarketListFragment.EXTRA_ROLE);
            String competitionId = extras.getString(TransferMarketListFragment.EXTRA_COMPETITION_ID);
            int position = extras.getInt(TransferMarketListFragment.EXTRA_POSITION, 1);
            ArrayList<String> playerIds = extras.getStringArrayList(TransferMarketListFragment.EXTRA_PLAYERID);
            double money = extras.getDouble(TransferMarketListFragment.EXTRA_MONEY);
            boolean createMode = extras.getBoolean(TransferMarketListFragment.EXTRA_CREATE_MODE, false);
            boolean fromField = extras.getBoolean(TransferMarketListFragment.EXTRA_FROM_FIELD, false);

            TransferMarketListFragment fragment;
            // The key's presence decides the branch. A key mapped to null still takes it, with a
            // null player to replace.
            if (extras.containsKey(TransferMarketListFragment.EXTRA_PLAYER)) {
                // A new team's lineup: the player in the slot is the one to replace.
                Player playerToReplace = extras.getParcelable(TransferMarketListFragment.EXTRA_PLAYER);
                fragment = TransferMarketListFragment.newInstance(role, competitionId, position, playerIds, money,
                        createMode, playerToReplace, fromField);
            } else {
                // An empty slot of a live team, bought here (from the pitch) or returned to the
                // caller (from the change-players list).
                fragment = TransferMarketListFragment.newInstance(role, competitionId, position, playerIds, money,
                        createMode, extras.getBoolean(TransferMarketListFragment.EXTRA_TEAM_LIST_MODE, false),
                        extras.getString("com.norrovia.bemanager.extras.teamId", ""), fromField);
            }
            // Only on first creation. A recreated activity gets the fragment back from the
            // fragment manager.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_full_content,
                    fragment, TransferMarketListFragment.class.getSimpleName()).commit();
        }
    }
}
