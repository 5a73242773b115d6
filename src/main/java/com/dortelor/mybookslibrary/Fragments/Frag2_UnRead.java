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

public class Frag2_UnRead extends Fragment
        implements NetworkStateReceiver.NetworkStateReceiverListener {
    private ImageButton buttonAdd, buttonISBN, buttonScan, buttonView;
    private MenuItem menuItem;
    private NetworkStateReceiver networkStateReceiver;
    private ObjectAnimator limitTextAnimator, freeTextAnimator;
    private int fragmentNumber = 2;
    private Frag_Boperations fo;
    private AdView adView;
    private TextView messageMain, messageSearch, limitText, freeText;
    private LinearLayout adButtonLayout;
    private EditText searchEditText;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private RecyclerFastScroller recyclerFastScroller;
    private int SCANNER_CODE = 2222;
    public static int unReadIndex = -1;
    public static int unReadTop = -1;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag2_unread, container, false);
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
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Scroller
        recyclerFastScroller = rootView.findViewById(R.id.fast_scroller);
        recyclerFastScroller.attachRecyclerView(recyclerView);
        recyclerFastScroller.setHandleNormalColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // This receiver stays registered with the activity until onDestroyView, with the
        // preference listeners below.
        getActivity().registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // These listeners are fields on this fragment, and the fragment stays reachable for as
        // long as it exists. Other screens change these preference files, and the changes show up
        // here.
        getActivity().getSharedPreferences("MESSAGE", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listenerMessage);
        getActivity().getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listenerProducts);
        getActivity().getSharedPreferences("DATABASE", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listenerDatabase);
        getActivity().getSharedPreferences("ADSTATUS", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listenerStatus);
        // This is created after the RecyclerView and its layout manager are set up, because it is
        // given that RecyclerView to fill.
        fo = new Frag_Boperations(getActivity(), recyclerView);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fo.add(fragmentNumber);
            }
        });
        buttonScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityBarcodeScanner.class);
                startActivityForResult(intent, SCANNER_CODE);
            }
        });
        buttonISBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fo.inputISBN();
            }
        });
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuItem != null) {
                    menuItem.collapseActionView();
                }
                SharedPreferences prefs = getActivity().getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                // view_unread is 1 or 2 and defaults to 1 when never set. This click flips it and
                // rebuilds the list so the list reads the new value.
                int view = prefs.getInt("view_unread", 1);
                if (view == 1) {
                    prefsEditor.putInt("view_unread", 2);
                    // commit() writes synchronously, so the value is stored before getListView
                    // rebuilds the list.
                    prefsEditor.commit();
                    buttonView.setBackgroundResource(R.drawable.ic_view_column_white_24dp);
                    fo.getListView(fragmentNumber);
                    //restore the scroll position
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // The list was just rebuilt, so this jumps back to the saved row. On first use
                    // unReadIndex is still -1, the value the static field starts with.
                    layoutManager.scrollToPositionWithOffset(unReadIndex, unReadTop);

                } else {
                    prefsEditor.putInt("view_unread", 1);
                    prefsEditor.commit();
                    buttonView.setBackgroundResource(R.drawable.ic_view_list_white_24dp);
                    fo.getListView(fragmentNumber);
                    //restore the scroll position
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(unReadIndex, unReadTop);
                }
            }
        });
        adButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getActivity();
                // The button is shown only while MainActivity reports a rewarded ad ready.
                // Otherwise the user gets an alert instead.
                boolean adLoaded = activity.get();
                if (adLoaded) {
                    SharedPreferences prefs = getActivity().getSharedPreferences("REWARD", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    // The fragment number is stored before the ad is shown, so whatever handles
                    // the reward can tell which list asked for it.
                    prefsEditor.putInt("fragmentNumber", fragmentNumber);
                    prefsEditor.commit();
                    ((MainActivity) getActivity()).showRewardedVideoAd();
                    // The button is hidden straight away so the same ad cannot be started twice
                    // from here.
                    adButtonLayout.setVisibility(View.GONE);
                } else {
                    ((MainActivity) getActivity()).alert(getResources().getString(R.string.Rewarded_ad_not_loaded));
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first visible row and its pixel offset are kept in static fields so the
                // scroll position outlives this view and can be restored after the list is rebuilt
                // by a view switch, a resume or a sort.
                unReadIndex = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View firstChild = recyclerView.getChildAt(0);
                // With no child laid out, the offset falls back to 0. Otherwise it stores the
                // row's top minus 6, so a row sitting at top 0 is recorded as -6.
                unReadTop = (firstChild == null) ? 0 : (firstChild.getTop() - 6);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == SCANNER_CODE && resultCode == Activity.RESULT_OK) {
            String barcode = intent.getStringExtra("result");
            fo.searchISBN(barcode);
        }
    }

    // Listens to the UnRead List message
    SharedPreferences.OnSharedPreferenceChangeListener listenerMessage = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // A true value shows the message and false makes it invisible. INVISIBLE keeps the
            // message's space in the layout.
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

    // After Products bought
    SharedPreferences.OnSharedPreferenceChangeListener listenerProducts = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // A listener only reacts to its own keys, because every key written to the shared file
            // reaches it.
            if (key.equals("buy_full_product") || key.equals("buy_remove_ads_1")) {
                // Either purchase hides the banner. Nothing here makes it visible again.
                if (prefs.getBoolean("buy_full_product", false) || prefs.getBoolean("buy_remove_ads_1", false)) {
                    adView.setVisibility(View.GONE);
                }
            }
        }
    };

    // After Database imported
    SharedPreferences.OnSharedPreferenceChangeListener listenerDatabase = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (key.equals("import")) {
                // Any write to the import key, including the reset to false just below, triggers a
                // rebuild of the list.
                fo.getListView(fragmentNumber);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putBoolean("import", false);
                // Writing false here notifies this listener once more, which rebuilds the list one
                // extra time. The key must stay import for the reload to happen.
                prefsEditor.commit();
            }
        }
    };

    // Get Rewarded Video Ad load status
    SharedPreferences.OnSharedPreferenceChangeListener listenerStatus = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // MainActivity and networkUnavailable both write this key. True shows the reward
            // button and starts its animation; false hides it.
            if (key.equals("loaded")) {
                boolean loadStatus = prefs.getBoolean("loaded", false);
                if (loadStatus) {
                    adButtonLayout.setVisibility(View.VISIBLE);
                    startAnimation();
                } else {
                    adButtonLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Long count = new PerformActions(getActivity()).countAllBooks(fragmentNumber);
        // With no books the empty-list message is shown, and the list is still rebuilt so any rows
        // left over are cleared.
        if (count < 1) {
            messageMain.setVisibility(View.VISIBLE);
            fo.getListView(fragmentNumber);
        } else {
            messageMain.setVisibility(View.INVISIBLE);
            fo.getListView(fragmentNumber);
            //restore the scroll position
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The position is restored only when the list has books. An empty list has no row to
            // scroll to.
            layoutManager.scrollToPositionWithOffset(unReadIndex, unReadTop);
        }
        if (menuItem != null) {
            menuItem.collapseActionView();
        }
        // Rewarded Video Ad
        MainActivity activity = (MainActivity) getActivity();
        // The reward button is shown again on resume if an ad is already loaded, since no change
        // event may arrive while the fragment is paused.
        boolean adLoaded = activity.get();
        if (adLoaded) {
            adButtonLayout.setVisibility(View.VISIBLE);
            startAnimation();
        }
        // View
        SharedPreferences prefs = getActivity().getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
        // The button icon is set for the current view_unread value, so it always points to the other
        // layout. Value 1 shows the list icon.
        int view = prefs.getInt("view_unread", 1);
        if (view == 1) {
            buttonView.setBackgroundResource(R.drawable.ic_view_list_white_24dp);
        } else {
            buttonView.setBackgroundResource(R.drawable.ic_view_column_white_24dp);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed before the receiver is unregistered, so no callback reaches this
        // fragment while it is being torn down.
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

    @Override
    public void networkAvailable() {
        // Loads the banner ad unless ads were removed by a purchase
        SharedPreferences prefs = getActivity().getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);
        boolean full = prefs.getBoolean("buy_full_product", false);
        boolean adFree = prefs.getBoolean("buy_remove_ads", false);
        if (!full && !adFree) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The banner stays hidden until an ad has actually loaded.
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void networkUnavailable() {
        // Losing the network clears the loaded flag. Through listenerStatus this also hides the
        // reward button in any fragment listening to ADSTATUS.
        adButtonLayout.setVisibility(View.GONE);
        SharedPreferences prefs = getActivity().getSharedPreferences("ADSTATUS", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("loaded", false);
        prefsEditor.commit();
    }

    // TextView Color Animation
    public void startAnimation() {
        // The pair already running goes on; a new pair starts only after onDestroyView cancelled it.
        if (limitTextAnimator != null && limitTextAnimator.isStarted()) return;
        limitTextAnimator = ObjectAnimator.ofInt(limitText, "textColor", Color.WHITE, Color.BLACK);
        limitTextAnimator.setDuration(4000);
        limitTextAnimator.setEvaluator(new ArgbEvaluator());
        limitTextAnimator.setRepeatCount(Animation.INFINITE);
        limitTextAnimator.setRepeatMode(Animation.REVERSE);
        limitTextAnimator.start();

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
        // The SearchView uses the action bar's themed context so it matches the toolbar. This
        // requires the host to be MainActivity.
        SearchView searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
        searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorBlack));
        searchEditText.setTextSize(16);
        searchEditText.setHintTextColor(Color.GRAY);
        searchEditText.setBackgroundResource(R.drawable.search_edit_rounded);
        // COLLAPSE_ACTION_VIEW lets menuItem.collapseActionView() close the search field from
        // elsewhere in this fragment.
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(menuItem, searchView);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search the UnRead List
                if (getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getBoolean("unread", false)) {
                    searchEditText.setHint(getResources().getString(R.string.search_unread_list));
                }
                // Search online
                else {
                    searchEditText.setHint(getResources().getString(R.string.search_online));
                }
            }
        });
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Search the UnRead List
                if (getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getBoolean("unread", false)) {
                    fo.getSearchView(query, fragmentNumber);
                }
                // Search online
                else {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    // Code 1 tells SearchActivity that the query is a free-text search.
                    intent.putExtra("code", 1);
                    intent.putExtra("query", query);
                    startActivity(intent);
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Search the UnRead List
                if (getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getBoolean("unread", false)) {
                    // An empty query resets the filter and reloads the full list. Non-empty text
                    // filters as the user types. In online mode typing does nothing until submit.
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
        if (id == R.id.sort) {
            sort(fragmentNumber);
        } else if (id == R.id.add) {
            fo.add(fragmentNumber);

        } else if (id == R.id.delete) {
            String title = getResources().getString(R.string.Delete) + " " + getResources().getString(R.string.Book);
            String message = getResources().getString(R.string.exact_title);
            fo.deleteBook(title, message, fragmentNumber);
        } else if (id == R.id.delete_all) {
            String title = getResources().getString(R.string.Delete_All_Books);
            String message = getResources().getString(R.string.sure_delete_all_books);
            fo.deleteAllBooks(title, message, fragmentNumber);
        } else if (id == R.id.count) {
            Long count = new PerformActions(getActivity()).countAllBooks(fragmentNumber);
            // These three checks cover 0, 1 and more than 1 separately, so each count gets its own
            // wording.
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
            //based on the user's purchase
            SharedPreferences prefs = getActivity().getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);
            boolean full = prefs.getBoolean("buy_full_product", false);
            boolean allList = prefs.getBoolean("buy_unread_list", false);
            SharedPreferences limits = getActivity().getSharedPreferences("LIMITS", Context.MODE_PRIVATE);
            String[] listItems = null;
            PerformActions pa = new PerformActions(getActivity());
            Long total = pa.countAllBooks(fragmentNumber);
            if (!full && !allList) {
                // Free users see their count against limit_unread, which defaults to 50; for example
                // "(12/50)". Buyers of the full product or of the unread list see "unlimited".
                int freeRead = limits.getInt("limit_unread", 50);
                listItems = new String[]{getResources().getString(R.string.UnRead_List)
                        + " = (" + total + "/" + freeRead + ")"};
            } else {
                listItems = new String[]{getResources().getString(R.string.UnRead_List)
                        + " = (" + total + "/"
                        + getResources().getString(R.string.unlimited) + ")"};
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getResources().getString(R.string.Limits));
            builder.setItems(listItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        // Returning false lets the host and other fragments handle the same menu item as well.
        return false;
    }

    /**
     * Sort choices are stored per list under SORTING. The index is 0 for Created, 1 for Ascending
     * and 2 for Descending, and fragment numbers 0 to 5 map to the keys below.
     */
    private void sort(int fragmentNumber) {
        final String[] sortOrders = new String[]{getResources().getString(R.string.Created),
                getResources().getString(R.string.Ascending), getResources().getString(R.string.Descending)
        };

        String sortKey = null;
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
        // The saved choice preselects the radio item. If none has been saved, it defaults to 1,
        // Ascending, the order the list is shown in.
        int savedSort = prefs.getInt(sortKey, 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.Sort)
                + " " + getResources().getString(R.string.UnRead_List));
        builder.setSingleChoiceItems(sortOrders, savedSort, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking an item saves it at once. Cancel does not roll the choice back; only OK
                // reloads the list with it.
                SharedPreferences prefs = getActivity().getSharedPreferences("SORTING", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                if (fragmentNumber == 0) {
                    prefsEditor.putInt("sort_library", which);
                } else if (fragmentNumber == 1) {
                    prefsEditor.putInt("sort_read", which);
                } else if (fragmentNumber == 2) {
                    prefsEditor.putInt("sort_unread", which);
                } else if (fragmentNumber == 3) {
                    prefsEditor.putInt("sort_wish", which);
                } else if (fragmentNumber == 4) {
                    prefsEditor.putInt("sort_lend", which);
                } else if (fragmentNumber == 5) {
                    prefsEditor.putInt("sort_borrowed", which);
                }
                prefsEditor.commit();
            }
        });
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list is rebuilt with the stored sort, and any open search is collapsed so
                // the full sorted list shows.
                fo.getListView(fragmentNumber);
                if (menuItem != null) {
                    menuItem.collapseActionView();
                }
            }
        });
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

}
