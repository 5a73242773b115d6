/*
 * Runs a case-insensitive substring search over seven list tables, either all of them or one, and
 * drives the menus that act on each hit. getSearchResultsAll and getSearchResults read every row
 * through DatabaseHelper and keep the rows whose fields contain the query. Each hit becomes an
 * ObjectBook tagged with its list name and table number. The hits are sorted by title according to
 * a stored preference and handed to a small or big adapter on the shared RecyclerView, or
 * messageText is shown when nothing matches. The showOptions variants open a dialog whose choices
 * call the private action methods; after a successful delete, copy, move or rename, those methods
 * rerun the search with the same query and scope, where 100 stands for the whole database.
 */
package com.dortelor.mybookslibrary.SearchDatabase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dortelor.mybookslibrary.ActivityShowBook;
import com.dortelor.mybookslibrary.ActivityShowMagazine;
import com.dortelor.mybookslibrary.Add_Edit.EditBook;
import com.dortelor.mybookslibrary.Add_Edit.EditLendBorrow;
import com.dortelor.mybookslibrary.Add_Edit.EditLibrary;
import com.dortelor.mybookslibrary.Add_Edit.EditMagazine;
import com.dortelor.mybookslibrary.CardView.ObjectBook;
import com.dortelor.mybookslibrary.DatabaseHelper;
import com.dortelor.mybookslibrary.Fragments.Frag_Boperations;
import com.dortelor.mybookslibrary.Fragments.Frag_Moperations;
import com.dortelor.mybookslibrary.Fragments.PerformActions;
import com.dortelor.mybookslibrary.Fragments.PerformActionsMagazine;
import com.dortelor.mybookslibrary.GoogleBook.BookDetailActivity;
import com.dortelor.mybookslibrary.R;
import com.dortelor.mybookslibrary.SearchOnline.SearchActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds the views of one search screen and the results of the latest search. The given Context is
 * used for every resource lookup, preference read, dialog and activity start, so it must be one
 * that can show dialogs.
 */
public class SearchDatabaseOperations {

    /**
     * Source of string resources, SharedPreferences and the DatabaseHelper, the parent of every
     * AlertDialog, and the starter of every Intent sent from this class.
     */
    private Context context;
    /**
     * Receives a new adapter after each non-empty search and a null adapter after an empty one, so
     * it always reflects the latest search.
     */
    private RecyclerView recyclerView;
    /**
     * Replaced on every non-empty search with a SearchDatabaseAdapterSmall or a
     * SearchDatabaseAdapterBig, chosen by the stored view preference.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Created anew at the start of each search, so results never pile up across calls; the same
     * list object is then handed to the adapter.
     */
    private ArrayList<ObjectBook> arrayList;
    /**
     * Holds the no-records message: shown when a search finds nothing and hidden when it finds at
     * least one row.
     */
    private TextView messageText;

    /**
     * Only stores the views; nothing is read or shown until one of the search methods is called.
     */
    public SearchDatabaseOperations(Context context, RecyclerView recyclerView, TextView messageText) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.messageText = messageText;
    }


    /**
     * Searches all seven tables for rows where any searchable field contains the query, ignoring
     * case, and shows the hits in one list. An empty query matches every row, because any string
     * contains the empty string. The adapter gets scope 100, which the action methods later pass
     * back to rerun this whole-database search.
     */
    public void getSearchResultsAll(String query){
        DatabaseHelper mydb = new DatabaseHelper(context);
        arrayList = new ArrayList<>();
        // Order matters here: the loop index doubles as the table number. Positions 0 to 5 are the
        // book lists and 6 is the magazine list, matching the fragment numbers the action methods
        // switch on.
        String[] table = new String[]{"TABLE_LIBRARY", "TABLE_READ", "TABLE_UNREAD", "TABLE_WISH", "TABLE_LEND", "TABLE_BORROWED", "TABLE_MAGAZINE"};
        for(int t = 0; t < table.length; t++) {
            // Reset for each table. It could stay -1 only if t fell outside 0 to 6; then rows
            // would be read but none would be tested or kept.
            int tableNumber = -1;
            String listname = null;
            if(t == 0){
                listname = context.getResources().getString(R.string.Library_List);
                tableNumber = 0;
            } else if (t == 1){
                listname = context.getResources().getString(R.string.Read_List);
                tableNumber = 1;
            } else if (t == 2){
                listname = context.getResources().getString(R.string.UnRead_List);
                tableNumber = 2;
            } else if (t == 3){
                listname = context.getResources().getString(R.string.Wish_List);
                tableNumber = 3;
            } else if (t == 4){
                listname = context.getResources().getString(R.string.Lend_List);
                tableNumber = 4;
            } else if (t == 5){
                listname = context.getResources().getString(R.string.Borrowed_List);
                tableNumber = 5;
            } else if (t == 6){
                listname = context.getResources().getString(R.string.Magazine_List);
                tableNumber = 6;
            }
            // Each table's cursor is read to the end and closed before the next table is opened.
            Cursor res = mydb.getAllBooks(table[t]);
            if (res.moveToFirst()){
                do {
                    // Book tables share one column layout: 0 id, 1 title, 2 authors, 3 cover
                    // bytes, 4 language, 5 ISBN, 6 price, 7 currency, 8 pages, 9 date added, 19
                    // Google ID.
                    if (tableNumber >= 0 && tableNumber <= 5) {
                        // title, authors, isbn, language, price, dateAdded, pages
                        String title = res.getString(1).toLowerCase();
                        String authors = res.getString(2).toLowerCase();
                        String isbn = res.getString(5).toLowerCase();
                        String language = res.getString(4).toLowerCase();
                        // Price and currency are joined with no space. A price of 12.50 with
                        // currency eur becomes 12.50eur, so a query of 50eur still matches.
                        String price = res.getString(6).toLowerCase() + res.getString(7).toLowerCase();
                        String dateAdded = res.getString(9).toLowerCase();
                        String pages = res.getString(8).toLowerCase();
                        if (title == null || title.equals("")) { title = ""; }
                        if (authors == null || authors.equals("")) { authors = ""; }
                        if (isbn == null || isbn.equals("")) { isbn = ""; }
                        if (language == null || language.equals("")) { language = ""; }
                        if (price == null || price.equals("")) { price = ""; }
                        if (dateAdded == null || dateAdded.equals("")) { dateAdded = ""; }
                        if (pages == null || pages.equals("")) { pages = ""; }
                        // Any single field containing the query is enough to keep the row. The
                        // query is lowercased again for each comparison, and the fields were
                        // lowercased above, so case never matters.
                        if(title.contains(query.toLowerCase()) || authors.contains(query.toLowerCase()) || isbn.contains(query.toLowerCase())
                                || language.contains(query.toLowerCase()) || price.contains(query.toLowerCase())
                                || dateAdded.contains(query.toLowerCase()) || pages.contains(query.toLowerCase())){
                            // The item is filled from the cursor again rather than from the
                            // lowercased copies, so the adapter shows the stored text with its
                            // original case.
                            ObjectBook objectbook = new ObjectBook();
                            objectbook.setID(res.getString(0));
                            objectbook.setBook(res.getString(1));
                            objectbook.setAuthors(res.getString(2));
                            objectbook.setBytes(res.getBlob(3));
                            objectbook.setLanguage(res.getString(4));
                            objectbook.setISBN(res.getString(5));
                            objectbook.setPrice(res.getString(6));
                            objectbook.setCurrency(res.getString(7));
                            objectbook.setPages(res.getString(8));
                            objectbook.setDateAdded(res.getString(9));
                            objectbook.setGoogleID(res.getString(19));
                            // The list name and table number travel with the item. This lets the
                            // action menu later tell which table the row lives in and which
                            // wording to use.
                            objectbook.setList(listname);
                            objectbook.setFragmentNumber(Integer.toString(tableNumber));
                            arrayList.add(objectbook);
                        }
                    } else if (tableNumber == 6){ // magazines
                        // title, volume, issue, ISSN, language, price, dateAdded, month, year
                        String title = res.getString(1).toLowerCase();
                        // Magazine rows use their own layout: 0 id, 1 title, 2 cover bytes, 3
                        // volume, 4 issue, 5 ISSN, 6 date added, 7 price, 8 currency, 9 month, 10
                        // year, 12 language.
                        String volume = res.getString(3).toLowerCase();
                        String issue = res.getString(4).toLowerCase();
                        String issn = res.getString(5).toLowerCase();
                        String language = res.getString(12).toLowerCase();
                        String price = res.getString(7).toLowerCase() + res.getString(8).toLowerCase();
                        String dateAdded = res.getString(6).toLowerCase();
                        String month = res.getString(9).toLowerCase();
                        // Month and year are joined as month/year. Month 03 and year 2020 give
                        // 03/2020, so a query such as 03/20 matches. When the month is empty, the
                        // combined value is cleared below instead.
                        String year = month + "/" + res.getString(10).toLowerCase();
                        if (title == null || title.equals("")) { title = ""; }
                        if (issn == null || issn.equals("")) { issn = ""; }
                        if (language == null || language.equals("")) { language = ""; }
                        if (price == null || price.equals("")) { price = ""; }
                        if (month == null || month.equals("")) { year = ""; }
                        if (title.contains(query.toLowerCase()) || volume.contains(query.toLowerCase()) || issue.contains(query.toLowerCase())
                                || issn.contains(query.toLowerCase()) || language.contains(query.toLowerCase())
                                || price.contains(query.toLowerCase()) || dateAdded.contains(query.toLowerCase()) || year.contains(query.toLowerCase())) {
                            // Magazine hits reuse ObjectBook. They fill volume, issue, ISSN, month
                            // and year in place of authors, ISBN, pages and Google ID.
                            ObjectBook objectMag = new ObjectBook();
                            objectMag.setID(res.getString(0));
                            objectMag.setBook(res.getString(1));
                            objectMag.setBytes(res.getBlob(2));
                            objectMag.setVolume(res.getString(3));
                            objectMag.setIssue(res.getString(4));
                            objectMag.setLanguage(res.getString(12));
                            objectMag.setISSN(res.getString(5));
                            objectMag.setPrice(res.getString(7));
                            objectMag.setCurrency(res.getString(8));
                            objectMag.setDateAdded(res.getString(6));
                            objectMag.setMonth(res.getString(9));
                            objectMag.setYear(res.getString(10));
                            objectMag.setList(listname);
                            objectMag.setFragmentNumber(Integer.toString(tableNumber));
                            arrayList.add(objectMag);
                        }
                    }
                } while (res.moveToNext());
            }
            // Closed inside the loop, so at most one cursor is open at any time while the database
            // stays open for the next table.
            res.close();
        }
        //close database
        mydb.close();
        // The sort direction comes from key searching in the SORTING preferences. 0, the default,
        // sorts titles A to Z ignoring case; any other value sorts Z to A.
        SharedPreferences sorting = context.getSharedPreferences("SORTING", Context.MODE_PRIVATE);
        int sort = sorting.getInt("searching", 0);
        if (sort == 0) {
            // Collections.sort is stable, so hits with equal titles keep their table order: for
            // example, a library hit stays ahead of a read-list hit with the same title.
            Collections.sort(arrayList, new Comparator() {
                public int compare(Object c1, Object c2) {
                    ObjectBook p1 = (ObjectBook) c1;
                    ObjectBook p2 = (ObjectBook) c2;
                    return p1.getBook().compareToIgnoreCase(p2.getBook());
                }
            });
        } else {
            // Same comparison with the arguments swapped, which gives descending order by title.
            Collections.sort(arrayList, new Comparator() {
                public int compare(Object c1, Object c2) {
                    ObjectBook p1 = (ObjectBook) c1;
                    ObjectBook p2 = (ObjectBook) c2;
                    return p2.getBook().compareToIgnoreCase(p1.getBook());
                }
            });
        }
        // With no hits the adapter is set to null, so rows from an earlier search do not stay on
        // screen under the message.
        if(arrayList.size() == 0){
            // The message names the entire database rather than one list, because every table was
            // searched.
            messageText.setText(context.getResources().getString(R.string.No_records_found_in) + " " + context.getResources().getString(R.string.Entire_Database));
            messageText.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(null);
        } else if (arrayList.size() > 0) {
            messageText.setVisibility(View.GONE);
            SharedPreferences views = context.getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
            // view_search defaults to 1, which selects the small layout; any other stored value
            // selects the big layout.
            int viewSearch = views.getInt("view_search", 1);
            if (viewSearch == 1){
                // 100 is the scope marker for a whole-database search. The adapter passes it back
                // to the action methods, which compare it with 100 to choose which search to
                // rerun.
                adapter = new SearchDatabaseAdapterSmall(context, arrayList, recyclerView, messageText, query,100);
            } else {
                adapter = new SearchDatabaseAdapterBig(context, arrayList, recyclerView, messageText, query,100);
            }
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * Runs the same matching as getSearchResultsAll on one table only. whichList must be 0 to 6:
     * it picks the list name and also indexes the table array directly, so any other value fails
     * with an out-of-range index. The adapter receives whichList as its scope, so later actions
     * rerun this single-list search.
     */
    public void getSearchResults(String query, int whichList) {
        DatabaseHelper mydb = new DatabaseHelper(context);
        arrayList = new ArrayList<>();
        String[] table = new String[]{"TABLE_LIBRARY", "TABLE_READ", "TABLE_UNREAD", "TABLE_WISH", "TABLE_LEND", "TABLE_BORROWED", "TABLE_MAGAZINE"};
        int tableNumber = -1;
        String listname = null;
        if (whichList == 0) {
            listname = context.getResources().getString(R.string.Library_List);
            tableNumber = 0;
        } else if (whichList == 1) {
            listname = context.getResources().getString(R.string.Read_List);
            tableNumber = 1;
        } else if (whichList == 2) {
            listname = context.getResources().getString(R.string.UnRead_List);
            tableNumber = 2;
        } else if (whichList == 3) {
            listname = context.getResources().getString(R.string.Wish_List);
            tableNumber = 3;
        } else if (whichList == 4) {
            listname = context.getResources().getString(R.string.Lend_List);
            tableNumber = 4;
        } else if (whichList == 5) {
            listname = context.getResources().getString(R.string.Borrowed_List);
            tableNumber = 5;
        } else if (whichList == 6) {
            listname = context.getResources().getString(R.string.Magazine_List);
            tableNumber = 6;
        }
        // The table comes from the array position, not from tableNumber, so the if chain above and
        // the array must keep the same order.
        Cursor res = mydb.getAllBooks(table[whichList]);
        if (res.moveToFirst()) {
            do {
                // Book lists 0 to 5 use the book column layout; the magazine list 6 uses its own
                // layout in the branch below.
                if (tableNumber >= 0 && tableNumber <= 5) {
                    // title, authors, isbn, language, price, dateAdded, pages
                    String title = res.getString(1).toLowerCase();
                    String authors = res.getString(2).toLowerCase();
                    String isbn = res.getString(5).toLowerCase();
                    String language = res.getString(4).toLowerCase();
                    // Joined the same way as in the whole-database search, so both searches keep
                    // exactly the same rows for the same query.
                    String price = res.getString(6).toLowerCase() + res.getString(7).toLowerCase();
                    String dateAdded = res.getString(9).toLowerCase();
                    String pages = res.getString(8).toLowerCase();
                    if (title == null || title.equals("")) {
                        title = "";
                    }
                    if (authors == null || authors.equals("")) {
                        authors = "";
                    }
                    if (isbn == null || isbn.equals("")) {
                        isbn = "";
                    }
                    if (language == null || language.equals("")) {
                        language = "";
                    }
                    if (price == null || price.equals("")) {
                        price = "";
                    }
                    if (dateAdded == null || dateAdded.equals("")) {
                        dateAdded = "";
                    }
                    if (pages == null || pages.equals("")) {
                        pages = "";
                    }
                    // A book row is kept when any of its seven fields contains the lowercased
                    // query.
                    if (title.contains(query.toLowerCase()) || authors.contains(query.toLowerCase()) || isbn.contains(query.toLowerCase())
                            || language.contains(query.toLowerCase()) || price.contains(query.toLowerCase())
                            || dateAdded.contains(query.toLowerCase()) || pages.contains(query.toLowerCase())) {
                        ObjectBook objectbook = new ObjectBook();
                        objectbook.setID(res.getString(0));
                        objectbook.setBook(res.getString(1));
                        objectbook.setAuthors(res.getString(2));
                        objectbook.setBytes(res.getBlob(3));
                        objectbook.setLanguage(res.getString(4));
                        objectbook.setISBN(res.getString(5));
                        objectbook.setPrice(res.getString(6));
                        objectbook.setCurrency(res.getString(7));
                        objectbook.setPages(res.getString(8));
                        objectbook.setDateAdded(res.getString(9));
                        objectbook.setGoogleID(res.getString(19));
                        objectbook.setList(listname);
                        objectbook.setFragmentNumber(Integer.toString(tableNumber));
                        arrayList.add(objectbook);
                    }
                } else if (tableNumber == 6) { // magazines
                    // title, volume, issue, ISSN, language, price, dateAdded, month, year
                    String title = res.getString(1).toLowerCase();
                    // Same magazine columns as the whole-database search. Any change to the table
                    // layout has to be made in both methods.
                    String volume = res.getString(3).toLowerCase();
                    String issue = res.getString(4).toLowerCase();
                    String issn = res.getString(5).toLowerCase();
                    String language = res.getString(12).toLowerCase();
                    String price = res.getString(7).toLowerCase() + res.getString(8).toLowerCase();
                    String dateAdded = res.getString(6).toLowerCase();
                    String month = res.getString(9).toLowerCase();
                    // Combined month/year text, cleared below when the month is empty. For
                    // example, month 11 and year 1999 give 11/1999.
                    String year = month + "/" + res.getString(10).toLowerCase();
                    if (title == null || title.equals("")) {
                        title = "";
                    }
                    if (issn == null || issn.equals("")) {
                        issn = "";
                    }
                    if (language == null || language.equals("")) {
                        language = "";
                    }
                    if (price == null || price.equals("")) {
                        price = "";
                    }
                    if (month == null || month.equals("")) {
                        year = "";
                    }
                    // Eight fields are tested here, one more than for books, because volume and
                    // issue are searched apart from the combined month/year.
                    if (title.contains(query.toLowerCase()) || volume.contains(query.toLowerCase()) || issue.contains(query.toLowerCase())
                            || issn.contains(query.toLowerCase()) || language.contains(query.toLowerCase())
                            || price.contains(query.toLowerCase()) || dateAdded.contains(query.toLowerCase()) || year.contains(query.toLowerCase())) {
                        ObjectBook objectMag = new ObjectBook();
                        objectMag.setID(res.getString(0));
                        objectMag.setBook(res.getString(1));
                        objectMag.setBytes(res.getBlob(2));
                        objectMag.setVolume(res.getString(3));
                        objectMag.setIssue(res.getString(4));
                        objectMag.setLanguage(res.getString(12));
                        objectMag.setISSN(res.getString(5));
                        objectMag.setPrice(res.getString(7));
                        objectMag.setCurrency(res.getString(8));
                        objectMag.setDateAdded(res.getString(6));
                        objectMag.setMonth(res.getString(9));
                        objectMag.setYear(res.getString(10));
                        objectMag.setList(listname);
                        objectMag.setFragmentNumber(Integer.toString(tableNumber));
                        arrayList.add(objectMag);
                    }
                }
            } while (res.moveToNext());
        }
        // Only one table is read here, so a single close is needed before the database itself is
        // closed.
        res.close();
        //close database
        mydb.close();
        // Reads the same sorting preference as the whole-database search, so both result lists
        // follow one setting.
        SharedPreferences sorting = context.getSharedPreferences("SORTING", Context.MODE_PRIVATE);
        int sort = sorting.getInt("searching", 0);
        if (sort == 0) {
            Collections.sort(arrayList, new Comparator() {
                public int compare(Object c1, Object c2) {
                    ObjectBook p1 = (ObjectBook) c1;
                    ObjectBook p2 = (ObjectBook) c2;
                    return p1.getBook().compareToIgnoreCase(p2.getBook());
                }
            });
        } else {
            Collections.sort(arrayList, new Comparator() {
                public int compare(Object c1, Object c2) {
                    ObjectBook p1 = (ObjectBook) c1;
                    ObjectBook p2 = (ObjectBook) c2;
                    return p2.getBook().compareToIgnoreCase(p1.getBook());
                }
            });
        }
        // The message names the list that was searched, for example the Read list, and the adapter
        // is cleared so no stale rows remain.
        if(arrayList.size() == 0){
            messageText.setText(context.getResources().getString(R.string.No_records_found_in) + " " + listname);
            messageText.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(null);
        } else if (arrayList.size() > 0) {
            messageText.setVisibility(View.GONE);
            SharedPreferences views = context.getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
            int viewSearch = views.getInt("view_search", 1);
            if (viewSearch == 1){
                // whichList is passed as the scope, so actions taken on these results rerun this
                // single-list search.
                adapter = new SearchDatabaseAdapterSmall(context, arrayList, recyclerView, messageText, query, whichList);
            } else {
                adapter = new SearchDatabaseAdapterBig(context, arrayList, recyclerView, messageText, query, whichList);
            }
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Menu for a book without a Google ID. The option's position decides the action, so the array
     * order and the which checks below must change together. Copy and move share one method and
     * are told apart by 1 for copy and 2 for move. allFragments is the search scope, 100 or a list
     * number, passed on so the chosen action can refresh the results.
     */
    public void showOptions(String id, String selectedBook, int fragmentNumber, String query, int allFragments) {
        final String[] options = {
                context.getResources().getString(R.string.Delete),
                context.getResources().getString(R.string.Edit),
                context.getResources().getString(R.string.Copy_To),
                context.getResources().getString(R.string.Move_to),
                context.getResources().getString(R.string.Share),
                context.getResources().getString(R.string.Rename),
                context.getResources().getString(R.string.Search_Google_Books),
                context.getResources().getString(R.string.Show_Book),
                context.getResources().getString(R.string.Details)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.Options);
        // The tapped position maps to the options array above: 0 deletes and so on through 8,
        // which shows details.
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == 0) { // Delete
                    delete(id, selectedBook, fragmentNumber, query, allFragments);
                } else if (which == 1) { // Edit
                    edit(id, selectedBook, fragmentNumber);
                } else if (which == 2) { // Copy To
                    move(id, selectedBook, fragmentNumber, query, 1, allFragments);
                } else if (which == 3) { // Move To
                    move(id, selectedBook, fragmentNumber, query, 2, allFragments);
                } else if (which == 4) { // Share
                    share(selectedBook, fragmentNumber);
                } else if (which == 5) { // Rename
                    rename(id, selectedBook, fragmentNumber, query, allFragments);
                } else if (which == 6) { // Search
                    search(selectedBook);
                } else if (which == 7) { // Show book
                    show(id, selectedBook, fragmentNumber);
                } else if (which == 8) { // details
                    details(id, fragmentNumber);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Menu for a book that has a Google ID. It matches showOptions but adds View Google Book at
     * position 7, which shifts Show Book to 8 and Details to 9. googleID is used only by that
     * added entry.
     */
    public void showOptions2(String id, String selectedBook, int fragmentNumber, String googleID, String query, int allFragments) {
        final String[] options = {
            context.getResources().getString(R.string.Delete),
            context.getResources().getString(R.string.Edit),
            context.getResources().getString(R.string.Copy_To),
            context.getResources().getString(R.string.Move_to),
            context.getResources().getString(R.string.Share),
            context.getResources().getString(R.string.Rename),
            context.getResources().getString(R.string.Search_Google_Books),
            context.getResources().getString(R.string.View_Google_Book),
            context.getResources().getString(R.string.Show_Book),
            context.getResources().getString(R.string.Details)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.Options);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == 0){ // Delete
                    delete(id, selectedBook, fragmentNumber, query, allFragments);
                } else if (which == 1){ // Edit
                    edit(id, selectedBook, fragmentNumber);
                } else if (which == 2){ // Copy To
                    move(id, selectedBook, fragmentNumber, query, 1, allFragments);
                } else if (which == 3) { // Move To
                    move(id, selectedBook, fragmentNumber, query, 2, allFragments);
                } else if (which == 4){ // Share
                    share(selectedBook, fragmentNumber);
                } else if (which == 5){ // Rename
                    rename(id, selectedBook, fragmentNumber, query, allFragments);
                } else if (which == 6){ // Search
                    search(selectedBook);
                } else if (which == 7){ // View online
                    // Opens the online detail page using the stored Google ID together with the
                    // title.
                    view(selectedBook, googleID);
                } else if (which == 8){ // Show book
                    show(id, selectedBook, fragmentNumber);
                } else if (which == 9) { // Details
                    details(id, fragmentNumber);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Magazine menu with six options and no copy, move or Google search, so its positions differ
     * from the book menus: 4 shows the magazine and 5 its details.
     */
    public void showOptions3(String id, String selectedMagazine, int fragmentNumber, String query, int allFragments) {
        final String[] options = {
            context.getResources().getString(R.string.Delete),
            context.getResources().getString(R.string.Edit),
            context.getResources().getString(R.string.Share),
            context.getResources().getString(R.string.Rename),
            context.getResources().getString(R.string.Show_Magazine),
            context.getResources().getString(R.string.Details)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.Options);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0){ // Delete
                    delete(id, selectedMagazine, fragmentNumber, query, allFragments);
                } else if(which == 1){ // Edit
                    edit(id,selectedMagazine,fragmentNumber);
                } else if(which == 2){ // Share
                    share(selectedMagazine, fragmentNumber);
                } else if(which == 3){ // Rename
                    rename(id, selectedMagazine, fragmentNumber, query, allFragments);
                } else if(which == 4){ // Show Mag
                    show(id,selectedMagazine,fragmentNumber);
                } else if(which == 5) { // Details
                    details(id, fragmentNumber);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks for confirmation, then deletes through PerformActions. The returned count decides the
     * outcome: 0 reports the title as not found, while 1 or more reruns the search for the stored
     * scope and reports the deletion. Cancel does nothing.
     */
    private void delete(String id, String selectedTitle, int fragmentNumber, String query, int allFragments) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getResources().getString(R.string.Delete) + ": " + "\"" + selectedTitle + "\"");
        // Fragment numbers 0 to 5 are book lists; any other number gets the magazine wording.
        if (fragmentNumber >= 0 && fragmentNumber <= 5) {
            alertDialog.setMessage(R.string.sure_delete_book);
        } else {
            alertDialog.setMessage(R.string.sure_delete_magazine);
        }
        alertDialog.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PerformActions performActions = new PerformActions(context);
                // fragmentNumber tells PerformActions which table holds the id; the return value
                // is read as the number of rows removed.
                int deleted = performActions.deleteID(id, fragmentNumber);
                if (deleted == 0) {
                    Toast.makeText(context, "\"" + selectedTitle + "\"" + " " + context.getResources().getString(R.string.is_not_found), Toast.LENGTH_SHORT).show();
                } else if (deleted >= 1) {
                    // Scope 100 reruns the whole-database search and 0 to 6 rerun one list; any
                    // other value leaves the shown results as they are.
                    if (allFragments == 100) {
                        getSearchResultsAll(query);
                    } else if (allFragments >= 0 && allFragments <= 6) {
                        getSearchResults(query, allFragments);
                    }
                    Toast.makeText(context, "\"" + selectedTitle + "\"" + " " + context.getResources().getString(R.string.is_deleted), Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.create().show();
    }

    /**
     * Opens the edit screen that fits the item's table: 0 the library editor, 1 to 3 the general
     * book editor, 4 and 5 the lend/borrow editor, and 6 the magazine editor. Numbers outside 0 to
     * 6 open nothing. The results are not refreshed here.
     */
    private void edit(String id, String selectedBook, int fragmentNumber) {
        if (fragmentNumber == 0) {
            Intent intent = new Intent(context, EditLibrary.class);
            intent.putExtra("id", id);
            intent.putExtra("selectedBook", selectedBook);
            intent.putExtra("fragmentNumber", fragmentNumber);
            context.startActivity(intent);
        } else if (fragmentNumber == 1 || fragmentNumber == 2 || fragmentNumber == 3) {
            Intent intent = new Intent(context, EditBook.class);
            intent.putExtra("id", id);
            intent.putExtra("selectedBook", selectedBook);
            intent.putExtra("fragmentNumber", fragmentNumber);
            context.startActivity(intent);
        } else if (fragmentNumber == 4 || fragmentNumber == 5) {
            Intent intent = new Intent(context, EditLendBorrow.class);
            intent.putExtra("id", id);
            intent.putExtra("selectedBook", selectedBook);
            intent.putExtra("fragmentNumber", fragmentNumber);
            context.startActivity(intent);
        } else if (fragmentNumber == 6){
            // The magazine editor receives the title under selectedMagazine and no fragment
            // number, unlike the three book editors.
            Intent intent = new Intent(context, EditMagazine.class);
            intent.putExtra("id", id);
            intent.putExtra("selectedMagazine", selectedBook);
            context.startActivity(intent);
        }
    }

    /**
     * Shows the six book lists minus the current one as single choices, then passes the chosen
     * list to moveto. whichOperation is 1 for copy and 2 for move; searchScope is the scope
     * refreshed afterwards. The choice is kept in the MOVETO preferences between the item tap and
     * OK, so OK with nothing tapped does nothing.
     */
    private void move(String id, String selectedBook, int fragmentNumber, String query,  int whichOperation, int searchScope) {
        String[] wholeList = {context.getResources().getString(R.string.Library_List),
                context.getResources().getString(R.string.Read_List),
                context.getResources().getString(R.string.UnRead_List),
                context.getResources().getString(R.string.Wish_List),
                context.getResources().getString(R.string.Lend_List),
                context.getResources().getString(R.string.Borrowed_List)};
        // Position of the current list in wholeList. Fragment numbers 0 to 5 map one to one; any
        // other value keeps 0, which drops the library entry from the choices.
        int position = 0;
        if (fragmentNumber == 0){
            position = 0;
        } else if (fragmentNumber == 1){
            position = 1;
        } else if (fragmentNumber == 2) {
            position = 2;
        } else if (fragmentNumber == 3) {
            position = 3;
        } else if (fragmentNumber == 4) {
            position = 4;
        } else if (fragmentNumber == 5) {
            position = 5;
        }
        // the current list is left out of the choices
        final String[] finalList = new String[wholeList.length - 1];
        // Builds the five choices by copying wholeList with an offset j that becomes 1 from the
        // current position onward. For position 2, i 0 and 1 copy entries 0 and 1, then i 2, 3 and
        // 4 copy entries 3, 4 and 5, so Unread is left out. The loop stops before i reaches 5
        // because finalList has only five slots.
        int j = 0;
        for (int i = 0; i < wholeList.length; i++) {
            if (i == wholeList.length - 1) {
                break;
            }
            if (i == position) {
                j = 1;
            }
            finalList[i] = wholeList[i + j];
        }
        // A choice tapped in an earlier dialog that was cancelled must not count for this one.
        context.getSharedPreferences("MOVETO", Context.MODE_PRIVATE).edit().putBoolean("selected", false).commit();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if(whichOperation == 1){
            builder.setTitle("\"" + selectedBook + "\" " + context.getResources().getString(R.string.Copy_To) + ":");
        } else {
            builder.setTitle("\"" + selectedBook + "\" " + context.getResources().getString(R.string.Move_to) + ":");
        }
        // No item is preselected (-1), so pressing OK without a tap finds selected still false and
        // nothing happens.
        builder.setSingleChoiceItems(finalList, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = context.getSharedPreferences("MOVETO", Context.MODE_PRIVATE).edit();
                // Stores the displayed list name; on OK it is mapped back to a list number by
                // comparing it with the same string resources.
                editor.putString("which_list", finalList[which]);
                editor.putBoolean("selected", true);
                editor.commit();
            }
        });
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sp = context.getSharedPreferences("MOVETO", Context.MODE_PRIVATE);
                String moveToList = sp.getString("which_list", "none");
                boolean selected = sp.getBoolean("selected", false);
                // Only acts if an item was tapped since this dialog opened.
                if (selected) {
                    int which_list = -1;
                    // Compares displayed names, so the mapping depends on each list's string
                    // resource being distinct; a name matching none of them leaves which_list at
                    // -1.
                    if (moveToList.equals(context.getResources().getString(R.string.Library_List))) { //Library
                        which_list = 0; }
                    else if (moveToList.equals(context.getResources().getString(R.string.Read_List))) { //Read
                        which_list = 1; }
                    else if (moveToList.equals(context.getResources().getString(R.string.UnRead_List))) { //UnRead
                        which_list = 2; }
                    else if (moveToList.equals(context.getResources().getString(R.string.Wish_List))) { //Wish
                        which_list = 3; }
                    else if (moveToList.equals(context.getResources().getString(R.string.Lend_List))) { //Lend
                        which_list = 4; }
                    else if (moveToList.equals(context.getResources().getString(R.string.Borrowed_List))) { //Borrowed
                        which_list = 5; }
                    SharedPreferences.Editor editor = sp.edit();
                    // Reset after use as well, so the flag is false whenever no choice is pending.
                    editor.putBoolean("selected", false);
                    editor.commit();
                    moveto(id, selectedBook, which_list, fragmentNumber, query, whichOperation, searchScope);
                }
            }
        });
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Copies or moves a book into list whichListToMove after two checks. First, the title must not
     * already be in the target list. Second, for lists 1 to 5 only, either a purchase flag in the
     * PRODUCTS preferences is set or the target holds fewer books than its limit; the library,
     * list 0, has no limit. On success the search for searchScope is rerun and a toast names the
     * target list.
     */
    private void moveto(String selectedID, String selectedBook, Integer whichListToMove, Integer fragmentNumber, String query, int whichOperation, int searchScope) {
        // Each list has its own limit key in the LIMITS preferences, defaulting to 50 when no
        // value is stored.
        SharedPreferences buyPrefs = context.getSharedPreferences("LIMITS", Context.MODE_PRIVATE);
        // toList_locked, buyListName and buyListKey are set only for lists 1 to 5; the library
        // branch never reads them.
        String toList = null, toList_locked = null, buyListName = null, buyListKey = null;
        int maxNumber = 0;
        if(whichListToMove == 0){
            toList = context.getResources().getString(R.string.Library_List);
        } else if (whichListToMove == 1){
            toList = context.getResources().getString(R.string.Read_List);
            toList_locked = toList + " " + context.getResources().getString(R.string.is_locked);
            buyListName = context.getResources().getString(R.string.Buy_Read_List);
            maxNumber = buyPrefs.getInt("limit_read", 50);
            buyListKey = "buy_read_list";
        } else if(whichListToMove == 2){
            toList = context.getResources().getString(R.string.UnRead_List);
            toList_locked = toList + " " + context.getResources().getString(R.string.is_locked);
            buyListName = context.getResources().getString(R.string.Buy_UnRead_List);
            maxNumber = buyPrefs.getInt("limit_unread", 50);
            buyListKey = "buy_unread_list";
        } else if (whichListToMove == 3){
            toList = context.getResources().getString(R.string.Wish_List);
            toList_locked = toList + " " + context.getResources().getString(R.string.is_locked);
            buyListName = context.getResources().getString(R.string.Buy_Wish_List);
            maxNumber = buyPrefs.getInt("limit_wish", 50);
            buyListKey = "buy_wish_list";
        } else if(whichListToMove == 4){
            toList = context.getResources().getString(R.string.Lend_List);
            toList_locked = toList + " " + context.getResources().getString(R.string.is_locked);
            buyListName = context.getResources().getString(R.string.Buy_Lend_List);
            maxNumber = buyPrefs.getInt("limit_lend", 50);
            buyListKey = "buy_lend_list";
        } else if (whichListToMove == 5){
            toList = context.getResources().getString(R.string.Borrowed_List);
            toList_locked = toList + " " + context.getResources().getString(R.string.is_locked);
            buyListName = context.getResources().getString(R.string.Buy_Borrowed_List);
            maxNumber = buyPrefs.getInt("limit_borrowed", 50);
            buyListKey = "buy_borrowed_list";
        }
        PerformActions performActions = new PerformActions(context);
        if(whichListToMove == 0) { //Library
            boolean moved = false;
            // A title already present in the target list blocks the operation with a toast and
            // leaves moved false, so no refresh follows.
            if (performActions.checkBook(selectedBook, whichListToMove)){
                Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.is_already_present_in) + " " + toList, Toast.LENGTH_LONG).show();
            } else {
                if(whichOperation == 1) {
                    // copy
                    moved = performActions.copyBook(selectedID, selectedBook, whichListToMove, fragmentNumber);
                } else { // 2
                    // move
                    moved = performActions.moveBook(selectedID, selectedBook, whichListToMove, fragmentNumber);
                }
            }
            if (moved) {
                // Scope 100 reruns the whole-database search and 0 to 5 rerun a single list.
                if(searchScope == 100){
                    getSearchResultsAll(query);
                } else if (searchScope >= 0 && searchScope <= 5){
                    getSearchResults(query, searchScope);
                }
                if(whichOperation == 1) {
                    Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_copied_to) + " " + toList, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_moved_to) + " " + toList, Toast.LENGTH_LONG).show();
                }
            }
        } else { // Other lists
            // Either the full-product purchase or the purchase for this particular list removes
            // the limit; both default to false.
            SharedPreferences sp2 = context.getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);
            boolean full_product = sp2.getBoolean("buy_full_product", false);
            boolean buy_list = sp2.getBoolean(buyListKey, false);
            if(full_product || buy_list){
                boolean moved = false;
                if (performActions.checkBook(selectedBook, whichListToMove)){
                    Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.is_already_present_in) + " " + toList, Toast.LENGTH_LONG).show();
                } else {
                    if(whichOperation == 1){
                        // copy
                        moved = performActions.copyBook(selectedID, selectedBook, whichListToMove, fragmentNumber);
                    } else { // 2
                        // move
                        moved = performActions.moveBook(selectedID, selectedBook, whichListToMove, fragmentNumber);
                    }
                }
                if (moved) {
                    if (searchScope == 100) {
                        getSearchResultsAll(query);
                    } else if (searchScope >= 0 && searchScope <= 5) {
                        getSearchResults(query, searchScope);
                    }
                    if (whichOperation == 1) {
                        Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_copied_to) + " " + toList, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_moved_to) + " " + toList, Toast.LENGTH_LONG).show();
                    }
                }
            } else { // only store maxNumber books
                // Number of books already in the target list, compared with its limit. With limit
                // 50, a count of 49 allows the operation and a count of 50 shows the lock dialog
                // instead.
                long fileCount = performActions.countAllBooks(whichListToMove);
                if (fileCount < maxNumber) {
                    boolean moved = false;
                    if (performActions.checkBook(selectedBook, whichListToMove)) {
                        Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.is_already_present_in) + " " + toList, Toast.LENGTH_LONG).show();
                    } else {
                        if (whichOperation == 1) {
                            // copy
                            moved = performActions.copyBook(selectedID, selectedBook, whichListToMove, fragmentNumber);
                        } else { // 2
                            // move
                            moved = performActions.moveBook(selectedID, selectedBook, whichListToMove, fragmentNumber);
                        }
                    }
                    if (moved) {
                        if(searchScope == 100){
                            getSearchResultsAll(query);
                        } else if (searchScope >= 0 && searchScope <= 5) {
                            getSearchResults(query, searchScope);
                        }
                        if (whichOperation == 1) {
                            Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_copied_to) + " " + toList, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_moved_to) + " " + toList, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    String message = null;
                    if(whichOperation == 1){
                        // The message names the blocked book, states the limit, and gives the menu
                        // path to this list's purchase; only the first words differ between copy
                        // and move.
                        message = context.getResources().getString(R.string.Cannot_copy) + " \"" + selectedBook + "\"" + "\n\n" + context.getResources().getString(R.string.limit_is_reached) + " : "+maxNumber+" "+context.getResources().getString(R.string.Books)+"\n\n"+context.getResources().getString(R.string.buy_to_unlock)+"\n\n"+context.getResources().getString(R.string.Goto)+" > "+context.getResources().getString(R.string.Menu)+" > "+context.getResources().getString(R.string.Buy_Products)+" > "+buyListName;
                    } else {
                        message = context.getResources().getString(R.string.Cannot_move) + " \"" + selectedBook + "\"" + "\n\n" + context.getResources().getString(R.string.limit_is_reached) + " : "+maxNumber+" "+context.getResources().getString(R.string.Books)+"\n\n"+context.getResources().getString(R.string.buy_to_unlock)+"\n\n"+context.getResources().getString(R.string.Goto)+" > "+context.getResources().getString(R.string.Menu)+" > "+context.getResources().getString(R.string.Buy_Products)+" > "+buyListName;
                    }
                    // Shown with a lock icon; the title is the list name followed by the locked
                    // text.
                    alert(toList_locked, message);
                }
            }
        }
    }

    /**
     * Shares one line of text: the word Book or Magazine, then the title in upper case inside
     * quotes, for example Book: "DUNE".
     */
    private void share(String title, int fragmentNumber) {

        String bookMagazine = null;
        if(fragmentNumber >= 0 && fragmentNumber <= 5) {
            bookMagazine = context.getResources().getString(R.string.Book);
        } else {
            bookMagazine = context.getResources().getString(R.string.Magazine);
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, bookMagazine + ": " + "\"" + title.toUpperCase() + "\"");
        sendIntent.setType("text/plain");
        // createChooser makes the system show the app picker each time instead of sending straight
        // to a default app.
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.Share) + " ..."));

    }

    /**
     * Asks for a new title and renames the item in its table. A blank or whitespace-only name
     * shows an info dialog. A name already in the list blocks the rename, unless it equals the
     * current title ignoring case, so Dune can become DUNE. On success the search for allLists is
     * rerun and a toast shows; zero or fewer updated rows gives a failure toast.
     */
    private void rename(final String id, final String selectedTitle, final int whichList, final String query, final int allLists) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the view becomes the dialog's content rather than
        // part of an existing layout.
        final View promptsView = inflater.inflate(R.layout.alert_dialog_rename_book, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        TextView title = promptsView.findViewById(R.id.title);
        title.setText("\"" + selectedTitle + "\"");
        alertDialog.setView(promptsView)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String renamed = ((EditText) promptsView.findViewById(R.id.renamed)).getText().toString();
                        // Trimmed only for this test; the untrimmed text is the one checked for
                        // duplicates and saved.
                        boolean isEmpty = renamed.trim().length()>0?false:true;
                        if(!isEmpty) {
                            PerformActions performActions = new PerformActions(context);
                            PerformActionsMagazine performActionsMag = new PerformActionsMagazine(context);
                            boolean exists = false;
                            // Lists 0 to 5 check book titles within that list; list 6 checks
                            // magazine titles.
                            if (whichList >= 0 && whichList <= 5){
                                exists = performActions.checkBook(renamed, whichList);
                            } else if (whichList == 6) {
                                exists = performActionsMag.checkMagazine(renamed);
                            }
                            // exists alone does not block the rename: if the new name equals the
                            // current title ignoring case, the rename goes ahead.
                            if (exists && !selectedTitle.equalsIgnoreCase(renamed)){
                                if (whichList >= 0 && whichList <= 5) {
                                    showDialog(context.getResources().getString(R.string.Rename),"\"" + renamed + "\" " + context.getResources().getString(R.string.book_already_in_list));
                                } else if (whichList == 6){
                                    showDialog(context.getResources().getString(R.string.Rename),"\"" + renamed + "\" " + context.getResources().getString(R.string.magazine_already_in_list));
                                }
                            } else {
                                int renamedRows = -1;
                                if (whichList >= 0 && whichList <= 5) {
                                    renamedRows = performActions.renameBook(id, renamed, whichList);
                                } else if (whichList == 6){
                                    renamedRows = performActionsMag.renameMagazine(id, renamed);
                                }
                                // A positive row count means the update reached at least one row;
                                // only then are the results refreshed.
                                if (renamedRows > 0) {
                                    if(allLists == 100){
                                        getSearchResultsAll(query);
                                    } else if (allLists >= 0 && allLists <= 6){
                                        getSearchResults(query, allLists);
                                    }
                                    Toast.makeText(context, context.getResources().getString(R.string.rename_successful), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.rename_failed), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            // renamed is empty
                            if (whichList >= 0 && whichList <= 5) {
                                showDialog(context.getResources().getString(R.string.Rename), context.getResources().getString(R.string.no_book_for_rename));
                            } else if (whichList == 6) {
                                showDialog(context.getResources().getString(R.string.Rename), context.getResources().getString(R.string.no_magazine_for_rename));
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Opens the online search screen with code 1 and the item's title as the query extra.
     */
    private void search(String title) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("code", 1);
        intent.putExtra("query", title);
        context.startActivity(intent);
    }

    /**
     * id here is the Google ID passed from showOptions2, not the database row id.
     */
    private void view(String title, String id) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Opens the item's display screen: book lists 0 to 5 share ActivityShowBook, while magazines
     * use ActivityShowMagazine with the title under selectedMagazine and no fragment number.
     */
    private void show(String id, String selected, int fragmentNumber) {
        if (fragmentNumber >= 0 && fragmentNumber <= 5) {
            Intent intent = new Intent(context, ActivityShowBook.class);
            intent.putExtra("id", id);
            intent.putExtra("selectedBook", selected);
            intent.putExtra("fragmentNumber", fragmentNumber);
            context.startActivity(intent);
        } else if (fragmentNumber == 6){
            Intent intent = new Intent(context, ActivityShowMagazine.class);
            intent.putExtra("id", id);
            intent.putExtra("selectedMagazine", selected);
            context.startActivity(intent);
        }
    }

    /**
     * Delegates to the fragment-operation classes, built with this context and null as the second
     * argument. Books also pass their list number; magazines pass only the id.
     */
    private void details(String id, int fragmentNumber){
        if (fragmentNumber >= 0 && fragmentNumber <= 5) {
            Frag_Boperations boperations = new Frag_Boperations(context, null);
            boperations.details(id, fragmentNumber);
        } else if (fragmentNumber == 6){
            Frag_Moperations moperations = new Frag_Moperations(context, null);
            moperations.details(id);
        }
    }

    /**
     * Lock dialog used when a list's limit is reached; its only button dismisses it.
     */
    private void alert(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(R.drawable.ic_lock_black_24dp);
        builder.setPositiveButton(R.string.alert_dialog_ok, null);
        builder.show();
    }

    /**
     * Information dialog for rename problems, with a single OK button that only dismisses it.
     */
    private void showDialog(String title, String message){
        AlertDialog.Builder infoDialog = new AlertDialog.Builder(context);
        infoDialog.setTitle(title);
        infoDialog.setMessage(message);
        infoDialog.setPositiveButton(R.string.alert_dialog_ok, null);
        infoDialog.show();
    }

}
