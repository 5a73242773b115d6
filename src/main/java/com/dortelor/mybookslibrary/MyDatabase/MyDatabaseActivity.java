/*
 * Shows the user's book database as a RecyclerView whose sort order and view style are kept in
 * SharedPreferences and rebuilt through MyDatabaseOperations.getListView. The bottom navigation
 * picks one of four sort codes (1 title ascending, 2 title descending, 3 year ascending, 4 year
 * descending), stores it under "sort" in "SORTING" and reloads the list. onResume reads that code
 * back to restore the tab and the list, while the floating button toggles "view_mydatabase" in
 * "VIEWS" between 1 and 2. A NetworkStateReceiver, registered in onCreate and unregistered in
 * onDestroy, calls networkAvailable, which loads banner and interstitial ads unless a purchase
 * flag is stored. The options menu reports record counts and per-list limits.
 */
package com.dortelor.mybookslibrary.MyDatabase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.dortelor.mybookslibrary.Fragments.PerformActions;
import com.dortelor.mybookslibrary.NetworkStateReceiver;
import com.dortelor.mybookslibrary.R;
import com.pluscubed.recyclerfastscroll.RecyclerFastScroller;

public class MyDatabaseActivity extends AppCompatActivity implements View.OnClickListener, NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * Assigned only in networkAvailable, and only when no ad-removing purchase is stored; stays
     * null until then.
     */
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Created on the main thread in onCreate, so runnables posted to it from the delay thread run
     * on the main thread.
     */
    private Handler handler;
    /**
     * True between onResume and onPause; read on the main thread to decide whether the delayed
     * interstitial may be shown.
     */
    private boolean isInForeground;
    private NetworkStateReceiver networkStateReceiver;
    private Toolbar toolbar;
    private TextView messageText;
    private FloatingActionButton buttonView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerFastScroller recyclerFastScroller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_database);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar just above gives the activity an action bar, so the up arrow can be
        // enabled; onOptionsItemSelected finishes the activity when that arrow is tapped.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.My_Books_Database);

        // Add items in listview:
        messageText = findViewById(R.id.message);
        buttonView = findViewById(R.id.buttonView);
        buttonView.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view_my_database);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Fast scroller:
        recyclerFastScroller = findViewById(R.id.fast_scroller);
        recyclerFastScroller.attachRecyclerView(recyclerView);
        recyclerFastScroller.setHandleNormalColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        BottomNavigationView navigation = this.findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Marks title ascending, sort code 1, as the selected tab when the screen is first built;
        // onResume then re-selects the tab that matches the stored code.
        navigation.setSelectedItemId(R.id.title_asc);

        // A connectivity change receiver:
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // Registered for the activity's whole lifetime rather than per resume, so connectivity
        // changes are still reported while the activity is paused, until onDestroy removes both
        // the listener and the registration.
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Interstitial ad launcher:
        handler = new Handler();
    }

    /**
     * Each tab maps to a sort code from 1 to 4. The code is committed before the list is rebuilt
     * with it, so onClick and onResume later read the same order. An item id outside the four
     * returns false, which leaves the tab unselected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            SharedPreferences sharedPreferences = getSharedPreferences("SORTING", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            switch (item.getItemId()) {
                case R.id.title_asc:
                    // Save sorting parameter:
                    editor.putInt("sort", 1);
                    // commit writes synchronously, so the stored code is already in place when
                    // getListView runs.
                    editor.commit();
                    // A fresh MyDatabaseOperations is built on each selection with the list and
                    // message views, and getListView receives the same code that was just stored.
                    new MyDatabaseOperations(MyDatabaseActivity.this, recyclerView, messageText).getListView(1);
                    return true;
                case R.id.title_desc:
                    editor.putInt("sort", 2);
                    editor.commit();
                    new MyDatabaseOperations(MyDatabaseActivity.this, recyclerView, messageText).getListView(2);
                    return true;
                case R.id.year_asc:
                    editor.putInt("sort", 3);
                    editor.commit();
                    new MyDatabaseOperations(MyDatabaseActivity.this, recyclerView, messageText).getListView(3);
                    return true;
                case R.id.year_desc:
                    editor.putInt("sort", 4);
                    editor.commit();
                    new MyDatabaseOperations(MyDatabaseActivity.this, recyclerView, messageText).getListView(4);
                    return true;
            }
            return false;
        }
    };

    @Override
    public void onClick(View view) {
        // Only the view-toggle button is handled. The sort order is not changed here, only reread
        // from "SORTING" with 1 as the default, so the rebuilt list keeps the current order.
        if (view == buttonView) {
            MyDatabaseOperations myDatabaseOperations = new MyDatabaseOperations(MyDatabaseActivity.this, recyclerView, messageText);
            int sortBy;
            SharedPreferences sharedPreferencesSort = getSharedPreferences("SORTING", Context.MODE_PRIVATE);
            sortBy = sharedPreferencesSort.getInt("sort", 1);

            SharedPreferences sharedPreferencesView = getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferencesView.edit();
            // A missing value counts as 1, so the first tap switches to style 2. Style 2 gets the
            // agenda icon and style 1 the list icon, the same mapping onResume uses.
            if (sharedPreferencesView.getInt("view_mydatabase", 1) == 1) {
                // Save view parameter:
                editor.putInt("view_mydatabase", 2);
                editor.commit();
                buttonView.setImageResource(R.drawable.ic_view_agenda_white_24dp);
                myDatabaseOperations.getListView(sortBy);
            } else {
                editor.putInt("view_mydatabase", 1);
                editor.commit();
                buttonView.setImageResource(R.drawable.ic_list_white_24dp);
                myDatabaseOperations.getListView(sortBy);
            }
        }
    }

    /**
     * Restores state each time the activity comes to the front: the stored sort code selects its
     * tab and reloads the list, and the stored view style picks the button icon. A code outside 1
     * to 4 matches no branch, so neither the tab nor the list is touched.
     */
    @Override
    public void onResume() {
        super.onResume();
        isInForeground = true;
        BottomNavigationView navigation = this.findViewById(R.id.bottom_navigation);
        MyDatabaseOperations myDatabaseOperations = new MyDatabaseOperations(MyDatabaseActivity.this, recyclerView, messageText);
        int sortType = getSharedPreferences("SORTING", Context.MODE_PRIVATE).getInt("sort", 1);
        if (sortType == 1) {
            navigation.setSelectedItemId(R.id.title_asc);
            myDatabaseOperations.getListView(1);
        } else if (sortType == 2) {
            navigation.setSelectedItemId(R.id.title_desc);
            myDatabaseOperations.getListView(2);
        } else if (sortType == 3) {
            navigation.setSelectedItemId(R.id.year_asc);
            myDatabaseOperations.getListView(3);
        } else if (sortType == 4) {
            navigation.setSelectedItemId(R.id.year_desc);
            myDatabaseOperations.getListView(4);
        }

        // Style 1, which is also the default, shows the list icon; any other value shows the
        // agenda icon.
        int viewType = getSharedPreferences("VIEWS", Context.MODE_PRIVATE).getInt("view_mydatabase", 1);
        if (viewType == 1) {
            buttonView.setImageResource(R.drawable.ic_list_white_24dp);
        } else {
            buttonView.setImageResource(R.drawable.ic_view_agenda_white_24dp);
        }
    }

    @Override
    public void onPause() {
        // Cleared on pause so that a delayed interstitial coming due while the screen is hidden is
        // skipped rather than shown.
        isInForeground = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both steps taken in onCreate: the activity stops listening, and the receiver is
        // unregistered from the context it was registered with.
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void networkAvailable() {
        // Ads load only when neither "buy_full_product" nor "buy_remove_ads" is stored as true in
        // "PRODUCTS"; a missing key counts as not bought.
        SharedPreferences sharedPreferences = getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);
        boolean buy_full_product = sharedPreferences.getBoolean("buy_full_product", false);
        boolean buy_remove_ads = sharedPreferences.getBoolean("buy_remove_ads", false);
        if (!buy_full_product && !buy_remove_ads) {
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The listener makes the banner visible once an ad arrives; nothing else in this
            // activity changes its visibility.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);
            //Interstitial ad:
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTITIAL_MY_DATABASE));
            AdRequest adRequestInterstitial = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequestInterstitial);
            // Prepare to show ad:
            showInterstitial();
        }
    }

    @Override
    public void networkUnavailable() {
        //Do nothing
    }

    /**
     * Waits 45 seconds on a background thread, then posts a check to the main-thread handler. The
     * check shows the interstitial only if the activity is in the foreground and the ad has
     * finished loading; a paused screen or an ad still loading at that moment means no ad from
     * this call.
     */
    private void showInterstitial() {
        // Show the ad after 45 seconds:
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(45000);
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                } // Thread.sleep might throw an InterruptedException
                handler.post(new Runnable() {
                    public void run() {
                        if (isInForeground && interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present:
        getMenuInflater().inflate(R.menu.my_options, menu);
        return true;
    }

    /**
     * Home finishes the activity, "count" shows a Snackbar worded for zero, one or many records,
     * and "limits" shows a dialog of per-list usage. Every path ends in the superclass call, whose
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle items selection:
        int id = item.getItemId();
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (id == R.id.count) {
            int count = new PerformActions(this).countAllBooksInDatabase();
            // The three checks do not overlap, so at most one Snackbar appears, and a negative
            // count matches none. For 7 records the text is "7 " followed by the
            // records_in_database string.
            if (count == 0) {
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.No_records_in_database), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            if (count == 1) {
                Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.One_record_in_database), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            if (count > 1) {
                Snackbar.make(findViewById(android.R.id.content), count + " " + getResources().getString(R.string.records_in_database), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        } else if (id == R.id.limits) {
            SharedPreferences sharedPreferences = getSharedPreferences("LIMITS", Context.MODE_PRIVATE);
            // Any list without a stored limit defaults to 50.
            int limit_read = sharedPreferences.getInt("limit_read", 50);
            int limit_unread = sharedPreferences.getInt("limit_unread", 50);
            int limit_wish = sharedPreferences.getInt("limit_wish", 50);
            int limit_lend = sharedPreferences.getInt("limit_lend", 50);
            int limit_borrowed = sharedPreferences.getInt("limit_borrowed", 50);

            // Check IAP for unlimited limits:
            SharedPreferences sharedPreferencesProducts = getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);
            boolean buy_full_product = sharedPreferencesProducts.getBoolean("buy_full_product", false);
            boolean buy_read_list = sharedPreferencesProducts.getBoolean("buy_read_list", false);
            boolean buy_unread_list = sharedPreferencesProducts.getBoolean("buy_unread_list", false);
            boolean buy_wish_list = sharedPreferencesProducts.getBoolean("buy_wish_list", false);
            boolean buy_lend_list = sharedPreferencesProducts.getBoolean("buy_lend_list", false);
            boolean buy_borrowed_list = sharedPreferencesProducts.getBoolean("buy_borrowed_list", false);

            PerformActions checkAll = new PerformActions(MyDatabaseActivity.this);
            // Each entry reads "(used/limit)". The main library (list 0) and magazines (list 6)
            // always show the unlimited string. Lists 1 to 5 show their stored limit unless the
            // full product or that list's own purchase is stored. For 12 books in list 1, with no
            // purchase and no stored limit, the read entry is "(12/50)".
            String library = "(" + checkAll.countAllBooks(0) + "/" + getResources().getString(R.string.unlimited) + ")";
            String readList;
            String unreadList;
            String wishList;
            String lendList;
            String borrowedList;
            String magazinesList = "(" + checkAll.countAllBooks(6) + "/" + getResources().getString(R.string.unlimited) + ")";
            if (buy_full_product || buy_read_list) {
                readList = "(" + checkAll.countAllBooks(1) + "/" + getResources().getString(R.string.unlimited) + ")";
            } else {
                readList = "(" + checkAll.countAllBooks(1) + "/" + limit_read + ")";
            }
            if (buy_full_product || buy_unread_list) {
                unreadList = "(" + checkAll.countAllBooks(2) + "/" + getResources().getString(R.string.unlimited) + ")";
            } else {
                unreadList = "(" + checkAll.countAllBooks(2) + "/" + limit_unread + ")";
            }
            if (buy_full_product || buy_wish_list) {
                wishList = "(" + checkAll.countAllBooks(3) + "/" + getResources().getString(R.string.unlimited) + ")";
            } else {
                wishList = "(" + checkAll.countAllBooks(3) + "/" + limit_wish + ")";
            }
            if (buy_full_product || buy_lend_list) {
                lendList = "(" + checkAll.countAllBooks(4) + "/" + getResources().getString(R.string.unlimited) + ")";
            } else {
                lendList = "(" + checkAll.countAllBooks(4) + "/" + limit_lend + ")";
            }
            if (buy_full_product || buy_borrowed_list) {
                borrowedList = "(" + checkAll.countAllBooks(5) + "/" + getResources().getString(R.string.unlimited) + ")";
            } else {
                borrowedList = "(" + checkAll.countAllBooks(5) + "/" + limit_borrowed + ")";
            }

            // Create and open AlertDialog:
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with a null parent because the dialog supplies its own container; its
            // TextViews are filled before the dialog is built.
            final View view = inflater.inflate(R.layout.alert_dialog_my_limits, null);

            TextView tvLibrary = (TextView) view.findViewById(R.id.library_list1);
            TextView tvRead = (TextView) view.findViewById(R.id.read_list1);
            TextView tvUnread = (TextView) view.findViewById(R.id.unread_list1);
            TextView tvWish = (TextView) view.findViewById(R.id.wish_list1);
            TextView tvLend = (TextView) view.findViewById(R.id.lend_list1);
            TextView tvBorrowed = (TextView) view.findViewById(R.id.borrowed_list1);
            TextView tvMagazines = (TextView) view.findViewById(R.id.magazine_list1);

            tvLibrary.setText(library);
            tvRead.setText(readList);
            tvUnread.setText(unreadList);
            tvWish.setText(wishList);
            tvLend.setText(lendList);
            tvBorrowed.setText(borrowedList);
            tvMagazines.setText(magazinesList);

            AlertDialog.Builder AlertDialogBuilder = new AlertDialog.Builder(this);
            // The OK listener is empty, so the button only dismisses the dialog.
            AlertDialogBuilder.setView(view)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alertDialog = AlertDialogBuilder.create();
            alertDialog.show();
        }

        return super.onOptionsItemSelected(item);
    }
}
