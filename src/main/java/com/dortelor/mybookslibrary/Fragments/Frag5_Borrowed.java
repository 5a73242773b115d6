/*
 * Shows the borrowed-books list (list number 5) in a RecyclerView and routes its add, scan, ISBN,
 * view-style, search, sort, delete, count and limits actions to the Frag_Boperations helper built
 * in onCreateView. State is shared with the rest of the app through SharedPreferences: the
 * fragment reads VIEWS, SORTING, SETTINGS, PRODUCTS and LIMITS, and it listens to MESSAGE,
 * PRODUCTS, DATABASE and ADSTATUS so that values written elsewhere update the message texts,
 * banner, list and reward-ad button. A connectivity broadcast receiver loads the banner ad when
 * the network appears and clears the reward-ad state when it drops. The scroll position lives in
 * two static fields, so each list rebuild can return to the same row. onCreateView must run before
 * onActivityCreated, whose click listeners use the views it finds, and onDestroyView undoes the
 * receiver and all four preference registrations made in onCreateView.
 */
package com.dortelor.mybookslibrary.Fragments;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.dortelor.mybookslibrary.ActivityBarcodeScanner;
import com.dortelor.mybookslibrary.MainActivity;
import com.dortelor.mybookslibrary.NetworkStateReceiver;
import com.dortelor.mybookslibrary.R;
import com.dortelor.mybookslibrary.SearchOnline.SearchActivity;
import com.pluscubed.recyclerfastscroll.RecyclerFastScroller;

public class Frag5_Borrowed extends Fragment implements NetworkStateReceiver.NetworkStateReceiverListener {

    private TextView messageMain;
    private TextView messageSearch;
    private TextView limitText;
    private TextView freeText;

    private ImageButton buttonAdd;
    private ImageButton buttonScan;
    private ImageButton buttonISBN;
    private ImageButton buttonView;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private MenuItem menuItem;
    private EditText searchEditText;

    /**
     * List helper bound to the activity and recyclerView. Every list load, search, add, ISBN
     * lookup and delete in this fragment goes through it.
     */
    private Frag_Boperations fo;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Both are created together in startAnimation and stay null until its first call, which is why
     * onDestroyView tests only limitTextAnimator before cancelling both.
     */
    private ObjectAnimator limitTextAnimator, freeTextAnimator;

    private AdView adView;
    private RecyclerFastScroller recyclerFastScroller;

    private LinearLayout adButtonLayout;

    /**
     * Passed to every helper call and to sort, so they act on the borrowed list. sort maps 5 to
     * "sort_borrowed", and the reward banner stores it under REWARD.
     */
    private int fragmentNumber = 5;

    /**
     * Adapter position of the first visible row, -1 until the first scroll. It is static, so it
     * outlives this fragment instance and onResume can scroll a newly created view back to it.
     */
    public static int borrowedIndex  = -1;
    /**
     * Pixel offset of that row's top, less 6, used as the offset argument of
     * scrollToPositionWithOffset. Like borrowedIndex it starts at -1.
     */
    public static int borrowedTop = -1;

    /**
     * Request code sent with the scanner intent. onActivityResult handles a result only when it
     * carries this value.
     */
    private int SCANNER_CODE = 2222;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, and the search box and menu actions never appear.
        setHasOptionsMenu(true);
    }

    /**
     * Finds the views, gives the RecyclerView its layout manager and registers the receiver and
     * the four preference listeners. The listener fields are set when the fragment is constructed,
     * so they already exist here. Keeping them in fields also gives them a strong reference, which
     * matters because SharedPreferences holds its listeners only weakly.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag5_borrowed, container, false);

        adView = rootView.findViewById(R.id.adView);

        messageMain = rootView.findViewById(R.id.message_main);
        messageSearch = rootView.findViewById(R.id.message_search);

        adButtonLayout = rootView.findViewById(R.id.adButtonLayout);
        limitText = rootView.findViewById(R.id.limitText);
        freeText = rootView.findViewById(R.id.freeText);

        buttonAdd = rootView.findViewById(R.id.buttonAdd);
        buttonScan = rootView.findViewById(R.id.buttonScan);
        buttonISBN = rootView.findViewById(R.id.buttonISBN);

        buttonView = rootView.findViewById(R.id.buttonView);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Must be a LinearLayoutManager: the scroll listener, the view toggle and onResume all
        // cast getLayoutManager() to that type.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Register network state listener
        networkStateReceiver = new NetworkStateReceiver();
        // The listener is added before registration, so a broadcast delivered as soon as the
        // receiver is registered already reaches this fragment.
        networkStateReceiver.addListener(this);
        // Registered against the activity, so it must be unregistered in onDestroyView. Otherwise
        // the activity keeps delivering broadcasts to a destroyed view.
        this.getActivity().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Register message listener
        this.getActivity().getSharedPreferences("MESSAGE", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listenerMessage);

        // Register products listener
        this.getActivity().getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listenerProducts);

        // Register database listener
        this.getActivity().getSharedPreferences("DATABASE", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listenerDatabase);

        // Register Ad status listener
        this.getActivity().getSharedPreferences("ADSTATUS", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listenerStatus);

        // Built after the RecyclerView has its layout manager, because the helper fills that same
        // view.
        fo = new Frag_Boperations(getActivity(), recyclerView);

        recyclerFastScroller = (RecyclerFastScroller) rootView.findViewById(R.id.fast_scroller);
        // The fast scroller follows recyclerView's scrolling; its handle is tinted with the app's
        // dark primary colour.
        recyclerFastScroller.attachRecyclerView(recyclerView);
        recyclerFastScroller.setHandleNormalColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));

        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // Click and scroll listeners are wired here rather than in onCreateView, using the views
        // that onCreateView stored in the fields.
        super.onActivityCreated(savedInstanceState);

        // Add book
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the add flow to the helper for list 5.
                fo.add(fragmentNumber);
            }
        });

        // Add book with scanner
        buttonScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityBarcodeScanner.class);
                // Started from the fragment, not the activity, so the scanner's result comes back
                // to this fragment's onActivityResult with SCANNER_CODE.
                startActivityForResult(intent, SCANNER_CODE);
            }
        });

        // Add book by ISBN
        buttonISBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper asks for an ISBN and handles the lookup itself.
                fo.inputISBN();
            }
        });

        // Toggle list view style
        buttonView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes an open search box before the list is rebuilt.
                if (menuItem != null)
                {
                    menuItem.collapseActionView();
                }

                SharedPreferences preferences =  getActivity().getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                // VIEWS/view_borrowed toggles between 1 and 2, and an unset key reads as 1. For
                // example, first use reads 1, stores 2 and shows the column icon; the next tap
                // reads 2, falls to default, stores 1 and shows the list icon. Any other stored
                // value also goes to 1.
                switch (preferences.getInt("view_borrowed", 1))
                {
                    case 1:
                    {
                        editor.putInt("view_borrowed", 2);
                        // commit writes the new style at once, before the list is rebuilt on the
                        // lines below.
                        editor.commit();
                        buttonView.setBackgroundResource(R.drawable.ic_view_column_white_24dp);
                        fo.getListView(fragmentNumber);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // Restores the last scroll spot after rebuilding the list, so switching
                        // style does not jump back to the top. The stored offset already has the 6
                        // taken off.
                        layoutManager.scrollToPositionWithOffset(borrowedIndex, borrowedTop);
                    }
                    break;

                    default:
                    {
                        editor.putInt("view_borrowed", 1);
                        editor.commit();
                        buttonView.setBackgroundResource(R.drawable.ic_view_list_white_24dp);
                        fo.getListView(fragmentNumber);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(borrowedIndex, borrowedTop);
                    }
                }
            }
        });

        // Banner to show video ad
        adButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getActivity();

                // The ad is shown only when MainActivity.get() returns true. Otherwise the user
                // gets the not-loaded alert and the banner stays visible.
                if (mainActivity.get() == true)
                {
                    SharedPreferences preferences =  getActivity().getSharedPreferences("REWARD", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Records which list started the rewarded ad, under REWARD/fragmentNumber,
                    // before the ad is shown.
                    editor.putInt("fragmentNumber", fragmentNumber);
                    editor.commit();

                    ((MainActivity) getActivity()).showRewardedVideoAd();

                    // Hides the banner once the ad has been started. listenerStatus or onResume
                    // can show it again.
                    adButtonLayout.setVisibility(View.GONE);
                }
                else
                {
                    ((MainActivity) getActivity()).alert(getResources().getString(R.string.Rewarded_ad_not_loaded));
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Stores the first visible adapter position after every scroll.
                // LinearLayoutManager returns -1 (NO_POSITION) when no row is visible.
                borrowedIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View firstChild = recyclerView.getChildAt(0);
                // With no child view the offset is 0. Otherwise it is the child's top minus 6: a
                // first row whose top sits at 30 px stores 24, and one scrolled 40 px above the
                // edge (top -40) stores -46.
                borrowedTop = (firstChild == null) ? 0 : (firstChild.getTop() - 6);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores results of any other request, and cancelled scans, which are not RESULT_OK.
        if (requestCode == SCANNER_CODE)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // The scanner returns the code in the "result" extra, and the helper looks it up
                // as an ISBN.
                String barcode = data.getStringExtra("result");
                fo.searchISBN(barcode);
            }
        }
    }

    /**
     * Rebuilds the list each time the fragment comes back, because books, sort order or view style
     * may have changed while it was hidden.
     */
    public void onResume() {
        super.onResume();

        // With no borrowed books the empty message is shown and no scroll is restored. With one or
        // more, the list is rebuilt and scrolled back to the saved row and offset.
        if (new PerformActions(getActivity()).countAllBooks(fragmentNumber) < 1)
        {
            messageMain.setVisibility(View.VISIBLE);
            fo.getListView(fragmentNumber);
        }
        else
        {
            messageMain.setVisibility(View.INVISIBLE);
            fo.getListView(fragmentNumber);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(borrowedIndex, borrowedTop);
        }

        if (menuItem != null)
        {
            // Closes a search box left open, so the rebuilt, unfiltered list is not shown under an
            // old query.
            menuItem.collapseActionView();
        }

        MainActivity mainActivity = (MainActivity) getActivity();

        // Shows the reward banner and starts its colour animation only when MainActivity.get() is
        // true. When it is false, the banner keeps whatever visibility it already had.
        if (mainActivity.get() == true)
        {
            adButtonLayout.setVisibility(View.VISIBLE);
            startAnimation();
        }

        SharedPreferences preferences =  getActivity().getSharedPreferences("VIEWS", Context.MODE_PRIVATE);

        // Sets the icon to match the stored style, using the same default of 1 as the toggle: 1
        // shows the list icon, anything else the column icon.
        if (preferences.getInt("view_borrowed", 1) == 1)
        {
            buttonView.setBackgroundResource(R.drawable.ic_view_list_white_24dp);
        }
        else
        {
            buttonView.setBackgroundResource(R.drawable.ic_view_column_white_24dp);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        networkStateReceiver.removeListener(this);
        this.getActivity().unregisterReceiver(networkStateReceiver);
        getActivity().getSharedPreferences("MESSAGE", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(listenerMessage);
        getActivity().getSharedPreferences("PRODUCTS", 0).unregisterOnSharedPreferenceChangeListener(listenerProducts);
        getActivity().getSharedPreferences("DATABASE", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(listenerDatabase);
        getActivity().getSharedPreferences("ADSTATUS", 0).unregisterOnSharedPreferenceChangeListener(listenerStatus);
        // A non-null limitTextAnimator means startAnimation has run and freeTextAnimator is set
        // too. Cancelling both lets the next startAnimation call build a new pair.
        if (limitTextAnimator != null) {
            limitTextAnimator.cancel();
            freeTextAnimator.cancel();
        }
    }

    // Load banner ad when the network becomes available
    @Override
    public void networkAvailable() {
        // Called by NetworkStateReceiver through the listener added in onCreateView.
        SharedPreferences preferences = getActivity().getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);

        boolean fullVersion = preferences.getBoolean("buy_full_product", false);
        boolean removeAds = preferences.getBoolean("buy_remove_ads", false);

        // Skip ads if the user bought the full version or ad removal
        if (fullVersion || removeAds)
        {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        // The listener is set before loadAd, so the banner becomes visible only after a load
        // succeeds; a failed load leaves its visibility unchanged.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        adView.loadAd(adRequest);
    }

    // Hide ad button when the network is lost
    @Override
    public void networkUnavailable() {
        // Hides the reward banner at once, then stores ADSTATUS/loaded as false.
        adButtonLayout.setVisibility(View.GONE);

        SharedPreferences preferences = getActivity().getSharedPreferences("ADSTATUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("loaded", false);
        // If loaded was true, this change also reaches listenerStatus, which hides the banner
        // again; an unchanged false notifies no one.
        editor.commit();
    }

    // Show message to user
    SharedPreferences.OnSharedPreferenceChangeListener listenerMessage = new SharedPreferences.OnSharedPreferenceChangeListener()
    {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {

            // Listens on the MESSAGE file. message_main true shows the empty-list message and
            // false hides it; message_search works the same way for the search message. Other keys
            // are ignored.
            if (key.equals("message_main"))
            {
                if (preferences.getBoolean("message_main", false))
                {
                    messageMain.setVisibility(View.VISIBLE);
                    preferences.edit().putBoolean("message_main", false);
                }
                else
                {
                    messageMain.setVisibility(View.INVISIBLE);
                    preferences.edit().putBoolean("message_main", true);
                }
            }

            if (key.equals("message_search"))
            {
                if (preferences.getBoolean("message_search", false))
                {
                    messageSearch.setVisibility(View.VISIBLE);
                    preferences.edit().putBoolean("message_search", true);
                }
                else
                {
                    messageSearch.setVisibility(View.INVISIBLE);
                    preferences.edit().putBoolean("message_search", false);
                }
            }

        }
    };

    // Hide Ad after the user had bought the product
    SharedPreferences.OnSharedPreferenceChangeListener listenerProducts = new SharedPreferences.OnSharedPreferenceChangeListener()
    {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {

            // Reacts only to the two purchase keys. If either flag now reads true, the banner is
            // hidden; a false value never shows it again.
            if (key.equals("buy_full_product") || key.equals("buy_remove_ads_1"))
            {
                if (preferences.getBoolean("buy_full_product", false) || preferences.getBoolean("buy_remove_ads_1", false))
                {
                    adView.setVisibility(View.GONE);
                }
            }
        }
    };

    // Reload list after an import
    SharedPreferences.OnSharedPreferenceChangeListener listenerDatabase = new SharedPreferences.OnSharedPreferenceChangeListener()
    {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {

            // Rebuilds the list for any change to DATABASE/import, then resets the key to false.
            // If import was true, the reset notifies this listener once more, which rebuilds
            // again; its second write of an unchanged false notifies no one, so the chain stops.
            if (key.equals("import"))
            {
                fo.getListView(fragmentNumber);

                SharedPreferences.Editor editor = preferences.edit();

                editor.putBoolean("import", false);
                editor.commit();
            }
        }
    };

    // Show or hide the reward ad button depending on ad load state
    SharedPreferences.OnSharedPreferenceChangeListener listenerStatus = new SharedPreferences.OnSharedPreferenceChangeListener()
    {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {

            // Mirrors the ad-load state held in ADSTATUS/loaded: true shows the reward banner and
            // starts its animation, false hides the banner.
            if (key.equals("loaded"))
            {
                if (preferences.getBoolean("loaded", false))
                {
                    adButtonLayout.setVisibility(View.VISIBLE);
                    startAnimation();
                }
                else
                {
                    adButtonLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Starts two endless animators that fade the text between white and black every 4000 ms and
     * then reverse. Repeated calls start nothing while they run; onDestroyView stops them.
     */
    public void startAnimation()
    {
        // The pair already running goes on; a new pair starts only after onDestroyView cancelled it.
        if (limitTextAnimator != null && limitTextAnimator.isStarted()) return;
        // ofInt moves a raw int, so the ArgbEvaluator below is needed to blend each colour channel
        // rather than count through the integers between white and black.
        limitTextAnimator = ObjectAnimator.ofInt(limitText, "textColor", Color.WHITE, Color.BLACK);
        limitTextAnimator.setDuration(4000);
        limitTextAnimator.setEvaluator(new ArgbEvaluator());
        // Animation.INFINITE and Animation.REVERSE hold the same values as ValueAnimator's
        // constants, so each 4000 ms pass runs white to black, the next runs black to white, with
        // no end.
        limitTextAnimator.setRepeatCount(Animation.INFINITE);
        limitTextAnimator.setRepeatMode(Animation.REVERSE);
        limitTextAnimator.start();

        // The second text gets an identical animator, started right after the first, so the two
        // fade side by side.
        freeTextAnimator = ObjectAnimator.ofInt(freeText, "textColor", Color.WHITE, Color.BLACK);
        freeTextAnimator.setDuration(4000);
        freeTextAnimator.setEvaluator(new ArgbEvaluator());
        freeTextAnimator.setRepeatCount(Animation.INFINITE);
        freeTextAnimator.setRepeatMode(Animation.REVERSE);
        freeTextAnimator.start();
    }

    /**
     * Builds the search box in code with the action bar's themed context and attaches it as the
     * action view of the search item. menuItem is kept so that other methods can collapse it.
     */
    public void onCreateOptionsMenu(Menu menu,MenuInflater menuInflater) {

        menuInflater.inflate(R.menu.options, menu);
        menuItem = menu.findItem(R.id.action_search);

        SearchView searchView = new SearchView((((MainActivity) getActivity()).getSupportActionBar().getThemedContext()));

        // Styles SearchView's inner text field, found by its id search_src_text, with black 16 sp
        // text, a gray hint and a rounded background.
        searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorBlack));
        searchEditText.setTextSize(16);
        searchEditText.setHintTextColor(Color.GRAY);
        searchEditText.setBackgroundResource(R.drawable.search_edit_rounded);

        // The item always shows in the action bar and expands to the search box when tapped.
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(menuItem, searchView);

        // On search click
        searchView.setOnSearchClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Check if search is limited to borrowed list
                SharedPreferences preferences = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);

                // SETTINGS/borrowed, default false, decides the search target: true filters this
                // list, false searches online. The hint is set on each open, so a setting changed
                // meanwhile is picked up.
                if (preferences.getBoolean("borrowed", false))
                {
                    searchEditText.setHint(getResources().getString(R.string.search_borrowed_list));
                }
                else
                {
                    searchEditText.setHint(getResources().getString(R.string.search_online));
                }
            }
        });

        // Search query
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Check if search is limited to borrowed list
                SharedPreferences preferences = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);

                if (preferences.getBoolean("borrowed", false))
                {
                    // A local search filters the borrowed list through the helper; online searches
                    // open SearchActivity with code 1 and the query text.
                    fo.getSearchView(query, fragmentNumber);
                }
                else
                {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("code", 1);
                    intent.putExtra("query", query);
                    startActivity(intent);
                }

                // Returning false lets SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Check if search is limited to borrowed list
                SharedPreferences preferences = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);

                if (preferences.getBoolean("borrowed", false))
                {
                    // Live filtering happens only when SETTINGS/borrowed is true. An empty box
                    // clears the search and then rebuilds the full list; any other text filters as
                    // the user types.
                    if (TextUtils.isEmpty(newText))
                    {
                        fo.getSearchView("", fragmentNumber);
                        fo.getListView(fragmentNumber);
                    }
                    else
                    {
                        fo.getSearchView(newText, fragmentNumber);
                    }
                }

                return false;
            }
        });

    }

    /**
     * Each menu action works on list 5. The method returns false even for the items it handles.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.sort:
                // Sort
                sort(fragmentNumber);
            break;

            case R.id.add:
                // Add book
                fo.add(fragmentNumber);
            break;

            case R.id.delete:
                // Delete book
                String title = getResources().getString(R.string.Delete) + " " + getResources().getString(R.string.Book);
                String message = getResources().getString(R.string.exact_title);
                fo.deleteBook(title, message, fragmentNumber);
            break;

            case R.id.delete_all:
                // Delete all
                title = getResources().getString(R.string.Delete_All_Books);
                message = getResources().getString(R.string.sure_delete_all_books);
                fo.deleteAllBooks(title, message, fragmentNumber);
            break;

            case R.id.count:
                // The Long is unboxed for each comparison below. The three tests do not overlap,
                // so one Snackbar appears: 0 gives the no-books text, 1 the one-book text, and 7
                // gives "7 " followed by the books-in-list text.
                Long count = new PerformActions(getActivity()).countAllBooks(fragmentNumber);

                // Alert
                if (count == 0)
                {
                    Snackbar.make(getView(), getResources().getString(R.string.no_book_in_list), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }

                if (count == 1)
                {
                    Snackbar.make(getView(), getResources().getString(R.string.one_book_in_list), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }

                if (count > 1)
                {
                    Snackbar.make(getView(), count + " " + getResources().getString(R.string.books_in_list), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            break;

            case R.id.title:
            {
                SharedPreferences preferences = getActivity().getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);

                boolean fullVersion = preferences.getBoolean("buy_full_product", false);
                boolean buyList = preferences.getBoolean("buy_borrowed_list", false);

                String[] list;
                int listLimit;

                SharedPreferences prefLimits = getActivity().getSharedPreferences("LIMITS", Context.MODE_PRIVATE);

                // Counts the borrowed books for the "count/limit" line in the dialog.
                Long count1 = new PerformActions(getActivity()).countAllBooks(fragmentNumber);

                String s1;

                // Either purchase shows the list as unlimited. Otherwise the limit comes from
                // "LIMITS"/"limit_borrowed", default 50. For example, 12 books and no purchase shows
                // "(12/50)".
                if (fullVersion || buyList)
                {
                    s1 = getResources().getString(R.string.unlimited);
                    list = new String[]{getResources().getString(R.string.Borrowed_List)+ " = " + "(" + count1 + "/" + s1 +")"};
                }
                else
                {
                    listLimit = prefLimits.getInt("limit_borrowed", 50);
                    s1 = String.valueOf(listLimit);
                    list = new String[]{getResources().getString(R.string.Borrowed_List)+ " = " + "(" + count1 + "/" + s1 +")"};
                }

                // The dialog only displays the single line; tapping it or OK just closes it.
                AlertDialog.Builder builder1  = new AlertDialog.Builder(getActivity());
                builder1.setTitle(getResources().getString(R.string.Limits));
                builder1.setItems(list, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder1.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder1.create().show();
            }
            break;
        }

        return false;
    }

    /**
     * fragmentNumber selects the preference key, 0 to 5. Any other value leaves the key null.
     * The stored choice is 0 = Created, 1 = Ascending, 2 = Descending, matching the button order.
     */
    private void sort(final int fragmentNumber)
    {
        // Shows a single-choice dialog of the three orders, preselects the stored one and saves
        // the choice under the list's SORTING key.
        int savedSort = 0;
        String sortKey = null;

        // Fill buttons
        final String[] sortOrders = {getResources().getString(R.string.Created), getResources().getString(R.string.Ascending), getResources().getString(R.string.Descending)};

        SharedPreferences preferences = getActivity().getSharedPreferences("SORTING", Context.MODE_PRIVATE);

        // Library list
        if (fragmentNumber == 0)
        {
            sortKey = "sort_library";
        }

        // Read list
        if (fragmentNumber == 1)
        {
            sortKey = "sort_read";
        }

        // Unread list
        if (fragmentNumber == 2)
        {
            sortKey = "sort_unread";
        }

        // Wish list
        if (fragmentNumber == 3)
        {
            sortKey = "sort_wish";
        }

        // Lend list
        if (fragmentNumber == 4)
        {
            sortKey = "sort_lend";
        }

        // Borrowed list
        if (fragmentNumber == 5)
        {
            sortKey = "sort_borrowed";
        }

        // Preselects the saved sort order, defaulting to 1 (Ascending) when none is stored, as the list does.
        savedSort = preferences.getInt(sortKey, 1);

        AlertDialog.Builder builder  = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.Sort) + " " + getResources().getString(R.string.Borrowed_List));

        // which is the tapped index, 0 to 2, saved at once on tap. OK rebuilds the list; Cancel
        // only closes the dialog, so a tapped choice stays stored and is used by the next rebuild.
        builder.setSingleChoiceItems(sortOrders, savedSort, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                SharedPreferences preferences = getActivity().getSharedPreferences("SORTING", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                // Library list
                if (fragmentNumber == 0)
                {
                    editor.putInt("sort_library", which);
                }

                // Read list
                if (fragmentNumber == 1)
                {
                    editor.putInt("sort_read", which);
                }

                // Unread list
                if (fragmentNumber == 2)
                {
                    editor.putInt("sort_unread", which);
                }

                // Wish list
                if (fragmentNumber == 3)
                {
                    editor.putInt("sort_wish", which);
                }

                // Lend list
                if (fragmentNumber == 4)
                {
                    editor.putInt("sort_lend", which);
                }

                // Borrowed list
                if (fragmentNumber == 5)
                {
                    editor.putInt("sort_borrowed", which);
                }

                // commit writes synchronously, so the value is stored before OK can trigger a
                // rebuild.
                editor.commit();
            }
        });

        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Update listView
                fo.getListView(fragmentNumber);

                if (menuItem != null)
                {
                    menuItem.collapseActionView();
                }
            }
        });

        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
    }

}
