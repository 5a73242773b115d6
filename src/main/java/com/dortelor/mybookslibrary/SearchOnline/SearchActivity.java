/*
 * Searches books online page by page and shows them in a list that asks for the next page as the
 * user scrolls near its end. A search starts either from the intent extras (mode 1 or 2 with a
 * query) or from the toolbar SearchView, which first resets the paging state. Each load runs
 * SearchManually on a worker thread and posts the response back through handler, which appends the
 * books, sets the message text and closes the progress dialog. presentPage, pagesOver,
 * previousTotal and loading are shared by the scroll listener, the loader and both reset paths.
 * When the receiver reports the network as available and no purchase flag is stored, a banner and
 * an interstitial are loaded, and a timer thread offers the interstitial every 45 seconds while
 * the activity is resumed.
 */
package com.dortelor.mybookslibrary.SearchOnline;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dortelor.mybookslibrary.NetworkConnection;
import com.dortelor.mybookslibrary.NetworkStateReceiver;
import com.dortelor.mybookslibrary.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateReceiverListener{


    /**
     * Mode passed to SearchManually.loadInBackground. It is read from the "code" extra, defaulting
     * to -1, and is set to 1 by searches typed in the toolbar.
     */
    private int code = 0;


    private NetworkStateReceiver networkStateReceiver;
    private List<Book> searchResults;
    private ProgressDialog progressDialog;
    private String query;
    private TextView search;
    private TextView message;
    private Handler handler;

    private RecyclerView searchResultsRecyclerView;
    private SearchAdapter searchResultsAdapter;

    /**
     * Page number sent with the next request. It starts at 1 and is raised only after a page that
     * is not the last one arrives.
     */
    private int presentPage=1;
    /**
     * Item count recorded once the last requested page arrived; a count above it shows new results
     * are in.
     */
    private int previousTotal =0;
    /**
     * Number of items from the end of the list at which the next page is requested.
     */
    private int visibleThreshold=5;

    /**
     * Set once the response page equals the total page count; loadSearchResults does nothing while
     * it is true.
     */
    private boolean pagesOver=false;
    /**
     * True at the start and again at each new search, so that the first scroll event only records
     * the count instead of requesting page 1 again before it has arrived.
     */
    private boolean loading = true;
    private InterstitialAd interstitialAd;
    /**
     * Set in onResume and cleared in onPause, then read on the main thread by the interstitial
     * check.
     */
    private boolean isInForeground;
    private Handler handlerInterstitial;
    private Thread interstitialThread;

    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_online);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.Search_Books_Online);

        Intent intent = getIntent();
        // A missing extra gives -1, so no search starts on creation.
        code = intent.getIntExtra("code",-1);
        search = findViewById(R.id.search);
        message = findViewById(R.id.message);
        message.setText(getResources().getString(R.string.Enter_query_to_search_book));

        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // Delivers networkAvailable callbacks to this activity; it is unregistered again in
        // onDestroy.
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        searchResultsRecyclerView = findViewById(R.id.recycler_view_search);
        searchResults=new ArrayList<>();
        searchResultsAdapter = new SearchAdapter(this, searchResults);
        searchResultsRecyclerView.setAdapter(searchResultsAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        searchResultsRecyclerView.setLayoutManager(linearLayoutManager);

        searchResultsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Worked example: with 10 items loaded, 4 children visible and first visible index
                // 1, 10-4=6 is not above 1+5=6, so the next page is requested.
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // While a page is pending, paging stays off until the item count grows past
                // previousTotal, which shows that the page has been added.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        // Sets loading right after the call so the following scroll events cannot
                        // request the same page twice.
                        loadSearchResults(code);
                        loading = true;
                }
            }
        });

        // The loader thread posts through handler, so both handlers exist before the first load.
        handler = new Handler();
        handlerInterstitial = new Handler();

        // Only modes 1 and 2 read the "query" extra and load page 1 at once. loading is already
        // true from its initializer.
        if(code==1||code==2){
            query = intent.getStringExtra("query");
            search.setText(getResources().getString(R.string.Search)+": \"" + query + "\"");
            search.setVisibility(View.VISIBLE);

            searchResults.clear();
            searchResultsRecyclerView.removeAllViewsInLayout();

            pagesOver = false;
            presentPage = 1;
            previousTotal = 0;

            // Whichever branch of the posted result handler runs dismisses this dialog.
            progressDialog = new ProgressDialog(SearchActivity.this,R.style.MyAlertDialogStyle);
            progressDialog.setTitle(getResources().getString(R.string.Searching));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getResources().getString(R.string.Looking_for) + ": \""+query+"\"");
            progressDialog.show();

            loadSearchResults(this.code);
        }

    }

    /**
     * Builds the request from query and presentPage, the latter as a string, on a new thread. The
     * UI is changed only in the runnable posted back. A null response shows the unknown-error
     * text, and a total of 0 shows the no-results text. Otherwise the non-null books are appended
     * and pagesOver or presentPage is updated. All three branches close the dialog if it is
     * showing.
     */
    private void loadSearchResults(final int code){
        if(!pagesOver) {
            Thread loaderThread = new Thread() {
                public void run() {
                    final SearchManually searchManually = new SearchManually(query,String.valueOf(presentPage));
                    final SearchResponse searchResponse = searchManually.loadInBackground(code);

                    // handler was created on the main thread in onCreate, so this runnable runs
                    // there and may touch views and the shared list.
                    handler.post( new Runnable() {
                        @Override
                        public void run() {
                            if (searchResponse==null){
                                message.setText(R.string.Unknown_error_occured);
                                message.setVisibility(View.VISIBLE);
                                if(progressDialog!= null && progressDialog.isShowing()){
                                    // A RuntimeException from dismiss is caught so that it does
                                    // not escape the posted runnable.
                                    try {
                                        progressDialog.dismiss();
                                    }catch (RuntimeException e){
                                        StringWriter errors = new StringWriter();
                                        e.printStackTrace(new PrintWriter(errors));
                                    }
                                }
                            }
                            else if((searchResponse.getTotalItems())==0){
                                message.setText(R.string.No_results_found);
                                message.setVisibility(View.VISIBLE);
                                if(progressDialog!= null && progressDialog.isShowing()){
                                    try {
                                        progressDialog.dismiss();
                                    }catch (RuntimeException e){
                                        StringWriter errors = new StringWriter();
                                        e.printStackTrace(new PrintWriter(errors));
                                    }
                                }
                            }
                            else{
                                for (Book book : searchResponse.getResults()) {
                                    // Null entries in a page are skipped, so a page can add fewer
                                    // rows than it returned.
                                    if(book != null)
                                        searchResults.add(book);
                                }
                                // The adapter holds this same list, so a notify is enough to show
                                // the new rows.
                                searchResultsAdapter.notifyDataSetChanged();
                                message.setVisibility(View.GONE);

                                // Example: page 2 of 3 moves presentPage to 3, while page 3 of 3
                                // sets pagesOver, and later scroll triggers then request nothing.
                                if(searchResponse.getPage() == searchResponse.getTotalPages())
                                    pagesOver = true;
                                else presentPage++;
                                if(progressDialog!= null && progressDialog.isShowing()){
                                    try {
                                        progressDialog.dismiss();
                                    }catch (RuntimeException e){
                                        StringWriter errors = new StringWriter();
                                        e.printStackTrace(new PrintWriter(errors));
                                    }
                                }
                            }
                        }
                    });
                }
            };
            loaderThread.start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        // Styles the SearchView's own text field, found by its built-in id.
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(this,R.color.colorBlack));
        searchEditText.setHintTextColor(Color.GRAY);
        searchEditText.setHint(getResources().getString(R.string.search_online));
        searchEditText.setBackgroundResource(R.drawable.search_edit_rounded);
        searchEditText.setTextSize(16);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // A search runs only when a connection exists. Otherwise the error dialog is shown
                // and the current results and paging are left as they were.
                if(NetworkConnection.isNetworkConnected(SearchActivity.this)) {
                    query = s;
                    // Clears the list and paging so the new query starts at page 1. With loading
                    // true, the scroll listener waits for that first page.
                    searchResults.clear();
                    searchResultsRecyclerView.removeAllViewsInLayout();

                    pagesOver = false;
                    presentPage = 1;
                    previousTotal=0;
                    loading = true;

                    // Collapses the search field once the query has been submitted.
                    searchMenuItem.collapseActionView();

                    progressDialog = new ProgressDialog(SearchActivity.this, R.style.MyAlertDialogStyle);
                    progressDialog.setTitle(getResources().getString(R.string.Searching));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(getResources().getString(R.string.Looking_for) + ": \"" + s + "\"");
                    progressDialog.show();

                    search.setText(getResources().getString(R.string.Search)+": \"" + s + "\"");
                    search.setVisibility(View.VISIBLE);

                    // Mode 1 is always used for searches typed here, whatever code the activity
                    // was started with, and scroll-driven paging goes on in it.
                    code = 1;
                    loadSearchResults(code);
                } else
                    networkError();
                // Returning true marks the submit as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The label follows the text as it is typed. When the field is cleared, it falls
                // back to the last submitted query, or to empty quotes if there is none.
                if (TextUtils.isEmpty(s)) {
                    if (query == null)
                        query = "";
                    search.setText(getResources().getString(R.string.Search) + ": \"" + query + "\"");
                } else {
                    search.setText(getResources().getString(R.string.Search)+": \"" + s + "\"");
                    search.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The toolbar up arrow closes the activity.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume(){
        super.onResume();
        isInForeground =true;
    }
    @Override
    public void onPause(){
        isInForeground =false;
        super.onPause();
    }

    @Override
    public void onDestroy(){
        // Unregisters the receiver that onCreate registered. The interrupt wakes the timer thread
        // from its sleep so that its loop rechecks isDestroyed and ends.
        super.onDestroy();
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
        if(interstitialThread != null)
            interstitialThread.interrupt();
    }

    /**
     * Purchase flags are read from the "PRODUCTS" preferences, and either one being true skips all
     * ads. Each callback loads a fresh banner and a fresh interstitial.
     */
    @Override
    public void networkAvailable() {
        boolean product1,product2;
        SharedPreferences myPrefs = getSharedPreferences("PRODUCTS", MODE_PRIVATE);
        product1 = myPrefs.getBoolean("buy_full_product", false);
        product2 = myPrefs.getBoolean("buy_remove_ads", false);
        if(!(product1 || product2)) {
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The banner becomes visible only once an ad has loaded.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);

            //loading interstitial ad
            interstitialAd = new InterstitialAd(SearchActivity.this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTITIAL_SEARCH_ONLINE));
            AdRequest adRequestInterstitial = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequestInterstitial);
            // The timer thread is started once; later callbacks only load a fresh ad for it.
            showInterstitial();
        }
    }

    /**
     * Every 45 seconds, posts a check to the main thread that shows the interstitial only while
     * the activity is resumed and the ad has loaded. The loop ends once the activity is destroyed.
     */
    private void showInterstitial(){
        if(interstitialThread != null)
            return;
        interstitialThread = new Thread() {
            public void run() {
                while (!SearchActivity.this.isDestroyed()) {
                    try {
                        Thread.sleep(45000);
                        handlerInterstitial.sendEmptyMessage(0);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    handlerInterstitial.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread, where isInForeground and interstitialAd are
                            // written.
                            if(isInForeground){
                                if(interstitialAd != null && interstitialAd.isLoaded()){
                                    interstitialAd.show();
                                }
                            }
                        }
                    });
                }
            }
        };

        interstitialThread.start();
    }

    /**
     * Losing the connection changes nothing here; a search submitted offline is caught by the
     * check in onQueryTextSubmit.
     */
    @Override
    public void networkUnavailable() {

    }

    /**
     * Shows a modal alert whose OK button only closes it.
     */
    private void networkError(){
        AlertDialog.Builder dialog = new AlertDialog.Builder( this);
        dialog.setTitle(getResources().getString(R.string.Network_Error));
        dialog.setMessage(getResources().getString(R.string.check_internet_connection));
        dialog.setIcon(R.drawable.ic_error_outline_black_24dp);
        dialog.setPositiveButton(R.string.alert_dialog_ok, null);
        dialog.show();
    }
}
