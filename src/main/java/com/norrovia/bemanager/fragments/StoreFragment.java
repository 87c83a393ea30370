/*
 * Runs the in-app coin store. It reads the purchase catalog and store key from the app config,
 * sets up BillingHelper, asks Google Play for the configured SKUs, and lists the matching paid
 * items along with the free share items. Tapping a paid item shows a confirm dialog and then
 * launches the purchase flow. The purchase is sent to the server with an HMAC and is consumed only
 * after the server accepts it. A preferences flag records unconsumed purchases; on the next
 * inventory load, owned purchases are re-sent to the server one at a time and then consumed
 * together. The other methods share billingHelper, purchases, storeKey, sessionToken and
 * selectedAmount.
 */
package com.norrovia.bemanager.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.InAppBillingActivity;
import com.norrovia.bemanager.adapters3.BillingAdapter;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.ResponseCallback;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.billing.BillingHelper;
import com.norrovia.bemanager.billing.BillingResult;
import com.norrovia.bemanager.billing.Inventory;
import com.norrovia.bemanager.billing.Purchase;
import com.norrovia.bemanager.billing.SkuDetails;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseListFragment;
import com.norrovia.bemanager.models.BillingItem;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigPurchase;
import com.norrovia.bemanager.models.User;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.HashUtils;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The host must be InAppBillingActivity, because getActivity() is cast to it to refresh the header
 * and push the new coin balance after each credit.
 */
public class StoreFragment extends BaseListFragment {

    private static final String TAG = StoreFragment.class.getSimpleName();

    /**
     * Created in onViewCreated, then disposed and set to null in onDestroy. Callbacks that run
     * later check for null before using it.
     */
    BillingHelper billingHelper;

    /**
     * Taken from the config and placed before the order id in the HMAC that goes with every buy
     * request. It stays empty when there is no config.
     */
    private String storeKey;
    /**
     * Never null after onCreate: it starts as an empty list and is replaced only when the config
     * has a non-null catalog.
     */
    private List<ConfigPurchase> purchases;

    private ListView listView;

    /**
     * Read once in onCreate and reused by every server call except shareAppLink, which reads the
     * token again.
     */
    private String sessionToken;
    /**
     * The app's version name, sent with each buy request.
     */
    private String appKey;

    /**
     * Stays null until the inventory has loaded and produced at least one item. Until then
     * onListItemClick ignores taps.
     */
    private BillingAdapter shopAdapter;

    /**
     * The amount of the last tapped item as an int. claimShareReward uses it later to fill in its
     * success message.
     */
    private int selectedAmount;

    /**
     * Made fresh on every Facebook share tap, replacing the previous one. onActivityResult hands
     * request code 200 to it.
     */
    CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedAmount = 0;
        storeKey = "";

        sessionToken = ((BSManagerApp) getActivity().getApplication()).getSessionManager().getToken();
        appKey = BSManagerApp.versionName;
        purchases = new ArrayList<>();

        // Both the catalog and the store key depend on this config.
        ConfigApp configApp = ((BSManagerApp) getActivity().getApplication()).getConfigApp();
        if (configApp != null) {
            if (configApp.getPurchases() != null) {
                purchases = configApp.getPurchases();
            }
            storeKey = configApp.getStore_key();
        } else {
            // With no config, the app returns to Cover as a new task with the back stack cleared.
            Intent i = new Intent(getActivity().getApplicationContext(), Cover.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.listado_generico_fondo, container, false);
        // The adapter is set on this list once the inventory query finishes.
        listView = (ListView) v.findViewById(android.R.id.list);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((InAppBillingActivity) getActivity()).refreshHeader();

        // The config's billing key goes through AppUtils.decodeByIndices with a resource string
        // array before BillingHelper gets it.
        String private_key = ((BSManagerApp) getActivity().getApplication()).getConfigApp().getkBill();
        private_key = AppUtils.decodeByIndices(private_key, getResources().getStringArray(R.array.omg));

        billingHelper = new BillingHelper(getActivity(), private_key);
        if (billingHelper != null) {
            setEmptyState(false, "");
            // Setup is asynchronous, and the inventory query starts only from its success
            // callback. A failed setup shows the "no data" empty state.
            billingHelper.startSetup(new BillingHelper.SetupListener() {

                @Override
                public void onSetupFinished(BillingResult result) {
                    if (!result.isSuccess()) {
                        Log.d(TAG, "In-app Billing setup failed: " + result);
                        setEmptyState(true, getActivity().getResources().getString(R.string.shop_no_data));
                    } else {
                        setEmptyState(false, "");
                        Log.d(TAG, "In-app Billing is set up OK");
                        billingHelper.enableDebugLogging(true, "BILLING");
                        if (billingHelper != null) {
                            setLoadingVisible(true);
                            // Asks for the keys of every catalog entry. InventoryHandler receives
                            // the result, re-verifies any owned purchases and builds the list.
                            billingHelper.queryInventoryAsync(true, extractSkus(purchases), new InventoryHandler());
                        }
                    }
                }
            });
        } else {
            setEmptyState(true, getActivity().getString(R.string.empty_shop));
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (shopAdapter != null) {
            final BillingItem item = shopAdapter.getBillingItem(position);
            if (item != null) {
                // Set before the branch on the id, so a share reward that finishes later can
                // report this amount.
                selectedAmount = AppUtils.parseIntOrZero(item.getAmount());
                // The three share ids are handled here and never go to Google Play. Any other id
                // is treated as a paid SKU.
                if (item.getId().equalsIgnoreCase("free_coins_share_fb")) {

                    // The Facebook SDK is initialised only when the user taps the Facebook item.
                    FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
                    callbackManager = CallbackManager.Factory.create();
                    ShareDialog shareDialog = new ShareDialog(getActivity());
                    // Registered under request code 200, which onActivityResult uses to recognise
                    // the Facebook result.
                    shareDialog.registerCallback(
                            callbackManager,
                            new FacebookCallback<Sharer.Result>() {
                                @Override
                                public void onSuccess(Sharer.Result result) {
                                    onShareSuccess(result);
                                }

                                public void onShareSuccess(Sharer.Result result) {
                                    // A reward is claimed only on success. A cancel or an error
                                    // does nothing.
                                    claimShareReward("fb");
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onError(FacebookException error) {
                                }
                            },
                            200);

                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentTitle(getString(R.string.app_name))
                            .setContentDescription(getString(R.string.descarga_bs))
                            .setContentUrl(Uri.parse("http://share.example/app"))
                            .build();

                    shareDialog.show(content);
                } else if (item.getId().equalsIgnoreCase("free_coins_share_tw")) {

                    // If the URL cannot be parsed, url stays null and no tweet composer opens.
                    URL url = null;
                    try {
                        url = new URL("http://share.example/app");
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    if (url != null) {
                        Intent shareIntent = new TweetComposer.Builder(getActivity())
                                .text(getString(R.string.descarga_bs))
                                .url(url)
                                .createIntent();
                        // Request code 100 sends the result to the Twitter branch of
                        // onActivityResult, where RESULT_OK claims the reward.
                        startActivityForResult(shareIntent, 100);
                    }
                } else if (item.getId().equalsIgnoreCase("free_coins_share_lnk")) {
                    // This branch gives no direct reward. The text to share comes from the server.
                    shareAppLink();
                } else {

                    final String title = getActivity().getResources().getString(R.string.confirm_purchase).toUpperCase();
                    final String message = getActivity().getResources().getString(R.string.purchase_message);
                    final String por = getActivity().getResources().getString(R.string.por);
                    final String becoins = getActivity().getResources().getString(R.string.becoins);


                    // For example, an amount of "100" and a price of "0,99 €" give:
                    // purchase_message, 100, becoins, por, 0,99 €, ?, joined by spaces.
                    final String generatedMessage = message + " " + item.getAmount()
                            + " " + becoins + " " + por + " " + item.getPrice() + " ?";

                    // Posting to a Handler puts off showing the dialog until the list click has
                    // finished dispatching.
                    Handler h = new Handler();
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(title, generatedMessage);
                            dialog.setIconType(R.drawable.alert_premio_becoins);
                            dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onButtonClicked(View view, String type, Object data) {
                                    if (billingHelper != null) {
                                        // Marks the helper's previous async operation as ended
                                        // before a new one starts. The same call comes before
                                        // every consume in this class.
                                        billingHelper.flagEndAsync();
                                    }
                                    // Request code 10001. The outcome comes back through
                                    // onActivityResult and BillingHelper.handleActivityResult to
                                    // PurchaseHandler.
                                    billingHelper.launchPurchaseFlow(getActivity(), item.getId(), 10001, new PurchaseHandler(), null);
                                    dialog.dismiss();
                                }
                            }, getActivity().getResources().getString(R.string.continuar));
                            dialog.setCancelButton(new ManagerDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onButtonClicked(View view, String type, Object data) {
                                    dialog.dismiss();
                                }
                            }, getActivity().getResources().getString(R.string.cancelar));
                            dialog.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                        }
                    });
                }

            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The billing helper gets the first chance at every result. Only results it does not
        // handle reach super and the share branches. After onDestroy the helper is null, so every
        // result takes that path.
        if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 100) {
                Log.d(TAG, "TWEETER handle ");
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "TWEETER handle SUCCES");
                    claimShareReward("tw");
                }

            }

            // Facebook results are passed on only when the result is RESULT_OK. That is what fires
            // the share callback that claims the reward.
            if (requestCode == 200) {
                Log.d(TAG, "FACEBOOK handle ");
                if (resultCode == Activity.RESULT_OK) {
                    if (callbackManager != null) {
                        callbackManager.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }


        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingHelper != null) {
            // Runs before the field is set to null, so the helper is released only once.
            billingHelper.dispose();
        }
        billingHelper = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view each time the fragment resumes, not only the first time.
        ScreenTracker.sendScreenView("Tienda - BeCoins", getActivity());
    }

    /**
     * Handles the queryInventoryAsync result that onViewCreated starts. It moves the screen from
     * loading to either the list or the empty state.
     */
    private class InventoryHandler implements BillingHelper.InventoryListener {

        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory i) {
            // The result may arrive after the fragment has detached. Without this check,
            // getActivity() would be null in the calls below.
            if (isAdded()) {

                setLoadingVisible(false);
                if (result.isFailure()) {
                    // handle error
                    setEmptyState(true, getActivity().getResources().getString(R.string.shop_no_data));
                    Log.d("TEST", "BILLING LOAD INVENTARYY FAIL - RESULT: " + result.getResponse());
                } else {
                    setEmptyState(false, "");
                    Log.d("TEST", "BILLING LOAD INVENTARYY OK");
                    // Verification runs if either the stored flag is set or Google Play still
                    // reports owned purchases. The total count is passed as the number of
                    // purchases that must all be confirmed before anything is consumed.
                    if (isPendingPurchase() || hasInventoryPurchases(i)) {
                        verifyPendingPurchases(i.getAllPurchases().size(), i.getAllPurchases(), new ArrayList<Purchase>());
                    }

                    ArrayList<SkuDetails> skuList = new ArrayList<>(i.getAllSkuDetails());
                    List<BillingItem> items = buildBillingItems(skuList, purchases);
                    // An empty list means no catalog entry matched a store SKU and no share item
                    // qualified.
                    if (items != null && !items.isEmpty()) {
                        shopAdapter = new BillingAdapter(items, getActivity().getApplicationContext());
                        listView.setAdapter(shopAdapter);
                    } else {
                        Log.d("TEST", "BILLING SKULIST EMPTY");
                        setEmptyState(true, getActivity().getResources().getString(R.string.shop_no_data));
                    }
                }
            }
        }
    }

    // Confirms the pending purchases with the server one at a time, then consumes the confirmed ones
    private void verifyPendingPurchases(final int amount, final List<Purchase> pending, final List<Purchase> consumed) {
        // Each call sends only the first pending purchase. On success that purchase moves to the
        // confirmed list and the method calls itself again. For example, with three pending
        // purchases, three server calls run one after another, then consumePurchases receives 3
        // confirmed against an amount of 3. An error response or a network failure ends the chain
        // with nothing consumed and the flag left as it was.
        if (pending != null && !pending.isEmpty()) {
            setLoadingVisible(true);
            Log.d("TEST", "BILLING APIDORECURSIVE pendientes: " + pending.size() + "  confirmados: " + consumed.size());
            final Purchase purchase = pending.get(0);
            // HMAC-MD5 hex of the store key followed by the order id. The server gets it with the
            // purchase fields.
            String md5 = HashUtils.hmacMd5Hex(storeKey + purchase.getOrderId(), "HASH_KEY_PLACEHOLDER");

            // The first argument is 1 here and 0 in purchaseItem, which marks the request as a
            // re-verification rather than a new purchase.
            RestApiRequests.buyShopItem2(1, purchase.getOrderId(), purchase.getSku(), purchase.getPurchaseTime(),
                    purchase.getToken(), purchase.getSignature(), md5, sessionToken, appKey, new Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            APIResponse<User> result = (APIResponse<User>) o;
                            handleResponse(result, response);
                        }

                        public void handleResponse(APIResponse<User> result, Response response) {
                            if (isAdded()) {
                                setLoadingVisible(false);
                                if (!result.hasError() && result != null && result.getData() != null) {
                                    consumed.add(purchase);
                                    pending.remove(purchase);
                                    final User user = result.getData();
                                    // The session user and the header's coin count are updated
                                    // after every confirmed purchase, not just at the end of the
                                    // chain.
                                    if (getActivity() != null) {
                                        ((BSManagerApp) getActivity().getApplication()).getSessionManager().setUser(user);
                                        ((InAppBillingActivity) getActivity()).updateCoins(user.getCoins());
                                    }
                                    if (pending != null && !pending.isEmpty()) {
                                        verifyPendingPurchases(amount, pending, consumed);
                                    } else {
                                        consumePurchases(consumed, amount);
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // No retry is offered here. The purchases stay owned, so the next
                            // inventory load tries again.
                            if (isAdded()) {
                                setLoadingVisible(false);
                                Log.d("TEST", "APIDORECURSIVE FALLO");
                            }
                        }
                    });
        } else {
            consumePurchases(consumed, amount);
        }
    }

    /**
     * Gets the outcome of launchPurchaseFlow. A successful purchase goes to purchaseItem to be
     * confirmed by the server before it is consumed.
     */
    private class PurchaseHandler implements BillingHelper.PurchaseListener {

        @Override
        public void onPurchaseFinished(BillingResult result, Purchase info) {
            // The spinner is hidden whatever the outcome.
            setLoadingVisible(false);
            if (result.isFailure()) {
                // handle error
                Log.d("TEST", "BILLING BUY FAILURE");
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.buy_fail), Toast.LENGTH_SHORT).show();
            } else {
                Log.d("TEST", "BILLING BUY OK");
                purchaseItem(info);
            }
        }
    }

    /**
     * Handles the single consume after a new purchase the server has confirmed. It only shows a
     * toast and does not change the pending flag.
     */
    private class ConsumeHandler implements BillingHelper.ConsumeListener {

        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {

            if (result.isSuccess()) {
                Log.d("TEST", "BILLING CONSUME OK");
                Toast.makeText(getActivity(), getString(R.string.rf_store_succes_item), Toast.LENGTH_SHORT).show();
            } else {
                Log.d("TEST", "BILLING CONSUME FAILRUE");
                Toast.makeText(getActivity(), getString(R.string.buy_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Gets the results of consumeAllAsync. For example, results [ok, failed] return at the second
     * entry and leave the flag set, so the next inventory load verifies again. Null results also
     * leave the flag unchanged.
     */
    private class MultiConsumeHandler implements BillingHelper.MultiConsumeListener {

        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<BillingResult> results) {

            // The pending flag is only cleared when every consume succeeded
            if (results != null) {
                for (BillingResult consumeResult : results) {
                    if (consumeResult.isFailure()) {
                        return;
                    }
                }
                clearPending();
            }
        }
    }

    private boolean consumePurchases(List<Purchase> purchases, int amount) {

        // Consumes only when every owned purchase has been confirmed. For example, amount 3 with 3
        // confirmed consumes all of them, while 2 confirmed, or an empty list, logs zero and
        // returns false. It returns true whenever this check passes, even if the helper is already
        // null.
        if (purchases != null && !purchases.isEmpty() && purchases.size() >= amount) {
            Log.d("TEST", "BILLING APIDORECURSIVE CONSUMIDOS: " + purchases.size());
            if (billingHelper != null) {
                billingHelper.flagEndAsync();
                billingHelper.consumeAllAsync(purchases, new MultiConsumeHandler());
            }
            return true;
        } else {
            Log.d("TEST", "BILLING APIDORECURSIVE CONSUMIDOS: 0");
            return false;
        }
    }

    /**
     * Shows a progress dialog while fetching the share text from the server, then opens the system
     * share for plain text. No reward is claimed on this path.
     */
    private void shareAppLink() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();

        String sessionToken = ((BSManagerApp) getActivity().getApplication()).getSessionManager().getToken();
        RestApiRequests.getLinkToShare2(sessionToken, new ResponseCallback(getActivity()) {

            @Override
            public void success(Object object, Response response) {
                APIResponse result = (APIResponse) object;
                storeResponse(result, response);
            }

            @Override
            public void storeResponse(APIResponse result, Response response) {
                super.storeResponse(result, response);
                // If the fragment has detached by the time the response arrives, the callback does
                // nothing, including dismissing the dialog.
                if (isAdded()) {
                    progressDialog.dismiss();
                    if (isFailed()) {
                        showError();
                    } else {
                        if (result != null) {
                            // The response data is cast to String. A null text closes the dialog
                            // and shows nothing else.
                            String textToShare = (String) result.data;
                            if (textToShare != null) {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
                                startActivity(shareIntent);
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (isAdded()) {
                    progressDialog.dismiss();
                    super.failure(retrofitError);
                }
            }
        });
    }


    /**
     * The network code is "fb" or "tw". The server credits the reward and returns the updated
     * user, and a dialog shows the outcome either way.
     */
    private void claimShareReward(final String network) {
        setLoadingVisible(true);

        RestApiRequests.shareAction2(network, sessionToken, new Callback() {
            @Override
            public void success(Object o, Response response) {
                APIResponse<User> result = (APIResponse<User>) o;
                handleResponse(result, response);
            }

            public void handleResponse(APIResponse<User> result, Response response) {
                if (isAdded()) {
                    setLoadingVisible(false);

                    String textDialog;
                    String titleDialog;

                    int icon;
                    if (!result.hasError()) {
                        User user = result.getData();
                        int bcUser = user.getCoins();
                        titleDialog = getActivity().getResources().getString(R.string.exito);
                        // selectedAmount comes from the item tapped before sharing and fills the
                        // placeholder in the success message.
                        textDialog = getActivity().getResources().getString(R.string.share_link_succes, selectedAmount);
                        final User userData = result.getData();
                        ((BSManagerApp) getActivity().getApplication()).getSessionManager().setUser(userData);
                        ((InAppBillingActivity) getActivity()).updateCoins(userData.getCoins());
                        // The dialog icon is 1 for success, 2 for a warning and 3 for an error, as
                        // the branches here set it.
                        icon = 1;
                    } else {

                        // A "warning" status from the server, in any letter case, gives the
                        // warning title. Any other status is shown as an error.
                        if (result.error.status != null && result.error.status.equalsIgnoreCase("warning")) {
                            titleDialog = getActivity().getResources().getString(R.string.aviso);
                            icon = 2;
                        } else {
                            titleDialog = getActivity().getResources().getString(R.string.error);
                            icon = 3;
                        }

                        // The server's own message is preferred. A null or empty message falls
                        // back to the generic share-failed text.
                        if (result.error.message != null && !result.error.message.equalsIgnoreCase("")) {
                            textDialog = result.error.message;
                        } else {
                            textDialog = getActivity().getResources().getString(R.string.share_link_fail);
                        }
                    }

                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(titleDialog, textDialog);
                    dialog.setIconType(icon);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String type, Object data) {
                            dialog.dismiss();
                        }
                    }, getActivity().getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());

                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A network failure always shows the generic unknown-error dialog.
                if (isAdded()) {
                    setLoadingVisible(false);
                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getActivity().getResources().getString(R.string.error), getActivity().getResources().getString(R.string.error_unknow));
                    dialog.setIconType(3);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View view, String type, Object data) {
                            dialog.dismiss();
                        }
                    }, getActivity().getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
            }
        });
    }

    /**
     * Reports a new purchase to the server, consuming it only after the server accepts it. An
     * error response or a network failure sets the pending flag and offers a retry that calls this
     * method again with the same purchase. Cancelling leaves the flag set, so the next inventory
     * load verifies again.
     */
    private void purchaseItem(final Purchase purchase) {
        if (purchase != null) {
            setLoadingVisible(true);
            String md5 = HashUtils.hmacMd5Hex(storeKey + purchase.getOrderId(), "HASH_KEY_PLACEHOLDER");

            RestApiRequests.buyShopItem2(0, purchase.getOrderId(), purchase.getSku(), purchase.getPurchaseTime(), purchase.getToken(),
                    purchase.getSignature(), md5, sessionToken, appKey, new Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            APIResponse<User> result = (APIResponse<User>) o;
                            handleResponse(result, response);
                        }
                        public void handleResponse(APIResponse<User> result, Response response) {
                            // Unlike the checks elsewhere, the spinner is hidden before checking
                            // isAdded.
                            setLoadingVisible(false);
                            if (isAdded()) {
                                if (!result.hasError() && result != null && result.getData() != null) {
                                    if (billingHelper != null) {
                                        billingHelper.flagEndAsync();
                                        // Consuming only after the server confirms means an
                                        // unconfirmed purchase stays owned and turns up again in
                                        // the next inventory query.
                                        billingHelper.consumeAsync(purchase, new ConsumeHandler());
                                    }
                                    final User user = result.getData();
                                    ((BSManagerApp) getActivity().getApplication()).getSessionManager().setUser(user);
                                    ((InAppBillingActivity) getActivity()).updateCoins(user.getCoins());
                                } else {
                                    // Set before the dialog so the purchase is re-verified later
                                    // even if the user cancels.
                                    markPending();
                                    final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                                    dialog.setTitle(getString(R.string.error));
                                    // The dialog shows the server's own error message.
                                    dialog.setMessage(result.error.message);
                                    dialog.setIconType(3);
                                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                        @Override
                                        public void onButtonClicked(View view, String type, Object data) {
                                            purchaseItem(purchase);
                                            dialog.dismiss();
                                        }
                                    }, getString(R.string.retry));
                                    dialog.setCancelButton(new ManagerDialogFragment.OnButtonClickListener() {
                                        @Override
                                        public void onButtonClicked(View view, String type, Object data) {
                                            dialog.dismiss();
                                        }
                                    }, getString(R.string.cancelar));
                                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            setLoadingVisible(false);
                            if (isAdded()) {
                                markPending();
                                final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                                dialog.setTitle(getString(R.string.error));
                                dialog.setMessage(getActivity().getResources().getString(R.string.buy_fail));
                                dialog.setIconType(3);
                                dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClicked(View view, String type, Object data) {
                                        purchaseItem(purchase);
                                        dialog.dismiss();
                                    }
                                }, getString(R.string.retry));
                                dialog.setCancelButton(new ManagerDialogFragment.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClicked(View view, String type, Object data) {
                                        dialog.dismiss();
                                    }
                                }, getString(R.string.cancelar));
                                dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                            }
                        }
                    });
        }
    }

    /**
     * Returns the key of every catalog entry in config order, the share ids included, and an empty
     * list for an empty catalog.
     */
    private List<String> extractSkus(List<ConfigPurchase> purchases) {
        List<String> skuList = new ArrayList<>();
        for (ConfigPurchase purchase : purchases) {
            skuList.add(purchase.getKey());
        }
        return skuList;
    }

    /**
     * Keeps config order. Share items are added without store data, but Facebook and Twitter only
     * when that app is installed, and the link item always. Paid items need matching SKU details.
     * For example, [coins_100, free_coins_share_fb, coins_500] with details only for coins_100 and
     * no Facebook gives just coins_100. Empty or null inputs give an empty list.
     */
    private List<BillingItem> buildBillingItems(List<SkuDetails> skuList, List<ConfigPurchase> purchases) {

        List<BillingItem> items = new ArrayList<>();
        if (skuList != null && !skuList.isEmpty() && purchases != null && !purchases.isEmpty()) {

            for (ConfigPurchase purchase : purchases) {

                if (isFreeShareItem(purchase)) {

                    BillingItem item = new BillingItem(purchase);
                    if (purchase.getKey().equalsIgnoreCase("free_coins_share_fb")) {
                        if (AppUtils.isFacebookInstalled(getActivity())) {
                            items.add(item);
                        }
                    } else if (purchase.getKey().equalsIgnoreCase("free_coins_share_tw")) {
                        if (AppUtils.isTwitterInstalled(getActivity())) {
                            items.add(item);
                        }
                    } else {
                        items.add(item);
                    }

                } else {
                    // Product ids are matched without regard to letter case, both here and in
                    // containsSku.
                    SkuDetails matchingSku = findSkuDetails(purchase.getKey(), skuList);
                    if (matchingSku != null) {
                        if (containsSku(skuList, purchase)) {
                            items.add(new BillingItem(matchingSku, purchase));
                        }
                    }
                }
            }
        }
        return items;
    }


    /**
     * Returns the first entry whose product id matches, ignoring letter case, or null if none does
     * or the list is empty.
     */
    private SkuDetails findSkuDetails(String sku, List<SkuDetails> list) {
        if (list != null && !list.isEmpty()) {
            for (SkuDetails item : list) {
                if (item.getProductId().equalsIgnoreCase(sku)) {
                    return item;
                }
            }
        }
        return null;
    }

    private boolean containsSku(List<SkuDetails> list, ConfigPurchase localSku) {
        if (list != null && !list.isEmpty()) {
            for (SkuDetails item : list) {
                if (localSku.getKey().equalsIgnoreCase(item.getProductId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null entry returns false. A non-null entry with a null key would throw here.
     */
    private boolean isFreeShareItem(ConfigPurchase purchase) {
        if (purchase != null && (purchase.getKey().equalsIgnoreCase("free_coins_share_fb") || purchase.getKey().equalsIgnoreCase("free_coins_share_tw") || purchase.getKey().equalsIgnoreCase("free_coins_share_lnk"))) {
            return true;
        }
        return false;
    }

    // Flags in preferences that there are Google Play purchases left to consume
    private void markPending() {
        AppPreferences appPreferences = new AppPreferences(getActivity());
        appPreferences.setGooglePlayPendingConsumes(true);
    }

    /**
     * Called only from MultiConsumeHandler, after every consume in a batch has succeeded.
     */
    private void clearPending() {
        AppPreferences appPreferences = new AppPreferences(getActivity());
        appPreferences.setGooglePlayPendingConsumes(false);
    }

    /**
     * Read on each inventory load to decide whether to verify purchases again.
     */
    private boolean isPendingPurchase() {
        AppPreferences appPreferences = new AppPreferences(getActivity());
        return appPreferences.isGooglePlayPendingConsumes();
    }

    /**
     * True only when the inventory is non-null and reports at least one owned purchase.
     */
    private boolean hasInventoryPurchases(Inventory inventory) {
        if (inventory != null && inventory.getAllPurchases() != null && !inventory.getAllPurchases().isEmpty()) {
            return true;
        }
        return false;
    }

}
