/*
 * Tests the subscription view inside a Dialog hosted by a plain AppCompatActivity, where no Play
 * Store is present. Billing connects, which billingConnected() detects through the registered
 * purchase-update receiver, but it gets no SKU details, and each purchase attempt ends in a
 * connection toast. The SUBSCRIPTIONMODE preference, written before the view is built, selects
 * which plan buttons are shown. The billing singleton is reset in setUp so that each test starts
 * with its own connection.
 */
package slideshow.moviemaker.photostovideomaker.subscription;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import host.Device;
import slideshow.moviemaker.photostovideomaker.R;
import slideshow.moviemaker.photostovideomaker.billinglifecycleevents.BillingClientLifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    private SharedPreferences preferences;
    private ActivityController<AppCompatActivity> host;

    @Before
    public void setUp() throws Exception {
        Device.install();
        // A fresh process: the sandbox keeps the billing singleton of the last test's application.
        BillingClientLifecycle.INSTANCE = null;
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The host program's part: its activity shows the subscription view in a dialog. */
    private Dialog open(String mode) {
        // commit() writes at once, so the mode is already stored when the Subscription below reads
        // it.
        preferences.edit().putString("SUBSCRIPTIONMODE", mode).commit();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Subscription subscription = new Subscription(host.get());
        Dialog dialog = new Dialog(host.get());
        dialog.setContentView(subscription.getView());
        // Hands the dialog to the view; closing the screen and choosing a plan both dismiss it.
        subscription.setDialog(dialog);
        dialog.show();
        // Runs the callbacks that the billing connection posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** The billing library listens for purchase updates while it is connected. */
    private static boolean billingConnected() {
        // True when any registered receiver's filter includes the purchase-update action.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("com.android.vending.billing.PURCHASES_UPDATED")) {
                return true;
            }
        }
        return false;
    }

    private void assertOpensPage(Dialog dialog, int link, String url) {
        dialog.findViewById(link).performClick();
        Intent page = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(url, page.getDataString());
    }

    @Test
    public void withoutPlayStoreTheScreenAnswersUnpaid() {
        // Set to true first, so that the assert below shows that opening the screen clears it.
        preferences.edit().putBoolean("dialog_flag_custom", true).commit();
        Dialog dialog = open("1");

        assertTrue(billingConnected());
        assertFalse(preferences.getBoolean("dialog_flag_custom", true));
        // No SKU details: the plans keep their layout text.
        assertEquals("Weekly", ((Button) dialog.findViewById(R.id.startweekly)).getText().toString());
        assertEquals("Monthly", ((Button) dialog.findViewById(R.id.startmonthly)).getText().toString());
        assertEquals("Yearly", ((Button) dialog.findViewById(R.id.startyearly)).getText().toString());
        assertOpensPage(dialog, R.id.termsuse, "https://www.moviemaker-legal.example/terms-of-use/");
        assertOpensPage(dialog, R.id.privacypolicy, "https://www.moviemaker-legal.example/privacy-policy/");

        dialog.findViewById(R.id.close_purchase).performClick();
        assertFalse(dialog.isShowing());
        // Destroying the host is expected to unregister the billing receiver.
        host.pause().stop().destroy();
        assertFalse(billingConnected());
    }

    @Test
    public void eachPlanStoresItsChoiceAndFindsNoPlayStore() {
        Dialog dialog = open("1");
        // Each plan's array index is what sub_clicked stores: monthly gives 0, yearly 1 and weekly
        // 2.
        int[] plans = {R.id.startmonthly, R.id.startyearly, R.id.startweekly};
        for (int plan = 0; plan < plans.length; plan++) {
            // Shown again on each pass because every plan click dismisses the dialog.
            dialog.show();
            // Clearing the toasts ensures the toast checked below comes from this click.
            ShadowToast.reset();
            dialog.findViewById(plans[plan]).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(plan, preferences.getInt("sub_clicked", -1));
            assertEquals("Please check the internet connection.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void subscriptionModeChoosesThePlans() {
        // The arguments are the visibilities of weekly, monthly and yearly: mode 1 shows all
        // three, mode 2 only yearly, mode 3 only weekly and mode 4 weekly and yearly.
        assertPlans("1", View.VISIBLE, View.VISIBLE, View.VISIBLE);
        assertPlans("2", View.GONE, View.GONE, View.VISIBLE);
        assertPlans("3", View.VISIBLE, View.GONE, View.GONE);
        assertPlans("4", View.VISIBLE, View.GONE, View.VISIBLE);
    }

    private void assertPlans(String mode, int weekly, int monthly, int yearly) {
        Dialog dialog = open(mode);
        // The mode is the failure message, so a failing assert names the mode that broke.
        assertEquals(mode, weekly, dialog.findViewById(R.id.startweekly).getVisibility());
        assertEquals(mode, monthly, dialog.findViewById(R.id.startmonthly).getVisibility());
        assertEquals(mode, yearly, dialog.findViewById(R.id.startyearly).getVisibility());
    }
}
