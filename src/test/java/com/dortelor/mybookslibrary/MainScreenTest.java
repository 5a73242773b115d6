/*
 * Robolectric tests that drive MainActivity the way a user would: they seed books and magazines
 * through PerformActions and PerformActionsMagazine, build the activity, switch ViewPager tabs,
 * tap cards, buttons and toolbar items, and answer the AlertDialogs that follow. The helpers share
 * state: start() replaces controller and activity, and dialog() always reads the latest dialog
 * Robolectric has recorded, so each choose, type, ok or cancel acts on whatever the previous step
 * opened. Every step that posts work is followed by idle() so the main looper runs it before
 * anything is asserted. SharedPreferences files named LIMITS, SORTING, VIEWS, SETTINGS and
 * ADSTATUS are written to set a case up, or read to check what the screen stored.
 */
package com.dortelor.mybookslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.BillingServiceStandIn;
import com.dortelor.mybookslibrary.Add_Edit.AddBook;
import com.dortelor.mybookslibrary.Add_Edit.AddLendBorrow;
import com.dortelor.mybookslibrary.Add_Edit.AddLibrary;
import com.dortelor.mybookslibrary.Add_Edit.AddMagazine;
import com.dortelor.mybookslibrary.CardView.AdapterBookBig;
import com.dortelor.mybookslibrary.CardView.AdapterLendBorrowBig;
import com.dortelor.mybookslibrary.CardView.AdapterLibraryBig;
import com.dortelor.mybookslibrary.CardView.AdapterLibrarySmall;
import com.dortelor.mybookslibrary.CardView.AdapterMagazineBig;
import com.dortelor.mybookslibrary.CardView.ObjectBook;
import com.dortelor.mybookslibrary.Fragments.PerformActions;
import com.dortelor.mybookslibrary.Fragments.PerformActionsMagazine;
import com.dortelor.mybookslibrary.SearchOnline.SearchActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: the seven tabs, and working a list from its tab, its cards and the menus. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Kept so a test can drive the lifecycle itself, as the database-refresh test does with pause,
     * stop, restart and resume.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The running screen; every start() builds a new one, so a test that marks a purchase and
     * calls start() again works on a fresh activity.
     */
    private MainActivity activity;

    // ---- data, as the app stores it ----

    private static Context app() {
        // The application context Robolectric gives the activity too, so the database and
        // preferences written here are the ones the screen reads.
        return RuntimeEnvironment.getApplication();
    }

    private static PerformActions books() {
        // A new helper per call; tests use it both to seed rows and to read back what the screen
        // changed.
        return new PerformActions(app());
    }

    private static void book(int list, String title, String googleId) {
        // The list number picks the target list, and list 4 (Lend) alone gets "Lend to" with the
        // name "Ann". The ISBN-like field is "111" plus the title length, so "Dune" stores "1114".
        // A non-empty googleId gives the card the longer options list used by the details test.
        books().addBook(title, "Author " + title, null, "English", "111" + title.length(), "5", "USD", "100", "2024-01-01",
                "Paperback", "New", "Fiction", "Drama", "Pub", "2000", "", "", "", googleId,
                list == 4 ? "Lend to" : "", list == 4 ? "Ann" : "", "", "", "2024-01-01", "10:00", list);
    }

    private static void magazine(String title) {
        // Every magazine gets the same fields; the "3" and "2020" passed here come back as
        // "3/2020" in the details dialog.
        new PerformActionsMagazine(app()).addMagazine(title, null, "1", "2", "1234-5678", "2024-01-01", "5", "USD",
                "3", "2020", "UK", "English", "Print", "New", "", "", "", "", "2024-01-01", "10:00");
    }

    private static String firstId(int list) {
        return ((ObjectBook) books().getAllList(list).get(0)).getID();
    }

    private static SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return app().getSharedPreferences(name, 0);
    }

    // ---- the screen, driven as a user does ----

    private static void idle() {
        // Runs everything posted to the main looper, so the follow-up work of a click or a
        // lifecycle call finishes before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        // setup() takes the activity through create, start, resume and makes it visible, so the
        // tabs and toolbar menu exist afterwards.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Shows tab n and returns its fragment's view. */
    private View tab(int n) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(n, false);
        // Without running the looper the pager would not yet have attached the fragment for the
        // new page.
        idle();
        // The order of these names must match the tab indexes; the pager keeps several fragments
        // alive, so the one wanted is found by its class name.
        String[] names = {"Frag0_Library", "Frag1_Read", "Frag2_UnRead", "Frag3_Wish", "Frag4_Lend", "Frag5_Borrowed", "Frag6_Magazine"};
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(names[n])) {
                return f.getView();
            }
        }
        // Reached when the fragment for tab n is not among those the manager holds.
        throw new AssertionError("no fragment for tab " + n);
    }

    private static RecyclerView list(View tab) {
        RecyclerView rv = tab.findViewById(R.id.recycler_view);
        // A fixed 1080x1920 measure and layout makes the RecyclerView create view holders; without
        // it findViewHolderForAdapterPosition returns null in a test.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static int count(RecyclerView rv) {
        // A list with no adapter yet counts as empty, so an empty tab passes whether or not an
        // adapter was set.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static String text(RecyclerView rv, int position, int id) {
        // Only works for a position that has a holder, so rv must have been laid out by list()
        // with that row on screen.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Taps the card at position, then the entry at option of the options dialog it opens. */
    private static void cardOption(View tab, int position, int option) {
        // Which entry is Delete, Copy, Rename or Details differs between card kinds, so callers
        // pass the index for the card they tap.
        list(tab).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        choose(option);
    }

    private void menu(int id) {
        // The lists' own items are handled, yet answer false, as they leave the item to others.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Checked first so an item missing from the toolbar fails here instead of making
        // performIdentifierAction quietly do nothing.
        assertNotNull(menu.findItem(id));
        menu.performIdentifierAction(id, 0);
        idle();
    }

    private SearchView searchView() {
        // The expanded search item's action view; setQuery(..., true) on it submits as if the user
        // pressed search.
        return (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
    }

    private static AlertDialog dialog() {
        // Always the most recent dialog, so after one dialog opens another this returns the new
        // one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void choose(int item) {
        // Clicks a row of the latest dialog's list, then runs what that click posted.
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    private static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    private static void ok() {
        // The positive button carries the dialog's action, whether Add, OK or Delete.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void cancel() {
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    private Intent started(Class<?> screen) {
        // getNextStartedActivity consumes the intent it returns, so each call sees the next start
        // and returns null when nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String snackbar() {
        // The snackbar's text view is found through the decor view by the Material snackbar_text
        // id.
        return ((TextView) activity.getWindow().getDecorView().findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Before
    public void nothingBought() {
        // Clears purchases marked with markOwned, so a list bought in one test does not unlock it
        // in the next.
        BillingServiceStandIn.reset();
    }

    // ---- the jobs ----

    @Test
    public void startShowsTheSevenTabsWithTheirLists() {
        // Two library books, one lent book and one magazine give the expected sizes 2, 0, 0, 0, 1,
        // 0, 1 across the seven tabs.
        book(0, "Dune", "");
        book(0, "Emma", "");
        book(4, "Lent", "");
        magazine("Wired");
        start();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        String[] titles = {"Library", "Read", "Unread", "Wish", "Lend", "Borrowed", "Magazine"};
        assertEquals(7, tabs.getTabCount());
        int[] sizes = {2, 0, 0, 0, 1, 0, 1};
        for (int i = 0; i < 7; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            View tab = tab(i);
            assertEquals(i, tabs.getSelectedTabPosition());
            assertEquals("tab " + i, sizes[i], count(list(tab)));
            // The empty-list message shows on the empty lists only.
            assertEquals("tab " + i, sizes[i] == 0 ? View.VISIBLE : View.INVISIBLE,
                    tab.findViewById(R.id.message_main).getVisibility());
        }
        // Emma is at position 1 because the default order is A-Z, which puts Dune first.
        assertEquals("Emma", text(list(tab(0)), 1, R.id.card_ls_book1));
    }

    @Test
    public void addOpensTheAddScreenOfEachKindOfList() {
        start();
        tab(0).findViewById(R.id.buttonAdd).performClick();
        // The tab index travels in the fragmentNumber extra; -1 would mean the extra is missing.
        assertEquals(0, started(AddLibrary.class).getIntExtra("fragmentNumber", -1));
        tab(2);
        // The Unread tab is opened from the toolbar's add item instead of the tab's button.
        menu(R.id.add);
        assertEquals(2, started(AddBook.class).getIntExtra("fragmentNumber", -1));
        tab(5).findViewById(R.id.buttonAdd).performClick();
        assertEquals(5, started(AddLendBorrow.class).getIntExtra("fragmentNumber", -1));
        tab(6).findViewById(R.id.buttonAdd).performClick();
        started(AddMagazine.class);
        // The main menu's chooser: pick a list, then Add.
        menu(R.id.main_add);
        // In the main chooser, row 4 is the Lend list, so the AddLendBorrow screen is started with
        // fragmentNumber 4.
        choose(4);
        ok();
        assertEquals(4, started(AddLendBorrow.class).getIntExtra("fragmentNumber", -1));
    }

    @Test
    public void addIsLockedAtTheListLimitUntilTheListIsBought() {
        // A limit of 1 with one book already in Read makes that list full before the screen
        // starts.
        prefs("LIMITS").edit().putInt("limit_read", 1).commit();
        book(1, "Dune", "");
        start();
        tab(1).findViewById(R.id.buttonAdd).performClick();
        idle();
        // A locked list starts no add screen; the lock dialog is shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Read List is locked", shadowOf(dialog()).getTitle().toString());
        // After the read-list product is marked owned, a freshly built screen lets the add screen
        // open despite the limit.
        BillingServiceStandIn.markOwned("buy_read_list", "buy_read_list");
        start();
        tab(1).findViewById(R.id.buttonAdd).performClick();
        assertEquals(1, started(AddBook.class).getIntExtra("fragmentNumber", -1));
    }

    @Test
    public void sortReordersTheList() {
        // Mixed case shows the order ignores case: descending gives C-book, b-book, a-book, not
        // the order of raw character codes.
        book(0, "b-book", "");
        book(0, "C-book", "");
        book(0, "a-book", "");
        start();
        View tab = tab(0);
        assertEquals("a-book", text(list(tab), 0, R.id.card_ls_book1));
        menu(R.id.sort);
        choose(2); // Descending
        ok();
        // The chosen row index, 2, is what gets stored under sort_library.
        assertEquals(2, prefs("SORTING").getInt("sort_library", -1));
        RecyclerView rv = list(tab);
        assertEquals("C-book", text(rv, 0, R.id.card_ls_book1));
        assertEquals("a-book", text(rv, 2, R.id.card_ls_book1));
        menu(R.id.sort);
        // Created order returns the books as inserted, so b-book, the first one added, comes
        // first.
        choose(0); // Created
        ok();
        assertEquals("b-book", text(list(tab), 0, R.id.card_ls_book1));
    }

    @Test
    public void sortDialogsMarkTheOrderInUse() {
        start();
        for (int n = 0; n < 7; n++) {
            tab(n);
            menu(R.id.sort);
            // On a fresh install each tab's sort dialog marks row 1, the A-Z entry.
            assertEquals("tab " + n, 1, dialog().getListView().getCheckedItemPosition()); // A-Z, as listed
            dialog().dismiss();
        }
    }

    @Test
    public void viewButtonSwitchesBetweenSmallAndBigCards() {
        book(0, "Dune", "");
        book(1, "Dune", "");
        book(4, "Dune", "");
        start();
        // Only tabs 0, 1 and 4 are tried; the nulls keep the arrays indexed by tab number.
        Class<?>[] big = {AdapterLibraryBig.class, AdapterBookBig.class, null, null, AdapterLendBorrowBig.class};
        String[] keys = {"view_library", "view_read", null, null, "view_lend"};
        for (int i : new int[]{0, 1, 4}) {
            View tab = tab(i);
            tab.findViewById(R.id.buttonView).performClick();
            // The default view is 1 (small cards); one tap stores 2 and swaps in the big-card
            // adapter.
            assertEquals(2, prefs("VIEWS").getInt(keys[i], 1));
            assertEquals(big[i], list(tab).getAdapter().getClass());
        }
        View library = tab(0);
        library.findViewById(R.id.buttonView).performClick();
        // A second tap on the same button goes back to small cards.
        assertEquals(AdapterLibrarySmall.class, list(library).getAdapter().getClass());
    }

    @Test
    public void aBigCardRecycledForABookWithoutCoverShowsNoCover() {
        book(0, "Dune", "");
        book(1, "Dune", "");
        book(4, "Dune", "");
        magazine("Time");
        start();
        int[] tabs = {0, 1, 4, 6};
        // Each big-card layout has its own cover ImageView id, paired by index with the tabs
        // above.
        int[] images = {R.id.card_lb_image1, R.id.card_bb_image1, R.id.card_lbb_image1, R.id.card_mb_image};
        for (int i = 0; i < tabs.length; i++) {
            View tab = tab(tabs[i]);
            tab.findViewById(R.id.buttonView).performClick();
            RecyclerView.Adapter adapter = list(tab).getAdapter();
            // A holder made here stands for a recycled one: it gets a cover set by hand before
            // being bound to a row without cover.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list(tab), 0);
            ImageView image = holder.itemView.findViewById(images[i]);
            image.setImageResource(R.drawable.err_image);   // the cover of the row it showed before
            adapter.bindViewHolder(holder, 0);
            // Binding a coverless row must put the placeholder back rather than leave the previous
            // row's image.
            assertEquals(R.drawable.no_image, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void searchOnlineToggleChoosesBetweenListAndOnlineSearch() {
        book(4, "Dune", "");
        book(4, "Emma", "");
        start();
        View lend = tab(4);
        // Online is the default; the toggle writes the shown tab's own key.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.main_search_online).isChecked());
        menu(R.id.main_search_online);
        assertTrue(prefs("SETTINGS").getBoolean("lend", false));
        assertFalse(prefs("SETTINGS").contains("library"));
        // "emm" matches Emma regardless of case, and a list search starts no other screen.
        searchView().setQuery("emm", true);
        idle();
        RecyclerView rv = list(lend);
        assertEquals(1, count(rv));
        assertEquals("Emma", text(rv, 0, R.id.card_lbs_book1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        searchView().setQuery("zzz", true);
        idle();
        assertEquals(0, count(list(lend)));
        // With no match the list empties and the search message shows.
        assertEquals(View.VISIBLE, lend.findViewById(R.id.message_search).getVisibility());
        // Back to online: a submitted query opens the online search.
        menu(R.id.main_search_online);
        assertFalse(prefs("SETTINGS").getBoolean("lend", true));
        searchView().setQuery("dune", true);
        idle();
        Intent online = started(SearchActivity.class);
        assertEquals("dune", online.getStringExtra("query"));
        // Code 1 marks a word search; the ISBN path sends 2.
        assertEquals(1, online.getIntExtra("code", 0));
    }

    @Test
    public void countTellsHowManyBooksTheListHolds() {
        book(0, "Dune", "");
        book(0, "Emma", "");
        start();
        tab(0);
        menu(R.id.count);
        // The count of the shown list is reported in a snackbar, not a dialog.
        assertEquals("2 books in the library", snackbar());
    }

    @Test
    public void detailsShowTheStoredBook() {
        book(0, "Dune", "vol-1");
        book(4, "Lent", "");
        start();
        // A card with a Google id has the longer options list, where Details is the tenth entry.
        cardOption(tab(0), 0, 9);
        assertEquals("Dune", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        assertEquals("Author Dune", ((TextView) dialog().findViewById(R.id.authors1)).getText().toString());
        assertEquals("vol-1", ((TextView) dialog().findViewById(R.id.bookID1)).getText().toString());
        assertEquals("Library List", ((TextView) dialog().findViewById(R.id.list1)).getText().toString());
        // A lent card without a Google id has the shorter options list, where Details is entry 8.
        cardOption(tab(4), 0, 8);
        assertEquals("Lend To", ((TextView) dialog().findViewById(R.id.name)).getText().toString());
        assertEquals("Ann", ((TextView) dialog().findViewById(R.id.name1)).getText().toString());
    }

    @Test
    public void renameChangesTheTitleButNotToOneAlreadyInTheList() {
        book(1, "Dune", "");
        book(1, "Emma", "");
        start();
        View read = tab(1);
        // Entry 5 of a Read card without a Google id is Rename.
        cardOption(read, 0, 5);
        type(R.id.renamed, "Emma");
        ok();
        // Renaming to a title already in the same list is refused with a message, and the book
        // keeps its old title.
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("is already in this list"));
        assertTrue(books().checkBook("Dune", 1));
        cardOption(read, 0, 5);
        type(R.id.renamed, "Dune Messiah");
        ok();
        assertTrue(books().checkBook("Dune Messiah", 1));
        // The renamed book stays at position 0 since Dune Messiah still sorts before Emma.
        assertEquals("Dune Messiah", text(list(read), 0, R.id.card_bs_book1));
    }

    @Test
    public void deleteOneFromItsCardOrByTitle() {
        book(0, "Dune", "");
        book(0, "Emma", "");
        book(0, "Ulysses", "");
        start();
        View library = tab(0);
        // Entry 0 of a library card is Delete; ok() confirms it.
        cardOption(library, 0, 0);
        ok();
        assertFalse(books().checkBook("Dune", 0));
        assertEquals(2, count(list(library)));
        // The menu's Delete asks for a title, then lists the matches to pick from.
        menu(R.id.delete);
        // A partial title is enough: "uly" lists Ulysses as the one match.
        type(R.id.delete_book, "uly");
        ok();
        // Picks the first match, and the next ok() confirms the delete.
        choose(0);
        ok();
        assertEquals("\"Ulysses\" " + app().getString(R.string.is_deleted), ShadowToast.getTextOfLatestToast());
        // countAllBooks returns a Long, hence the boxed comparison.
        assertEquals(Long.valueOf(1), books().countAllBooks(0));
        assertEquals("Emma", text(list(library), 0, R.id.card_ls_book1));
    }

    @Test
    public void aPickThatWasCancelledIsNotActedOnByTheNextPicker() {
        book(0, "Dune", "");
        book(0, "Emma", "");
        magazine("Wired");
        start();
        View library = tab(0);
        menu(R.id.delete);
        type(R.id.delete_book, "dune");
        ok();
        choose(0);
        cancel();
        menu(R.id.delete);
        type(R.id.delete_book, "emma");
        ok();
        ok(); // nothing picked
        // Both library books remain after the empty OK.
        assertEquals(Long.valueOf(2), books().countAllBooks(0));
        cardOption(library, 0, 2); // Copy to
        choose(0);
        cancel();
        cardOption(library, 0, 2);
        ok();
        // Nothing was copied into Read.
        assertEquals(Long.valueOf(0), books().countAllBooks(1));
        tab(6);
        menu(R.id.delete);
        type(R.id.delete_magazine, "wir");
        ok();
        choose(0);
        cancel();
        menu(R.id.delete);
        type(R.id.delete_magazine, "wir");
        ok();
        ok();
        // The magazine survives too.
        assertEquals(Long.valueOf(1), new PerformActionsMagazine(app()).countAllMagazines());
    }

    @Test
    public void deleteAllEmptiesTheList() {
        // The library book shows Delete all only empties the list on screen, Wish here.
        book(3, "Dune", "");
        book(3, "Emma", "");
        book(0, "Kept", "");
        start();
        View wish = tab(3);
        menu(R.id.delete_all);
        ok();
        assertEquals(Long.valueOf(0), books().countAllBooks(3));
        assertEquals(Long.valueOf(1), books().countAllBooks(0));
        assertEquals(0, count(list(wish)));
        assertEquals(View.VISIBLE, wish.findViewById(R.id.message_main).getVisibility());
    }

    @Test
    public void copyAndMoveToAnotherList() {
        book(0, "Dune", "");
        start();
        View library = tab(0);
        // The list picker leaves out the list shown: Read, Unread, Wish, Lend, Borrowed.
        cardOption(library, 0, 2);
        // The picker leaves out Library, so row 0 is Read (list 1) and a copy keeps the original.
        choose(0);
        ok();
        assertTrue(books().checkBook("Dune", 1));
        assertTrue(books().checkBook("Dune", 0));
        cardOption(library, 0, 3);
        // Row 2 is Wish (list 3); a move takes the book out of Library.
        choose(2);
        ok();
        assertTrue(books().checkBook("Dune", 3));
        assertFalse(books().checkBook("Dune", 0));
        assertEquals(0, count(list(library)));
        assertEquals(1, count(list(tab(3))));
    }

    @Test
    public void copyIsRefusedWhenTheTargetListIsFull() {
        // One book already in Wish with a limit of 1 makes Wish full.
        prefs("LIMITS").edit().putInt("limit_wish", 1).commit();
        book(3, "Emma", "");
        book(0, "Dune", "");
        start();
        cardOption(tab(0), 0, 2);
        // Row 2 of the picker shown from Library is Wish, which is locked.
        choose(2);
        ok();
        assertEquals("Wish List is locked", shadowOf(dialog()).getTitle().toString());
        assertFalse(books().checkBook("Dune", 3));
        // A copy already in the target list is not made twice either.
        book(1, "Dune", "");
        cardOption(tab(0), 0, 2);
        // Row 0 is Read, which already holds Dune, so the count stays at 1.
        choose(0);
        ok();
        assertEquals(Long.valueOf(1), books().countAllBooks(1));
    }

    @Test
    public void aTabFollowsTheDatabaseAfterAnAddElsewhere() {
        start();
        View library = tab(0);
        assertEquals(0, count(list(library)));
        // The book is added while the screen is stopped, so only the restart can bring it into the
        // tab.
        controller.pause().stop();
        book(0, "Dune", "");
        controller.restart().start().resume();
        idle();
        // The same fragment view now lists the book and hides the empty message.
        assertEquals(1, count(list(library)));
        assertEquals(View.INVISIBLE, library.findViewById(R.id.message_main).getVisibility());
    }

    @Test
    public void losingTheNetworkHidesTheRewardedAdButton() {
        start();
        View library = tab(0);
        // The button follows the preference: writing loaded=true shows it without any other call.
        prefs("ADSTATUS").edit().putBoolean("loaded", true).commit();
        assertEquals(View.VISIBLE, library.findViewById(R.id.adButtonLayout).getVisibility());
        // With no active network, the connectivity broadcast hides the button and resets the
        // stored flag.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.GONE, library.findViewById(R.id.adButtonLayout).getVisibility());
        assertFalse(prefs("ADSTATUS").getBoolean("loaded", true));
    }

    @Test
    public void aTabsViewMadeAgainKeepsOneReceiverAndNoExtraAnimations() {
        start();
        Intent network = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        FragmentManager fm = activity.getSupportFragmentManager();
        for (int n = 0; n < 7; n++) {
            View view = tab(n);
            prefs("ADSTATUS").edit().putBoolean("loaded", true).commit();
            // Counts before the view is made again, to compare afterwards.
            int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(network).size();
            // A baseline of running animations, taken while the label already pulses from the
            // first loaded=true.
            int animations = ValueAnimator.getCurrentAnimationsCount();
            // A second "ad loaded" while the label already pulses starts nothing more.
            prefs("ADSTATUS").edit().putBoolean("loaded", false).commit();
            prefs("ADSTATUS").edit().putBoolean("loaded", true).commit();
            assertEquals("tab " + n, animations, ValueAnimator.getCurrentAnimationsCount());
            for (Fragment f : fm.getFragments()) {
                if (f.getView() == view) {
                    // Detaching and attaching the fragment destroys and creates its view again
                    // without replacing the fragment.
                    fm.beginTransaction().detach(f).commitNow();
                    fm.beginTransaction().attach(f).commitNow();
                }
            }
            idle();
            // Making the view again must leave the number of connectivity receivers as it was.
            assertEquals("tab " + n, receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(network).size());
            // Reset so the next tab starts from an ad that is not loaded.
            prefs("ADSTATUS").edit().putBoolean("loaded", false).commit();
        }
    }

    @Test
    public void limitDialogsReadEachListsOwnProductAndLimit() {
        // Owning the Wish and Lend products shows those lists as unlimited whatever their limit.
        BillingServiceStandIn.markOwned("buy_wish_list", "buy_wish_list");
        BillingServiceStandIn.markOwned("buy_lend_list", "buy_lend_list");
        prefs("LIMITS").edit().putInt("limit_lend", 5).putInt("limit_borrowed", 7).commit();
        book(5, "Dune", "");
        start();
        // Borrowed has a limit of 7 and one book, hence (1/7).
        String[] expected = {"Wish List = (0/unlimited)", "Lend List = (0/unlimited)", "Borrowed List = (1/7)"};
        for (int i = 3; i <= 5; i++) {
            tab(i);
            // The toolbar's title item opens the limits dialog for the shown list.
            menu(R.id.title);
            assertEquals(expected[i - 3], dialog().getListView().getAdapter().getItem(0).toString());
        }
        // After buying Borrowed, a new screen reports it unlimited with the same book count.
        BillingServiceStandIn.markOwned("buy_borrowed_list", "buy_borrowed_list");
        start();
        tab(5);
        menu(R.id.title);
        assertEquals("Borrowed List = (1/unlimited)", dialog().getListView().getAdapter().getItem(0).toString());
    }

    @Test
    public void magazineTabSortsSwitchesCountsAndSearchesItsList() {
        magazine("Wired");
        magazine("Time");
        magazine("Vogue");
        start();
        View tab = tab(6);
        // A-Z gives Time, Vogue, Wired, so Time is first.
        assertEquals("Time", text(list(tab), 0, R.id.card_ms_magazine));
        menu(R.id.sort);
        // Descending puts Wired first.
        choose(2);
        ok();
        assertEquals("Wired", text(list(tab), 0, R.id.card_ms_magazine));
        tab.findViewById(R.id.buttonView).performClick();
        assertEquals(2, prefs("VIEWS").getInt("view_magazine", 1));
        assertEquals(AdapterMagazineBig.class, list(tab).getAdapter().getClass());
        menu(R.id.count);
        assertEquals("3 magazines in this list", snackbar());
        // Setting the magazine key to true makes the bar search the list instead of online.
        prefs("SETTINGS").edit().putBoolean("magazine", true).commit();
        searchView().setQuery("vog", true);
        idle();
        assertEquals(1, count(list(tab)));
        // The big view chosen above uses the big card's title id.
        assertEquals("Vogue", text(list(tab), 0, R.id.card_mb_magazine));
        // the highlight fits a title whose capital dotted I lowercases to two characters
        magazine("\u0130zmir");
        searchView().setQuery("mir", true);
        idle();
        assertEquals("\u0130zmir", text(list(tab), 0, R.id.card_mb_magazine));
    }

    @Test
    public void magazineCardsShowRenameAndDelete() {
        magazine("Time");
        magazine("Wired");
        magazine("Vogue");
        start();
        View tab = tab(6);
        // Magazine cards have their own entry order: Details 5, Rename 3, Delete 0.
        cardOption(tab, 0, 5); // Details
        assertEquals("Time", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        // The issue number and year are joined as month/year.
        assertEquals("3/2020", ((TextView) dialog().findViewById(R.id.published1)).getText().toString());
        cardOption(tab, 0, 3); // Rename
        type(R.id.renamed, "Time Out");
        ok();
        assertTrue(new PerformActionsMagazine(app()).checkMagazine("Time Out"));
        cardOption(tab, 0, 0); // Delete
        ok();
        assertFalse(new PerformActionsMagazine(app()).checkMagazine("Time Out"));
        menu(R.id.delete);
        type(R.id.delete_magazine, "wir");
        ok();
        choose(0);
        ok();
        assertFalse(new PerformActionsMagazine(app()).checkMagazine("Wired"));
        // Delete all empties the magazine list and its tab.
        menu(R.id.delete_all);
        ok();
        assertEquals(Long.valueOf(0), new PerformActionsMagazine(app()).countAllMagazines());
        assertEquals(0, count(list(tab)));
    }
}
