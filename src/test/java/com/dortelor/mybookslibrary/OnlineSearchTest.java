/*
 * Tests the online search path end to end: MainActivity's search bar or ISBN dialog starts
 * SearchActivity with a query and a code, SearchActivity fills its RecyclerView from network
 * replies and pages on scroll, result cards open BookDetailActivity or a list chooser, and chosen
 * books are written to the app's SQLite tables. Replies arrive on other threads and are posted to
 * the main looper, so await keeps idling that looper and rechecking a condition for up to 10
 * seconds. next turns the intent one activity just started into a running activity, letting a test
 * follow the user from screen to screen. row reads the single row of a table back, with the cover
 * column reduced to "cover" or null.
 */
package com.dortelor.mybookslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dortelor.mybookslibrary.Fragments.Frag0_Library;
import com.dortelor.mybookslibrary.GoogleBook.BookDetailActivity;
import com.dortelor.mybookslibrary.SearchOnline.Book;
import com.dortelor.mybookslibrary.SearchOnline.SearchActivity;
import com.dortelor.mybookslibrary.SearchOnline.SearchAdapter;
import com.dortelor.mybookslibrary.SearchOnline.SearchManually;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Online search against the Google Books stand-in (stubs/books-api), from the main screen's
 * Library tab: results and paging, a typed ISBN, a result's details with similar books, and adding
 * a found book to a list.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSearchTest {

    // ---- shared helpers ----

    /** Runs the main looper until check gives a non-null, non-false value (network threads post to it). */
    static <T> T await(Callable<T> check) throws Exception {
        // The deadline is fixed once, so the whole wait lasts about 10 seconds however long each
        // check takes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first delivers whatever the network threads posted since the last check.
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            // Both null and Boolean.FALSE mean "not yet"; any other value is returned, so a check
            // returning true or a dialog ends the wait.
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            if (System.currentTimeMillis() > end) throw new AssertionError("nothing arrived in 10 s");
            // A short sleep gives the background threads time to answer before the next check.
            Thread.sleep(20);
        }
    }

    static MainActivity main() {
        // A fresh MainActivity per call, already through setup().
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Frag0_Library libraryTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Found by type, since the Library tab is the fragment the ISBN button lives on.
            if (f instanceof Frag0_Library) return (Frag0_Library) f;
        }
        throw new AssertionError("no Library tab");
    }

    /** Builds the activity the given one started last, with the started intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so a second call for the same start would
        // get null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The started intent is passed on so its extras, such as query, code or id, reach the new
        // screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static RecyclerView results(SearchActivity search) {
        return search.findViewById(R.id.recycler_view_search);
    }

    static int awaitCount(final RecyclerView list, final int count) throws Exception {
        // Waits for an exact count, so a list that overshoots never satisfies it; await throws
        // after 10 seconds instead.
        return await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        }) ? count : -1;
    }

    static SearchActivity searchFromTab(String words) throws Exception {
        MainActivity main = main();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView bar = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Submitting in the main bar starts SearchActivity only while the Library tab's SETTINGS
        // key is not true.
        bar.setQuery(words, true);
        return next(main, SearchActivity.class);
    }

    /** The result card at position, laid out. */
    static View card(RecyclerView list, int position) {
        // Scrolls first so the wanted row is among those laid out, then measures and lays out to
        // create its holder.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a new list chooser (after the cover load), picks the list and presses Add. */
    static void chooseList(AlertDialog before, int list) throws Exception {
        // The dialog that was showing before the tap, so the wait below accepts only a different,
        // showing dialog.
        final AlertDialog old = before;
        AlertDialog chooser = await(new Callable<AlertDialog>() {
            public AlertDialog call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != old && d != null && d.isShowing() ? d : null;
            }
        });
        // Picks the list row, then Add on the same chooser.
        shadowOf(chooser).clickOnItem(list);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one row of a table, column name to text; IMAGE is "cover" or null. */
    static Map<String, String> row(String table) {
        // A separate helper on the same application database the screens wrote to.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM " + table, null);
        try {
            // The table must hold exactly one row, which also checks that an add was not made
            // twice.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < c.getColumnCount(); i++) {
                // The cover blob is reduced to "cover" when it has bytes and to null when it is
                // null or empty, so tests compare text only.
                row.put(c.getColumnName(i), c.getColumnName(i).equals("IMAGE")
                        ? (c.isNull(i) || c.getBlob(i).length == 0 ? null : "cover") : c.getString(i));
            }
            return row;
        } finally {
            // Closed in finally so a failed assertion still closes the cursor and the database.
            c.close();
            db.close();
        }
    }

    // ---- jobs ----

    @Test
    public void tabSearchBarSearchesOnlineAndPagesOnScroll() throws Exception {
        // The Library tab's key set to "search the list" keeps the search local.
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", 0).edit().putBoolean("library", true).commit();
        MainActivity local = main();
        ((SearchView) ((Toolbar) local.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search)
                .getActionView()).setQuery("the", true);
        // With the key true the query is searched in the list and no screen is started.
        assertNull(shadowOf(local).getNextStartedActivity());
        // Switched back to false so the next submit goes online.
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", 0).edit().putBoolean("library", false).commit();

        SearchActivity search = searchFromTab("the");
        // Code 1 marks a word search.
        assertEquals(1, search.getIntent().getIntExtra("code", 0));
        RecyclerView list = results(search);
        // The first page holds 40 results.
        awaitCount(list, 40);
        assertEquals("Search: \"the\"", text(search, R.id.search));
        assertEquals(View.GONE, search.findViewById(R.id.message).getVisibility());
        // Scrolling to the end of the first page of 40 loads the last 4 of the 44 matches.
        card(list, 0);
        // A scroll far past the end reaches the last row and asks for the next page.
        list.scrollBy(0, 1000000);
        awaitCount(list, 44);
        card(list, 43);
        // Cards are numbered from 1, so position 43 shows 44.
        assertEquals("44", ((TextView) list.findViewHolderForAdapterPosition(43).itemView
                .findViewById(R.id.book_number)).getText().toString());
        // Scrolling to the end again after the last page must load nothing more: after a short
        // wait and an idle the count is still 44.
        list.scrollBy(0, 1000000);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(44, list.getAdapter().getItemCount());

        // A search from the screen's own bar with no match says so.
        SearchView own = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // Submitting in SearchActivity's own bar searches again on the same screen.
        own.setQuery("zzyzx", true);
        final TextView message = search.findViewById(R.id.message);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return message.getVisibility() == View.VISIBLE
                        && message.getText().toString().equals("No results found.");
            }
        });
        // The old results are cleared when the new search finds nothing.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void typedIsbnIsCheckedAndSearchedOnline() throws Exception {
        MainActivity main = main();
        View isbnButton = libraryTab(main).getView().findViewById(R.id.buttonISBN);
        // An empty entry, 11 digits and 13 digits: the first two are refused with their messages
        // and the third is searched.
        String[] typed = {"", "97817340100", "9781734010008"};
        String[] answers = {"No ISBN entered.", "Please enter an ISBN of 10 or 13 characters.", null};
        for (int i = 0; i < typed.length; i++) {
            isbnButton.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.inputISBN)).setText(typed[i]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (answers[i] != null) {
                assertEquals(answers[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
                // A refused ISBN starts no search screen.
                assertNull(shadowOf(main).getNextStartedActivity());
            }
        }
        // Only the 13-digit entry started a screen.
        SearchActivity search = next(main, SearchActivity.class);
        // Code 2 marks an ISBN search, against 1 for words.
        assertEquals(2, search.getIntent().getIntExtra("code", 0));
        RecyclerView list = results(search);
        awaitCount(list, 1);
        View card = card(list, 0);
        assertEquals("The Time Machine", ((TextView) card.findViewById(R.id.book_title)).getText().toString());
        assertEquals("H. G. Wells", ((TextView) card.findViewById(R.id.book_authors)).getText().toString());

        // Words typed in the screen's own bar page on as words, not as an ISBN.
        SearchView own = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        own.setQuery("the", true);
        awaitCount(list, 40);
        card(list, 0);
        list.scrollBy(0, 1000000);
        awaitCount(list, 44);
        // The message stays hidden while results are shown.
        assertEquals(View.GONE, search.findViewById(R.id.message).getVisibility());

        // The same search again, scrolled to its end and back a little, asks for page 2 once.
        card(list, 0);
        own.setQuery("the", true);
        awaitCount(list, 40);
        card(list, 0);
        list.scrollBy(0, 1000000);
        // Scrolling back a little after reaching the end must not ask for page 2 again; the later
        // wait checks the count stays 44.
        list.scrollBy(0, -100);
        awaitCount(list, 44);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(44, list.getAdapter().getItemCount());
    }

    @Test
    public void resultCardsShowDateAndSecureCoverAndOneAdTimerRuns() throws Exception {
        // Threads alive before the screen starts, so the timer count below looks only at threads
        // started later.
        Set<Thread> earlier = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        // A card that showed a book without date shows the next one's date; a cover address
        // already on https loads, on the card and when the book is added.
        List<Book> found = new SearchManually("time machine", "1").loadInBackground(1).getResults();
        // The first book loses its date to set up the recycled-card case.
        found.get(0).setPublishedDate("");
        found.get(1).setThumbnail(found.get(1).getThumbnail().replace("http://", "https://"));
        // An adapter of its own over the changed results, bound to one holder twice to act like
        // recycling.
        SearchAdapter adapter = new SearchAdapter(screen.get(), found);
        SearchAdapter.ResultViewHolder holder = adapter.onCreateViewHolder(results(screen.get()), 0);
        adapter.onBindViewHolder(holder, 0);
        // Binding the same holder to row 1 after the dateless row 0 must make the date visible
        // again.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.publishedDate.getVisibility());
        assertEquals("2016", holder.publishedDate.getText().toString());
        // Waits until the poster is no longer the placeholder, meaning the cover load finished.
        int shown = await(() -> {
            int id = shadowOf(holder.poster.getDrawable()).getCreatedFromResId();
            return id == R.drawable.no_image ? null : id;
        });
        // The error image would mean the https cover failed to load.
        assertTrue(shown != R.drawable.err_image);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        holder.options.performClick();
        // Row 1 of the chooser is Read, so the book lands in TABLE_READ.
        chooseList(before, 1);
        assertEquals("cover", row("TABLE_READ").get("IMAGE"));

        // The network coming back twice runs one interstitial timer, and closing the screen ends it.
        Callable<Integer> timers = () -> {
            int count = 0;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!earlier.contains(t) && t.getClass().getEnclosingMethod() != null
                        && t.getClass().getEnclosingMethod().getName().equals("showInterstitial")) count++;
            }
            return count;
        };
        // Two connectivity broadcasts in a row must still leave one timer running.
        for (int i = 0; i < 2; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, (int) timers.call());
        // Destroying the screen has to stop the timer, which the wait below checks.
        screen.pause().stop().destroy();
        await(() -> timers.call() == 0);
    }

    @Test
    public void resultOpensDetailsWithSimilarBooks() throws Exception {
        SearchActivity search = searchFromTab("time machine");
        RecyclerView list = results(search);
        // "time machine" gives two results.
        awaitCount(list, 2);
        card(list, 0).findViewById(R.id.book_card).performClick();
        final BookDetailActivity detail = next(search, BookDetailActivity.class);
        // The result's id reaches the details screen in the id extra.
        assertEquals("rhTuvqCdmPG0", detail.getIntent().getStringExtra("id"));
        final RecyclerView similar = detail.findViewById(R.id.recycler_similar_books);
        // The details and similar books arrive from the network, so the strip is waited for.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return similar.getAdapter().getItemCount() == 1;
            }
        });
        assertEquals("The Time Machine", text(detail, R.id.title));
        assertEquals("H. G. Wells", text(detail, R.id.authors));
        assertEquals("Harbor Classics", text(detail, R.id.language1));
        assertEquals("English", text(detail, R.id.volume1));
        assertEquals("9781734010008", text(detail, R.id.isbn13_1));
        assertEquals("118", text(detail, R.id.ISSN1));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.similar_books).getVisibility());
        // The strip holds the other edition, not the book itself, and opens its details.
        View other = card(similar, 0);
        assertEquals("The Time Machine and Other Stories",
                ((TextView) other.findViewById(R.id.similar_title)).getText().toString());
        // Tapping a similar book opens a second details screen for its own id.
        other.findViewById(R.id.similar_books_card).performClick();
        final BookDetailActivity second = next(detail, BookDetailActivity.class);
        assertEquals("tmKXPDZpAemm", second.getIntent().getStringExtra("id"));
        // The rating block shows only once the second book's details have loaded.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return second.findViewById(R.id.layout_rating).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("3.5", text(second, R.id.rating));

        // An id the server does not know says so.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("id", "noSuchId0000").putExtra("title", "Nothing");
        final BookDetailActivity missing = Robolectric.buildActivity(BookDetailActivity.class, unknown).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return missing.findViewById(R.id.message).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("The book is not found.", text(missing, R.id.message));
    }

    @Test
    public void foundBookIsAddedFromTheResultsWithItsCover() throws Exception {
        SearchActivity search = searchFromTab("war worlds");
        RecyclerView list = results(search);
        awaitCount(list, 1);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The card's options button opens the list chooser; chooseList waits until the cover has
        // loaded and the chooser is up.
        card(list, 0).findViewById(R.id.book_options).performClick();
        // Row 1 is Read, hence TABLE_READ below.
        chooseList(before, 1);
        Map<String, String> book = row("TABLE_READ");
        assertEquals("The War of the Worlds", book.get("TITLE"));
        assertEquals("H. G. Wells", book.get("AUTHORS"));
        assertEquals("English", book.get("LANGUAGE"));
        assertEquals("9781734210743", book.get("ISBN"));
        assertEquals("192", book.get("PAGES"));
        assertEquals("Fiction", book.get("CATEGORY"));
        assertEquals("Harbor Classics", book.get("PUBLISHER"));
        assertEquals("2012-08", book.get("PUBLISHED_DATE"));
        assertEquals("1za7v0fHhvjw", book.get("GOOGLE_ID"));
        assertEquals("cover", book.get("IMAGE"));
    }

    @Test
    public void foundBookWithoutCoverKeepsItsColumns() throws Exception {
        // The catalog's "Poems" has no cover link, so the cover load fails and the book is saved
        // without one: its published date must land in PUBLISHED_DATE, not in CATEGORY.
        SearchActivity search = searchFromTab("poems");
        RecyclerView list = results(search);
        awaitCount(list, 1);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        card(list, 0).findViewById(R.id.book_options).performClick();
        // Row 3 is Wish, hence TABLE_WISH.
        chooseList(before, 3);
        Map<String, String> book = row("TABLE_WISH");
        assertEquals("Poems", book.get("TITLE"));
        assertEquals("1890", book.get("PUBLISHED_DATE"));
        // Empty strings, not the date, land in CATEGORY and PUBLISHER when the result has none.
        assertEquals("", book.get("CATEGORY"));
        assertEquals("", book.get("PUBLISHER"));
        assertEquals("152", book.get("PAGES"));
        // No cover was saved, so the column reads as null.
        assertNull(book.get("IMAGE"));
    }

    @Test
    public void foundBookIsAddedFromDetailsAndLentThroughActivityAdd2() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("id", "1za7v0fHhvjw").putExtra("title", "The War of the Worlds");
        final BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, open).setup().get();
        // The add button becomes visible only after the book's details have loaded.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return detail.findViewById(R.id.addBookButton).getVisibility() == View.VISIBLE;
            }
        });
        // The add button offers every book list; the book goes to the Library with its cover.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        detail.findViewById(R.id.addBookButton).performClick();
        // This chooser offers every book list, so row 0 is Library.
        chooseList(before, 0);
        Map<String, String> library = row("TABLE_LIBRARY");
        assertEquals("The War of the Worlds", library.get("TITLE"));
        assertEquals("Harbor Classics", library.get("PUBLISHER"));
        assertEquals("2012-08", library.get("PUBLISHED_DATE"));
        assertEquals("Fiction", library.get("CATEGORY"));
        assertEquals("cover", library.get("IMAGE"));

        // The menu's lend entry hands the book to ActivityAdd2, which asks for the name.
        detail.onOptionsItemSelected(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.add_to_lend_list));
        final BookDetailActivity from = detail;
        // The lend item's start is polled for, since it may follow posted work.
        Intent add2 = await(new Callable<Intent>() {
            public Intent call() {
                return shadowOf(from).getNextStartedActivity();
            }
        });
        assertEquals(ActivityAdd2.class.getName(), add2.getComponent().getClassName());
        // Built with the same intent so it receives the book the details screen handed over.
        ActivityAdd2 lend = Robolectric.buildActivity(ActivityAdd2.class, add2).setup().get();
        ((EditText) lend.findViewById(R.id.editName)).setText("Ann");
        lend.findViewById(R.id.buttonSave).performClick();
        // Saving finishes the screen.
        assertTrue(lend.isFinishing());
        Map<String, String> lent = row("TABLE_LEND");
        assertEquals("The War of the Worlds", lent.get("TITLE"));
        assertEquals("Ann", lent.get("NAME"));
        // The entry is stored as lent, with the name typed above and the cover carried through.
        assertEquals("Lend To", lent.get("NLB"));
        assertEquals("9781734210743", lent.get("ISBN"));
        assertEquals("Harbor Classics", lent.get("PUBLISHER"));
        assertEquals("cover", lent.get("IMAGE"));
    }
}
