/*
 * Shows the lend list (list number 4) in a RecyclerView and hands list actions such as adding,
 * ISBN entry, barcode results, view toggling, sorting, deleting and local search to a
 * Frag_Boperations helper built in onCreateView. onCreateView looks up the views and registers a
 * network receiver and four SharedPreferences listeners. onActivityCreated wires the click and
 * scroll handlers, and onDestroyView removes the receiver and listeners again. Cross-screen state
 * travels through SharedPreferences files: VIEWS and SORTING hold display choices, PRODUCTS and
 * ADSTATUS drive the banner and rewarded-ad button, and DATABASE requests a refresh. The static
 * lendIndex and lendTop hold the scroll position that each refresh returns to.
 */
package com.dortelor.mybookslibrary.Fragments;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

/**
 * Implements the network listener so networkAvailable and networkUnavailable are called by the
 * receiver registered in onCreateView.
 */
public class Frag4_Lend extends Fragment implements
        NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * Created in onCreateView once the RecyclerView exists, and used afterwards by every click,
     * menu and preference handler that refreshes or searches the list.
     */
    private Frag_Boperations fo;
    private TextView messageMain;
    private TextView messageSearch;

    private ImageButton buttonAdd;
    private ImageButton buttonISBN;
    private ImageButton buttonScan;
    private ImageButton buttonView;

    private AdView adView;

    private TextView limitText;
    private TextView freeText;
    private LinearLayout adButtonLayout;

    private EditText searchEditText;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why each collapseActionView call checks
     * it first.
     */
    private MenuItem menuItem;

    /**
     * Identifies this list to Frag_Boperations, PerformActions and the sort and reward
     * preferences, and selects the sort_lend key in sort.
     */
    private int fragmentNumber = 4;
    /**
     * Request code for the scanner activity; onActivityResult acts only on results that carry it.
     */
    private int SCANNER_CODE = 2222;
    /**
     * Static, so the position outlives this fragment instance; written by the scroll listener and
     * read by the view toggle and onResume.
     */
    public static int lendIndex = -1;
    public static int lendTop = -1;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerFastScroller recyclerFastScroller;
    private NetworkStateReceiver networkStateReceiver;
    private ObjectAnimator limitTextAnimator, freeTextAnimator;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so the search box and list menu would not appear.
        setHasOptionsMenu(true);//using this line for hiding or showing menu items.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag4_lend, container, false);

        // prepare adView
        adView = rootView.findViewById(R.id.adView);

        // prepare messages
        messageMain = rootView.findViewById(R.id.message_main);
        messageSearch = rootView.findViewById(R.id.message_search);

        // limitations
        adButtonLayout = rootView.findViewById(R.id.adButtonLayout);
        limitText = rootView.findViewById(R.id.limitText);
        freeText = rootView.findViewById(R.id.freeText);

        buttonAdd = rootView.findViewById(R.id.buttonAdd);
        buttonScan = rootView.findViewById(R.id.buttonScan);
        buttonISBN = rootView.findViewById(R.id.buttonISBN);
        buttonView = rootView.findViewById(R.id.buttonView);

        // prepare recyclerView
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // A vertical LinearLayoutManager is required because the scroll listener and the position
        // restore both cast the layout manager to LinearLayoutManager.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // prepare fastScroller
        recyclerFastScroller = rootView.findViewById(R.id.fast_scroller);
        // The fast scroller follows this RecyclerView's scroll state, so it has to be attached
        // after the layout manager is set.
        recyclerFastScroller.attachRecyclerView(recyclerView);
        recyclerFastScroller.setHandleNormalColor(ContextCompat.getColor(getActivity(),
                R.color.colorPrimaryDark));

        // create the network state receiver
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // Registered here and unregistered in onDestroyView, so each view has one receiver.
        getActivity().registerReceiver(networkStateReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // create shared preferences listener for messages
        SharedPreferences prefs_messages =
                getActivity().getSharedPreferences("MESSAGE", Context.MODE_PRIVATE);
        // The four listener objects live in fields so that onDestroyView can unregister the exact
        // same instances; the fields also keep them strongly referenced, since SharedPreferences
        // holds its listeners only weakly.
        prefs_messages.registerOnSharedPreferenceChangeListener(listenerMessage);

        // create shared preferences listener for products
        SharedPreferences prefs_products =
                getActivity().getSharedPreferences("PRODUCTS", 0);
        prefs_products.registerOnSharedPreferenceChangeListener(listenerProducts);

        // create shared preferences listener for database
        SharedPreferences prefs_database =
                getActivity().getSharedPreferences("DATABASE", Context.MODE_PRIVATE);
        prefs_database.registerOnSharedPreferenceChangeListener(listenerDatabase);

        // create shared preferences listener for adstatus
        SharedPreferences prefs_status =
                getActivity().getSharedPreferences("ADSTATUS", 0);
        prefs_status.registerOnSharedPreferenceChangeListener(listenerStatus);

        // perform operations
        fo = new Frag_Boperations(getActivity(), recyclerView);

        // The parent is passed but attachToRoot is false, as onCreateView must return an
        // unattached view.
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Wired here rather than in onCreateView; by this point every button field and fo have
        // been assigned.
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fo.add(fragmentNumber);
            }
        });

        buttonScan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent =
                        new Intent(getActivity(), ActivityBarcodeScanner.class);
                // The barcode comes back through onActivityResult under SCANNER_CODE.
                startActivityForResult(intent, SCANNER_CODE);
            }
        });

        buttonISBN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fo.inputISBN();
            }
        });

        // change view
        buttonView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // hide menu
                if (menuItem != null) {
                    menuItem.collapseActionView();
                }

                // get shared preferences and initialize editor
                SharedPreferences prefs = getActivity().getSharedPreferences(
                        "VIEWS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                // toggle views
                if (prefs.getInt("view_lend", 1) == 1) {
                    // A view_lend value of 1 (also the default when unset) switches to 2, and any
                    // other value switches back to 1; the icon shows the other layout, matching
                    // the icon onResume picks for the same value.
                    editor.putInt("view_lend", 2);
                    editor.commit();

                    // change image
                    Frag4_Lend.this.buttonView
                            .setBackgroundResource(R.drawable.ic_view_column_white_24dp);

                    // refresh
                    fo.getListView(fragmentNumber);
                    ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(lendIndex, lendTop);

                } else {
                    editor.putInt("view_lend", 1);
                    editor.commit();

                    // change image
                    Frag4_Lend.this.buttonView
                            .setBackgroundResource(R.drawable.ic_view_list_white_24dp);

                    // refresh
                    fo.getListView(fragmentNumber);
                    ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(lendIndex, lendTop);
                }

            }
        });

        // show rewarded video by adsView
        adButtonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The layout is hidden right after showRewardedVideoAd; when MainActivity.get()
                // returns false only an alert is shown and the button stays visible.
                if (MainActivity.get()) {
                    SharedPreferences prefs = getActivity().getSharedPreferences("REWARD", 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Commits fragmentNumber (4) under REWARD before the ad starts, so the stored
                    // value is in place by the time showRewardedVideoAd runs.
                    editor.putInt("fragmentNumber", fragmentNumber);
                    editor.commit();
                    ((MainActivity)getActivity()).showRewardedVideoAd();
                    adButtonLayout.setVisibility(View.GONE);
                } else {
                    ((MainActivity)getActivity()).alert(getResources().getString(R.string.Rewarded_ad_not_loaded));
                }
            }
        });

        // recycler view scroller
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Saves the index of the first visible row on every scroll, so the view toggle and
                // onResume can scroll back to the same row after redrawing.
                lendIndex = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
                View firstChild = recyclerView.getChildAt(0);
                // The stored offset is the first child's top minus 6; for example a child at top
                // 40 stores 34. An empty list with no child stores 0.
                lendTop = (firstChild == null) ? 0 : (firstChild.getTop() - 6);
            }
        }); //end of recyclerview scroller

    } // end of onActivityCreated

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results for other request codes, cancelled scans and results without RESULT_OK are
        // ignored; only a successful scan's "result" extra reaches searchISBN.
        if (requestCode == SCANNER_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String barcode = intent.getStringExtra("result");
                fo.searchISBN(barcode);
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // update list
        Long count = new PerformActions(getActivity()).countAllBooks(fragmentNumber);

        // Either branch refreshes the list, but the saved scroll position is restored only when
        // the list has books; an empty list shows messageMain instead.
        if (count < 1) {
            messageMain.setVisibility(View.VISIBLE);
             //refresh
            fo.getListView(fragmentNumber);
        } else {
            messageMain.setVisibility(View.INVISIBLE);
             //refresh
            fo.getListView(fragmentNumber);
            ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(lendIndex, lendTop);
        }

        // hide menu
        if (menuItem != null) {
            menuItem.collapseActionView();
        }

        // show adButtonLayout if ads are loaded
        MainActivity act = (MainActivity) getActivity();
        // The rewarded-ad button is only made visible here and never hidden; hiding is left to
        // networkUnavailable, the ad click and listenerStatus.
        if (act.get()) {
            adButtonLayout.setVisibility(View.VISIBLE);
            startAnimation();
        }

        // change view
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "VIEWS", Context.MODE_PRIVATE);
        // Matches the toggle's rule: value 1 shows the list icon and any other value shows the
        // column icon, so the icon stays in step after returning to the screen.
        if (prefs.getInt("view_lend", 1) == 1) {
            // change image
            Frag4_Lend.this.buttonView
                    .setBackgroundResource(R.drawable.ic_view_list_white_24dp);
        } else {
            // change image
            Frag4_Lend.this.buttonView
                    .setBackgroundResource(R.drawable.ic_view_column_white_24dp);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed before the receiver is unregistered, so a late broadcast cannot
        // call back into a fragment whose view is gone.
        networkStateReceiver.removeListener(this);
        getActivity().unregisterReceiver(networkStateReceiver);
        getActivity().getSharedPreferences("MESSAGE", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(listenerMessage);
        getActivity().getSharedPreferences("PRODUCTS", 0).unregisterOnSharedPreferenceChangeListener(listenerProducts);
        getActivity().getSharedPreferences("DATABASE", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(listenerDatabase);
        getActivity().getSharedPreferences("ADSTATUS", 0).unregisterOnSharedPreferenceChangeListener(listenerStatus);
        // Both animators are created together in startAnimation, so checking one is enough to know
        // the pair exists.
        if (limitTextAnimator != null) {
            limitTextAnimator.cancel();
            freeTextAnimator.cancel();
        }
    }

    @Override
    public void networkAvailable() {

        // read purchases
        SharedPreferences prefs_products = getActivity().getSharedPreferences("PRODUCTS", 0);
        // Either purchase flag set to true skips the banner request; with neither set, a new
        // request is loaded each time the network comes back.
        boolean buy_full_product = prefs_products.getBoolean("buy_full_product", false);
        boolean buy_remove_ads = prefs_products.getBoolean("buy_remove_ads", false);

        // set adView
        AdRequest adRequest;
        if (!buy_full_product && !buy_remove_ads) {
            adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The banner becomes visible only after an ad has actually loaded, so a failed
                    // request leaves the view as it was.
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void networkUnavailable() {

        // disable rewarded ad button
        adButtonLayout.setVisibility(View.GONE);

        // change adstatus
        SharedPreferences prefs = getActivity().getSharedPreferences("ADSTATUS", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // listenerStatus is registered on the same ADSTATUS file, so changing "loaded" to false
        // also reaches it and sets the button to GONE there.
        editor.putBoolean("loaded", false);
        editor.commit();

    }

    /**
     * Keeps the two message views in step with their preference keys; a true value shows the
     * message and false or a missing value hides it with INVISIBLE, which keeps its space in the
     * layout.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listenerMessage = new
            SharedPreferences.OnSharedPreferenceChangeListener() {
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    if (key.equals("message_main")) {
                        if (prefs.getBoolean("message_main", false)) {
                            messageMain.setVisibility(View.VISIBLE);
                            prefs.edit().putBoolean("message_main", false);
                        } else {
                            messageMain.setVisibility(View.INVISIBLE);
                            prefs.edit().putBoolean("message_main", true);
                        }
                    }
                    if (key.equals("message_search")) {
                        if (prefs.getBoolean("message_search", false)) {
                            messageSearch.setVisibility(View.VISIBLE);
                            prefs.edit().putBoolean("message_search", true);
                        } else {
                            messageSearch.setVisibility(View.INVISIBLE);
                            prefs.edit().putBoolean("message_search", false);
                        }
                    }
                }
            };

    /**
     * Both conditions must hold: the changed key is one of the two purchase keys, and at least one
     * of them is now true; a purchase therefore hides the banner at once without waiting for a
     * reload.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listenerProducts = new
            SharedPreferences.OnSharedPreferenceChangeListener() {
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    if ((key.equals("buy_full_product") || key.equals("buy_remove_ads_1"))
                            && (prefs.getBoolean("buy_full_product", false) ||
                            prefs.getBoolean("buy_remove_ads_1", false)))
                    {
                        adView.setVisibility(View.GONE);
                    }
                }
            };

    /**
     * Another screen sets "import" in DATABASE to request a redraw of this list from the database.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listenerDatabase = new
            SharedPreferences.OnSharedPreferenceChangeListener() {
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    if (key.equals("import")) {
                        fo.getListView(fragmentNumber);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Writing false back resets the flag, so the next import that sets it to
                        // true is again a change that reaches this listener.
                        editor.putBoolean("import", false);
                        editor.commit();
                    }
                }
            };

    /**
     * Mirrors the ad status for the rewarded-ad button: true shows it and starts the colour pulse,
     * false hides it with GONE, which frees its space.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listenerStatus = new
            SharedPreferences.OnSharedPreferenceChangeListener() {
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    if (key.equals("loaded")) {
                        if (prefs.getBoolean("loaded", false)) {
                            adButtonLayout.setVisibility(View.VISIBLE);
                            startAnimation();
                        } else {
                            adButtonLayout.setVisibility(View.GONE);
                        }
                    }
                }
            };

    /**
     * Pulses the two limit labels between white and black. Each half-cycle takes 4000 ms, and with
     * REVERSE and INFINITE the full white-to-black-to-white loop is 8 s. ArgbEvaluator is required
     * because textColor is a packed ARGB int, and plain int interpolation would give wrong
     * colours. A call while the pair runs starts nothing; onDestroyView cancels the pair.
     */
    public void startAnimation() {
        // The pair already running goes on; a new pair starts only after onDestroyView cancelled it.
        if (limitTextAnimator != null && limitTextAnimator.isStarted()) return;

        limitTextAnimator = ObjectAnimator.ofInt(limitText, "textColor",
                Color.WHITE, Color.BLACK);
        limitTextAnimator.setDuration(4000);
        limitTextAnimator.setEvaluator(new ArgbEvaluator());
        limitTextAnimator.setRepeatCount(ValueAnimator.INFINITE);
        limitTextAnimator.setRepeatMode(ValueAnimator.REVERSE);
        limitTextAnimator.start();

        freeTextAnimator = ObjectAnimator.ofInt(freeText, "textColor",
                Color.WHITE, Color.BLACK);
        freeTextAnimator.setDuration(4000);
        freeTextAnimator.setEvaluator(new ArgbEvaluator());
        freeTextAnimator.setRepeatCount(ValueAnimator.INFINITE);
        freeTextAnimator.setRepeatMode(ValueAnimator.REVERSE);
        freeTextAnimator.start();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.options, menu);

        // define searchview
        menuItem = menu.findItem(R.id.action_search);
        // Built with the action bar's themed context so the search box uses the toolbar's theme
        // instead of the fragment's.
        SearchView searchView = new SearchView(
                ((MainActivity) getActivity()).getSupportActionBar()
                        .getThemedContext());

        // getting search edittext
        searchEditText = searchView
                .findViewById(R.id.search_src_text);
        // The inner EditText is found by R.id.search_src_text so its text colour, size, hint
        // colour and background can be styled directly.
        searchEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorBlack));
        searchEditText.setTextSize(16);
        searchEditText.setHintTextColor(Color.GRAY);
        searchEditText
                .setBackgroundResource(R.drawable.search_edit_rounded);

        // force show searchview box on click
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
                | MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        // COLLAPSE_ACTION_VIEW together with ALWAYS keeps the search icon in the toolbar and lets
        // it expand into the box; the same menuItem is collapsed elsewhere to close it.
        MenuItemCompat.setActionView(menuItem, searchView);

        // on click on search icon
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPreferences prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                // The hint is set each time the box opens, so it follows the current SETTINGS
                // "lend" value: search the lend list when true, search online when false or unset.
                if (prefs.getBoolean("lend", false)) {
                    searchEditText
                            .setHint(getResources().getString(
                                    R.string.search_lend_list));
                } else {
                    searchEditText
                            .setHint(getResources().getString(
                                    R.string.search_online));
                }
            }
        });

        // events from search
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // The "lend" setting is read again on every submit, so switching it in settings
            // changes the search target without rebuilding the menu.
            @Override
            public boolean onQueryTextSubmit(String query) {
                SharedPreferences prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);

                // search in the lend list if it is checked
                if (prefs.getBoolean("lend", false)) {
                    fo.getSearchView(query, fragmentNumber);

                // search online
                } else {
                    // Online search opens SearchActivity with code 1 and the raw query; fo plays
                    // no part in it.
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("code", 1);
                    intent.putExtra("query", query);
                    startActivity(intent);
                }

                // Returning false leaves the SearchView's own default handling of the submit in
                // place.
                return false;
            }

            // Live filtering runs only in lend mode; with online search selected, typing does
            // nothing until submit.
            @Override
            public boolean onQueryTextChange(String newText) {
                SharedPreferences prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                if (prefs.getBoolean("lend", false)) {
                    // Clearing the box first clears the search and then redraws the full list; for
                    // example, deleting the last letter of "dune" brings back every lent book.
                    if (TextUtils.isEmpty(newText)) {
                        fo.getSearchView("", fragmentNumber);
                        fo.getListView(fragmentNumber);
                    } else {
                        fo.getSearchView(newText, fragmentNumber);
                    }
                }
                return false;
            }
        });// end of setonquerytextlistener

    }// end of oncreateoptionsmenu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every case returns false afterwards, so the selection is still passed on to other menu
        // handlers.
        switch (item.getItemId()) {
        // sort
            case R.id.sort:

                sort(fragmentNumber);

                break;

            // add book
            case R.id.add:
                fo.add(fragmentNumber);
                break;

            // delete book
            case R.id.delete:
                String deleteTitle = getResources().getString(R.string.Delete) +
                        " " + getResources().getString(R.string.Book);
                String deleteMessage = getResources().getString(R.string.exact_title);
                fo.deleteBook(deleteTitle, deleteMessage, fragmentNumber);
                break;

            // delete all books
            case R.id.delete_all:
                String deleteAllTitle = getResources().getString(R.string.Delete_All_Books);
                String deleteAllMessage = getResources().getString(R.string.sure_delete_all_books);
                fo.deleteAllBooks(deleteAllTitle, deleteAllMessage, fragmentNumber);
                break;

            // count books
            case R.id.count:
                // The count is read fresh from the database; for example 0 shows the empty
                // message, 1 the single-book message, and 7 gives "7 " followed by the
                // books_in_list text.
                Long count = new PerformActions(getActivity()).countAllBooks(fragmentNumber);
                if (count == 0) {
                    Snackbar.make(getView(), getResources().getString(R.string.no_book_in_list), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                if (count == 1) {
                    Snackbar.make(getView(), getResources().getString(R.string.one_book_in_list), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                if (count > 1) {
                    Snackbar.make(getView(), count + " " + getResources().getString(R.string.books_in_list), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                break;

            // limitations
            case R.id.title:
                SharedPreferences prefs = getActivity().getSharedPreferences("PRODUCTS", 0);
                boolean buy_full_product = prefs.getBoolean("buy_full_product", false);
                boolean buy_buy_list = prefs.getBoolean("buy_lend_list", false);
                SharedPreferences prefs2 = getActivity().getSharedPreferences("LIMITS", 0);
                PerformActions pa2 = new PerformActions(getActivity());
                Long number2 = pa2.countAllBooks(fragmentNumber);
                String[] items;
                // Owning either the full product or the lend-list purchase shows
                // "(count/unlimited)"; otherwise the cap comes from LIMITS "limit_lend", default
                // 50, so 12 books read "(12/50)".
                if (buy_full_product || buy_buy_list) {
                    items = new String[]{
                            getResources().getString(R.string.Lend_List) +
                                    " = " + "(" + number2 + "/" + getResources().getString(R.string.unlimited) + ")"
                    };
                } else {
                    int limit = prefs2.getInt("limit_lend", 50);
                    items = new String[]{
                            getResources().getString(R.string.Lend_List) +
                                    " = " + "(" + number2 + "/" + limit + ")"
                    };
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.Limits));
                // The single item is only for display; its click handler and the OK button both do
                // nothing beyond closing the dialog.
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                    }
                });
                builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { }
                });
                AlertDialog alert = builder.create();
                alert.show();
                break;
        }

        return false;

    }

    /**
     * Shows the three sort orders as radio choices for the given list and saves the chosen index,
     * 0 Created, 1 Ascending or 2 Descending, under that list's key in SORTING.
     */
    private void sort(final int fragmentNumber) {

        final String[] sortOrders = new String[]{
                getResources().getString(R.string.Created),
                getResources().getString(R.string.Ascending),
                getResources().getString(R.string.Descending),
        };

        // Maps list numbers 0 to 5 to their sort keys; this fragment always passes 4, giving
        // sort_lend.
        String sortKey = "";
        if (fragmentNumber == 0) {
            sortKey = "sort_library";
        } else if (fragmentNumber == 1) {
            sortKey = "sort_read";
        } else if (fragmentNumber == 2) {
            sortKey = "sort_unread";
        } else if (fragmentNumber == 3) {
            sortKey = "sort_wish";
        } else if (fragmentNumber == 4) {
            sortKey = "sort_lend";
        } else if (fragmentNumber == 5) {
            sortKey = "sort_borrowed";
        }

        SharedPreferences prefs = getActivity().getSharedPreferences("SORTING", Context.MODE_PRIVATE);
        // The saved choice preselects the matching radio item, and 1 (Ascending), the list's own
        // default, is the default.
        int savedSort = prefs.getInt(sortKey, 1);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.Sort) + " " + getResources().getString(R.string.Lend_List));
        // Each radio tap is committed right away, so the choice is saved even if the dialog is
        // then cancelled; only OK redraws the list.
        builder.setSingleChoiceItems(sortOrders, savedSort, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Fetched through Frag4_Lend.this because the click runs inside the dialog
                // listener, where the fragment's activity has to be reached through the outer
                // instance.
                SharedPreferences prefs = Frag4_Lend.this.getActivity().getSharedPreferences("SORTING", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                if (fragmentNumber == 0) {
                    editor.putInt("sort_library", which);
                } else if (fragmentNumber == 1) {
                    editor.putInt("sort_read", which);
                } else if (fragmentNumber == 2) {
                    editor.putInt("sort_unread", which);
                } else if (fragmentNumber == 3) {
                    editor.putInt("sort_wish", which);
                } else if (fragmentNumber == 4) {
                    editor.putInt("sort_lend", which);
                } else if (fragmentNumber == 5) {
                    editor.putInt("sort_borrowed", which);
                }
                editor.commit();
            }
        });
        // The list is redrawn with the newly saved order and any open search view is collapsed, so
        // the full list appears sorted.
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                fo.getListView(fragmentNumber);
                if (menuItem != null) {
                    menuItem.collapseActionView();
                }
            }
        });
        // Cancel closes the dialog without redrawing; an order already tapped stays saved and
        // takes effect on the next refresh.
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) { }
        });
        builder.create().show();

    }

}
