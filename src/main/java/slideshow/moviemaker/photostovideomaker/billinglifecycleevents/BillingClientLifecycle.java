/*
 * Wraps the Play Billing client for three subscription SKUs and exposes results through LiveData.
 * As a lifecycle observer, create builds the client and connects, and a successful setup then
 * queries SKU details and existing subscriptions. SKU details arrive in onSkuDetailsResponse,
 * which fills a map keyed by SKU id and the three BillingFlowParams that buy later launches
 * according to the sub_clicked preference. Purchase results arrive in onPurchasesUpdated, which
 * stores flags through CommonMethods and acknowledges new purchases in handlePurchase. create must
 * run before buy or the query methods, since the client and preferences are set there.
 */
package slideshow.moviemaker.photostovideomaker.billinglifecycleevents;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import slideshow.moviemaker.photostovideomaker.utils.CommonMethods;

public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {

    /**
     * Held as volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile BillingClientLifecycle INSTANCE;

    public BillingClient billingClient;

    private String getExc_type;

    Activity context;

    /**
     * Maps SKU id to its details; posted from onSkuDetailsResponse, and empty when the response
     * lists no SKUs.
     */
    public MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails = new MutableLiveData();

    public MutableLiveData<List<Purchase>> purchases = new MutableLiveData();

    private Application app;

    /**
     * Launch parameters for the monthly, yearly and weekly SKUs; each stays null until
     * onSkuDetailsResponse finds its SKU at the expected list index, and buy shows a connection
     * toast while it is null.
     */
    BillingFlowParams billingFlowParams_m, billingFlowParams_y, billingFlowParams_w;

    private CommonMethods commonMethods;

    private String TAG = "CollagemakerSub";

    private SharedPreferences preferences;

    /**
     * These three ids are requested in querySkuDetails and matched by exact string in
     * onSkuDetailsResponse, so they must equal the store's product ids exactly.
     */
    private String sku_month = "slideshow.moviemaker.photostovideo.monthly";
    private String sku_year = "slideshow.moviemaker.photostovideo.yearly";
    private String sku_week = "slideshow.moviemaker.photostovideo.weekly";

    private int catPosition;
    int acknowledgeResponseCode = 0;

    public SingleLiveEvent<List<Purchase>> purchaseUpdateEvent = new SingleLiveEvent<>();

    private SharedPreferences.Editor editor;

    /**
     * The first check skips the lock once an instance exists; the second check, inside the lock,
     * stops two threads that both saw null from each building one.
     */
    public static BillingClientLifecycle getInstance(Application application) {
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(application);
                }
            }
        }
        return INSTANCE;
    }

    public BillingClientLifecycle(Application application) {
        this.app = application;
    }

    /**
     * Runs when the observed lifecycle reaches ON_CREATE; passing this as listener routes purchase
     * updates to onPurchasesUpdated, and startConnection reports back through
     * onBillingSetupFinished.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        commonMethods = new CommonMethods(app);
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        billingClient = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build();
        editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        // Null when destroy arrives before create has built the client.
        if (billingClient != null) {
            billingClient.endConnection();
        }

    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Only a successful setup triggers the queries; on any other code nothing is requested, so
        // the flow params stay null.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            querySkuDetails();
            queryPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    public void queryPurchases() {
        if (!billingClient.isReady()) {
        }
        // Queries subscriptions only; in-app products are not included.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> list) {
                        if (billingResult == null) {
                            processPurchases(null);
                        }
                    }
                }
        );
    }


    /**
     * Posts the list to both LiveData streams and, for a non-null list, updates the
     * dialog_flag_custom preference from it.
     */
    private void processPurchases(List<Purchase> purchasesList) {
        if (isUnchangedPurchaseList(purchasesList)) {
            return;
        }
        purchaseUpdateEvent.postValue(purchasesList);
        purchases.postValue(purchasesList);
        if (purchasesList != null) {
            logAcknowledgementStatus(purchasesList);
        }
    }

    /**
     * Returns false, so every list reaching processPurchases is posted.
     */
    private boolean isUnchangedPurchaseList(List<Purchase> purchasesList) {
        return false;
    }

    /**
     * A purchase counts as yes if it is acknowledged or in PURCHASED state, and dialog_flag_custom
     * stores whether any counted; for example one pending unacknowledged purchase and one
     * purchased one give ack_yes 1, ack_no 1 and the flag true, while an empty list gives false.
     */
    private void logAcknowledgementStatus(List<Purchase> purchasesList) {
        int ack_yes = 0;
        int ack_no = 0;
        for (Purchase purchase : purchasesList) {
            if (purchase.isAcknowledged() || purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                ack_yes++;
                Log.e("TAG", "purchase.isAcknowledged(): " + purchase.isAcknowledged());
                Log.e("TAG", "purchase.getPurchaseState(): " + purchase.getPurchaseState());
            } else {
                ack_no++;
            }

        }
        if (ack_yes == 0) {
            commonMethods.saveBoolean("dialog_flag_custom", false, app);

            Log.e("TAG", "ack_yes dialog_flag_custom: " + ack_yes);
        } else {
            commonMethods.saveBoolean("dialog_flag_custom", true, app);
            Log.e("TAG", "ack_yes dialog_flag_custom: " + ack_yes);
        }

        Log.e("TAG", "logAcknowledgementStatus: acknowledged=" + ack_yes +
                " unacknowledged=" + ack_no);
    }

    /**
     * Requests details for the three subscription SKUs; the result is delivered to
     * onSkuDetailsResponse because this object is the listener.
     */
    public void querySkuDetails() {

        List<String> skuList = new ArrayList<>();
        skuList.add(sku_month);
        skuList.add(sku_year);
        skuList.add(sku_week);

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(skuList)
                .build();
        billingClient.querySkuDetailsAsync(params, this);
    }


    /**
     * Acts only on PURCHASED purchases that are not yet acknowledged; pending and already
     * acknowledged ones are left alone.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (purchase.isAcknowledged()) {
            } else {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // The callback records the response code, sets dialog_flag_custom to true and then
                // ends the billing connection through onDestroy, so the client stays disconnected
                // until create runs again.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        acknowledgeResponseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();

                        commonMethods.saveBoolean("dialog_flag_custom", true, app);
                        onDestroy();
                    }
                });
            }
        }
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            return;
        }
        int responseCode = billingResult.getResponseCode();


        // OK with a PURCHASED item sets purchaseonResume and dialog_flag_custom before it is
        // acknowledged; every purchase still goes to handlePurchase, which filters by state.
        // ITEM_ALREADY_OWNED also sets the flag, and other codes such as user cancellation fall
        // through the switch with no action.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            commonMethods.saveBoolean("purchaseonResume", true, app);

                            commonMethods.saveBoolean("dialog_flag_custom", true, app);
                        }

                        handlePurchase(purchase);
                    }
                }
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e("TAG", "onPurchasesUpdated: " + "Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                Log.e("TAG", "Service Disconnected.");
                // Uses the application context, so the toast does not depend on any activity.
                Toast.makeText(app, "Service Disconnected. Please check the internet connection.", Toast.LENGTH_SHORT).show();
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                commonMethods.saveBoolean("dialog_flag_custom", true, app);
                break;
        }

    }

    public void setSelectedCatID(int selectedCatID) {
        catPosition = selectedCatID;
    }

    /**
     * Picks a plan from the sub_clicked preference: 0 or a missing key launches monthly, 1 yearly,
     * and any other value weekly, so a stored 2 launches the weekly flow. The activity is kept in
     * context and hosts the Play purchase screen.
     */
    public void buy(Activity context) {
        this.context = context;

        if (preferences.getInt("sub_clicked", 0) == 0) {
            if (billingFlowParams_m != null) {
                BillingResult billingResult = billingClient.launchBillingFlow(this.context, billingFlowParams_m);
                billingResult.getResponseCode();
            } else {
                Toast.makeText(context, "Please check the internet connection.", Toast.LENGTH_SHORT).show();
            }
        } else if (preferences.getInt("sub_clicked", 0) == 1) {
            if (billingFlowParams_y != null) {
                BillingResult billingResult = billingClient.launchBillingFlow(this.context, billingFlowParams_y);
                billingResult.getResponseCode();
            } else {
                Toast.makeText(context, "Please check the internet connection.", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (billingFlowParams_w != null) {
                BillingResult billingResult = billingClient.launchBillingFlow(this.context, billingFlowParams_w);
                billingResult.getResponseCode();
            } else {
                Toast.makeText(context, "Please check the internet connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult == null) {
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // Only OK is handled; DEVELOPER_ERROR and other codes leave the flow params and the map as
        // they were.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // An empty map is still posted so observers learn the query finished with no SKUs.
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    skusWithSkuDetails.postValue(Collections.emptyMap());
                } else {
                    Log.e("TAG", "onSkuDetailsResponse skuDetailsList:" + skuDetailsList);
                    // Expected order of the returned list: monthly, weekly, yearly
                    if (skuDetailsList.get(0).getSku().equals(sku_month)) {
                        billingFlowParams_m = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                        Map<String, SkuDetails> skuDetailsBySku = new HashMap();
                        for (SkuDetails skuDetails : skuDetailsList) {
                            skuDetailsBySku.put(skuDetails.getSku(), skuDetails);
                        }
                        skusWithSkuDetails.postValue(skuDetailsBySku);

                    }
                    // The size test keeps get(2) from running on lists shorter than three.
                    if (skuDetailsList.size() > 2 && skuDetailsList.get(2).getSku().equals(sku_year)) {
                        billingFlowParams_y = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(2)).build();
                        Map<String, SkuDetails> skuDetailsBySku = new HashMap();
                        for (SkuDetails skuDetails : skuDetailsList) {
                            skuDetailsBySku.put(skuDetails.getSku(), skuDetails);
                        }
                        skusWithSkuDetails.postValue(skuDetailsBySku);

                    }
                    if (skuDetailsList.size() > 1 && skuDetailsList.get(1).getSku().equals(sku_week)) {
                        billingFlowParams_w = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(1)).build();
                        Map<String, SkuDetails> skuDetailsBySku = new HashMap();
                        for (SkuDetails skuDetails : skuDetailsList) {
                            skuDetailsBySku.put(skuDetails.getSku(), skuDetails);
                        }
                        skusWithSkuDetails.postValue(skuDetailsBySku);

                    }

                }
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                break;
            default:
        }

    }
}
