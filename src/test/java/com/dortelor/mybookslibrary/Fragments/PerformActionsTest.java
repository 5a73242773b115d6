/*
 * Runs PerformActions and PerformActionsMagazine against the test database, covering book lists 0
 * to 5, magazines, and list index 6 in the listing and search calls. add() and addMagazine() fill
 * every column with fixed values, so a test varies only the title, cover and list. sort() writes
 * the order choice into the SORTING preferences that the listing calls read back. titles() and
 * idOf() turn the returned lists into titles and row IDs for the asserts.
 */
package com.dortelor.mybookslibrary.Fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.dortelor.mybookslibrary.CardView.ObjectBook;
import com.dortelor.mybookslibrary.CardView.ObjectMagazine;
import com.dortelor.mybookslibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The seven lists on a real database, through PerformActions and PerformActionsMagazine called as
 * the add/edit screens and Frag_Boperations / Frag_Moperations call them.
 */
@RunWith(RobolectricTestRunner.class)
public class PerformActionsTest {
    /**
     * Keys for lists 0 to 5 in index order, so SORT_KEYS[list] is the key for the list under test.
     */
    private static final String[] SORT_KEYS = {"sort_library", "sort_read", "sort_unread", "sort_wish", "sort_lend", "sort_borrowed"};

    private final Context context = RuntimeEnvironment.getApplication();
    private final PerformActions pa = new PerformActions(context);
    private final PerformActionsMagazine pm = new PerformActionsMagazine(context);

    /** Saves a book as AddLibrary / AddBook / AddLendBorrow do: the 26-argument addBook, lend details only on lists 4 and 5. */
    private boolean add(String title, Bitmap image, int list) {
        // Only lists 4 and 5 get a Lend_to or Borrowed_from label with a name and dates; lower
        // lists pass empty strings, and the first test shows their names read back as null.
        String lend = list == 4 ? context.getString(R.string.Lend_to) : list == 5 ? context.getString(R.string.Borrowed_from) : "";
        String name = list >= 4 ? "Sam" : "", on = list >= 4 ? "1-3-2024" : "", due = list >= 4 ? "1-4-2024" : "";
        // Authors are always "By " plus the title, so each row's authors can be predicted; the
        // time "10:5" is stored exactly as written.
        return pa.addBook(title, "By " + title, image, "English", "9780000000001", "12", "USD", "320", "1-2-2024", "Hardcover", "Read",
                "Fiction", "Drama", "Pub", "2001", "Saga", "2", "1st", "gid1", lend, name, on, due, "1-2-2024", "10:5", list);
    }

    private boolean addMagazine(String title) {
        return pm.addMagazine(title, null, "12", "3", "1234-5678", "1-2-2024", "5", "USD", "March", "2024", "US", "English", "Print", "Read",
                "", "", "", "", "1-2-2024", "10:5");
    }

    private void sort(String key, int which) {
        context.getSharedPreferences("SORTING", Context.MODE_PRIVATE).edit().putInt(key, which).commit();
    }

    /**
     * Works on lists of ObjectBook or ObjectMagazine and keeps their order; an element of any
     * other type fails the magazine cast.
     */
    private static String[] titles(ArrayList<?> list) {
        String[] titles = new String[list.size()];
        for (int i = 0; i < titles.length; i++) {
            Object o = list.get(i);
            titles[i] = o instanceof ObjectBook ? ((ObjectBook) o).getBook() : ((ObjectMagazine) o).getMagazine();
        }
        return titles;
    }

    /**
     * Returns the ID of the first book whose title matches exactly, or null when none does; the
     * list must already hold rows, because getAllList returns null for an empty list.
     */
    private String idOf(String title, int list) {
        for (Object o : pa.getAllList(list)) {
            if (((ObjectBook) o).getBook().equals(title)) return ((ObjectBook) o).getID();
        }
        return null;
    }

    @Test
    public void addToEachListAndListItCreatedAscendingDescending() {
        // Order 0 keeps insertion order (beta, Alpha, gamma), order 1 sorts titles ascending
        // ignoring case (Alpha, beta, gamma), and order 2 sorts them descending (gamma, beta,
        // Alpha).
        for (int list = 0; list < 6; list++) {
            assertTrue(add("beta", null, list));
            assertTrue(add("Alpha", null, list));
            assertTrue(add("gamma", null, list));
            assertEquals(Long.valueOf(3), pa.countAllBooks(list));
            sort(SORT_KEYS[list], 0);
            assertArrayEquals("list " + list, new String[]{"beta", "Alpha", "gamma"}, titles(pa.getAllList(list)));
            sort(SORT_KEYS[list], 1);
            assertArrayEquals("list " + list, new String[]{"Alpha", "beta", "gamma"}, titles(pa.getAllList(list)));
            sort(SORT_KEYS[list], 2);
            ArrayList<ObjectBook> books = pa.getAllList(list);
            assertArrayEquals("list " + list, new String[]{"gamma", "beta", "Alpha"}, titles(books));
            assertEquals("By gamma", books.get(0).getAuthors());
            assertEquals(list >= 4 ? "Sam" : null, books.get(0).getName());
        }
        // Six lists of three books each make 18 rows across the whole database.
        assertEquals(18, pa.countAllBooksInDatabase());
    }

    @Test
    public void magazineAddListCheckDetailsUpdateRenameDelete() {
        assertTrue(addMagazine("Wired"));
        assertTrue(addMagazine("national geographic"));
        assertTrue(addMagazine("Time"));
        assertEquals(Long.valueOf(3), pm.countAllMagazines());
        sort("sort_magazine", 0);
        assertArrayEquals(new String[]{"Wired", "national geographic", "Time"}, titles(pm.getAllList()));
        sort("sort_magazine", 1);
        assertArrayEquals(new String[]{"national geographic", "Time", "Wired"}, titles(pm.getAllList()));
        sort("sort_magazine", 2);
        ArrayList<ObjectMagazine> all = pm.getAllList();
        assertArrayEquals(new String[]{"Wired", "Time", "national geographic"}, titles(all));

        // The match is on the whole title, ignoring case: "TIME" finds Time, but the prefix "Tim"
        // does not.
        assertTrue(pm.checkMagazine("TIME"));
        assertFalse(pm.checkMagazine("Tim"));

        // Under order 2 the list reads Wired, Time, national geographic, so index 1 is Time.
        String id = all.get(1).getID();
        ObjectMagazine details = pm.getDetails(id);
        assertEquals("Time", details.getMagazine());
        assertEquals("1234-5678", details.getISSN());
        assertEquals("US", details.getCountry());
        assertEquals("10:5", details.getTime());
        assertEquals(context.getString(R.string.Magazine_List), details.getList());

        assertEquals(1, pm.updateMagazine(id, "Time", null, "13", "4", "1234-5678", "1-2-2024", "6", "EUR", "April", "2024", "UK", "English",
                "Print", "Read", "", "", "", "", "1-2-2024", "11:0"));
        // getMagazineWithID reads one column by index: 1 is the title, and 3 holds the third value
        // passed in, here the updated "13".
        assertEquals("13", pm.getMagazineWithID(id, 3));
        assertEquals("UK", pm.getDetails(id).getCountry());
        assertEquals(1, pm.renameMagazine(id, "Time Europe"));
        assertEquals("Time Europe", pm.getMagazineWithID(id, 1));

        // deleteID returns the number of rows removed, 0 once the row is gone; after
        // deleteAllMagazines removes the other two, getAllList returns null rather than an empty
        // list.
        assertEquals(Integer.valueOf(1), pm.deleteID(id));
        assertEquals(Integer.valueOf(0), pm.deleteID(id));
        assertEquals(Integer.valueOf(2), pm.deleteAllMagazines());
        assertEquals(Long.valueOf(0), pm.countAllMagazines());
        assertNull(pm.getAllList());
    }

    @Test
    public void searchTakesEmptyColumnsAndTheMagazineIndexReadsItsOwnOrder() {
        // No author, ISBN, ISSN or price stored: those columns are NULL.
        assertTrue(pa.addBook("Dune", null, null, "English", null, "412", "1-2-2024", "", "", "", "", "1-2-2024", "10:5", 1));
        assertArrayEquals(new String[]{"Dune"}, titles(pa.doSearch("DU", 1)));
        assertTrue(pm.addMagazine("Wired", null, "12", "3", null, "1-2-2024", null, "USD", "March", "2024", "US", "English", "Print", "Read",
                "", "", "", "", "1-2-2024", "10:5"));
        assertArrayEquals(new String[]{"Wired"}, titles(pm.doSearch("wir")));
        // getAllList(6) gives one row here, and an empty search string on index 6 returns that
        // same single row.
        assertEquals(1, pa.getAllList(6).size());
        assertEquals(1, pa.doSearch("", 6).size());
    }

    @Test
    public void duplicateTitleIsWholeTitleIgnoringCaseInThatListOnly() {
        // The title contains an apostrophe and "%", which act as a quote and a wildcard in SQL.
        // Only a whole-title match ignoring case in the same list counts as a duplicate, so the
        // prefix, the "_" variant and list 2 are all treated as new.
        String title = "O'Brien's 100% Book";
        assertTrue(add(title, null, 1));
        assertTrue(pa.checkBook("o'brien's 100% BOOK", 1));
        assertFalse(pa.checkBook("O'Brien", 1));
        assertFalse(pa.checkBook("O'Brien_s 100% Book", 1));
        assertFalse(pa.checkBook(title, 2));
    }

    @Test
    public void detailsUpdateAndRename() {
        // Only Dune gets an 8x8 cover, so its bytes and getImageWithID are non-null while Emma's
        // are null; an unknown ID returns an ObjectBook whose fields are null, not null itself.
        Bitmap cover = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        assertTrue(add("Dune", cover, 4));
        assertTrue(add("Emma", null, 4));
        String id = idOf("Dune", 4);

        ObjectBook book = pa.getDetails(id, 4);
        assertEquals("Dune", book.getBook());
        assertEquals("By Dune", book.getAuthors());
        assertEquals("9780000000001", book.getISBN());
        assertEquals("12", book.getPrice());
        assertEquals("Hardcover", book.getFormat());
        assertEquals("Fiction", book.getCategory());
        assertEquals("2001", book.getPublishedDate());
        assertEquals("gid1", book.getGoogleID());
        assertEquals(context.getString(R.string.Lend_to), book.getLendBorrow());
        assertEquals("Sam", book.getName());
        assertEquals("1-4-2024", book.getDueDate());
        assertEquals("10:5", book.getTime());
        assertEquals(context.getString(R.string.Lend_List), book.getList());
        assertNotNull(book.getBytes());
        assertNotNull(pa.getImageWithID(id, 4, 3));
        assertNull(pa.getImageWithID(idOf("Emma", 4), 4, 3));
        assertNull(pa.getDetails("999", 4).getBook());

        // updateBook takes the ID plus 26 values; passing null as the image leaves the row with no
        // cover, as getBytes shows afterwards.
        assertEquals(1, pa.updateBook(id, "Dune", "Frank Herbert", null, "English", "9780441013593", "9", "EUR", "412", "1-2-2024", "Paperback",
                "UnRead", "SF", "", "Ace", "1965", "", "1", "", "gid2", context.getString(R.string.Lend_to), "Kim", "2-3-2024", "2-4-2024",
                "1-2-2024", "10:5", 4));
        book = pa.getDetails(id, 4);
        assertEquals("Frank Herbert", book.getAuthors());
        assertEquals("Kim", book.getName());
        assertNull(book.getBytes());

        // renameBook returns the number of rows changed, 0 for an absent ID; column 1 of
        // getBookWithID is the title.
        assertEquals(1, pa.renameBook(id, "Dune Messiah", 4));
        assertEquals("Dune Messiah", pa.getBookWithID(id, 4, 1));
        assertEquals(0, pa.renameBook("999", "Nothing", 4));
    }

    @Test
    public void deleteOneMissingIdAndDeleteAll() {
        assertTrue(add("Dune", null, 3));
        assertTrue(add("Emma", null, 3));
        String id = idOf("Dune", 3);
        // The second delete of the same ID returns 0, and deleteAllBooks then removes only Emma,
        // after which the list reads as null.
        assertEquals(Integer.valueOf(1), pa.deleteID(id, 3));
        assertEquals(Integer.valueOf(0), pa.deleteID(id, 3));
        assertEquals(Long.valueOf(1), pa.countAllBooks(3));
        assertEquals(Integer.valueOf(1), pa.deleteAllBooks(3));
        assertEquals(Integer.valueOf(0), pa.deleteAllBooks(3));
        assertEquals(Long.valueOf(0), pa.countAllBooks(3));
        assertNull(pa.getAllList(3));
    }

    @Test
    public void copyThenMoveBetweenLists() {
        assertTrue(add("Dune", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1));
        String id = idOf("Dune", 1);

        // copyBook(id, title, target, source) leaves the row in list 1 and adds a full copy,
        // series and cover included, to list 0.
        assertTrue(pa.copyBook(id, "Dune", 0, 1));
        assertEquals(Long.valueOf(1), pa.countAllBooks(1));
        ObjectBook copy = pa.getDetails(idOf("Dune", 0), 0);
        assertEquals("By Dune", copy.getAuthors());
        assertEquals("Saga", copy.getSeries());
        assertNotNull(copy.getBytes());

        // With the same argument order, moveBook empties list 1 and writes the row into list 4,
        // where it carries the Lend_to label.
        assertTrue(pa.moveBook(id, "Dune", 4, 1));
        assertEquals(Long.valueOf(0), pa.countAllBooks(1));
        ObjectBook moved = pa.getDetails(idOf("Dune", 4), 4);
        assertEquals("By Dune", moved.getAuthors());
        assertEquals(context.getString(R.string.Lend_to), moved.getLendBorrow());
        assertNotNull(moved.getBytes());
    }
}
