/*
 * Robolectric tests of SearchDatabaseActivity and MyDatabaseActivity, each opened from
 * MainActivity's menu by building it from the intent the menu click started. Before each test,
 * setUp stores three books and one magazine. The tests read rows from the RecyclerView by forcing
 * a measure and layout so that view holders exist. They act on a row by tapping it, choosing an
 * entry in its options dialog and pressing OK or Cancel. Afterwards they compare both the stored
 * tables, read through DatabaseHelper, and the rows on screen, so each screen must refresh its
 * adapter after an edit. The static helpers idle the main looper after each click so that dialogs
 * and queued work finish first.
 */
package com.dortelor.mybookslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.BillingServiceStandIn;
import com.dortelor.mybookslibrary.Add_Edit.EditLibrary;
import com.dortelor.mybookslibrary.Add_Edit.EditMagazine;
import com.dortelor.mybookslibrary.Fragments.PerformActions;
import com.dortelor.mybookslibrary.Fragments.PerformActionsMagazine;
import com.dortelor.mybookslibrary.MyDatabase.MyDatabaseActivity;
import com.dortelor.mybookslibrary.MyDatabase.MyDatabaseAdapterBig;
import com.dortelor.mybookslibrary.SearchDatabase.SearchDatabaseActivity;
import com.dortelor.mybookslibrary.SearchDatabase.SearchDatabaseAdapterBig;
import com.dortelor.mybookslibrary.SearchDatabase.SearchDatabaseAdapterSmall;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search the database (SearchDatabaseActivity) and My Books Database (MyDatabaseActivity), from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SearchDatabaseTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so this helper is rebuilt each time on the
     * application context.
     */
    private final PerformActions db = new PerformActions(app);
    private MainActivity main;

    @Before
    public void setUp() {
        BillingServiceStandIn.reset();
        // The last argument picks the list: Dune and Emma go to Library (0), Dune Messiah to Read
        // (1). The distinct added dates give the date sort a fixed order.
        book("Dune", 0, "3-1-2020");
        book("Emma", 0, "1-1-2020");
        book("Dune Messiah", 1, "2-1-2020");
        // The magazine title also contains "Dune", so it appears as the third result of every
        // "dune" search.
        new PerformActionsMagazine(app).addMagazine("Dune Monthly", null, "4", "7", "1234-5678", "4-1-2020", "5", "USD",
                "March", "2020", "US", "English", "Print", "New", "", "", "", "", "", "");
        // MainActivity is built after the data is stored, so its lists load with it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void book(String title, int list, String added) {
        // Every book gets the same ISBN, which is why the big cards show it on both book rows.
        db.addBook(title, "Frank Herbert", null, "English", "9780441013593", "9.99", "USD", "412", added, "Paperback", "New",
                "Fiction", "", "Ace", "1965", "", "", "", "", "", "", "", "", "", "", list);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void menu(Activity activity, int id) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
        activity.onOptionsItemSelected(item);
        idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    static void ok() {
        // Presses the newest dialog's positive button, then idles so whatever it starts has run.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void cancel() {
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** Titles of one table, as stored. */
    private List<String> titles(String table) {
        List<String> out = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(app);
        // Column 1 is read as the title, and the list keeps the cursor's order, which the tests
        // compare exactly.
        Cursor c = helper.getAllBooks(table);
        while (c.moveToNext()) out.add(c.getString(1));
        // Closing the cursor and the helper keeps each call from leaving a database connection
        // open.
        c.close();
        helper.close();
        return out;
    }

    private static View row(RecyclerView rv, int position) {
        // The explicit measure and layout make the RecyclerView bind rows in a 1080 by 4000 pixel
        // area. findViewHolderForAdapterPosition returns null for a row that was not laid out, so
        // rows below that height would fail here.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of one view of each row. */
    private static List<String> rows(RecyclerView rv, int textId) {
        List<String> out = new ArrayList<>();
        // After a search with no results the adapter is null, so this returns an empty list
        // instead of throwing.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(rv, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Taps a row, then an entry of its options dialog. */
    private static void option(RecyclerView rv, int position, int entry) {
        row(rv, position).performClick();
        idle();
        // Entries are picked by index; in these tests 0 deletes, 1 edits, 2 copies, 3 moves, 5
        // renames and 7 shows the item.
        shadowOf(dialog()).clickOnItem(entry);
        idle();
    }

    private SearchDatabaseActivity openSearch(int menuId) {
        menu(main, menuId);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent carries the menu's choice of what to search: the entire database or the shown
        // tab's list.
        return Robolectric.buildActivity(SearchDatabaseActivity.class, intent).setup().get();
    }

    private static RecyclerView search(SearchDatabaseActivity activity, String query) {
        SearchView searchView = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Passing true submits the query, so the search runs now rather than only on typing.
        searchView.setQuery(query, true);
        idle();
        return activity.findViewById(R.id.recycler_view);
    }

    private SearchDatabaseActivity searchAll(String query) {
        SearchDatabaseActivity activity = openSearch(R.id.main_search_database);
        search(activity, query);
        return activity;
    }

    private static RecyclerView results(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** One card bound to the magazine at position 2, then, as scrolling recycles it, to the book at 0. */
    private static View recycled(RecyclerView rv, int imageId) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        // One holder of view type 0 is bound twice, as a recycled holder would be: first to the
        // magazine at 2, then to the book at 0.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, 2);
        // Setting err_image between the two binds means the book's bind must set its cover again.
        // An imageId of 0 leaves the image alone, for cards checked without a cover.
        if (imageId != 0) ((ImageView) holder.itemView.findViewById(imageId)).setImageResource(R.drawable.err_image);
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static int cover(View card, int id) {
        // getCreatedFromResId gives the resource id the shown drawable was loaded from.
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // ---------------------------------------------------------------- Search the database

    @Test
    public void searchesTheEntireDatabaseInBothCardViews() {
        SearchDatabaseActivity activity = openSearch(R.id.main_search_database);
        assertEquals("Search Entire Database", activity.getTitle().toString());
        // The uppercase query still finds the three lowercase "Dune" titles, so matching ignores
        // case.
        RecyclerView rv = search(activity, "DUNE");
        assertTrue(rv.getAdapter() instanceof SearchDatabaseAdapterSmall);
        assertEquals(Arrays.asList("Dune", "Dune Messiah", "Dune Monthly"), rows(rv, R.id.card_ss_title1));
        assertEquals(Arrays.asList("Library List", "Read List", "Magazine List"), rows(rv, R.id.card_ss_list1));

        // buttonView switches the results from the small card adapter to the big one.
        activity.findViewById(R.id.buttonView).performClick();
        idle();
        assertTrue(rv.getAdapter() instanceof SearchDatabaseAdapterBig);
        assertEquals(Arrays.asList("Dune", "Dune Messiah", "Dune Monthly"), rows(rv, R.id.card_sb_title1));
        // the magazine card shows its ISSN where a book shows its ISBN
        assertEquals(Arrays.asList("9780441013593", "9780441013593", "1234-5678"), rows(rv, R.id.card_sb_isbn1));

        search(activity, "nowhere");
        // With no match the adapter is removed and the message names the list searched.
        assertEquals(null, rv.getAdapter());
        assertEquals("No records found in Entire Database", ((TextView) activity.findViewById(R.id.message)).getText().toString());

        // the highlight fits a title whose capital dotted I lowercases to two characters
        book("\u0130zmir", 0, "5-1-2020");
        assertEquals(Arrays.asList("\u0130zmir"), rows(search(activity, "mir"), R.id.card_sb_title1));
    }

    @Test
    public void aCardRecycledFromAMagazineToABookShowsTheBook() {
        SearchDatabaseActivity activity = searchAll("dune");
        View card = recycled(results(activity), 0);
        // After the magazine bind, the book bind must make the authors visible again and restore
        // the ISBN and Pages labels.
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_ss_authors1).getVisibility());
        assertEquals(Arrays.asList("ISBN", "Pages"), Arrays.asList(text(card, R.id.card_ss_isbn), text(card, R.id.card_ss_pages_pub)));
        activity.findViewById(R.id.buttonView).performClick();
        idle();
        card = recycled(results(activity), R.id.card_sb_image1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_sb_authors1).getVisibility());
        assertEquals(Arrays.asList("ISBN", "Pages"), Arrays.asList(text(card, R.id.card_sb_isbn), text(card, R.id.card_sb_pages_pub)));
        // The book has no stored image, so it gets the cover drawable rather than the err_image
        // left by the earlier bind.
        assertEquals(R.drawable.cover, cover(card, R.id.card_sb_image1));

        MyDatabaseActivity my = openMyDatabase();
        RecyclerView rv = my.findViewById(R.id.recycler_view_my_database);
        card = recycled(rv, 0);
        // The My Books Database cards undergo the same recycling check, and they have a Publisher
        // label as well.
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_ms_authors1).getVisibility());
        assertEquals(Arrays.asList("ISBN", "Pages", "Publisher"),
                Arrays.asList(text(card, R.id.card_ms_isbn), text(card, R.id.card_ms_pages), text(card, R.id.card_ms_publisher)));
        my.findViewById(R.id.buttonView).performClick();
        idle();
        card = recycled(rv, R.id.card_mb_image1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_mb_authors1).getVisibility());
        assertEquals(Arrays.asList("ISBN", "Pages", "Publisher"),
                Arrays.asList(text(card, R.id.card_mb_isbn), text(card, R.id.card_mb_pages), text(card, R.id.card_mb_publisher)));
        assertEquals(R.drawable.cover, cover(card, R.id.card_mb_image1));
    }

    @Test
    public void searchesTheShownTabsList() {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        SearchDatabaseActivity activity = openSearch(R.id.main_search_list);
        assertEquals("Read List", activity.getTitle().toString());
        // Dune Messiah is the only "dune" title in Read.
        assertEquals(Arrays.asList("Dune Messiah"), rows(search(activity, "dune"), R.id.card_ss_title1));

        search(activity, "Emma");
        assertEquals("No records found in Read List", ((TextView) activity.findViewById(R.id.message)).getText().toString());

        // the drawer chooses another list to search
        NavigationView drawer = activity.findViewById(R.id.nav_view_database);
        // The drawer item is handed straight to the activity's listener, which switches the
        // searched list and the title.
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.search_magazine_list));
        assertEquals("Magazine List", activity.getTitle().toString());
        assertEquals(Arrays.asList("Dune Monthly"), rows(search(activity, "dune"), R.id.card_ss_title1));
    }

    @Test
    public void showsAResult() {
        option(results(searchAll("dune")), 0, 7);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityShowBook.class.getName(), intent.getComponent().getClassName());
        ActivityShowBook show = Robolectric.buildActivity(ActivityShowBook.class, intent).setup().get();
        // The book's title is shown in the view with id magazineTitle.
        assertEquals("Dune", ((TextView) show.findViewById(R.id.magazineTitle)).getText().toString());
    }

    @Test
    public void editsAResultInItsListsEditor() {
        RecyclerView rv = results(searchAll("dune"));
        option(rv, 0, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditLibrary.class.getName(), intent.getComponent().getClassName());
        assertEquals("Dune", intent.getStringExtra("selectedBook"));
        // Fragment number 0 is Library. The id "1" is Dune's row id, as the first book stored.
        assertEquals(0, intent.getIntExtra("fragmentNumber", -1));
        assertEquals("1", intent.getStringExtra("id"));

        // a magazine has its own options, with Edit at the same place
        option(rv, 2, 1);
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditMagazine.class.getName(), intent.getComponent().getClassName());
        assertEquals("Dune Monthly", intent.getStringExtra("selectedMagazine"));
    }

    @Test
    public void renamesAResult() {
        RecyclerView rv = results(searchAll("dune"));
        option(rv, 0, 5);
        ((EditText) dialog().findViewById(R.id.renamed)).setText("Emma");
        ok();
        // A new title already used in the same list is refused with this message, and nothing is
        // stored.
        assertEquals("\"Emma\" is already in this list.", message());

        option(rv, 0, 5);
        ((EditText) dialog().findViewById(R.id.renamed)).setText("Dune Chronicles");
        ok();
        // The rename reaches both the table and the shown results, and Dune keeps its first place.
        assertEquals(Arrays.asList("Dune Chronicles", "Emma"), titles("TABLE_LIBRARY"));
        assertEquals(Arrays.asList("Dune Chronicles", "Dune Messiah", "Dune Monthly"), rows(rv, R.id.card_ss_title1));
    }

    @Test
    public void deletesAResult() {
        RecyclerView rv = results(searchAll("dune"));
        // Position 2 is Dune Monthly; delete asks for confirmation, given by ok().
        option(rv, 2, 0);
        ok();
        assertEquals(Arrays.asList(), titles("TABLE_MAGAZINE"));
        assertEquals(Arrays.asList("Dune", "Dune Messiah"), rows(rv, R.id.card_ss_title1));
        assertEquals("\"Dune Monthly\" is deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copiesAndMovesAResultToAnotherList() {
        RecyclerView rv = results(searchAll("dune"));
        option(rv, 0, 2);   // a list tapped, then Cancel: OK in a later dialog, with none tapped, copies nothing
        shadowOf(dialog()).clickOnItem(2);
        cancel();
        option(rv, 0, 2);
        ok();
        assertEquals(Arrays.asList(), titles("TABLE_WISH"));

        option(rv, 0, 2);   // Copy To: every list but Library
        // With Library left out, index 2 is Wish List, as the toast below names.
        shadowOf(dialog()).clickOnItem(2);
        ok();
        assertEquals(Arrays.asList("Dune"), titles("TABLE_WISH"));
        assertEquals(Arrays.asList("Dune", "Emma"), titles("TABLE_LIBRARY"));
        assertEquals("\"Dune\" has been copied to Wish List", ShadowToast.getTextOfLatestToast());

        option(rv, 2, 3);   // "Dune Messiah" from Read, Move To: every list but Read
        // With Read left out, index 0 is Library.
        shadowOf(dialog()).clickOnItem(0);
        ok();
        assertEquals(Arrays.asList("Dune", "Emma", "Dune Messiah"), titles("TABLE_LIBRARY"));
        assertEquals(Arrays.asList(), titles("TABLE_READ"));
        // The Wish List copy is itself a "dune" match, so the refreshed results now have four
        // rows.
        assertEquals(Arrays.asList("Library List", "Wish List", "Library List", "Magazine List"), rows(rv, R.id.card_ss_list1));

        option(rv, 0, 2);   // a title already in the list is not copied again
        shadowOf(dialog()).clickOnItem(2);
        ok();
        assertEquals(Arrays.asList("Dune"), titles("TABLE_WISH"));
        assertEquals("\"Dune\" is already present in Wish List", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyToAFullListIsRefused() {
        // 49 more books join Dune Messiah in Read, making 50, the Read limit shown later as
        // (1/50).
        for (int i = 1; i < 50; i++) book("Book " + i, 1, "1-1-2020");
        RecyclerView rv = results(searchAll("dune"));
        option(rv, 0, 2);
        // In Copy To, which leaves out Library, index 0 is Read List.
        shadowOf(dialog()).clickOnItem(0);   // Read List, holding its 50
        ok();
        assertEquals("Read List is locked", shadowOf(dialog()).getTitle().toString());
        assertTrue(message().startsWith("Cannot copy \"Dune\"\n\nLimit is reached : 50 Books"));
        assertFalse(titles("TABLE_READ").contains("Dune"));
        // The refused copy leaves Read at exactly its 50 books.
        assertEquals(50, titles("TABLE_READ").size());
    }

    // ---------------------------------------------------------------- My Books Database

    private MyDatabaseActivity openMyDatabase() {
        menu(main, R.id.main_my_database);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MyDatabaseActivity.class, intent).setup().get();
    }

    @Test
    public void myDatabaseListsSortsAndShowsEveryBook() {
        book("Zen", 2, "12-1-2019");   // the oldest, though its text sorts between 1-1-2020 and 2-1-2020
        MyDatabaseActivity activity = openMyDatabase();
        RecyclerView rv = activity.findViewById(R.id.recycler_view_my_database);
        // By default titles sort ascending across books and the magazine, and the list column uses
        // short names such as "Unread" for list 2.
        assertEquals(Arrays.asList("Dune", "Dune Messiah", "Dune Monthly", "Emma", "Zen"), rows(rv, R.id.card_ms_book1));
        assertEquals(Arrays.asList("Library", "Read", "Magazine", "Library", "Unread"), rows(rv, R.id.card_ms_list1));

        activity.findViewById(R.id.title_desc).performClick();
        idle();
        assertEquals(Arrays.asList("Zen", "Emma", "Dune Monthly", "Dune Messiah", "Dune"), rows(rv, R.id.card_ms_book1));
        activity.findViewById(R.id.year_asc).performClick();
        idle();
        // This order follows the added dates: Zen first, then the 1-, 2-, 3- and 4-1-2020 entries.
        assertEquals(Arrays.asList("Zen", "Emma", "Dune Messiah", "Dune", "Dune Monthly"), rows(rv, R.id.card_ms_book1));

        activity.findViewById(R.id.buttonView).performClick();
        idle();
        assertTrue(rv.getAdapter() instanceof MyDatabaseAdapterBig);
        // Switching to the big cards keeps the chosen sort.
        assertEquals(Arrays.asList("Zen", "Emma", "Dune Messiah", "Dune", "Dune Monthly"), rows(rv, R.id.card_mb_book1));
    }

    @Test
    public void myDatabaseShowsTheListsLimits() {
        MyDatabaseActivity activity = openMyDatabase();
        menu(activity, R.id.limits);
        AlertDialog limits = dialog();
        // Library holds Dune and Emma, Read one book, Borrowed none and Magazine one; only Read
        // and Borrowed show a limit of 50.
        assertEquals("(2/unlimited)", ((TextView) limits.findViewById(R.id.library_list1)).getText().toString());
        assertEquals("(1/50)", ((TextView) limits.findViewById(R.id.read_list1)).getText().toString());
        assertEquals("(0/50)", ((TextView) limits.findViewById(R.id.borrowed_list1)).getText().toString());
        assertEquals("(1/unlimited)", ((TextView) limits.findViewById(R.id.magazine_list1)).getText().toString());
    }

    @Test
    public void myDatabaseWorksABook() {
        MyDatabaseActivity activity = openMyDatabase();
        RecyclerView rv = activity.findViewById(R.id.recycler_view_my_database);
        option(rv, 0, 3);   // a list tapped, then Cancel: OK in a later dialog, with none tapped, moves nothing
        shadowOf(dialog()).clickOnItem(1);
        cancel();
        option(rv, 0, 3);
        ok();
        assertEquals(Arrays.asList(), titles("TABLE_UNREAD"));

        option(rv, 0, 3);   // move "Dune" from Library to UnRead
        // With Library left out of Move To, index 1 is UnRead.
        shadowOf(dialog()).clickOnItem(1);
        ok();
        assertEquals(Arrays.asList("Emma"), titles("TABLE_LIBRARY"));
        assertEquals(Arrays.asList("Dune"), titles("TABLE_UNREAD"));
        // The rows keep their order; only Dune's list label changes to Unread.
        assertEquals(Arrays.asList("Unread", "Read", "Magazine", "Library"), rows(rv, R.id.card_ms_list1));

        // Position 2 is the magazine, whose options put delete at 0.
        option(rv, 2, 0);   // a magazine's own options: delete
        ok();
        assertEquals(Arrays.asList(), titles("TABLE_MAGAZINE"));
        // The deleted magazine drops out of the shown rows as well.
        assertEquals(Arrays.asList("Dune", "Dune Messiah", "Emma"), rows(rv, R.id.card_ms_book1));
    }
}
