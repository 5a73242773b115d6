/*
 * Shows the books of list number 0 in a RecyclerView and connects the add, scan, ISBN,
 * view-toggle, search, sort, count and delete controls to a Frag_Boperations instance, which
 * rebuilds the list and runs the book actions. Most state travels through SharedPreferences files:
 * listeners registered in onCreateView react to changes in MESSAGE, PRODUCTS, DATABASE and
 * ADSTATUS, while VIEWS, SORTING and SETTINGS are read when the list is rebuilt or searched. The
 * scroll position lives in two static fields, so each rebuild can return to it. A connectivity
 * receiver loads the banner ad when the network returns and marks the rewarded ad as not loaded
 * when it drops. Everything registered in onCreateView is removed in onDestroyView, so the two
 * must stay paired.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * Implements the network listener so that the NetworkStateReceiver created in onCreateView can
 * call networkAvailable and networkUnavailable on this fragment.
 */
public class Frag0_Library extends Fragment  implements
        NetworkStateReceiver.NetworkStateReceiverListener {

    //fragment index and scanner request code
    private  int fragmentNumber = 0;
    /**
     * Request code for the barcode scanner. onActivityResult acts only when this value comes back
     * with RESULT_OK.
     */
    private  int SCANNER_CODE = 2222;

    //last scrolled position
    public  static int libraryIndex = -1;
    /**
     * Static, so the position outlives this fragment instance and its view. The starting value -1
     * equals RecyclerView.NO_POSITION, so a restore before any scroll asks for no position at all.
     */
    public static int libraryTop = -1;

    private AdView adView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * The rewarded-ad button. Its visibility is set by listenerStatus, by onResume, by
     * networkUnavailable and by its own click handler.
     */
    private LinearLayout adButtonLayout;
    /**
     * limitText and freeText sit in the rewarded-ad button and pulse in colour through
     * startAnimation.
     */
    private TextView limitText,freeText, messageMain, messageSearch;
    private ImageButton buttonAdd,buttonScan, buttonISBN, buttonView;
    private RecyclerFastScroller recyclerFastScroller;

    //PREFERENCE CHANGE LISTENER
    SharedPreferences.OnSharedPreferenceChangeListener listenerMessage = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Visibility follows the boolean just stored under the changed key: true shows the
            // hint and false makes it invisible. INVISIBLE is used rather than GONE, so the hint
            // keeps its space in the layout.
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
     * Reacts only to the two purchase keys and only when either of them reads true. It can hide
     * the banner, but it never shows it again when a value goes back to false.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listenerProducts = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            //hide banner once ads were bought off
            if ((key.equals("buy_full_product") || key.equals("buy_remove_ads_1"))
                    && (prefs.getBoolean("buy_full_product", false)
                    || prefs.getBoolean("buy_remove_ads_1", false))) {
                adView.setVisibility(View.GONE);
            }
        }
    };
    /**
     * When the import flag changes, the list is rebuilt and the flag is committed back to false.
     * If the flag had become true, that commit changes it and fires this listener once more, which
     * rebuilds again. It then writes an unchanged false, which raises no further event, so the
     * chain stops there.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listenerDatabase = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (key.equals("import")) {
                fo.getListView(fragmentNumber);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("import", false);
                editor.commit();
            }
        }
    };
    /**
     * ADSTATUS/loaded says whether a rewarded ad is ready. True shows the button and starts its
     * pulse, false hides it.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listenerStatus = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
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

    //instance
    private Frag_Boperations fo;

    //MENU
    private MenuItem menuItem;
    /**
     * The text field inside the action-bar SearchView. The search-click listener rewrites its hint
     * each time the search opens.
     */
    private EditText searchEditText;

    /**
     * Held as a field so onDestroyView can detach and unregister the same receiver instance.
     */
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Kept so that onDestroyView can cancel both pulses and startAnimation can tell whether they
     * are running. The two are always assigned together, so checking limitTextAnimator for null
     * covers freeTextAnimator too.
     */
    private ObjectAnimator limitTextAnimator, freeTextAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.frag0_library, container, false);
        adView = (AdView) rootView.findViewById(R.id.adView);
        messageMain= (TextView) rootView.findViewById(R.id.message_main);
        messageSearch= (TextView) rootView.findViewById(R.id.message_search);
        adButtonLayout=(LinearLayout) rootView.findViewById(R.id.adButtonLayout);
        limitText=(TextView)rootView.findViewById(R.id.limitText);
        freeText=(TextView)rootView.findViewById(R.id.freeText);
        buttonAdd = (ImageButton) rootView.findViewById(R.id.buttonAdd);
        buttonScan = (ImageButton) rootView.findViewById(R.id.buttonScan);
        buttonISBN = (ImageButton) rootView.findViewById(R.id.buttonISBN);
        buttonView = (ImageButton) rootView.findViewById(R.id.buttonView);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The layout manager must be a LinearLayoutManager, because the scroll listener and every
        // scroll restore cast it to that type.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        //RecyclerView fast_scroll
        recyclerFastScroller = (RecyclerFastScroller) rootView.findViewById(R.id.fast_scroller);
        // Attached after the layout manager is set, so the fast scroller works on the configured
        // RecyclerView.
        recyclerFastScroller.attachRecyclerView(recyclerView);
        recyclerFastScroller.setHandleNormalColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));


        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // CONNECTIVITY_ACTION broadcasts reach the receiver from now until onDestroyView
        // unregisters it.
        getActivity().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        //Preference listener
        SharedPreferences prefs_messages = getActivity().getSharedPreferences("MESSAGE",Context.MODE_PRIVATE);
        // SharedPreferences holds its change listeners only weakly, which is why each listener is
        // a field of this fragment rather than a local object.
        prefs_messages.registerOnSharedPreferenceChangeListener(listenerMessage);
        //buy_full_product, buy_remove_ads
        SharedPreferences shared_prefs=getActivity().getSharedPreferences("PRODUCTS",0);
        // Mode 0 is the same value as Context.MODE_PRIVATE.
        shared_prefs.registerOnSharedPreferenceChangeListener(listenerProducts);
        //get info that database was imported or not
        shared_prefs=getActivity().getSharedPreferences("DATABASE",Context.MODE_PRIVATE);
        shared_prefs.registerOnSharedPreferenceChangeListener(listenerDatabase);
        //rewarded ad loaded status
        shared_prefs = getActivity().getSharedPreferences("ADSTATUS", 0);
        shared_prefs.registerOnSharedPreferenceChangeListener(listenerStatus);

        //create instance
        fo=new Frag_Boperations(getActivity(), recyclerView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Click handlers are attached here, once onCreateView has found every button.
        super.onActivityCreated(savedInstanceState);
        //ADD BOOK
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a book to list 0, the list this fragment shows.
                fo.add(fragmentNumber);
            }
        });
        //SCAN
        buttonScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityBarcodeScanner.class);
                // The scanned code comes back through onActivityResult under SCANNER_CODE.
                startActivityForResult(intent, SCANNER_CODE);
            }
        });
        //ISBN
        buttonISBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual ISBN entry. Frag_Boperations collects and handles the input.
                fo.inputISBN();
            }
        });
        //CHANGE THE VIEW
        buttonView.setOnClickListener(new View.OnClickListener() {
            // Toggles VIEWS/view_library between 1 and 2, where a missing key counts as 1. It sets
            // the icon for the new mode, rebuilds the list and restores the saved scroll. The
            // restore has to follow the rebuild so it applies to the freshly built list.
            @Override
            public void onClick(View v) {
                //set on collapse MenuItem
                if(menuItem!=null){menuItem.collapseActionView();}
                //change the view
                SharedPreferences sharedViewSwitcher = getActivity().getSharedPreferences("VIEWS",Context.MODE_PRIVATE);
                SharedPreferences.Editor editorViewSwitcher = sharedViewSwitcher.edit();
                int view=sharedViewSwitcher.getInt("view_library",1);
                // Only the value 1 switches to 2. Any other stored value, such as 2 or 3, switches
                // back to 1.
                if(view==1){
                    editorViewSwitcher.putInt("view_library",2); editorViewSwitcher.commit();
                    buttonView.setBackgroundResource(R.drawable.ic_view_column_white_24dp);

                    fo.getListView(fragmentNumber);

                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(libraryIndex, libraryTop);
                }else {
                    editorViewSwitcher.putInt("view_library",1); editorViewSwitcher.commit();
                    buttonView.setBackgroundResource(R.drawable.ic_view_list_white_24dp);

                    fo.getListView(fragmentNumber);

                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(libraryIndex, libraryTop);
                }
            }
        });
        //REWARDED AD
        adButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires MainActivity as host, and get() serves as the ready check for
                // the rewarded ad. The list number is committed to REWARD before
                // showRewardedVideoAd is called, so it is already stored when the ad runs. The
                // button is then hidden, since the loaded ad has been used.
                if ( ((MainActivity) getActivity()).get()) {
                    //set fragmentNumber variable to SharedPreferences
                    SharedPreferences.Editor editor_2 = getActivity().getSharedPreferences("REWARD", 0).edit();
                    editor_2.putInt("fragmentNumber", fragmentNumber);
                    editor_2.commit();
                    ((MainActivity) getActivity()).showRewardedVideoAd();
                    adButtonLayout.setVisibility(View.GONE);
                }else {
                    ((MainActivity) getActivity()).alert(getResources().getString(R.string.Rewarded_ad_not_loaded));
                }
            }
        });
        //ON SCROLL START RECYCLED VIEW LINEAR LAYOUT
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step, so the static fields always hold the latest position.
                // onResume and the view toggle restore it later.
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                //SAVE the scroll state
                libraryIndex = layoutManager.findFirstVisibleItemPosition();
                //Get Top Item...
                View firstChild = recyclerView.getChildAt(0);
                // The top edge is stored with 6 subtracted, and restores use it as it is. For
                // example, a first child at top -40 is stored and restored as -46. An empty list
                // stores 0.
                libraryTop = (firstChild == null ? 0 : (firstChild.getTop() - 6));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For example, a RESULT_OK with request code 2222 passes the "result" extra to
        // fo.searchISBN. Other request codes only reach the superclass.
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled scan returns without a result and is ignored.
        if (requestCode == SCANNER_CODE && resultCode == Activity.RESULT_OK) {
            //get the result
            String barcode = intent.getStringExtra("result");
            //search with ISBN
            fo.searchISBN(barcode);
        }
    }

    @Override
    public void onResume() {
        // A count below 1 shows the empty-library hint and skips the scroll restore, because no
        // row is left to return to. Both branches rebuild the list, so data changed on other
        // screens shows up when this tab returns.
        super.onResume();
        //message
        if(new PerformActions(getActivity()).countAllBooks(fragmentNumber)<1){
            messageMain.setVisibility(View.VISIBLE);
            fo.getListView(fragmentNumber);
        } else {
            messageMain.setVisibility(View.INVISIBLE);
            fo.getListView(fragmentNumber);
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(libraryIndex, libraryTop);
        }
        //set on collapse MenuItem
        if(menuItem!=null){menuItem.collapseActionView();}

        //is ad is loaded
        if( ((MainActivity) getActivity()).get()) {
            // Shows the rewarded button if an ad is ready. The button is not hidden here when none
            // is ready; that is left to listenerStatus and networkUnavailable.
            adButtonLayout.setVisibility(View.VISIBLE);
            startAnimation();
        }
        //set button view change drawable
        SharedPreferences sharedViewSwitcher = getActivity().getSharedPreferences("VIEWS",Context.MODE_PRIVATE);
        // Uses the same mapping as the toggle: mode 1 shows the list icon and any other mode the
        // column icon.
        int view=sharedViewSwitcher.getInt("view_library",1);
        if(view==1){
            buttonView.setBackgroundResource(R.drawable.ic_view_list_white_24dp);
        }else{
            buttonView.setBackgroundResource(R.drawable.ic_view_column_white_24dp);
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes each registration from onCreateView, so no listener touches views of a destroyed
        // layout. The two pulse animators repeat forever and would otherwise keep running.
        super.onDestroyView();
        //detach receiver
        networkStateReceiver.removeListener(this);
        getActivity().unregisterReceiver(networkStateReceiver);
        getActivity().getSharedPreferences("MESSAGE", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(listenerMessage);
        getActivity().getSharedPreferences("PRODUCTS", 0).unregisterOnSharedPreferenceChangeListener(listenerProducts);
        getActivity().getSharedPreferences("DATABASE", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(listenerDatabase);
        getActivity().getSharedPreferences("ADSTATUS", 0).unregisterOnSharedPreferenceChangeListener(listenerStatus);
        if (limitTextAnimator != null) {
            limitTextAnimator.cancel();
            freeTextAnimator.cancel();
        }
    }

    //NETWORK listener
    @Override
    public void networkUnavailable() {
        //hide adButtonLayout
        adButtonLayout.setVisibility(View.GONE);
        //set in preferences that ad was NOT LOADED
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("ADSTATUS", 0).edit();
        // Committing false also fires listenerStatus, which hides the button again. The direct
        // hide above still takes effect when the stored value was already false and the commit
        // raises no change event.
        editor.putBoolean("loaded", false);
        editor.commit();
    }

    @Override
    public void networkAvailable() {
        // A banner is requested only when neither purchase flag stored in PRODUCTS reads true.
        // Each call builds a new request and replaces the ad listener, so every reconnection
        // reloads the banner.
        SharedPreferences shared_prefs = getActivity().getSharedPreferences("PRODUCTS",0);
        boolean full_product=shared_prefs.getBoolean("buy_full_product",false);
        boolean remove_ads=shared_prefs.getBoolean("buy_remove_ads",false);
        //ADMOB ADBANNER
        if(!full_product) {
            if (!remove_ads) {
                //ADMOB ADBANNER
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                // The banner becomes visible only in onAdLoaded. A failed load leaves its
                // visibility unchanged.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        //show ad
                        adView.setVisibility(View.VISIBLE);
                    }
                });
                adView.loadAd(adRequest);
            }
        }
    }

    /**
     * Both texts move from white to black over 4000 ms and back again, without end.
     */
    public void startAnimation(){
        // The pair already running goes on; a new pair starts only after onDestroyView cancelled it.
        if (limitTextAnimator != null && limitTextAnimator.isStarted()) return;
        limitTextAnimator = ObjectAnimator.ofInt(limitText, "textColor", Color.WHITE, Color.BLACK);
        limitTextAnimator.setDuration(4000);
        // Without ArgbEvaluator, ofInt would interpolate the packed colour as a plain integer and
        // pass through unrelated colours. With it, each channel blends on its own, so the midpoint
        // is grey.
        limitTextAnimator.setEvaluator(new ArgbEvaluator());
        limitTextAnimator.setRepeatCount(ValueAnimator.INFINITE);
        limitTextAnimator.setRepeatMode(ValueAnimator.REVERSE);
        limitTextAnimator.start();
        //add "Free" animation
        freeTextAnimator = ObjectAnimator.ofInt(freeText, "textColor", Color.WHITE, Color.BLACK);
        freeTextAnimator.setDuration(4000);
        freeTextAnimator.setEvaluator(new ArgbEvaluator());
        freeTextAnimator.setRepeatCount(ValueAnimator.INFINITE);
        freeTextAnimator.setRepeatMode(ValueAnimator.REVERSE);
        freeTextAnimator.start();
    }

    //CREATE OPTIONS
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menuItem is kept so that onResume, the view toggle and the sort dialog can collapse the
        // search.
        inflater.inflate(R.menu.options, menu);
        menuItem=menu.findItem(R.id.action_search); //id for search

        // The action bar's themed context gives the SearchView the toolbar's styling. This
        // requires MainActivity to have a support action bar.
        SearchView searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
        // search_src_text is the id of the text field inside the AppCompat SearchView.
        searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(getActivity(),R.color.colorBlack));
        searchEditText .setTextSize(16);
        searchEditText .setHintTextColor(Color.GRAY);
        searchEditText.setBackgroundResource(R.drawable.search_edit_rounded);
        //search item
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(menuItem, searchView);

        //OnSearchClickListener
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            // SETTINGS/library chooses between local and online search and defaults to false,
            // which means online. The hint is reset on each opening so it follows the current
            // setting.
            @Override
            public void onClick(View v) {
                //get if library is found in shared preferences
                SharedPreferences shared_library= getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                boolean searchList = shared_library.getBoolean("library", false);
                if(searchList){
                    //search local
                    searchEditText.setHint(getResources().getString(R.string.search_library_list));
                }else {
                    //search online
                    searchEditText.setHint(getResources().getString(R.string.search_online));
                }
            }
        });
        //OnQueryTextListener
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // In local mode the query filters list 0. Otherwise SearchActivity opens with code 1
            // and the query. Returning false leaves the SearchView's default submit handling in
            // place.
            @Override
            public boolean onQueryTextSubmit(String query) {
                //get if library is found in shared preferences
                SharedPreferences shared_library= getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                boolean searchList = shared_library.getBoolean("library", false);
                if(searchList){
                    //search local
                    fo.getSearchView(query,fragmentNumber);
                }else {
                    //SEARCH ONLINE
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("code",1);
                    intent.putExtra("query",query);
                    startActivity(intent);
                }
                return false;
            }

            // Only local mode reacts to typing, filtering on every keystroke; online search waits
            // for submit. Clearing the field runs an empty search and then rebuilds the full list.
            @Override
            public boolean onQueryTextChange(String newText) {
                //get if library is found in shared preferences
                SharedPreferences shared_library= getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                boolean searchList = shared_library.getBoolean("library", false);
                if(searchList){
                    //search local
                    if (TextUtils.isEmpty(newText)) {
                        fo.getSearchView("",fragmentNumber);
                        fo.getListView(fragmentNumber);
                    } else fo.getSearchView(newText,fragmentNumber);
                }
                return false;
            }
        });
    }
    //ITEM SELECTED
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch ends in return false, so the menu dispatch carries on to other handlers
        // after the action here.
        if(item.getItemId()==R.id.sort) {
            sort(fragmentNumber);
        }else if(item.getItemId()==R.id.add) {
            fo.add(fragmentNumber);
        }else if(item.getItemId()==R.id.delete) {
            String alert_title=(getResources().getString(R.string.Delete)+" "+getResources().getString(R.string.Book));
            String alert_message=getResources().getString(R.string.exact_title);
            fo.deleteBook(alert_title,alert_message,fragmentNumber);
        }else if(item.getItemId()==R.id.delete_all) {
            String alert_title=(getResources().getString(R.string.Delete_All_Books));
            String alert_message=getResources().getString(R.string.sure_delete_all_books);
            fo.deleteAllBooks(alert_title, alert_message, fragmentNumber);
        }else if(item.getItemId()==R.id.count) {
            Long countBooks= new PerformActions(getActivity()).countAllBooks(fragmentNumber);
            // For example, 0 books shows the "no book" text, 1 the singular text, and 5 shows "5 "
            // followed by books_in_library.
            if(countBooks==0) Snackbar.make(getView(), getResources().getString(R.string.no_book_in_library), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            if(countBooks==1) Snackbar.make(getView(), getResources().getString(R.string.one_book_in_library), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            if(countBooks>1) Snackbar.make(getView(),countBooks+" "+getResources().getString(R.string.books_in_library), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }else if(item.getItemId()==R.id.title) {
            //get limits
            Long countBooks= new PerformActions(getActivity()).countAllBooks(fragmentNumber);
            // Shows a single line such as "Library List = (12/unlimited)". Tapping it or OK only
            // closes the dialog.
            String[] message = {(getResources().getString(R.string.Library_List)+" = ("+countBooks+"/"+getResources().getString(R.string.unlimited)+")")};
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle(getResources().getString(R.string.Limits));
            alertDialog.setItems(message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which){}});
            // OK
            alertDialog.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {}});
            alertDialog.create().show();
        }
        return false;
    }

    //SORT method
    private void sort(final int fragmentNumber){
        //--------------SHOW SORT DIALOG------------------
        String sortOrders[] = {getResources().getString(R.string.Created),
                getResources().getString(R.string.Ascending),
                getResources().getString(R.string.Descending)};
        //get initial sorting value
        String sortKey = (fragmentNumber == 0 ? "sort_library" : (fragmentNumber==1 ? "sort_read" : (fragmentNumber==2 ? "sort_unread" :  (fragmentNumber==3 ? "sort_wish" : (fragmentNumber==4 ? "sort_lend" :(fragmentNumber==5 ? "sort_borrowed" : null))))));
        // The key comes from the list number: 0 sort_library through 5 sort_borrowed. This
        // fragment always passes 0.
        SharedPreferences shared_sort= getActivity().getSharedPreferences("SORTING",Context.MODE_PRIVATE);
        // The index matches sortOrders: 0 Created, 1 Ascending, 2 Descending. With nothing stored,
        // Ascending is preselected.
        int savedSort = shared_sort.getInt(sortKey, 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.Sort) + " " + getResources().getString(R.string.Library_List));
        // A tap commits the choice at once. Cancel does not undo it; it only skips the rebuild, so
        // the order takes effect at the next rebuild.
        builder.setSingleChoiceItems(sortOrders, savedSort, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences shared_sort = getActivity().getSharedPreferences("SORTING", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit_sort = shared_sort.edit();
                if (fragmentNumber == 0) edit_sort.putInt("sort_library", which);
                else if (fragmentNumber == 1) edit_sort.putInt("sort_read", which);
                else if (fragmentNumber == 2) edit_sort.putInt("sort_unread", which);
                else if (fragmentNumber == 3) edit_sort.putInt("sort_wish", which);
                else if (fragmentNumber == 4) edit_sort.putInt("sort_lend", which);
                else if (fragmentNumber == 5) edit_sort.putInt("sort_borrowed", which);
                edit_sort.commit();
            }
        });

        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // OK rebuilds the list with the stored order and collapses any open search.
                fo.getListView(fragmentNumber);
                if (menuItem != null) menuItem.collapseActionView();
            }
        });
        // The empty handler only closes the dialog.
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }
}
