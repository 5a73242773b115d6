/*
 * Runs the magazine list tab. It builds a RecyclerView with a fast scroller and hands loading,
 * adding, deleting and searching to Frag_Moperations. Shared preference files carry the state:
 * "VIEWS" holds the view mode, "SORTING" the sort order, and "SETTINGS" whether search filters the
 * local list or opens an online search. Listeners on "MESSAGE", "PRODUCTS" and "DATABASE" react to
 * changes in those files, and a network receiver loads a banner ad when connectivity returns.
 * Everything is set up in onCreateView, wired in onActivityCreated, refreshed in onResume and
 * released in onDestroyView.
 */
package com.dortelor.mybookslibrary.Fragments;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.dortelor.mybookslibrary.MainActivity;
import com.dortelor.mybookslibrary.NetworkStateReceiver;
import com.dortelor.mybookslibrary.R;
import com.dortelor.mybookslibrary.SearchOnline.SearchActivity;
import com.pluscubed.recyclerfastscroll.RecyclerFastScroller;

public class Frag6_Magazine extends Fragment implements NetworkStateReceiver.NetworkStateReceiverListener {

    private int fragmentNumber = 6;
    private TextView messageMain;
    private TextView messageSearch;
    private AdView adView;
    private NetworkStateReceiver networkStateReceiver;
    private FloatingActionButton buttonAdd;
    private FloatingActionButton buttonView;
    private RecyclerView recyclerView;
    private RecyclerFastScroller recyclerFastScroller;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Helper that renders and edits the list. It is created in onCreateView from the activity and
     * this recycler view, so it exists before any click, menu or preference handler calls it.
     */
    private Frag_Moperations mo;
    /**
     * Static, so the saved scroll position is shared by all instances and outlives a destroyed
     * view. Both start at -1 until the first scroll callback records real values.
     */
    public static int magazineIndex = -1;
    public static int magazineTop = -1;
    private MenuItem menuItem;
    private EditText searchEditText;

    public Frag6_Magazine() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search, sort and count items
        // do not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.frag6_magazine, container, false);

        adView = (AdView) rootView.findViewById(R.id.adView);
        messageMain = (TextView) rootView.findViewById(R.id.message_main);
        messageSearch = (TextView) rootView.findViewById(R.id.message_search);
        buttonAdd = (FloatingActionButton) rootView.findViewById(R.id.buttonAdd);
        buttonView = (FloatingActionButton) rootView.findViewById(R.id.buttonView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Must stay a LinearLayoutManager. The scroll listener and every restore cast to it for
        // findFirstVisibleItemPosition and scrollToPositionWithOffset, and another type would
        // throw ClassCastException there.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerFastScroller = (RecyclerFastScroller) rootView.findViewById(R.id.fast_scroller);
        recyclerFastScroller.attachRecyclerView(recyclerView);
        recyclerFastScroller.setHandleNormalColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));

        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // The network receiver and the three preference listeners are registered on every
        // onCreateView and unregistered in onDestroyView.
        getActivity().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        getActivity().getSharedPreferences("MESSAGE", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listenerMessage);
        getActivity().getSharedPreferences("PRODUCTS", 0).registerOnSharedPreferenceChangeListener(listenerProducts);
        getActivity().getSharedPreferences("DATABASE", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listenerDatabase);
        // Built last, after the layout manager is set, so the helper receives a recycler view that
        // is ready to show items.
        mo = new Frag_Moperations(getActivity(), recyclerView);
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Views exist by now, so the click and scroll listeners can be attached to the fields
        // filled in onCreateView.
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mo.add();
            }
        });

        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes any open search field before the list is rebuilt in the other mode.
                if (menuItem != null) {
                    menuItem.collapseActionView();
                }
                SharedPreferences prefs = getActivity().getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Toggles between mode 1 and mode 2, and an unset key counts as 1. For example,
                // the first tap stores 2 and the next tap stores 1. commit writes synchronously,
                // so the new value is stored before getListView runs.
                if (prefs.getInt("view_magazine", 1) == 1) {
                    editor.putInt("view_magazine", 2);
                    editor.commit();
                    // The icon follows the stored mode in the same way onResume chooses it.
                    buttonView.setImageResource(R.drawable.ic_view_agenda_white_24dp);
                    // Rebuilding replaces the list's contents, so the saved position is applied
                    // right afterwards to return the user to the same row.
                    mo.getListView();
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(magazineIndex, magazineTop);
                } else {
                    editor.putInt("view_magazine", 1);
                    editor.commit();
                    buttonView.setImageResource(R.drawable.ic_list_white_24dp);
                    mo.getListView();
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(magazineIndex, magazineTop);
                }

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Records the first visible row on every scroll. LinearLayoutManager returns -1
                // (RecyclerView.NO_POSITION) when nothing is laid out.
                magazineIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View firstChild = recyclerView.getChildAt(0);
                // magazineTop keeps the first visible row's top edge shifted by 6 pixels, and
                // restoring applies it as it is. With no child view the offset is 0.
                magazineTop = (firstChild == null) ? 0 : (firstChild.getTop() - 6);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // With no magazines, the empty-state message is shown and no scroll is restored. Otherwise
        // the list is loaded and scrolled back to the row saved by the scroll listener.
        if (new PerformActionsMagazine(getActivity()).countAllMagazines() < 1) {
            messageMain.setVisibility(View.VISIBLE);
            mo.getListView();
        } else {
            messageMain.setVisibility(View.INVISIBLE);
            mo.getListView();
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(magazineIndex, magazineTop);
        }

        // Leaves the screen with its search field closed whenever it comes back to the foreground.
        if (menuItem != null) {
            menuItem.collapseActionView();
        }

        // Resyncs the toggle icon with the stored mode, which the button may have changed before
        // the view was rebuilt.
        SharedPreferences prefs = getActivity().getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
        if (prefs.getInt("view_magazine", 1) == 1) {
            buttonView.setImageResource(R.drawable.ic_list_white_24dp);
        } else {
            buttonView.setImageResource(R.drawable.ic_view_agenda_white_24dp);
        }

    }

    /**
     * Shows or hides the two message views when their keys in "MESSAGE" change. Any other key in
     * that file is ignored.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listenerMessage = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

            if (key.equals("message_main")) {
                if (prefs.getBoolean("message_main", false) == true) {
                    messageMain.setVisibility(View.VISIBLE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("message_main", false);
                } else {
                    messageMain.setVisibility(View.INVISIBLE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("message_main", true);
                }
            }

            if (key.equals("message_search")) {
                if (prefs.getBoolean("message_search", false) == true) {
                    messageSearch.setVisibility(View.VISIBLE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("message_search", true);
                } else {
                    messageSearch.setVisibility(View.INVISIBLE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("message_search", false);
                }
            }

        }
    };

    /**
     * Hides the banner once either purchase flag reads true. Nothing in this listener makes the
     * banner visible again.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listenerProducts = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (key.equals("buy_full_product") || key.equals("buy_remove_ads_1")) {
                if (prefs.getBoolean("buy_full_product", false) == true || prefs.getBoolean("buy_remove_ads_1", false)) {
                    adView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Reloads the list when "import" changes in "DATABASE". Writing false back is itself a change
     * to "import", so after a true value the listener runs once more and reloads again. That
     * second write stores a value that has not changed, which sends no further notification and
     * ends the chain.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listenerDatabase = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (key.equals("import")) {
                mo.getListView();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("import", false);
                editor.commit();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered with the view they update, so a recreated view registers them once more.
        networkStateReceiver.removeListener(this);
        getActivity().unregisterReceiver(networkStateReceiver);
        getActivity().getSharedPreferences("MESSAGE", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(listenerMessage);
        getActivity().getSharedPreferences("PRODUCTS", 0).unregisterOnSharedPreferenceChangeListener(listenerProducts);
        getActivity().getSharedPreferences("DATABASE", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(listenerDatabase);
    }

    /**
     * Runs on each connectivity callback. An ad is requested only when neither purchase flag is
     * set, and the banner becomes visible only once a load succeeds.
     */
    @Override
    public void networkAvailable() {

        SharedPreferences prefs = getActivity().getSharedPreferences("PRODUCTS", 0);
        boolean checkProduct = prefs.getBoolean("buy_full_product", false);
        boolean checkAds = prefs.getBoolean("buy_remove_ads", false);

        if (checkProduct == false && checkAds == false) {

            AdRequest adRequest = new AdRequest.Builder().build();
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
     * Losing the network does nothing here, so a loaded banner stays on screen.
     */
    @Override
    public void networkUnavailable() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options, menu);
        menuItem = menu.findItem(R.id.action_search);
        // Casting to MainActivity requires that activity as the host. Its action bar's themed
        // context styles the SearchView to match the toolbar.
        SearchView searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
        // The SearchView's inner text field, restyled so its text, size, hint colour and
        // background match the app.
        searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorBlack));
        searchEditText.setTextSize(16);
        searchEditText.setHintTextColor(Color.GRAY);
        searchEditText.setBackgroundResource(R.drawable.search_edit_rounded);
        // The search icon always sits in the action bar and expands into the text field when
        // tapped. Collapsing it is what the other collapseActionView calls rely on.
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(menuItem, searchView);

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the hint each time the field expands, because the "magazine" setting can
                // change between expansions.
                SharedPreferences prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                if (prefs.getBoolean("magazine", false) == true) {
                    searchEditText.setHint(getResources().getString(R.string.search_magazine_list));
                } else {
                    searchEditText.setHint(getResources().getString(R.string.search_online));
                }
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                SharedPreferences prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                // When "magazine" is false or unset, a submitted query opens SearchActivity with
                // code 1 and the query text. Otherwise it filters the local list. Returning false
                // leaves the SearchView's own default handling in place.
                if (prefs.getBoolean("magazine", false) == false) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("code", 1);
                    intent.putExtra("query", query);
                    startActivity(intent);
                } else {
                    mo.getSearchView(query);
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                SharedPreferences prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                // Filters live while typing, but only in local mode. Clearing the text resets the
                // filter with an empty query and then reloads the full list.
                if (prefs.getBoolean("magazine", false) == true) {
                    if (TextUtils.isEmpty(newText)) {
                        mo.getSearchView("");
                        mo.getListView();
                    } else {
                        mo.getSearchView(newText);
                    }
                }
                return false;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch falls through to return false, whichever item was handled.
        int id = item.getItemId();

        if (id == R.id.sort) {
            sort();
        } else if (id == R.id.add) {
            mo.add();
        } else if (id == R.id.delete) {
            // Both delete actions pass their localized title and message to the helper, which
            // shows the confirmation.
            String title = getResources().getString(R.string.Delete) + " " + getResources().getString(R.string.Magazine);
            String description = getResources().getString(R.string.exact_magazine);
            mo.deleteMagazine(title, description);
        } else if (id == R.id.delete_all) {
            String title = getResources().getString(R.string.Delete_All_Magazines);
            String description = getResources().getString(R.string.sure_delete_all_magazines);
            mo.deleteAllMagazines(title, description);
        } else if (id == R.id.count) {
            // The count is a Long, so each comparison unboxes it. With 0 or 1 fixed wording is
            // used. With 5, for example, the message reads "5 " followed by the plural string.
            Long count = new PerformActionsMagazine(getActivity()).countAllMagazines();
            if (count == 0) {
                Snackbar.make(getView(), getResources().getString(R.string.no_magazine_in_list), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
            if (count == 1) {
                Snackbar.make(getView(), getResources().getString(R.string.one_magazine_in_list), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
            if (count > 1) {
                Snackbar.make(getView(), count + " " + getResources().getString(R.string.magazines_in_list), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        } else if (id == R.id.title) {
            // Builds a one-row dialog such as "Magazine List = (12/unlimited)". Tapping the row or
            // OK only closes it.
            Long magazine_list_stat = null;
            magazine_list_stat = new PerformActionsMagazine(getActivity()).countAllMagazines();
            String[] strings = {
                    getResources().getString(R.string.Magazine_List) + " = (" + magazine_list_stat + "/" + getResources().getString(R.string.unlimited) + ")"
            };
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle(getResources().getString(R.string.Limits));
            alertDialog.setItems(strings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = alertDialog.create();
            alert.show();
        }

        return false;

    }

    private void sort() {

        // The order of this array must match the indices stored under "sort_magazine", because the
        // dialog passes the tapped position straight through as the saved value.
        String[] sortOrders = {
                getResources().getString(R.string.Created),
                getResources().getString(R.string.Ascending),
                getResources().getString(R.string.Descending)
        };
        SharedPreferences prefs = getActivity().getSharedPreferences("SORTING", Context.MODE_PRIVATE);
        // "sort_magazine" indexes the choices in order: 0 for created, 1 for ascending, 2 for
        // descending. It defaults to 1, as the list does.
        final int savedSort = prefs.getInt("sort_magazine", 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.Sort) + " " + getResources().getString(R.string.Magazine_List));
        // Each tap is stored right away, so Cancel does not bring back savedSort. The new order
        // shows up at the next list load, such as onResume.
        builder.setSingleChoiceItems(sortOrders, savedSort, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("SORTING", Context.MODE_PRIVATE).edit();
                editor.putInt("sort_magazine", which);
                editor.commit();
            }
        });
        // OK rebuilds the list in the stored order and closes any open search, so the sorted list
        // is not left filtered.
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mo.getListView();
                if (menuItem != null) {
                    menuItem.collapseActionView();
                }
            }
        });
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();

    }

}
