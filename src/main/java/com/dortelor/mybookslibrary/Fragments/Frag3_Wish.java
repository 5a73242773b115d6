/*
 * Shows the wish list, list number 3, in a recycler view and hands every book operation (add, ISBN
 * entry, barcode scan, search, delete, count, sort) to a Frag_Boperations helper built in
 * onCreateView. Shared-preference files carry messages: four listeners registered in onCreateView
 * and removed in onDestroyView react to message toggles, purchases, imports and ad-loaded status.
 * A scroll listener keeps the position in the static wishIndex and wishTop, and it is restored
 * after list rebuilds. Network callbacks load a banner ad or hide the rewarded-ad button. Views
 * are found in onCreateView and get their listeners in onActivityCreated, so that order must hold.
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

public class Frag3_Wish extends Fragment implements NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * Passed to every fo call and to countAllBooks so they act on the wish list; sort() maps this
     * value to the key "sort_wish".
     */
    private int fragmentNumber = 3;
    private EditText searchEditText;
    private AdView adView;
    private LinearLayout adButtonLayout;
    private TextView limitText, freeText;
    private ImageButton buttonAdd, buttonScan, buttonISBN, buttonView;
    private TextView messageMain, messageSearch;
    private MenuItem menuItem;
    /**
     * Request code for the barcode scanner; onActivityResult compares against it to pick out
     * scanner results.
     */
    private int SCANNER_CODE = 2222;
    private RecyclerFastScroller recyclerFastScroller;
    private RecyclerView recyclerView;
    private Frag_Boperations fo;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Static, so the position outlives this fragment's view and instance within the process; -1
     * until the first scroll event writes it.
     */
    public static int wishIndex = -1;
    /**
     * Pixel offset of the first visible item, stored together with wishIndex and passed with it to
     * scrollToPositionWithOffset.
     */
    public static int wishTop = -1;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Both stay null until startAnimation creates them as a pair, which is why onDestroyView
     * checks only limitTextAnimator before cancelling both.
     */
    private ObjectAnimator limitTextAnimator, freeTextAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment never receives onCreateOptionsMenu or
        // onOptionsItemSelected, so search, sort, count and delete would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag3_wish, container, false);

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
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Must stay a LinearLayoutManager: the view toggle, onResume and the scroll listener all
        // cast getLayoutManager() to that type.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerFastScroller = rootView.findViewById(R.id.fast_scroller);
        recyclerFastScroller.attachRecyclerView(recyclerView);
        recyclerFastScroller.setHandleNormalColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));

        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // Registered here and unregistered in onDestroyView. The two calls must stay paired, or the
        // receiver leaks or the unregister throws.
        getActivity().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The four listeners are fields, so this fragment holds strong references to them, while
        // SharedPreferences keeps registered listeners only weakly; onDestroyView unregisters
        // these same instances.
        SharedPreferences prefs_messages = getActivity().getSharedPreferences("MESSAGE", Context.MODE_PRIVATE);
        prefs_messages.registerOnSharedPreferenceChangeListener(listenerMessage);
        SharedPreferences sp2 = getActivity().getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);
        sp2.registerOnSharedPreferenceChangeListener(listenerProducts);
        SharedPreferences prefs_database = getActivity().getSharedPreferences("DATABASE", Context.MODE_PRIVATE);
        prefs_database.registerOnSharedPreferenceChangeListener(listenerDatabase);
        SharedPreferences sp4 = getActivity().getSharedPreferences("ADSTATUS", Context.MODE_PRIVATE);
        sp4.registerOnSharedPreferenceChangeListener(listenerStatus);

        // Created after the recycler view has its layout manager, because the helper fills this
        // recycler view on each getListView call.
        fo = new Frag_Boperations(getActivity(), recyclerView);

        return rootView;
    }

    /**
     * Reacts to the "MESSAGE" file: the boolean under "message_main" or "message_search" decides
     * whether the matching hint text is visible or invisible.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listenerMessage = new SharedPreferences.OnSharedPreferenceChangeListener() {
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
     * Hides the banner as soon as either purchase key becomes true; nothing in this listener shows
     * it again.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listenerProducts = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences sp2, String key) {
            if (key.equals("buy_full_product") || key.equals("buy_remove_ads_1")) {
                if (sp2.getBoolean("buy_full_product", false) || sp2.getBoolean("buy_remove_ads_1", false)) {
                    adView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * An "import" change rebuilds the list from storage, then writes the flag back to false, so
     * the next true write registers as a change and fires again.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listenerDatabase = new SharedPreferences.OnSharedPreferenceChangeListener() {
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
     * A true "loaded" shows the rewarded-ad button and starts its colour pulse; false hides the
     * button. networkUnavailable writes false to this key.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listenerStatus = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences sp4, String key) {
            if (key.equals("loaded")) {
                if (sp4.getBoolean("loaded", false)) {
                    adButtonLayout.setVisibility(View.VISIBLE);
                    startAnimation();
                } else {
                    adButtonLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        buttonAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fo.add(fragmentNumber);
            }
        });

        buttonScan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityBarcodeScanner.class);
                // The scanner returns its result to onActivityResult under SCANNER_CODE.
                startActivityForResult(intent, SCANNER_CODE);
            }
        });

        buttonISBN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fo.inputISBN();
            }
        });

        buttonView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes the search action view before the list is rebuilt in the other layout.
                if (menuItem != null) {
                    menuItem.collapseActionView();
                }
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Toggles "view_wish" between 1 and 2, defaulting to 1. Example: stored 1 gives 2,
                // the column icon and a rebuilt list. The value is committed synchronously before
                // getListView runs.
                int view = sharedPreferences.getInt("view_wish", 1);
                if (view == 1) {
                    editor.putInt("view_wish", 2);
                    editor.commit();
                    buttonView.setBackgroundResource(R.drawable.ic_view_column_white_24dp);
                    fo.getListView(fragmentNumber);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // The rebuild resets the scroll position, so the saved index and offset are
                    // applied again.
                    layoutManager.scrollToPositionWithOffset(wishIndex, wishTop);
                } else {
                    editor.putInt("view_wish", 1);
                    editor.commit();
                    buttonView.setBackgroundResource(R.drawable.ic_view_list_white_24dp);
                    fo.getListView(fragmentNumber);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(wishIndex, wishTop);
                }
            }
        });

        // show rewarded video ad
        adButtonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Assumes the host activity is MainActivity; get() reports whether a rewarded ad
                // is ready.
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity.get()) {
                    SharedPreferences sp = getActivity().getSharedPreferences("REWARD", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Records in "REWARD" which list asked for the ad before the ad starts.
                    editor.putInt("fragmentNumber", fragmentNumber);
                    editor.commit();
                    ((MainActivity) getActivity()).showRewardedVideoAd();
                    // Hidden right away so the same loaded ad cannot be requested twice from this
                    // button.
                    adButtonLayout.setVisibility(View.GONE);
                } else {
                    ((MainActivity) getActivity()).alert(getResources().getString(R.string.Rewarded_ad_not_loaded));
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll so that rebuilds elsewhere can return to this spot.
                wishIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View firstChild = recyclerView.getChildAt(0);
                // An empty list has no child, which gives 0. Otherwise the value is six pixels
                // less than the child's top: a child at top -40 gives wishTop -46.
                wishTop = (firstChild == null) ? 0 : (firstChild.getTop() - 6);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled scans and other request codes are ignored; a successful scan puts the code
        // under "result" and starts an ISBN lookup.
        if (requestCode == SCANNER_CODE && resultCode == Activity.RESULT_OK) {
            String barcode = intent.getStringExtra("result");
            fo.searchISBN(barcode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The stored count decides whether the empty-list message shows.
        Long count = (new PerformActions(getActivity())).countAllBooks(fragmentNumber);

        // With no books, only the message and an empty rebuild are needed; otherwise the saved
        // position is also restored after the rebuild.
        if (count < 1) {
            messageMain.setVisibility(View.VISIBLE);
            fo.getListView(fragmentNumber);
        } else {
            messageMain.setVisibility(View.INVISIBLE);
            fo.getListView(fragmentNumber);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(wishIndex, wishTop);
        }

        // If menu item was opened (expanded)
        if (menuItem != null) {
            menuItem.collapseActionView();
        }

        // Show rewarded video ad button when an ad is loaded
        MainActivity mainActivity = (MainActivity) getActivity();
        // Shows the button when an ad was loaded while this fragment was not resumed.
        if (mainActivity.get()) {
            adButtonLayout.setVisibility(View.VISIBLE);
            startAnimation();
        }

        SharedPreferences sp = getActivity().getSharedPreferences("VIEWS", Context.MODE_PRIVATE);

        // Only the icon is synced here: 1 shows the list icon and any other value the column icon.
        int view = sp.getInt("view_wish", 1);
        if (view == 1) {
            buttonView.setBackgroundResource(R.drawable.ic_view_list_white_24dp);
        } else {
            buttonView.setBackgroundResource(R.drawable.ic_view_column_white_24dp);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches this fragment from the receiver before unregistering it, matching the
        // registration in onCreateView.
        networkStateReceiver.removeListener(this);
        getActivity().unregisterReceiver(networkStateReceiver);
        getActivity().getSharedPreferences("MESSAGE", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(listenerMessage);
        getActivity().getSharedPreferences("PRODUCTS", 0).unregisterOnSharedPreferenceChangeListener(listenerProducts);
        getActivity().getSharedPreferences("DATABASE", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(listenerDatabase);
        getActivity().getSharedPreferences("ADSTATUS", 0).unregisterOnSharedPreferenceChangeListener(listenerStatus);
        // Both animators repeat forever, so they are cancelled to stop updating text views that
        // belong to the destroyed view.
        if (limitTextAnimator != null) {
            limitTextAnimator.cancel();
            freeTextAnimator.cancel();
        }
    }

    @Override
    public void networkUnavailable() {
        // Hides the button at once and writes "loaded" false; when that value changes,
        // listenerStatus also sees it and hides the button.
        adButtonLayout.setVisibility(View.GONE);
        SharedPreferences sp = getActivity().getSharedPreferences("ADSTATUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("loaded", false);
        editor.commit();
    }

    @Override
    public void networkAvailable() {
        // A banner is requested only when neither purchase flag is set; it becomes visible only
        // once onAdLoaded fires.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);
        boolean buy_full_product = sharedPreferences.getBoolean("buy_full_product", false);
        boolean buy_remove_ads = sharedPreferences.getBoolean("buy_remove_ads", false);
        if (!buy_full_product && !buy_remove_ads) {
            final AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);
        }
    }

    /**
     * Starts two repeating animators unless they already run. Each one fades its text white to
     * black and back over 4 s in each direction.
     */
    public void startAnimation() {
        // The pair already running goes on; a new pair starts only after onDestroyView cancelled it.
        if (limitTextAnimator != null && limitTextAnimator.isStarted()) return;
        // Limit text animation
        limitTextAnimator = ObjectAnimator.ofInt(limitText, "textColor", Color.WHITE, Color.BLACK);
        limitTextAnimator.setDuration(4000);
        // ofInt alone would interpolate the colour ints as plain numbers and pass through wrong
        // colours; ArgbEvaluator blends each channel instead.
        limitTextAnimator.setEvaluator(new ArgbEvaluator());
        limitTextAnimator.setRepeatCount(Animation.INFINITE);
        // REVERSE with INFINITE repeats plays white to black, then black to white, with no end
        // until cancel().
        limitTextAnimator.setRepeatMode(Animation.REVERSE);
        limitTextAnimator.start();
        // Free text animation
        freeTextAnimator = ObjectAnimator.ofInt(freeText, "textColor", Color.WHITE, Color.BLACK);
        freeTextAnimator.setDuration(4000);
        freeTextAnimator.setEvaluator(new ArgbEvaluator());
        freeTextAnimator.setRepeatCount(Animation.INFINITE);
        freeTextAnimator.setRepeatMode(Animation.REVERSE);
        freeTextAnimator.start();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options, menu);
        menuItem = menu.findItem(R.id.action_search);

        // Built with the action bar's themed context so the widget matches the toolbar; the cast
        // requires a MainActivity host.
        final SearchView searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
        // search_src_text is the text field inside the SearchView, restyled below.
        searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorBlack));
        searchEditText.setTextSize(16);
        searchEditText.setHintTextColor(Color.GRAY);
        searchEditText.setBackgroundResource(R.drawable.search_edit_rounded);

        // Lets collapseActionView, called from several handlers, close the search back to an icon.
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setActionView(menuItem, searchView);

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                // The "wish" setting picks the search target, and the hint is set again each time
                // search opens, so a changed setting shows at once.
                boolean searchList = sp.getBoolean("wish", false);
                if (searchList) {
                    searchEditText.setHint(getResources().getString(R.string.search_wish_list));
                } else {
                    searchEditText.setHint(getResources().getString(R.string.search_online));
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                boolean searchList = sharedPreferences.getBoolean("wish", false);
                // Search wish list
                if (searchList) {
                    // A local search filters this list in place; an online search opens
                    // SearchActivity with code 1 and the query.
                    fo.getSearchView(query, fragmentNumber);
                }
                // Search online book databases
                else {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("code", 1);
                    intent.putExtra("query", query);
                    startActivity(intent);
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                boolean searchList = sharedPreferences.getBoolean("wish", false);
                if (searchList) {
                    // Clearing the text runs an empty search and then rebuilds the full list;
                    // typing in online mode does nothing until submit.
                    if (TextUtils.isEmpty(newText)) {
                        fo.getSearchView("", fragmentNumber);
                        fo.getListView(fragmentNumber);
                    } else {
                        fo.getSearchView(newText, fragmentNumber);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each menu id maps to one helper action on list 3.
        if (id == R.id.sort) {
            sort(fragmentNumber);

        } else if (id == R.id.add) {
            fo.add(fragmentNumber);

        } else if (id == R.id.delete) {
            // The dialog title joins two strings, and exact_title is passed as its message.
            String title = getResources().getString(R.string.Delete) + " " + getResources().getString(R.string.Book);
            String text = getResources().getString(R.string.exact_title);
            fo.deleteBook(title, text, fragmentNumber);

        } else if (id == R.id.delete_all) {
            String title_all = getResources().getString(R.string.Delete_All_Books);
            String text_all = getResources().getString(R.string.sure_delete_all_books);
            fo.deleteAllBooks(title_all, text_all, fragmentNumber);

        } else if (id == R.id.count) {
            Long count = (new PerformActions(getActivity())).countAllBooks(fragmentNumber);

            // Three exclusive cases choose the wording: 0 and 1 use fixed strings, and 7 shows "7"
            // followed by the books_in_list text.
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

        } else if (id == R.id.title) {
            SharedPreferences sp = getActivity().getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);
            boolean buy_full_product = sp.getBoolean("buy_full_product", false); // Default false
            boolean buy_purchased_list = sp.getBoolean("buy_wish_list", false);
            SharedPreferences sp2 = getActivity().getSharedPreferences("LIMITS", Context.MODE_PRIVATE);
            Long count_wish = (new PerformActions(getActivity())).countAllBooks(fragmentNumber);
            String[] limitValues;

            // Either purchase removes the cap. Example: no purchase, no stored "limit_wish" and 12
            // books shows "(12/50)".
            if (buy_full_product || buy_purchased_list) {
                limitValues = new String[]{getResources().getString(R.string.Wish_List) + " = (" + count_wish + "/" + getResources().getString(R.string.unlimited) + ")"};
            } else {
                int limit_wish = sp2.getInt("limit_wish", 50);
                limitValues = new String[]{getResources().getString(R.string.Wish_List) + " = (" + count_wish + "/" + limit_wish + ")"};
            }

            AlertDialog.Builder limitsAlert = new AlertDialog.Builder(getActivity());
            limitsAlert.setTitle(getResources().getString(R.string.Limits));
            // Empty listeners: tapping the item or OK only dismisses the dialog.
            limitsAlert.setItems(limitValues, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            limitsAlert.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            limitsAlert.create().show();
        }
        // Returning false lets the activity and other fragments still handle the same item.
        return false;
    }

    /**
     * The sort choice is stored per list under its own key; this fragment uses 3, which maps to
     * "sort_wish". The stored index is 0 for Created, 1 for Ascending and 2 for Descending, and it
     * defaults to 1, as the list does.
     */
    private void sort(final int fragmentNumber) {

        String[] sortOrders = {getResources().getString(R.string.Created),
                getResources().getString(R.string.Ascending),
                getResources().getString(R.string.Descending)};

        SharedPreferences sp = getActivity().getSharedPreferences("SORTING", Context.MODE_PRIVATE);

        final String sortKey;

        // Maps list numbers 0 to 5 to their sort keys; any other number leaves sortKey null.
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
        } else {
            sortKey = null;
        }

        // Preselects the stored choice in the single-choice list.
        int savedSort = sp.getInt(sortKey, 1);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.Sort) + " " + getResources().getString(R.string.Wish_List));

        // Each tap commits at once, so Cancel does not undo a choice; OK only rebuilds the list
        // with it.
        builder.setSingleChoiceItems(sortOrders, savedSort, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sp = getActivity().getSharedPreferences("SORTING", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                // Every branch writes which under the same sortKey, so what is stored depends only
                // on that key.
                if (fragmentNumber == 0) {
                    editor.putInt(sortKey, which);
                } else if (fragmentNumber == 1) {
                    editor.putInt(sortKey, which);
                } else if (fragmentNumber == 2) {
                    editor.putInt(sortKey, which);
                } else if (fragmentNumber == 3) {
                    editor.putInt(sortKey, which);
                } else if (fragmentNumber == 4) {
                    editor.putInt(sortKey, which);
                } else if (fragmentNumber == 5) {
                    editor.putInt(sortKey, which);
                }
                editor.commit();
            }
        });

        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int whichButton) {
                // Rebuilds the list so the committed order takes effect, then closes any open
                // search.
                fo.getListView(fragmentNumber);
                // If menu item was opened
                if (menuItem != null) {
                    menuItem.collapseActionView();
                }
            }
        });

        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
            }
        });
        builder.create().show();
    }
}
