/*
 * Lists the shop items for one team, competition and round, and handles buying them. onResume
 * refreshes both the coin balance from the session and the item list from the server, so returning
 * from the detail screen or from a coin purchase shows current data. Tapping an item opens
 * ShopItemDetailActivity when its product id matches a tactic in the app config. Otherwise it
 * shows a confirmation dialog whose buy button checks the balance before calling buy. A successful
 * purchase saves the returned user into the session, then reloads coins and items.
 */
package com.norrovia.bemanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters3.ShopItemAdapter;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.BuyBecoinDialog;
import com.norrovia.bemanager.dialogs.ShopDialogFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigTactics;
import com.norrovia.bemanager.models.ShopItem;
import com.norrovia.bemanager.models.User;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.SessionManager;

import java.util.List;

import retrofit.client.Response;

/**
 * ****************************************************************************
 * Activity class that shows a team's shop: its items, bought with coins; an item that unlocks a
 * tactic opens its detail, where the tactic is chosen<br>
 * <br>
 ******************************************************************************
 */
public class ShopActivity extends CustomToolBarActivity {

    /**
     * These come from the launching intent and are passed on unchanged to the store requests and
     * to the detail screen. round uses the plain key "round".
     */
    private String teamId;
    private String competitionId;
    private String leagueId;
    private String round;
    private ShopItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop);

        initToolBar(getResources().getString(R.string.shop), NavigationType.BACK_BUTTON);

        Bundle extras = getIntent().getExtras();
        // getExtras is not null-checked here, so this screen has to be started with extras.
        teamId = extras.getString("com.norrovia.bemanager.extras.teamId");
        competitionId = extras.getString("com.norrovia.bemanager.extras.competition_id");
        leagueId = extras.getString("com.norrovia.bemanager.extras.league_id");
        round = extras.getString("round");

        // The adapter starts empty; loadItems fills it on every resume.
        adapter = new ShopItemAdapter(this);
        ListView listView = (ListView) findViewById(R.id.shop_activity_lv_items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(adapter.getItem(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both run on every resume, not only the first, so coins or items changed on another
        // screen show on return.
        updateCoins();
        loadItems();
    }

    private SessionManager getSession() {
        return ((BSManagerApp) getApplication()).getSessionManager();
    }

    /**
     * The balance comes from the session, so it shows whatever the last saveUser stored.
     */
    private void updateCoins() {
        ((TextView) findViewById(R.id.shop_activity_tv_coins)).setText(getString(R.string.shop_coins, getSession().getCoins()));
    }

    private void loadItems() {
        // The spinner is hidden again in the callback before the outcome is checked, so it clears
        // on both success and failure.
        findViewById(R.id.loadingGenerico).setVisibility(View.VISIBLE);
        RestApiRequests.loadStore(getSession().getHash(), teamId, competitionId, round, new ResponseCallback<List<ShopItem>>(this) {
            @Override
            public void success(APIResponse<List<ShopItem>> apiResponse, Response response) {
                storeResponse(apiResponse, response);
                findViewById(R.id.loadingGenerico).setVisibility(View.GONE);
                if (isFailed()) {
                    showError();
                } else {
                    // The list is cleared before adding, so a reload replaces the items instead of
                    // appending to them. A null data list leaves it empty and shows the empty
                    // view.
                    adapter.clear();
                    if (apiResponse.getData() != null) {
                        adapter.addItems(apiResponse.getData());
                    }
                    findViewById(R.id.emptyView).setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * An item that unlocks a tactic (one of the config's tactics has its product) is bought from
     * its detail, where the tactic is chosen; any other is confirmed here.
     */
    private void onItemSelected(final ShopItem item) {
        if (unlocksTactic(item)) {
            Intent intent = new Intent(this, ShopItemDetailActivity.class);
            intent.putExtra("com.norrovia.bemanager.extras.shop_item", item);
            intent.putExtra("com.norrovia.bemanager.extras.teamId", teamId);
            intent.putExtra("com.norrovia.bemanager.extras.competition_id", competitionId);
            intent.putExtra("com.norrovia.bemanager.extras.league_id", leagueId);
            intent.putExtra("round", round);
            startActivity(intent);
            return;
        }
        // The dialog shows a placeholder image with the item's title and body. The buy button's
        // label is the item's coin price.
        final ShopDialogFragment dialog = ShopDialogFragment.newInstance();
        dialog.setImage(R.drawable.shop_item_nofoto);
        dialog.setTitle(item.getTitle());
        dialog.setMessage(item.getBody());
        dialog.setBuyButton(new ShopDialogFragment.ShopButtonListener() {
            @Override
            public void onButtonClick(View v) {
                dialog.dismiss();
                // The comparison is strict, so an equal balance is enough. For example, a balance
                // of 40 against a price of "50" opens the coin purchase dialog, while a balance of
                // 50 goes on to buy.
                if (getSession().getCoins() < AppUtils.parseIntOrZero(item.getCoins())) {
                    BuyBecoinDialog.newInstance().show(getSupportFragmentManager(), BuyBecoinDialog.class.getSimpleName());
                } else {
                    buy(item);
                }
            }
        }, item.getCoins());
        dialog.setCancelButton(new ShopDialogFragment.ShopButtonListener() {
            @Override
            public void onButtonClick(View v) {
                dialog.dismiss();
            }
        }, getString(R.string.cancelar));
        dialog.show(getSupportFragmentManager(), ShopDialogFragment.class.getSimpleName());
    }

    /**
     * Returns true when the item's product id equals the product id of any tactic in the config's
     * team tactics. A missing config, teams entry or item product id gives false.
     */
    private boolean unlocksTactic(ShopItem item) {
        ConfigApp config = getAppConfig();
        if (config != null && config.getTeams() != null && item.getProductId() != null) {
            for (ConfigTactics tactic : config.getTeams().getTactics()) {
                if (item.getProductId().equals(tactic.getProductId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the product id with the team, competition, league and round ids. The callback's data
     * is the updated user.
     */
    private void buy(ShopItem item) {
        findViewById(R.id.loadingGenerico).setVisibility(View.VISIBLE);
        RestApiRequests.buyStoreItem(item.getProductId(), teamId, competitionId, leagueId, round, getSession().getHash(),
                new ResponseCallback<User>(this) {
                    @Override
                    public void success(APIResponse<User> apiResponse, Response response) {
                        storeResponse(apiResponse, response);
                        findViewById(R.id.loadingGenerico).setVisibility(View.GONE);
                        // A reply without a user is handled as a failure, since the session can
                        // only be updated from a returned user.
                        if (isFailed() || apiResponse.getData() == null) {
                            showError();
                        } else {
                            // Saving the user first lets updateCoins read the new balance from the
                            // session.
                            getSession().saveUser(apiResponse.getData());
                            Toast.makeText(ShopActivity.this, getString(R.string.rf_store_succes_item), Toast.LENGTH_SHORT).show();
                            updateCoins();
                            // Reloading makes the list reflect the store's state after the
                            // purchase.
                            loadItems();
                        }
                    }
                });
    }
}
