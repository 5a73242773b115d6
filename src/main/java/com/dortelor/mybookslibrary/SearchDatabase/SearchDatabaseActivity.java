/*
 * Hosts a search screen that runs text queries against one book list or the whole database and
 * shows the results in a fast-scrolling RecyclerView. The current target list lives in `code`, and
 * the latest query lives in `queryGlobal`. Each search is delegated to a fresh
 * SearchDatabaseOperations bound to the shared RecyclerView and message TextView. The search is
 * re-issued with the same query on resume, on view-mode toggle and after a sort change. When the
 * network becomes available and no purchase flag is set, a banner ad is loaded, and an
 * interstitial is shown after a delay, but only if the activity is still in the foreground.
 */
package com.dortelor.mybookslibrary.SearchDatabase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.dortelor.mybookslibrary.NetworkStateReceiver;
import com.dortelor.mybookslibrary.R;
import com.pluscubed.recyclerfastscroll.RecyclerFastScroller;

public class SearchDatabaseActivity extends AppCompatActivity implements View.OnClickListener,NavigationView.OnNavigationItemSelectedListener,
        NetworkStateReceiver.NetworkStateReceiverListener {

    private Toolbar toolbar;
    private FloatingActionButton buttonView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private TextView messageText;
    private DrawerLayout drawer;
    private EditText searchEditText;
    private String activityTitle;
    private String message;
    // list being searched: 0-6 a single list, 100 the entire database
    int code = -1;
    /**
     * Last query typed or submitted; the empty string means nothing to re-run, so resume, view
     * toggle and sort skip the search while it is empty.
     */
    private String queryGlobal = "";
    private NavigationView navigationViewDatabase;
    private RecyclerFastScroller recyclerFastScroller;

    /**
     * Registered in onCreate and unregistered in onDestroy; it calls back networkAvailable and
     * networkUnavailable on connectivity changes.
     */
    private NetworkStateReceiver networkStateReceiver;

    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Set true in onResume and false in onPause; the delayed interstitial checks it so the ad only
     * appears while this screen is visible.
     */
    private boolean isInForeground;
    /**
     * Created on the main thread in onCreate, so runnables posted to it from the background thread
     * in showInterstitial run on the UI thread.
     */
    private Handler handlerInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_database);
        Intent intent = getIntent();
        activityTitle = intent.getStringExtra("activityTitle");
        message = intent.getStringExtra("message");
        // A missing extra leaves code at -1, which matches neither the 100 branch nor the 0 to 6
        // range, so no search runs until a list is picked from the drawer.
        code = intent.getIntExtra("code",-1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(activityTitle);

        buttonView = (FloatingActionButton) findViewById(R.id.buttonView);
        buttonView.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerFastScroller = (RecyclerFastScroller) findViewById(R.id.fast_scroller);
        recyclerFastScroller.attachRecyclerView(recyclerView);
        recyclerFastScroller.setHandleNormalColor(ContextCompat.getColor(SearchDatabaseActivity.this,R.color.colorPrimaryDark));

        messageText = (TextView) findViewById(R.id.message);
        messageText.setText(message);

        drawer = (DrawerLayout) findViewById(R.id.drawerLayoutDatabase);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Syncs the toolbar's drawer indicator with the drawer's current open or closed state.
        toggle.syncState();
        navigationViewDatabase = (NavigationView) findViewById(R.id.nav_view_database);
        // Passing null removes the tint so the menu icons keep their own colours.
        navigationViewDatabase.setItemIconTintList(null);
        navigationViewDatabase.setNavigationItemSelectedListener(this);

        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // The filter on the connectivity action lets the receiver hear network changes for as long
        // as this activity lives.
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


        handlerInterstitial = new Handler();

    }

    @Override
    public void onClick(View v) {
        // Flips the stored view mode in "VIEWS"/"view_search" between 1 and 2 and swaps the button
        // icon. Then, if a query is present, it re-runs the same search so the list is rebuilt.
        if(v == buttonView) {
            SearchDatabaseOperations searchDatabaseOperations = new SearchDatabaseOperations(SearchDatabaseActivity.this, recyclerView, messageText);
            SharedPreferences prefs = getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEdit = prefs.edit();
            int choice = prefs.getInt("view_search", 1);
            if (choice == 1) {
                prefsEdit.putInt("view_search", 2);
                // commit() writes synchronously, so the new mode is stored before the search below
                // is re-issued.
                prefsEdit.commit();
                buttonView.setImageResource(R.drawable.ic_view_agenda_white_24dp);
                // Same dispatch as everywhere in this class: 100 searches all lists, 0 to 6 search
                // the one list given by code, and any other value does nothing.
                if (code == 100) {
                    if (!queryGlobal.equals("")) {
                        searchDatabaseOperations.getSearchResultsAll(queryGlobal);
                    }
                } else if (code >= 0 && code <= 6) {
                    if (!queryGlobal.equals("")) {
                        searchDatabaseOperations.getSearchResults(queryGlobal, code);
                    }
                }
            } else {
                prefsEdit.putInt("view_search", 1);
                prefsEdit.commit();
                buttonView.setImageResource(R.drawable.ic_list_white_24dp);
                if (code == 100) {
                    if (!queryGlobal.equals("")) {
                        searchDatabaseOperations.getSearchResultsAll(queryGlobal);
                    }
                } else if (code >= 0 && code <= 6) {
                    if (!queryGlobal.equals("")) {
                        searchDatabaseOperations.getSearchResults(queryGlobal, code);
                    }
                }
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        isInForeground=true;
        // Re-runs the last query whenever the screen returns, for example after a book was changed
        // elsewhere. Nothing runs on the first resume because queryGlobal starts empty.
        SearchDatabaseOperations searchDatabaseOperations = new SearchDatabaseOperations(SearchDatabaseActivity.this,recyclerView,messageText);
        if(code == 100) {
            if (!queryGlobal.equals("")) {
                searchDatabaseOperations.getSearchResultsAll(queryGlobal);
            }
        }else if(code >= 0 && code <= 6) {
            if (!queryGlobal.equals("")) {
                searchDatabaseOperations.getSearchResults(queryGlobal,code);
            }
        }

        // Restores the icon for the saved view mode; an unset preference defaults to 1, which
        // shows the list icon, matching what onClick treats as mode 1.
        SharedPreferences prefs = getSharedPreferences("VIEWS",Context.MODE_PRIVATE);
        int choice = prefs.getInt("view_search",1);
        if(choice == 1){
            buttonView.setImageResource(R.drawable.ic_list_white_24dp);
        }else{
            buttonView.setImageResource(R.drawable.ic_view_agenda_white_24dp);
        }
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so a pending interstitial posted after this point will not
        // show.
        isInForeground=false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the listener and receiver registration made in onCreate.
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void networkAvailable() {

        // Ads are loaded only when neither purchase flag in "PRODUCTS" is true. Each call builds a
        // new interstitial and starts another delayed display thread.
        SharedPreferences prefs = getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);
        boolean bought1 = prefs.getBoolean("buy_full_product", false);
        boolean bought2 = prefs.getBoolean("buy_remove_ads", false);

        if (!bought1 && !bought2) {
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner is shown only once an ad has actually loaded.
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTITIAL_SEARCH_DATABASE));
            AdRequest adRequestInterstitial = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequestInterstitial);
            // The interstitial is requested just above and is still loading here; showInterstitial
            // waits before checking whether it is ready.
            showInterstitial();
        }
    }

    private void showInterstitial(){

        // Sleeps 45000 ms (45 seconds) on a background thread, then posts the display to the
        // main-thread handler. If the sleep is interrupted, the stack trace is printed and the
        // post still happens at once.
        Thread thread = new Thread(){
            @Override
            public void run(){
                try {
                    Thread.sleep(45000);
                    handlerInterstitial.sendEmptyMessage(0);
                }catch (Exception e){
                    e.printStackTrace();
                }
                handlerInterstitial.post(new Runnable(){
                    @Override
                    public void run(){
                        // Shows the ad only if the screen is still in the foreground and the
                        // interstitial finished loading within the delay; otherwise the ad is
                        // silently skipped.
                        if(isInForeground && interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                });
            }
        };
        thread.start();
    }

    @Override
    public void networkUnavailable() {

    }

    /**
     * Each list item clears the current results, retitles the screen, sets code to the list's
     * number and shows the prompt text again. queryGlobal is not reset, so a later resume, view
     * toggle or sort re-runs the previous query against the newly chosen list.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();
        if(id == R.id.back){
            // The back item closes this activity instead of switching the target list.
            finish();
        }else if(id == R.id.search_entire_database){
            recyclerView.setAdapter(null);
            // The title is built from two string resources joined by a space, for example "Search"
            // + " " + "Entire Database".
            setTitle(getResources().getString(R.string.Search) + " " + getResources().getString(R.string.Entire_Database));
            code = 100;
            messageText.setText(getResources().getString(R.string.Enter_query_to_search)+" "+getResources().getString(R.string.Entire_Database));
            messageText.setVisibility(View.VISIBLE);
            drawer.closeDrawer(Gravity.LEFT);
        }else if(id == R.id.search_library_list){
            recyclerView.setAdapter(null);
            setTitle(getResources().getString(R.string.Library_List));
            code = 0;
            messageText.setText(getResources().getString(R.string.Enter_query_to_search)+" "+getResources().getString(R.string.Library_List));
            messageText.setVisibility(View.VISIBLE);
            drawer.closeDrawer(Gravity.LEFT);
        }else if(id == R.id.search_read_list){
            recyclerView.setAdapter(null);
            setTitle(getResources().getString(R.string.Read_List));
            code = 1;
            messageText.setText(getResources().getString(R.string.Enter_query_to_search)+" "+getResources().getString(R.string.Read_List));
            messageText.setVisibility(View.VISIBLE);
            drawer.closeDrawer(Gravity.LEFT);
        }else if(id == R.id.search_unread_list){
            recyclerView.setAdapter(null);
            setTitle(getResources().getString(R.string.UnRead_List));
            code = 2;
            messageText.setText(getResources().getString(R.string.Enter_query_to_search)+" "+getResources().getString(R.string.UnRead_List));
            messageText.setVisibility(View.VISIBLE);
            drawer.closeDrawer(Gravity.LEFT);
        }else if(id == R.id.search_wish_list){
            recyclerView.setAdapter(null);
            setTitle(getResources().getString(R.string.Wish_List));
            code = 3;
            messageText.setText(getResources().getString(R.string.Enter_query_to_search)+" "+getResources().getString(R.string.Wish_List));
            messageText.setVisibility(View.VISIBLE);
            drawer.closeDrawer(Gravity.LEFT);
        }else if(id == R.id.search_lend_list){
            recyclerView.setAdapter(null);
            setTitle(getResources().getString(R.string.Lend_List));
            code = 4;
            messageText.setText(getResources().getString(R.string.Enter_query_to_search)+" "+getResources().getString(R.string.Lend_List));
            messageText.setVisibility(View.VISIBLE);
            drawer.closeDrawer(Gravity.LEFT);
        }else if(id == R.id.search_borrowed_list){
            recyclerView.setAdapter(null);
            setTitle(getResources().getString(R.string.Borrowed_List));
            code = 5;
            messageText.setText(getResources().getString(R.string.Enter_query_to_search)+" "+getResources().getString(R.string.Borrowed_List));
            messageText.setVisibility(View.VISIBLE);
            drawer.closeDrawer(Gravity.LEFT);
        }else if(id == R.id.search_magazine_list){
            recyclerView.setAdapter(null);
            setTitle(getResources().getString(R.string.Magazine_List));
            code = 6;
            messageText.setText(getResources().getString(R.string.Enter_query_to_search)+" "+getResources().getString(R.string.Magazine_List));
            messageText.setVisibility(View.VISIBLE);
            drawer.closeDrawer(Gravity.LEFT);
        }else{
            // Unrecognised items just close the drawer and leave code unchanged.
            drawer.closeDrawer(GravityCompat.START);
        }
        // Returning true marks the tapped item as the selected one in the drawer.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.options_search,menu);
        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView)searchViewItem.getActionView();
        // Reaches into the SearchView's inner text field by id to restyle it with black text, a
        // grey hint, a rounded background and 16sp text.
        searchEditText = (EditText)searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(SearchDatabaseActivity.this,R.color.colorBlack));
        searchEditText.setHintTextColor(Color.GRAY);
        searchEditText.setBackgroundResource(R.drawable.search_edit_rounded);
        searchEditText.setTextSize(16);

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hint names the list currently targeted; with code at -1 no branch matches
                // and the hint is left as it was.
                if(code == 100){
                    searchEditText.setHint(getResources().getString(R.string.search_entire_database));
                }else if(code == 0){
                    searchEditText.setHint(getResources().getString(R.string.search_library_list));
                }else if(code == 1){
                    searchEditText.setHint(getResources().getString(R.string.search_read_list));
                }else if(code == 2){
                    searchEditText.setHint(getResources().getString(R.string.search_unread_list));
                }else if(code == 3){
                    searchEditText.setHint(getResources().getString(R.string.search_wish_list));
                }else if(code == 4){
                    searchEditText.setHint(getResources().getString(R.string.search_lend_list));
                }else if(code == 5){
                    searchEditText.setHint(getResources().getString(R.string.search_borrowed_list));
                }else if(code == 6){
                    searchEditText.setHint(getResources().getString(R.string.search_magazine_list));
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Storing the query lets resume, view toggle and sort repeat it later.
                queryGlobal=query;
                if(code == 100){
                    SearchDatabaseOperations searchDatabaseOperations = new SearchDatabaseOperations(SearchDatabaseActivity.this,recyclerView,messageText);
                    searchDatabaseOperations.getSearchResultsAll(query);
                }else if(code >= 0 && code <= 6) {
                    SearchDatabaseOperations searchDatabaseOperations = new SearchDatabaseOperations(SearchDatabaseActivity.this, recyclerView, messageText);
                    searchDatabaseOperations.getSearchResults(query,code);
                }
                // Returning true marks the submit as handled, so the SearchView does not run its
                // default submit action.
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {

                // Clearing the field only resets queryGlobal and runs no search, so the last
                // results stay on screen. Any non-empty text searches again on every keystroke.
                if(TextUtils.isEmpty(newText)){

                    queryGlobal=newText;

                }else{

                    queryGlobal=newText;
                    if(code == 100){
                        SearchDatabaseOperations searchDatabaseOperations = new SearchDatabaseOperations(SearchDatabaseActivity.this,recyclerView,messageText);
                        searchDatabaseOperations.getSearchResultsAll(newText);
                    }else if(code >= 0 && code <=6) {
                        SearchDatabaseOperations searchDatabaseOperations = new SearchDatabaseOperations(SearchDatabaseActivity.this,recyclerView,messageText);
                        searchDatabaseOperations.getSearchResults(newText,code);
                    }
                }
                // Returning false leaves the SearchView free to apply its own default handling of
                // text changes.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the sort item is handled here; the method returns false for every item, including
        // sort.
        switch (item.getItemId()){
            case R.id.sort:
                sort();
                break;
        }
        return false;
    }
    private void sort(){
        // The stored choice is an index into this array: 0 is ascending and 1 is descending. The
        // default of 0 pre-selects ascending on first use.
        final String[] sortOrders = {getResources().getString(R.string.Ascending),getResources().getString(R.string.Descending)};
        SharedPreferences pref = getSharedPreferences("SORTING",MODE_PRIVATE);
        int clickedItem = pref.getInt("searching",0);
        AlertDialog.Builder builder = new AlertDialog.Builder(SearchDatabaseActivity.this);
        builder.setTitle(getResources().getString(R.string.Sort));
        builder.setSingleChoiceItems(sortOrders, clickedItem, new DialogInterface.OnClickListener() {
            // The choice is saved as soon as it is tapped, before OK. For example, tapping
            // Descending stores 1, and pressing Cancel afterwards leaves 1 stored.
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = getSharedPreferences("SORTING",MODE_PRIVATE).edit();
                editor.putInt("searching",which);
                editor.commit();
            }
        });
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // On OK, the current query is re-run so the results pick up the order chosen in
                // the dialog; with an empty query nothing is searched.
                SearchDatabaseOperations searchDatabaseOperations = new SearchDatabaseOperations(SearchDatabaseActivity.this,recyclerView,messageText);
                if(code == 100) {
                    if (!queryGlobal.equals("")) {
                        searchDatabaseOperations.getSearchResultsAll(queryGlobal);
                    }
                }else if(code >= 0 && code <= 6) {
                    if (!queryGlobal.equals("")) {
                        searchDatabaseOperations.getSearchResults(queryGlobal,code);
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // cancelled
            }
        });

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }


}
