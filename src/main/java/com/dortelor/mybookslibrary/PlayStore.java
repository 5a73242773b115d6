/*
 * Runs in-app purchases of the app's eight products through an IabHelper and mirrors what the user
 * owns and what each product costs into two SharedPreferences files. "PRODUCTS" holds booleans
 * keyed by SKU, and "PRICES" holds price strings under "price_…" keys. queryInventory starts an
 * asynchronous inventory query; its listener records ownership and then chains a SKU-details query
 * whose listener stores the prices. purchase checks stored ownership, network state and
 * MainActivity.inAppBilling before launching the purchase flow with a fresh random payload, which
 * the purchase listener compares before recording ownership. checkProducts and checkPrices read
 * the stored values back into dialogs.
 */
package com.dortelor.mybookslibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dortelor.mybookslibrary.InApp.IabHelper;
import com.dortelor.mybookslibrary.InApp.IabResult;
import com.dortelor.mybookslibrary.InApp.Inventory;
import com.dortelor.mybookslibrary.InApp.Purchase;

import java.util.ArrayList;

/**
 * Ownership and prices live in SharedPreferences rather than in fields, so other instances built
 * on the same Context read the same state that this one writes.
 */
public class PlayStore {
    private Context context;
    private IabHelper helper;

    /**
     * These flags are set only by the inventory listener from its latest result; purchase() reads
     * the "PRODUCTS" preferences instead of these fields.
     */
    private boolean	isFullProduct = false;
    private boolean	isRemoveAds	= false;
    private boolean	isBackUp = false;
    private boolean	isReadList = false;
    private boolean	isUnReadList = false;
    private boolean	isWishList = false;
    private boolean	isLendList = false;
    private boolean	isBorrowedList = false;
    /**
     * Holds the random string sent with the most recent purchase flow launched by this instance;
     * verifyDeveloperPayload compares incoming purchases against it.
     */
    private String	payload;

    /**
     * All three listeners return without acting when helper is null, so an instance built this way
     * is for reading stored state and showing dialogs.
     */
    public PlayStore(Context context) {
        this.context = context;
    }

    public PlayStore(Context context,IabHelper helper) {
        this.context = context;
        this.helper = helper;
    }

    /**
     * For each SKU, a purchase present in the inventory writes true. An absent one writes false
     * only when the stored value is true, so unchanged keys cause no commit. Example: after buying
     * only buy_full_product, the purchase listener stores all eight keys as true, but a later
     * query finds no buy_read_list purchase and resets that key to false; purchase() still treats
     * it as owned because it checks buy_full_product first.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,Inventory inventory){
            if (helper== null) return;
            // On failure nothing is written and the price query is not started, so previously
            // stored flags and prices stay as they were.
            if (result.isFailure()) { return; }
            SharedPreferences prefs = context.getSharedPreferences("PRODUCTS",Context.MODE_PRIVATE);
            Purchase fullProduct = inventory.getPurchase("buy_full_product");
            isFullProduct = (fullProduct != null) ? true : false;
            if(isFullProduct) { writeProduct("buy_full_product",true); } else { if(prefs.getBoolean("buy_full_product",false)) { writeProduct("buy_full_product",false); } }
            Purchase removeAds = inventory.getPurchase("buy_remove_ads_1");
            isRemoveAds = (removeAds != null) ? true : false;
            if(isRemoveAds) { writeProduct("buy_remove_ads_1",true); } else { if(prefs.getBoolean("buy_remove_ads_1",false)) { writeProduct("buy_remove_ads_1",false); } }
            Purchase backUp = inventory.getPurchase("buy_back_up");
            isBackUp = (backUp != null) ? true : false;
            if(isBackUp) { writeProduct("buy_back_up",true); } else { if(prefs.getBoolean("buy_back_up",false)) { writeProduct("buy_back_up", false); } }
            Purchase readList = inventory.getPurchase("buy_read_list");
            isReadList = (readList != null) ? true : false;
            if(isReadList) { writeProduct("buy_read_list",true); } else { if(prefs.getBoolean("buy_read_list",false)) { writeProduct("buy_read_list",false); } }
            Purchase unReadList = inventory.getPurchase("buy_unread_list");
            isUnReadList = (unReadList != null) ? true : false;
            if(isUnReadList) { writeProduct("buy_unread_list",true); } else { if(prefs.getBoolean("buy_unread_list",false)) { writeProduct("buy_unread_list",false); } }
            Purchase wishList = inventory.getPurchase("buy_wish_list");
            isWishList = (wishList != null) ? true : false;
            if(isWishList) { writeProduct("buy_wish_list",true); } else { if(prefs.getBoolean("buy_wish_list",false)) { writeProduct("buy_wish_list",false); } }
            Purchase lendList = inventory.getPurchase("buy_lend_list");
            isLendList = (lendList != null) ? true : false;
            if(isLendList) { writeProduct("buy_lend_list",true); } else { if(prefs.getBoolean("buy_lend_list",false)) { writeProduct("buy_lend_list",false); } }
            Purchase borrowedList = inventory.getPurchase("buy_borrowed_list");
            isBorrowedList = (borrowedList != null) ? true : false;
            if(isBorrowedList) { writeProduct("buy_borrowed_list",true); } else { if(prefs.getBoolean("buy_borrowed_list",false)) { writeProduct("buy_borrowed_list",false); } }
            // The price query starts only after a successful inventory query. An exception thrown
            // by the helper is printed and leaves the stored prices unchanged.
            try {
                ArrayList<String> skuList = new ArrayList<>();
                skuList.add("buy_full_product");
                skuList.add("buy_remove_ads_1");
                skuList.add("buy_back_up");
                skuList.add("buy_read_list");
                skuList.add("buy_unread_list");
                skuList.add("buy_wish_list");
                skuList.add("buy_lend_list");
                skuList.add("buy_borrowed_list");
                helper.querySkuDetailsAsync(skuList,mQuerySkuDetailsListener);
            }
            catch (Exception e) { e.printStackTrace(); }
        }
    };

    /**
     * Each SKU that has details gets its formatted price stored; SKUs without details keep their
     * old price. The names are not a plain prefix swap: buy_remove_ads_1 is stored under
     * "price_remove_ads".
     */
    IabHelper.QuerySkuDetailsFinishedListener mQuerySkuDetailsListener = new IabHelper.QuerySkuDetailsFinishedListener() {
        public void onQuerySkuDetailsFinished(IabResult result,Inventory inventory){
            if (helper== null) return;
            // A failed details query writes nothing.
            if (result.isFailure()) { return; }
            if (inventory.hasDetails("buy_full_product")){
                String fullProductPrice = inventory.getSkuDetails("buy_full_product").getPrice();
                writePrice("price_full_product",fullProductPrice);
            }
            if (inventory.hasDetails("buy_remove_ads_1")){
                String removeAdsPrice = inventory.getSkuDetails("buy_remove_ads_1").getPrice();
                writePrice("price_remove_ads",removeAdsPrice);
            }
            if (inventory.hasDetails("buy_back_up")){
                String backUpPrice = inventory.getSkuDetails("buy_back_up").getPrice();
                writePrice("price_back_up",backUpPrice);
            }
            if (inventory.hasDetails("buy_read_list")){
                String readListPrice = inventory.getSkuDetails("buy_read_list").getPrice();
                writePrice("price_read_list",readListPrice);
            }
            if (inventory.hasDetails("buy_unread_list")){
                String unReadListPrice = inventory.getSkuDetails("buy_unread_list").getPrice();
                writePrice("price_unread_list",unReadListPrice);
            }
            if (inventory.hasDetails("buy_wish_list")){
                String wishListPrice = inventory.getSkuDetails("buy_wish_list").getPrice();
                writePrice("price_wish_list",wishListPrice);
            }
            if (inventory.hasDetails("buy_lend_list")){
                String lendListPrice = inventory.getSkuDetails("buy_lend_list").getPrice();
                writePrice("price_lend_list",lendListPrice);
            }
            if (inventory.hasDetails("buy_borrowed_list")){
                String borrowedListPrice = inventory.getSkuDetails("buy_borrowed_list").getPrice();
                writePrice("price_borrowed_list",borrowedListPrice);
            }
        }
    };

    /**
     * Records a completed purchase only after the result succeeds and the payload matches the one
     * this instance sent. It then thanks the user and sets the matching ownership keys.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener(){
        public void onIabPurchaseFinished(IabResult result,Purchase purchase) {
            if (helper== null) return;

            // A failed or cancelled purchase returns silently, with no dialog.
            if (result.isFailure()) {
                return;
            }
            else if (!verifyDeveloperPayload(purchase)) {
                Toast.makeText(context, context.getResources().getString(R.string.authenticity_verification_failed), Toast.LENGTH_SHORT).show();
                return;
            }

            // The checks are separate ifs, but a SKU equals at most one literal, so at most one
            // branch runs. The full product unlocks every product, so all eight keys are set true.
            if (purchase.getSku().equals("buy_full_product")) {
                alert(context.getResources().getString(R.string.thanks_full_product));
                writeProduct("buy_full_product",true);
                writeProduct("buy_remove_ads_1",true);
                writeProduct("buy_back_up",true);
                writeProduct("buy_read_list",true);
                writeProduct("buy_unread_list",true);
                writeProduct("buy_wish_list",true);
                writeProduct("buy_lend_list",true);
                writeProduct("buy_borrowed_list",true);
            }
            if (purchase.getSku().equals("buy_remove_ads_1")) {
                alert(context.getResources().getString(R.string.thanks_remove_ads));
                writeProduct("buy_remove_ads_1",true);
            }
            if (purchase.getSku().equals("buy_back_up")) {
                alert(context.getResources().getString(R.string.thanks_back_up));
                writeProduct("buy_back_up",true);
            }
            if (purchase.getSku().equals("buy_read_list")) {
                alert(context.getResources().getString(R.string.thanks_read));
                writeProduct("buy_read_list",true);
            }
            if (purchase.getSku().equals("buy_unread_list")) {
                alert(context.getResources().getString(R.string.thanks_unread));
                writeProduct("buy_unread_list",true);
            }
            if (purchase.getSku().equals("buy_wish_list")) {
                alert(context.getResources().getString(R.string.thanks_wish));
                writeProduct("buy_wish_list",true);
            }
            if (purchase.getSku().equals("buy_lend_list")) {
                alert(context.getResources().getString(R.string.thanks_lend));
                writeProduct("buy_lend_list",true);
            }
            if (purchase.getSku().equals("buy_borrowed_list")) {
                alert(context.getResources().getString(R.string.thanks_borrowed));
                writeProduct("buy_borrowed_list",true);
            }
        }
    };

    /**
     * The helper must already be set up and non-null. Any exception from starting the query is
     * printed, and no listener runs.
     */
    public void queryInventory(){
        try { helper.queryInventoryAsync(mGotInventoryListener); }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * sku is what gets bought, product is the "PRODUCTS" key checked for ownership, and
     * productOwned is the message shown when that key is already true. Owning the full product
     * blocks every purchase before the individual key is checked.
     */
    public void purchase(String sku,String product,String productOwned,Activity activity){
        SharedPreferences prefs     = context.getSharedPreferences("PRODUCTS",Context.MODE_PRIVATE);
        boolean isFullProduct   = prefs.getBoolean("buy_full_product",false);
        boolean isProduct       = prefs.getBoolean(product,false);
        if (isFullProduct)
            alert(context.getResources().getString(R.string.bought_full_product));
        else if (isProduct) {
            alert(productOwned);
        }
        else {
            // The flow launches only when both billing is available and the network is connected.
            // Being offline always shows the internet message, and being online without billing
            // shows the Play Store message.
            boolean		isNetworkConnected = NetworkConnection.isNetworkConnected(context);

            if(!MainActivity.inAppBilling && !isNetworkConnected) {
                alert(context.getResources().getString(R.string.check_internet_connection));
            }
            else if(!MainActivity.inAppBilling && isNetworkConnected) {
                alert(context.getResources().getString(R.string.check_play_store));
            }
            else if(MainActivity.inAppBilling && !isNetworkConnected) {
                alert(context.getResources().getString(R.string.check_internet_connection));
            }
            else if(MainActivity.inAppBilling && isNetworkConnected) {
                // Each launch replaces the previous payload, so a purchase finishing from an
                // earlier flow of this instance fails verification.
                payload = new RandomString(36).nextString();
                try {
                    helper.launchPurchaseFlow(activity,sku,10001,mPurchaseFinishedListener,payload);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Launch errors are printed and reported in an error dialog; the payload stays
                    // as generated.
                    alert(context.getResources().getString(R.string.purchase_error),context.getResources().getString(R.string.purchase_error_msg),context.getResources().getString(R.string.please_try_again));
                }
            }
        }
    }

    /**
     * Returns true only when the purchase carries exactly the string this instance last generated
     * in purchase().
     */
    boolean verifyDeveloperPayload(Purchase purchase) {
        String test = purchase.getDeveloperPayload();
        return payload.equals(test);
    }

    /**
     * Keys never written read as false, so an unsynced install reports nothing owned.
     */
    public void checkProducts(){
        SharedPreferences prefs     = context.getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);

        // "Full Product" and "Remove Ads" labels are fixed English text, while the other labels
        // come from string resources.
        String msg = "Full Product:\t\t" + prefs.getBoolean("buy_full_product",false) + "\n\n" +
                "Remove Ads:\t\t" + prefs.getBoolean("buy_remove_ads_1",false) + "\n\n" +
                context.getResources().getString(R.string.Back_Up) + ":\t\t" + prefs.getBoolean("buy_back_up",false) + "\n\n" +
                context.getResources().getString(R.string.Read_List) + ":\t\t" + prefs.getBoolean("buy_read_list",false) + "\n\n" +
                context.getResources().getString(R.string.UnRead_List) + ":\t\t" + prefs.getBoolean("buy_unread_list",false) + "\n\n" +
                context.getResources().getString(R.string.Wish_List) + ":\t\t" + prefs.getBoolean("buy_wish_list",false) + "\n\n" +
                context.getResources().getString(R.string.Lend_List) + ":\t\t" + prefs.getBoolean("buy_lend_list",false) + "\n\n" +
                context.getResources().getString(R.string.Borrowed_List) + ":\t\t" + prefs.getBoolean("buy_borrowed_list",false);

        display("Check Products", msg);
    }

    public void checkPrices(){
        // Prices are read from the separate "PRICES" file filled by the SKU-details listener.
        SharedPreferences prefs     = context.getSharedPreferences("PRICES", Context.MODE_PRIVATE);

        // A price never fetched shows the literal text "null", which comes from the default value
        // passed to getString.
        String msg = "Full Product:\t\t" + prefs.getString("price_full_product","null") + "\n\n" +
                "Remove Ads:\t\t" + prefs.getString("price_remove_ads","null") + "\n\n" +
                context.getResources().getString(R.string.Back_Up) + ":\t\t" + prefs.getString("price_back_up","null") + "\n\n" +
                context.getResources().getString(R.string.Read_List) + ":\t\t" + prefs.getString("price_read_list","null") + "\n\n" +
                context.getResources().getString(R.string.UnRead_List) + ":\t\t" + prefs.getString("price_unread_list","null")  + "\n\n" +
                context.getResources().getString(R.string.Wish_List) + ":\t\t" + prefs.getString("price_wish_list","null") + "\n\n" +
                context.getResources().getString(R.string.Lend_List) + ":\t\t" + prefs.getString("price_lend_list","null") + "\n\n" +
                context.getResources().getString(R.string.Borrowed_List) + ":\t\t" + prefs.getString("price_borrowed_list","null");

        display("Check Prices", msg);
    }

    /**
     * Shows a titled, informational dialog whose OK button only dismisses it.
     */
    private void display(String title, String msg){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title); alert.setMessage(msg);
        alert.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int whichButton){ } });
        alert.create().show();
    }

    /**
     * Writes one ownership flag synchronously with commit, so a read that follows sees the new
     * value.
     */
    private void writeProduct(String product, boolean purchased){
        SharedPreferences prefs = context.getSharedPreferences("PRODUCTS",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(product,purchased);
        // buy_remove_ads_1 is also mirrored under "buy_remove_ads", so code reading that key sees
        // the same value.
        if (product.equals("buy_remove_ads_1")) editor.putBoolean("buy_remove_ads",purchased);
        editor.commit();
    }

    /**
     * Stores one formatted price string, replacing any earlier one under the same key.
     */
    private void writePrice(String product, String price){
        SharedPreferences prefs = context.getSharedPreferences("PRICES",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(product,price);
        editor.commit();
    }

    /**
     * Shows an untitled message with an OK button that only dismisses the dialog; the Context must
     * be able to host a dialog.
     */
    public void alert(String msg){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage(msg);
        alert.setPositiveButton(R.string.alert_dialog_ok, null);
        alert.create().show();
    }

    /**
     * Builds the error dialog with an icon and joins the two message parts with a blank line
     * between them.
     */
    private void alert(String title, String msg, String msg2) {
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(title);
        build.setMessage(msg + "\n\n" + msg2);
        build.setIcon(R.drawable.ic_error_outline_black_24dp);
        build.setPositiveButton(R.string.alert_dialog_ok, null);
        build.show();
    }
}
