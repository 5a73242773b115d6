/*
 * Robolectric tests of MainActivity's purchase menu items and the Read tab's add button, with
 * BillingServiceStandIn answering. Its reset and markOwned calls decide which products the billing
 * side reports. start() must come after any markOwned or fillReadList call, because the activity
 * checks owned products during setup and writes them as flags into the PRODUCTS preferences that
 * the tests read. Each menu click and tab change idles the main looper so that queued billing
 * answers and dialogs exist before the assertions look at ShadowAlertDialog.
 */
package com.dortelor.mybookslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.BillingServiceStandIn;
import com.dortelor.mybookslibrary.Add_Edit.AddBook;
import com.dortelor.mybookslibrary.Fragments.Frag1_Read;
import com.dortelor.mybookslibrary.Fragments.PerformActions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Purchases from the main screen's menu, with the billing stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        // reset() is a static call, so whatever markOwned recorded is not tied to one test
        // instance; clearing it here keeps one test's owned products out of the next.
        BillingServiceStandIn.reset();
    }

    /** Starts the main screen and lets billing setup, the inventory and the price queries answer. */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The idle lets posted setup work, including the billing answers, run; without it the
        // PRODUCTS flags checked right after start() might not be written yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(int id) {
        // The item comes from the toolbar's own menu, so the id must be one that MainActivity's
        // menu holds.
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences products() {
        return context.getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);
    }

    /** The Read list at its limit (1 here): one book in it. */
    private void fillReadList() {
        // A limit_read of 1 means the single book added next already fills the Read list, so the
        // next add on the Read tab meets the limit.
        context.getSharedPreferences("LIMITS", Context.MODE_PRIVATE).edit().putInt("limit_read", 1).commit();
        new PerformActions(context).addBook("Dune", "Frank Herbert", null, "English", "", "412", "1-2-2024", "", "", "", "", "1-2-2024", "10:5", 1);
    }

    /** Clicks the Read tab's add button. */
    private void addOnReadTab() {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Idling lets the pager attach the Read tab's fragment before the loop looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only the Frag1_Read instance is clicked; other fragments the pager keeps alive are
            // skipped.
            if (f instanceof Frag1_Read) f.getView().findViewById(R.id.buttonAdd).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestMessage() {
        // Reads the newest dialog Robolectric recorded; with no dialog shown, shadowOf gets null
        // and this fails.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void buyingUnpaidOwnsNothingAndTheListStaysLimited() {
        fillReadList();
        start();
        menu(R.id.main_buy_read_list);
        menu(R.id.main_buy_full_product);
        // With nothing marked owned, neither buy item leads to a dialog, and neither product flag
        // is stored.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(products().getBoolean("buy_read_list", false));
        assertFalse(products().getBoolean("buy_full_product", false));

        addOnReadTab();
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.Read_List) + " " + context.getString(R.string.is_locked), shadowOf(locked).getTitle().toString());
        // The " : 1 " is the limit written by fillReadList.
        assertTrue(latestMessage().startsWith(context.getString(R.string.Limit_is_reached) + " : 1 "));
        // The locked list blocks the add, so no AddBook screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ownedListIsMarkedAtStartAndTakesMoreThanItsLimit() {
        // Marked before start() so that the inventory query during setup finds it.
        BillingServiceStandIn.markOwned("buy_read_list", "payload");
        fillReadList();
        start();
        assertTrue(products().getBoolean("buy_read_list", false));
        // Only the product marked owned is stored as true.
        assertFalse(products().getBoolean("buy_wish_list", false));

        addOnReadTab();
        // Owning the Read list lifts the one-book limit, so the add button opens AddBook.
        assertEquals(AddBook.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        menu(R.id.main_buy_read_list);
        // Buying an owned product again shows the owned message instead.
        assertEquals(context.getString(R.string.main_owned_read_list), latestMessage());
    }

    @Test
    public void ownedRemoveAdsIsStoredUnderTheNameTheScreensRead() {
        // The billing id ends in "_1", yet the flag checked below is buy_remove_ads.
        BillingServiceStandIn.markOwned("buy_remove_ads_1", "payload");
        start();
        assertTrue(products().getBoolean("buy_remove_ads", false));
        menu(R.id.main_buy_remove_ads);
        assertEquals(context.getString(R.string.main_owned_remove_ads), latestMessage());
    }

    @Test
    public void checkProductsAndPricesShowWhatIsStored() {
        BillingServiceStandIn.markOwned("buy_back_up", "payload");
        start();
        menu(R.id.main_check_products);
        String productsShown = latestMessage();
        // Each product line is its name, two tabs and its stored flag; Back Up reads true because
        // of markOwned above.
        assertTrue(productsShown, productsShown.contains("Full Product:\t\tfalse"));
        assertTrue(productsShown, productsShown.contains(context.getString(R.string.Back_Up) + ":\t\ttrue"));
        assertTrue(productsShown, productsShown.contains(context.getString(R.string.Read_List) + ":\t\tfalse"));

        menu(R.id.main_check_prices);
        String pricesShown = latestMessage();
        // The prices come from the price queries answered during start().
        assertTrue(pricesShown, pricesShown.contains("Full Product:\t\t$4.99"));
        assertTrue(pricesShown, pricesShown.contains("Remove Ads:\t\t$1.99"));
        assertTrue(pricesShown, pricesShown.contains(context.getString(R.string.Borrowed_List) + ":\t\t$0.99"));
    }
}
