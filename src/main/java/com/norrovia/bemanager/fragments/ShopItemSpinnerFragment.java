/*
 * Shows a shop item's price, title and description, plus a tactic spinner and cancel and confirm
 * buttons, inside a ShopItemDetailActivity. The item and the team, competition, league and round
 * ids come through the arguments made by newInstance. onViewCreated binds them and fills the
 * spinner from the app's ConfigApp tactics, with a placeholder placed first. Confirm requires a
 * real tactic and then compares the session's coin balance with the price: a short balance opens
 * BuyBecoinDialog, and otherwise buy sends the purchase and, when a user comes back, saves it and
 * closes the activity. The host is told the detail fragment is showing in both onCreate and
 * onResume.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.ShopItemDetailActivity;
import com.norrovia.bemanager.adapters.spinner.TacticSpinnerAdapter;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.BuyBecoinDialog;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigTactics;
import com.norrovia.bemanager.models.ShopItem;
import com.norrovia.bemanager.models.User;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.SessionManager;

import java.util.ArrayList;

import retrofit.client.Response;

public class ShopItemSpinnerFragment extends BaseFragment {

    /**
     * Its coins string is both displayed and compared with the balance as the price, and buy sends
     * its product id.
     */
    private ShopItem shopItem;

    /**
     * These ids are passed unchanged to buyStoreItem. The empty-string defaults set in onCreate
     * last only when there are no arguments at all.
     */
    String teamId;

    String competitionId;

    String leagueId;

    String round;

    /**
     * Assigned in bindShopItem, and the confirm listener reads its selected position.
     */
    Spinner tacticSpinner;


    /**
     * The keys written here must match the ones onCreate reads.
     */
    public static ShopItemSpinnerFragment newInstance(ShopItem shopItem,
                                                      String teamId,
                                                      String competitionId,
                                                      String leagueId,
                                                      String round) {

        ShopItemSpinnerFragment shopItemFragment = new ShopItemSpinnerFragment();
        Bundle extras = new Bundle();
        extras.putParcelable("com.norrovia.bemanager.extras.shop_item", shopItem);
        extras.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
        extras.putString("com.norrovia.bemanager.extras.league_id", leagueId);
        extras.putString("com.norrovia.bemanager.extras.teamId", teamId);
        extras.putString("round", round);
        shopItemFragment.setArguments(extras);
        return shopItemFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ShopItemDetailActivity) getActivity()).onDetailFragmentShown();
        teamId = "";
        competitionId = "";
        leagueId = "";
        round = "";
        Bundle args = getArguments();
        if (args != null) {
            shopItem = (ShopItem) args.getParcelable("com.norrovia.bemanager.extras.shop_item");
            teamId = args.getString("com.norrovia.bemanager.extras.teamId");
            competitionId = args.getString("com.norrovia.bemanager.extras.competition_id");
            leagueId = args.getString("com.norrovia.bemanager.extras.league_id");
            round = args.getString("round");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shop_detail_spinner_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindShopItem(shopItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ShopItemDetailActivity) getActivity()).onDetailFragmentShown();
    }

    /**
     * Without a view or an item this does nothing, leaving the buttons without listeners.
     */
    private void bindShopItem(final ShopItem shopItem) {
        View view = getView();
        if (view != null && shopItem != null) {
            TextView coinsTextView = (TextView) view.findViewById(R.id.shop_detail_fragment_tv_price);
            TextView titleTextView = (TextView) view.findViewById(R.id.shop_detail_fragment_tv_title);
            TextView descTextView = (TextView) view.findViewById(R.id.shop_detail_fragment_tv_description);
            Button cancelButton = (Button) view.findViewById(R.id.shop_detail_fragment_bt_cancel);
            Button confirmButton = (Button) view.findViewById(R.id.shop_detail_fragment_bt_confirm);

            tacticSpinner = (Spinner) view.findViewById(R.id.shop_detail_fragment_sp_spinner);

            // The spinner adapter must be installed before the confirm listener can read a
            // selection. Position 0 only means "no choice" once fillTacticSpinner has put the
            // placeholder first.
            fillTacticSpinner();

            coinsTextView.setText(shopItem.getCoins());
            titleTextView.setText(shopItem.getTitle());
            descTextView.setText(shopItem.getBody());
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the whole host activity, not just this fragment.
                    getActivity().finish();
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tacticSpinner != null) {
                        // Position 0 is the "select tactic" placeholder
                        if (tacticSpinner.getSelectedItemPosition() == 0) {
                            String message = getActivity().getResources().getString(R.string.select_tactic_empty);
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The balance stays 0 when no activity, application or session manager is
                        // available, so any positive price takes the dialog path.
                        int coins = 0;
                        if (getActivity() != null && getActivity().getApplication() != null) {
                            SessionManager sessionManager = ((BSManagerApp) getActivity().getApplication()).getSessionManager();
                            if (sessionManager != null) {
                                coins = sessionManager.getCoins();
                            }
                        }
                        // The dialog only appears when the balance is below the price; otherwise
                        // the item is bought.
                        if (coins < AppUtils.parseIntOrZero(shopItem.getCoins())) {
                            BuyBecoinDialog buyBcoinDialog = BuyBecoinDialog.newInstance();
                            buyBcoinDialog.show(getFragmentManager(), BuyBecoinDialog.class.getSimpleName());
                        } else {
                            buy();
                        }
                    }
                }
            });
        }
    }

    /**
     * Buys the item as the shop does; on success the user is saved and the shop shows again.
     */
    private void buy() {
        // The request carries the product id, the team, competition, league and round ids from the
        // arguments, and the session hash.
        final SessionManager sessionManager = ((BSManagerApp) getActivity().getApplication()).getSessionManager();
        RestApiRequests.buyStoreItem(shopItem.getProductId(), teamId, competitionId, leagueId, round, sessionManager.getHash(),
                new ResponseCallback<User>(getActivity()) {
                    @Override
                    public void success(APIResponse<User> apiResponse, Response response) {
                        storeResponse(apiResponse, response);
                        // A failed result or a response without a user shows an error and keeps
                        // the screen open.
                        if (isFailed() || apiResponse.getData() == null) {
                            showError();
                        } else if (getActivity() != null) {
                            sessionManager.saveUser(apiResponse.getData());
                            Toast.makeText(getActivity(), getString(R.string.rf_store_succes_item), Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                    }
                });
    }

    /**
     * Builds a fresh list with a placeholder of key "-1" first and the configured tactics after
     * it, so the configured tactic at index n sits at spinner position n+1. Nothing is installed
     * if the config or its teams are absent.
     */
    private void fillTacticSpinner() {
        if (tacticSpinner != null) {
            ConfigApp configApp = ((BSManagerApp) getActivity().getApplication()).getConfigApp();
            if (configApp != null && configApp.getTeams() != null) {
                ArrayList<ConfigTactics> tacticsList = configApp.getTeams().getTactics();
                ArrayList<ConfigTactics> tacticSpinnerList = new ArrayList<>();

                String selectString = getActivity().getResources().getString(R.string.select_tactic);
                ConfigTactics selectTactics = new ConfigTactics();
                selectTactics.setName(selectString);
                selectTactics.setKey("-1");
                tacticSpinnerList.add(selectTactics);

                tacticSpinnerList.addAll(tacticsList);

                TacticSpinnerAdapter tacticSpinnerAdapter = new TacticSpinnerAdapter(getActivity(), tacticSpinnerList);
                tacticSpinner.setAdapter(tacticSpinnerAdapter);
            }
        }
    }
}
