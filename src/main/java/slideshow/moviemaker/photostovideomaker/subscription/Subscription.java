/*
 * Builds a subscription paywall view for an activity and drives purchases through the
 * application-wide BillingClientLifecycle. The constructor registers that lifecycle object as an
 * observer of the activity and opens the default shared preferences. getView inflates the layout,
 * wires every clickable view to onClick, and shows plan buttons according to the stored
 * "SUBSCRIPTIONMODE". It then calls subscriptionView, which records whether any subscription
 * purchase exists and fills button labels and a feature list from the cached SKU details. If there
 * is no billing client, it closes the activity instead. setDialog and setSelectedCatID should be
 * called before any click, because onClick reads both.
 */
package slideshow.moviemaker.photostovideomaker.subscription;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import slideshow.moviemaker.photostovideomaker.R;
import slideshow.moviemaker.photostovideomaker.billinglifecycleevents.BillingClientLifecycle;
import slideshow.moviemaker.photostovideomaker.utils.CommonMethods;
import slideshow.moviemaker.photostovideomaker.utils.MakeMyMovieApplication;

public class Subscription implements View.OnClickListener {

    private AppCompatActivity context;
    private List<String> skuList = new ArrayList<>();
    /**
     * These three product ids are the keys looked up in skusWithSkuDetails when callPurchaseView
     * builds the button labels.
     */
    private String sku_month = "slideshow.moviemaker.photostovideo.monthly";
    private String sku_year = "slideshow.moviemaker.photostovideo.yearly";
    private String sku_week = "slideshow.moviemaker.photostovideo.weekly";
    private BillingClientLifecycle billingClientLifecycle ;

    private ImageView close_purchase;
    private Button startmonthly;
    private Button startyearly;
    private Button startweekly;
    private ScrollView purchaseView;
    private TextView termsuse, privacypolicy;
    private String desc, title;
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    private RecyclerView recyclerView;
    private BottomNavigationView bottomNavigationView;
    private FrameLayout fragment_container;
    private String remoteVal;
    private String subremoteVal;
    /**
     * Optional host dialog set through setDialog; each purchase or close click dismisses it if it
     * is showing.
     */
    Dialog dialog;
    /**
     * Category id passed to the billing lifecycle before each buy; it stays 0 unless
     * setSelectedCatID is called.
     */
    int selectedCatID = 0;
    private CommonMethods commonMethods;

    public void setSelectedCatID(int selectedCatID) {
        this.selectedCatID = selectedCatID;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public Subscription(AppCompatActivity context) {
        this.context = context;

        // The billing object is shared at application scope; registering it as an observer lets it
        // receive this activity's lifecycle events.
        billingClientLifecycle = ((MakeMyMovieApplication) context.getApplication()).getBillingClientLifecycle();
        context.getLifecycle().addObserver(billingClientLifecycle);
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        commonMethods = new CommonMethods(context);
        // A single editor is created here and reused for every later preference write, each
        // committed with apply.
        editor = msharedPreferences.edit();
    }

    private boolean activityFinish = true;

    public void finishActivityOnClose(boolean finishActivity, BottomNavigationView bottomNavigationView) {
        activityFinish = finishActivity;
    }

    public View getView() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout's top-level layout params; the caller
        // attaches the returned view.
        View v = inflater.inflate(R.layout.yoga_subscription, null);

        purchaseView = v.findViewById(R.id.subscrptnLayout);
        // Visibility is forced here, so the visibility check below always passes and the mode
        // switch always runs.
        purchaseView .setVisibility(View.VISIBLE);

        startmonthly = v.findViewById(R.id.startmonthly);
        startmonthly.setOnClickListener(this);
        startyearly = v.findViewById(R.id.startyearly);
        startyearly.setOnClickListener(this);
        startweekly = v.findViewById(R.id.startweekly);
        startweekly.setOnClickListener(this);
        close_purchase = v.findViewById(R.id.close_purchase);
        close_purchase.setOnClickListener(this);
        termsuse = v.findViewById(R.id.termsuse);
        termsuse.setOnClickListener(this);
        privacypolicy = v.findViewById(R.id.privacypolicy);
        privacypolicy.setOnClickListener(this);
        recyclerView = v.findViewById(R.id.productList);
        // Both values default to "1" when missing, which is the case that shows all three plans.
        remoteVal = msharedPreferences.getString("VIPMODE", "1");
        subremoteVal = msharedPreferences.getString("SUBSCRIPTIONMODE", "1");

        Log.e("TAG", "remote val in subscription: " + remoteVal);
        Log.e("TAG", "remote subval in subscription: " + subremoteVal);
        Log.e("TAG", "purchaseView in subscription: " + purchaseView .getVisibility());

        if (purchaseView .getVisibility() == View.VISIBLE) {
            // Mode mapping: "1" shows weekly, monthly and yearly; "2" shows yearly only; "3" shows
            // weekly only; "4" shows weekly and yearly. Any other string leaves each button as the
            // layout declares it.
            switch (subremoteVal) {
                case "1":

                    startweekly.setVisibility(View.VISIBLE);
                    startmonthly.setVisibility(View.VISIBLE);
                    startyearly.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    startweekly.setVisibility(View.GONE);
                    startmonthly.setVisibility(View.GONE);
                    startyearly.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    startweekly.setVisibility(View.VISIBLE);
                    startmonthly.setVisibility(View.GONE);
                    startyearly.setVisibility(View.GONE);
                    break;
                case "4":
                    startweekly.setVisibility(View.VISIBLE);
                    startmonthly.setVisibility(View.GONE);
                    startyearly.setVisibility(View.VISIBLE);
                    break;
            }

        }


        // This must run after the buttons and recyclerView are bound above, because
        // callPurchaseView writes their text and sets the list adapter.
        subscriptionView();

        return v;
    }

    private void subscriptionView() {
        // The three ids are appended again on every call, so calling getView twice leaves six
        // entries.
        skuList.add(sku_month);
        skuList.add(sku_year);
        skuList.add(sku_week);

        // The constructor already set this field, so this branch runs only when the application
        // getter returned null there; it fetches and registers the object again.
        if (billingClientLifecycle == null) {
            billingClientLifecycle = ((MakeMyMovieApplication) context.getApplication()).getBillingClientLifecycle();
            context.getLifecycle().addObserver(billingClientLifecycle);

            if (billingClientLifecycle.billingClient != null) {
                Log.e("CollagemakerSub", "billingClientLifecycle.billingClient --null if sub ");
                // This is a synchronous query for subscription purchases. Its result sets the
                // stored purchase flag before the price labels are drawn.
                getPurchaseDetails(billingClientLifecycle.billingClient.queryPurchases(BillingClient.SkuType.SUBS));
                Log.e("CollagemakerSub", "billing client --null");
                callPurchaseView(billingClientLifecycle);
            } else {
                // Without a billing client the screen can neither price nor buy, so the host
                // activity is finished.
                Toast.makeText(context, "service disconnected..", Toast.LENGTH_SHORT).show();
                context.finish();
            }
        } else {
            Log.e("CollagemakerSub", "billing client not null");
            if (billingClientLifecycle.billingClient != null) {
                Log.e("CollagemakerSub", "billingClientLifecycle.billingClient not null ");
                getPurchaseDetails(billingClientLifecycle.billingClient.queryPurchases(BillingClient.SkuType.SUBS));
                callPurchaseView(billingClientLifecycle);
            } else {
                Toast.makeText(context, "something went wrong", Toast.LENGTH_SHORT).show();
                context.finish();
            }
        }
    }

    /**
     * Any non-empty purchase list sets "dialog_flag_custom" to true, whatever the SKU or purchase
     * state. A null or empty list sets it to false. apply writes to disk asynchronously, but later
     * in-process reads already see the value.
     */
    public void getPurchaseDetails(Purchase.PurchasesResult result) {
        if (result.getPurchasesList() != null && result.getPurchasesList().size() != 0) {
            Log.e("TAG", "Purchased in sub");

            editor.putBoolean("dialog_flag_custom",true);
            editor.apply();

        } else {
            Log.e("TAG", "Not Purchased in sub");

            editor.putBoolean("dialog_flag_custom",false);
            editor.apply();

        }

    }

    private List<String> prductDetails;

    /**
     * Fills the labels only when SKU details have been loaded into skusWithSkuDetails; otherwise
     * the buttons keep their layout text.
     */
    private void callPurchaseView(BillingClientLifecycle billing) {
        // No details are loaded yet, so this branch re-queries purchases and leaves the paywall
        // visible with no prices and an empty product list.
        if (billing.skusWithSkuDetails.getValue() == null) {

            billingClientLifecycle = ((MakeMyMovieApplication) context.getApplication()).getBillingClientLifecycle();
            context.getLifecycle().addObserver(billing);
            billing.billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            Log.e("TAG", "service disconnected.please login");

            purchaseView .setVisibility(View.VISIBLE);


        } else {


            // The feature rows are fixed strings, not data from billing; a new list is built on
            // each call.
            prductDetails = new ArrayList<>();
            prductDetails.add("Advanced Workout");
            prductDetails.add("Full Body Workout");
            prductDetails.add("No Ads");


            // Periods are ISO 8601 strings such as "P1M": index 1 is the count, index 2 the unit
            Character freetrialmonth = null;
            // The trial unit stays null when the monthly SKU's trial period is null or empty, and
            // the label below then omits the trial text.
            if (billing.skusWithSkuDetails.getValue().get(sku_month).getFreeTrialPeriod() != null &&
                    !billing.skusWithSkuDetails.getValue().get(sku_month).getFreeTrialPeriod().isEmpty()) {
                // Index 2 holds the unit only when the count has one digit: "P7D" yields 'D', and
                // index 1 yields the '7' shown later.
                freetrialmonth = (billing.skusWithSkuDetails.getValue().get(sku_month).getFreeTrialPeriod().charAt(2));

            }

            // The subscription period is read without a null or empty check. For example, "P1M"
            // gives 'M', which maps below to " Month".
            Character submonth = billing.skusWithSkuDetails.getValue().get(sku_month).getSubscriptionPeriod().charAt(2);


            String freetrialmonthlytime = null, submonthlytime = null;
            if (freetrialmonth != null) {
                // The unit letter, upper or lower case, becomes a word with a leading space. For
                // example, 'W' becomes " Week". An unrecognised letter leaves the text null.
                if (freetrialmonth.equals('W') || freetrialmonth.equals('w')) {
                    freetrialmonthlytime = " Week";
                } else if (freetrialmonth.equals('D') || freetrialmonth.equals('d')) {
                    freetrialmonthlytime = " Days";
                } else if (freetrialmonth.equals('M') || freetrialmonth.equals('m')) {
                    freetrialmonthlytime = " Month";
                } else if (freetrialmonth.equals('Y') || freetrialmonth.equals('y')) {
                    freetrialmonthlytime = " Year";
                }
            }


            // These branches map only D, M and Y for the monthly plan's billing period.
            if (submonth.equals('D') || submonth.equals('d')) {
                submonthlytime = " Days";
            } else if (submonth.equals('M') || submonth.equals('m')) {
                submonthlytime = " Month";
            } else if (submonth.equals('Y') || submonth.equals('y')) {
                submonthlytime = " Year";
            }


            // Yearly plan handling mirrors the monthly one; for example, a period of "P1Y" gives
            // 'Y' and the text " Year".
            Character freetrialyear = null;

            if (billing.skusWithSkuDetails.getValue().get(sku_year).getFreeTrialPeriod() != null &&
                    !billing.skusWithSkuDetails.getValue().get(sku_year).getFreeTrialPeriod().isEmpty()) {
                 freetrialyear = (billing.skusWithSkuDetails.getValue().get(sku_year).getFreeTrialPeriod().charAt(2));

            }
            Character subyear = billing.skusWithSkuDetails.getValue().get(sku_year).getSubscriptionPeriod().charAt(2);
            String freetrialyeartime = null, subyeartime = null;
            if (freetrialyear != null) {
                if (freetrialyear.equals('W') || freetrialyear.equals('w')) {
                    freetrialyeartime = " Week";
                } else if (freetrialyear.equals('D') || freetrialyear.equals('d')) {
                    freetrialyeartime = " Days";
                } else if (freetrialyear.equals('M') || freetrialyear.equals('m')) {
                    freetrialyeartime = " Month";
                } else if (freetrialyear.equals('Y') || freetrialyear.equals('y')) {
                    freetrialyeartime = " Year";
                }
            }

            if (subyear.equals('D') || subyear.equals('d')) {
                subyeartime = " Days";
            } else if (subyear.equals('M') || subyear.equals('m')) {
                subyeartime = " Month";
            } else if (subyear.equals('Y') || subyear.equals('y')) {
                subyeartime = " Year";
            }

            // The weekly plan reads only its billing period and no trial. For example, "P1W" gives
            // 'W' and the text " Week".
            Character subweek = billing.skusWithSkuDetails.getValue().get(sku_week).getSubscriptionPeriod().charAt(2);
            String subweektime = null;
            if (subweek.equals('W') || subweek.equals('w')) {
                subweektime = " Week";
            } else if (subweek.equals('D') || subweek.equals('d')) {
                subweektime = " Days";
            } else if (subweek.equals('M') || subweek.equals('m')) {
                subweektime = " Month";
            } else if (subweek.equals('Y') || subweek.equals('y')) {
                subweektime = " Year";
            }


            // With trial "P3D" and price "$4.99" over "P1M", the trace gives '3' + " Days" + "
            // Free Trial, then " + "$4.99" + "/" + " Month", producing "3 Days Free Trial, then
            // $4.99/ Month". A null trial period leaves the button text unchanged.
            if (billing.skusWithSkuDetails.getValue().get(sku_month).getFreeTrialPeriod() != null) {
                if (!billing.skusWithSkuDetails.getValue().get(sku_month).getFreeTrialPeriod().isEmpty()) {
                    startmonthly.setText(billing.skusWithSkuDetails.getValue().get(sku_month).getFreeTrialPeriod().charAt(1) + freetrialmonthlytime + " Free Trial, then " +
                            billing.skusWithSkuDetails.getValue().get(sku_month).getPrice() + "/" + submonthlytime);
                } else {
                    startmonthly.setText(billing.skusWithSkuDetails.getValue().get(sku_month).getPrice() + "/" + submonthlytime);
                }
            }



            // Same construction for the yearly button. For example, trial "P1W" with a "P1Y"
            // period gives "1 Week Free Trial, then <price>/ Year".
            if (billing.skusWithSkuDetails.getValue().get(sku_year).getFreeTrialPeriod() != null) {
                if (!billing.skusWithSkuDetails.getValue().get(sku_year).getFreeTrialPeriod().isEmpty()) {
                    startyearly.setText(billing.skusWithSkuDetails.getValue().get(sku_year).getFreeTrialPeriod().charAt(1) + freetrialyeartime + " Free Trial, then " +
                            billing.skusWithSkuDetails.getValue().get(sku_year).getPrice() + "/" + subyeartime);
                } else {
                    startyearly.setText(billing.skusWithSkuDetails.getValue().get(sku_year).getPrice() + "/" + subyeartime);
                }
            }


            // For example, a price of "$1.99" with a "P1W" period gives "Start Now, $1.99/ Week".
            // A null price leaves the layout text.
            if (billing.skusWithSkuDetails.getValue().get(sku_week).getPrice() != null) {
                startweekly.setText("Start Now, " +
                        billing.skusWithSkuDetails.getValue().get(sku_week).getPrice() + "/" + subweektime);
            }

            // A vertical list with a fresh adapter over the fixed feature labels; the adapter is
            // replaced on each call.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            ProductListBilling adapter = new ProductListBilling(context, prductDetails);
            recyclerView.setAdapter(adapter);
        }

    }

    private void setSubScriptionDesc(String desc) {
        this.desc = desc;
    }

    private void setSubScriptionTitle(String title) {
        this.title = title;
    }

    public String getSubScriptionDesc() {
        return this.desc;
    }

    public String getSubScriptionTitle() {
        return this.title;
    }

        /**
         * Resets the flag reported by isPurchasedDialogShown to false; the close button calls
         * this.
         */
        public void closePurchase() {
          purchaseClosed=false;
    }

    boolean purchaseClosed = false;

    /**
     * Lets the host record that the purchase dialog was shown; only closePurchase or another call
     * here changes the flag afterwards.
     */
    public void setPurchasedDialog(boolean purchaseClosed) {
        this.purchaseClosed = purchaseClosed;
    }

    public boolean isPurchasedDialogShown() {
        return purchaseClosed;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.startmonthly) {
            // Each plan button first dismisses the host dialog, if one was set and is showing,
            // before starting the purchase.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The plan index is saved under "sub_clicked": 0 for monthly, 1 for yearly, 2 for
            // weekly. buy receives no SKU argument, so this stored index is written immediately
            // before it.
            commonMethods.saveInt("sub_clicked", 0,context);
            // The category id is handed over before buy so that the purchase flow starts with the
            // current value.
            billingClientLifecycle.setSelectedCatID(selectedCatID);
            billingClientLifecycle.buy(context);
        } else if (id == R.id.startyearly) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            commonMethods.saveInt("sub_clicked", 1,context);
            billingClientLifecycle.setSelectedCatID(selectedCatID);
            billingClientLifecycle.buy(context);
        } else if (id == R.id.startweekly) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            commonMethods.saveInt("sub_clicked", 2,context);
            billingClientLifecycle.setSelectedCatID(selectedCatID);
            billingClientLifecycle.buy(context);
        } else if (id == R.id.close_purchase) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Closing only dismisses the dialog and clears the flag; the activity is left running.
            closePurchase();
        } else if (id == R.id.termsuse) {
            // Opens the terms page through an implicit ACTION_VIEW intent, handled by whatever app
            // claims web links, usually a browser.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.moviemaker-legal.example/terms-of-use/")));
        } else if (id == R.id.privacypolicy) {
            // Same intent pattern for the privacy policy page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.moviemaker-legal.example/privacy-policy/")));
        }

    }

}
