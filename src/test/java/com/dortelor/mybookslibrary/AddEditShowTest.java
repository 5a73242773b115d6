/*
 * Robolectric tests that drive the app from its main screen. The toolbar's Add item or a tab's add
 * button opens a list chooser, the add screen is built from the intent the app actually started,
 * its fields are filled through the view helpers, and Save or Cancel is clicked. Results are
 * checked by reading rows back through PerformActions and PerformActionsMagazine and by decoding
 * stored cover bytes to their pixel size. Camera and gallery answers are fed to the screen on the
 * very request it started, after the needed permissions are granted. Helpers that click or select
 * idle the main looper, so posted dialogs, toasts and activity starts exist before the next step
 * looks for them.
 */
package com.dortelor.mybookslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.BillingServiceStandIn;
import com.dortelor.mybookslibrary.Add_Edit.AddBook;
import com.dortelor.mybookslibrary.Add_Edit.AddLendBorrow;
import com.dortelor.mybookslibrary.Add_Edit.AddLibrary;
import com.dortelor.mybookslibrary.Add_Edit.AddMagazine;
import com.dortelor.mybookslibrary.Add_Edit.EditBook;
import com.dortelor.mybookslibrary.Add_Edit.EditLendBorrow;
import com.dortelor.mybookslibrary.Add_Edit.EditLibrary;
import com.dortelor.mybookslibrary.Add_Edit.EditMagazine;
import com.dortelor.mybookslibrary.CardView.ObjectBook;
import com.dortelor.mybookslibrary.CardView.ObjectMagazine;
import com.dortelor.mybookslibrary.Fragments.PerformActions;
import com.dortelor.mybookslibrary.Fragments.PerformActionsMagazine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Add, show and edit screens, and ActivityAdd2, driven from the main screen's chooser and tabs. */
@RunWith(RobolectricTestRunner.class)
public class AddEditShowTest {

    /**
     * Set fresh in setUp for each test; every helper uses it to reach shadows, preferences and the
     * stored lists.
     */
    private android.app.Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // reset() is static, so the billing class keeps shared state between tests; clearing it
        // here stops one test's purchases from unlocking lists in the next.
        BillingServiceStandIn.reset();
    }

    // ---- helpers --------------------------------------------------------------------------

    private static void idle() {
        // Runs every task posted to the main looper, which is where dialog shows, toasts and
        // activity starts land after a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity main() {
        // setup() takes the activity through create, start and resume, so its toolbar menu and
        // tabs exist when the test touches them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Builds the activity the app started last, checking its class. */
    private <T extends Activity> T started(Class<T> cls) {
        return startedController(cls).get();
    }

    private <T extends Activity> ActivityController<T> startedController(Class<T> cls) {
        // Idles first so a start posted by the last click has reached the shadow application's
        // queue.
        idle();
        // getNextStartedActivity removes the intent from the queue, so a second call for the same
        // start gets null.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the app's own intent passes its extras, such as the chosen list or a found
        // book, into the new screen.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Main menu "Add" → chooser → the list at index {@code list}. */
    private void chooseFromMainMenu(MainActivity main, int list) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        main.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.main_add));
        choose(list);
    }

    private void choose(int item) {
        // The chooser needs both steps: clicking an item only marks the list, and the positive
        // button is what acts on it.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(item);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Clicks a choice of the latest list dialog (card options). */
    private void option(int item) {
        // Card menus act as soon as an item is clicked, so no button press follows here.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void select(Activity a, int id, String item) {
        Spinner spinner = a.findViewById(id);
        Adapter adapter = spinner.getAdapter();
        // Matches by each adapter item's toString text, so the exact label shown must be given.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(item)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        // Fails the test at once when the spinner does not offer the label, rather than saving
        // with the wrong selection.
        throw new AssertionError(item + " not offered");
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Opens the date picker behind {@code id} and sets the given day (month from 0). */
    private static void pickDate(Activity a, int id, int year, int month, int day) {
        click(a, id);
        // The click on the date control is expected to open a DatePickerDialog; a different dialog
        // type fails here with a ClassCastException.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so (2024, 2, 5) picks 5 March and the screens store it as
        // "5-3-2024".
        picker.updateDate(year, month, day);
        // Pressing the positive button fires the picker's date listener, which is what writes the
        // date into the form.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The latest alert's message (android.app.AlertDialog). */
    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The camera's answer to a click on the camera icon: a 400x300 photo thumbnail. */
    private void coverFromCamera(Activity a) {
        // Granting CAMERA before the click lets the screen go straight to the capture intent
        // instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(a, R.id.imageCamera);
        // Taking the request the screen started and answering with that same intent keeps its
        // request code, so onActivityResult sees a camera result.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        // The bitmap goes in the "data" extra, where a capture intent without an output file
        // returns its thumbnail.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
        idle();
    }

    /**
     * The gallery's answer: a content Uri for a 300x600 PNG, named by its DATA column, or with no
     * path there and the picture served through the Uri only, as newer providers do. The tests
     * taking the latter run with native graphics, where a missing file decodes to no picture.
     */
    private void coverFromGallery(Activity a, boolean withPath) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The PNG is written to the app's files directory so that it can be served either by path
        // or through the content Uri.
        File file = new File(app.getFilesDir(), "cover.png");
        Bitmap picture = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The Uri only serves as the key tying the cursor and the optional stream together in the
        // shadow resolver.
        Uri uri = Uri.parse("content://gallery.test/images/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        // A null DATA value leaves the screen without a file path, so it must read the picture
        // through the Uri instead.
        cursor.setResults(new Object[][]{{withPath ? file.getAbsolutePath() : null}});
        shadowOf(app.getContentResolver()).setCursor(uri, cursor);
        // The stream is registered only for the no-path case, so the path case is proven to decode
        // from the file alone.
        if (!withPath) {
            shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        }
        click(a, R.id.imageGallery);
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // The picked picture comes back as the result intent's data Uri, as an ACTION_PICK answer
        // does.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** The stored row of {@code title} in list 0-5, read through the app's own queries. */
    private ObjectBook book(int list, String title) {
        // Reads through the app's own queries, so the checks cover what its list and detail
        // screens would load.
        PerformActions actions = new PerformActions(app);
        // A null list and a missing title both end in a null return, which tests use to assert
        // that nothing was saved.
        ArrayList<?> rows = actions.getAllList(list);
        if (rows != null) {
            for (Object row : rows) {
                if (((ObjectBook) row).getBook().equals(title)) {
                    ObjectBook details = actions.getDetails(((ObjectBook) row).getID(), list);
                    // The row's ID is copied onto the details object, so callers holding the
                    // result can use getID.
                    details.setID(((ObjectBook) row).getID());
                    return details;
                }
            }
        }
        return null;
    }

    private ObjectMagazine magazine(String title) {
        PerformActionsMagazine actions = new PerformActionsMagazine(app);
        ArrayList<?> rows = actions.getAllList();
        if (rows != null) {
            for (Object row : rows) {
                if (((ObjectMagazine) row).getMagazine().equals(title)) {
                    // Unlike book, the details come back as getDetails returns them, with no ID
                    // copied on.
                    return actions.getDetails(((ObjectMagazine) row).getID());
                }
            }
        }
        return null;
    }

    private static int[] size(byte[] png) {
        // decodeByteArray needs real image bytes; a null cover throws here, so tests expecting no
        // cover assert null on getBytes instead.
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Returns {width, height}; for a 400x300 camera photo saved as 266x200 this gives {266,
        // 200}.
        return new int[]{bitmap.getWidth(), bitmap.getHeight()};
    }

    private void insert(int list, String title, String lend, String name, Bitmap cover) {
        // The list index is the last argument and a false return fails the test, so every seeded
        // row is known to be stored.
        assertTrue(new PerformActions(app).addBook(title, "Ann Author", cover, "English", "1234567890", "10", "USD",
                "200", "1-2-2020", "", "", "Shelf", "Fiction", "Pub House", "2019", "", "", "", "",
                lend, name, name.isEmpty() ? "" : "2-2-2020", "", "1-2-2020", "10:5", list));
    }

    /** Shows tab {@code list} of the main screen and returns its fragment's view. */
    private View tab(MainActivity main, int list) {
        ViewPager pager = main.findViewById(R.id.pager);
        // false turns off the page animation, so the chosen tab is current as soon as the looper
        // is idled.
        pager.setCurrentItem(list, false);
        idle();
        // Indexed by list number 0 to 6, in the same order the pager's tabs use.
        String[] names = {"Frag0_Library", "Frag1_Read", "Frag2_UnRead", "Frag3_Wish", "Frag4_Lend",
                "Frag5_Borrowed", "Frag6_Magazine"};
        // Finds the fragment by class name because the pager keeps neighbouring tabs alive as
        // well.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(names[list])) {
                return f.getView();
            }
        }
        throw new AssertionError("tab " + list + " not shown");
    }

    /** Clicks the first card of a tab's list. */
    private void clickFirstCard(MainActivity main, int list) {
        RecyclerView recycler = tab(main, list).findViewById(R.id.recycler_view);
        // RecyclerView creates its child views only in layout, which Robolectric never runs by
        // itself; without measure and layout, getChildAt(0) would find no card.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1600);
        recycler.getChildAt(0).performClick();
        idle();
    }

    // ---- add ------------------------------------------------------------------------------

    @Test
    public void addLibraryBookWithSpinnersDatesAndCameraCover() {
        MainActivity main = main();
        chooseFromMainMenu(main, 0);
        AddLibrary add = started(AddLibrary.class);
        type(add, R.id.editBook, "Dune");
        type(add, R.id.editAuthors, "Frank Herbert");
        select(add, R.id.spinnerLanguage, "English");
        type(add, R.id.editISBN, "9780441013593");
        type(add, R.id.editPrice, "9.99");
        select(add, R.id.spinnerCurrency, "USD");
        select(add, R.id.spinnerFormat, "Paperback");
        select(add, R.id.spinnerStatus, "Read");
        select(add, R.id.spinnerGenres, "Fiction");
        // (2024, 2, 5) and (1965, 7, 1) are stored below as "5-3-2024" and "1-8-1965", day first
        // with the month shifted from 0 to 1.
        pickDate(add, R.id.pickDateAdded, 2024, 2, 5);
        pickDate(add, R.id.pickPublishedDate, 1965, 7, 1);
        select(add, R.id.spinnerLendBorrow, "Lend to");
        type(add, R.id.editName, "Bob");
        pickDate(add, R.id.pickOnDate, 2024, 2, 6);
        pickDate(add, R.id.pickDueDate, 2024, 3, 6);
        coverFromCamera(add);
        // Save with every field filled must pass all checks at once, so the screen finishes and
        // shows the list's toast.
        click(add, R.id.buttonSave);

        assertTrue(add.isFinishing());
        assertEquals("\"Dune\" is added to Library List", ShadowToast.getTextOfLatestToast());
        ObjectBook b = book(0, "Dune");
        assertEquals(Arrays.asList("Frank Herbert", "English", "9780441013593", "9.99", "USD", "5-3-2024",
                        "Paperback", "Read", "Fiction", "1-8-1965", "Lend to", "Bob", "6-3-2024", "6-4-2024"),
                Arrays.asList(b.getAuthors(), b.getLanguage(), b.getISBN(), b.getPrice(), b.getCurrency(),
                        b.getDateAdded(), b.getFormat(), b.getStatus(), b.getGenre(), b.getPublishedDate(),
                        b.getLendBorrow(), b.getName(), b.getOnDate(), b.getDueDate()));
        // The 400x300 photo comes back 200 high with its aspect kept: 400 × 200 / 300 = 266.67,
        // stored as 266 wide.
        assertEquals(266, size(b.getBytes())[0]);
        assertEquals(200, size(b.getBytes())[1]);
        // Status Read copies it to the Read list, Lend to copies it to the Lend list.
        assertEquals("", book(1, "Dune").getLendBorrow());
        assertEquals("Bob", book(4, "Dune").getName());
    }

    @Test
    public void addFormKeepsAPickedDateAndSavesNoRemovedCover() {
        MainActivity main = main();
        chooseFromMainMenu(main, 0);
        ActivityController<AddLibrary> screen = startedController(AddLibrary.class);
        AddLibrary add = screen.get();
        type(add, R.id.editBook, "Dune");
        select(add, R.id.spinnerLanguage, "English");
        pickDate(add, R.id.pickDateAdded, 2024, 2, 5);
        coverFromCamera(add);
        // Replays the lifecycle a screen goes through when the camera app is closed; the picked
        // date must survive it.
        screen.pause().stop().restart().start().resume();   // back from the camera
        assertEquals("5-3-2024", text(add, R.id.editDateAdded));
        // Deleting the picture after a capture must leave the saved row with no cover bytes at
        // all.
        click(add, R.id.imageDelete);
        click(add, R.id.buttonSave);

        assertTrue(add.isFinishing());
        ObjectBook b = book(0, "Dune");
        assertEquals("5-3-2024", b.getDateAdded());
        assertNull(b.getBytes());
    }

    @Test
    public void addReadBookWithGalleryCoverAlsoToLibrary() throws Exception {
        MainActivity main = main();
        chooseFromMainMenu(main, 2);
        AddBook add = started(AddBook.class);
        // The chooser's index 2 opens the shared book screen, headed with that list's name.
        assertEquals("Unread List", text(add, R.id.heading));
        type(add, R.id.editBook, "Emma");
        type(add, R.id.editAuthors, "Jane Austen");
        select(add, R.id.spinnerLanguage, "English");
        type(add, R.id.editPages, "474");
        select(add, R.id.spinnerGenres, "Fiction");
        // The publisher and series fields are edited only after the details button is clicked.
        click(add, R.id.buttonDetails2);
        type(add, R.id.editPublisher, "John Murray");
        type(add, R.id.editSeries, "Classics");
        ((CheckBox) add.findViewById(R.id.checkLibrary)).setChecked(true);
        coverFromGallery(add, true);
        click(add, R.id.buttonSave);

        assertTrue(add.isFinishing());
        ObjectBook b = book(2, "Emma");
        assertEquals(Arrays.asList("Jane Austen", "474", "Fiction", "John Murray", "Classics", ""),
                Arrays.asList(b.getAuthors(), b.getPages(), b.getGenre(), b.getPublisher(), b.getSeries(), b.getCurrency()));
        // The 300x600 picture is halved to 200x400, so a 600-high source also ends 400 high.
        assertEquals(200, size(b.getBytes())[0]);
        assertEquals(400, size(b.getBytes())[1]);
        // The Library checkbox copies the book to list 0, where the format is stored as Paperback
        // though no format was chosen.
        assertEquals("Paperback", book(0, "Emma").getFormat());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addScreensSaveAGalleryPictureThatHasNoFilePath() throws Exception {
        MainActivity main = main();
        chooseFromMainMenu(main, 0);
        AddLibrary library = started(AddLibrary.class);
        type(library, R.id.editBook, "Dune");
        select(library, R.id.spinnerLanguage, "English");
        coverFromGallery(library, false);
        click(library, R.id.buttonSave);
        chooseFromMainMenu(main, 1);
        AddBook add = started(AddBook.class);
        type(add, R.id.editBook, "Emma");
        select(add, R.id.spinnerLanguage, "English");
        coverFromGallery(add, false);
        click(add, R.id.buttonSave);
        chooseFromMainMenu(main, 6);
        AddMagazine magazine = started(AddMagazine.class);
        type(magazine, R.id.editMagazine, "Nature");
        type(magazine, R.id.editVolume, "1");
        type(magazine, R.id.editIssueNo, "1");
        coverFromGallery(magazine, false);
        click(magazine, R.id.buttonSave);

        assertEquals(400, size(book(0, "Dune").getBytes())[1]);
        assertEquals(400, size(book(1, "Emma").getBytes())[1]);
        assertEquals(400, size(magazine("Nature").getBytes())[1]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addLendBookWithNameAndDates() throws Exception {
        MainActivity main = main();
        chooseFromMainMenu(main, 4);
        AddLendBorrow add = started(AddLendBorrow.class);
        // The Lend list's screen presets its lend field to "Lend To", the exact text it stores
        // below.
        assertEquals("Lend To", text(add, R.id.editLendBorrow));
        type(add, R.id.editBook, "Ulysses");
        select(add, R.id.spinnerLanguage, "English");
        select(add, R.id.spinnerStatus, "Wish");
        type(add, R.id.editName, "Carol");
        pickDate(add, R.id.pickOnDate, 2024, 0, 10);
        pickDate(add, R.id.pickDueDate, 2024, 1, 10);
        ((CheckBox) add.findViewById(R.id.checkLibrary)).setChecked(true);
        coverFromGallery(add, false);
        click(add, R.id.buttonSave);

        assertTrue(add.isFinishing());
        ObjectBook b = book(4, "Ulysses");
        assertEquals(Arrays.asList("Lend To", "Carol", "10-1-2024", "10-2-2024", "Wish"),
                Arrays.asList(b.getLendBorrow(), b.getName(), b.getOnDate(), b.getDueDate(), b.getStatus()));
        assertEquals(400, size(b.getBytes())[1]);
        assertEquals("Carol", book(0, "Ulysses").getName());
        assertEquals("", book(3, "Ulysses").getName());
    }

    /** Under native graphics too, as the start command runs. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addMagazineWithMonthYearAndGalleryCover() throws Exception {
        MainActivity main = main();
        chooseFromMainMenu(main, 6);
        AddMagazine add = started(AddMagazine.class);
        type(add, R.id.editMagazine, "Nature");
        type(add, R.id.editVolume, "12");
        type(add, R.id.editIssueNo, "3");
        type(add, R.id.editISSN, "0028-0836");
        type(add, R.id.editPrice, "5");
        select(add, R.id.spinnerCurrency, "GBP");
        select(add, R.id.spinnerMonths, "March");
        type(add, R.id.editYear, "2021");
        type(add, R.id.editCountry, "UK");
        select(add, R.id.spinnerLanguage, "English");
        select(add, R.id.spinnerFormat, "Print");
        select(add, R.id.spinnerStatus, "Read");
        select(add, R.id.spinnerLendBorrow, "Borrowed from");
        type(add, R.id.editName, "Dan");
        pickDate(add, R.id.pickOnDate, 2024, 4, 1);
        coverFromGallery(add, true);
        click(add, R.id.buttonSave);

        assertTrue(add.isFinishing());
        ObjectMagazine m = magazine("Nature");
        assertEquals(Arrays.asList("12", "3", "0028-0836", "5", "GBP", "March", "2021", "UK", "English", "Print",
                        "Read", "Borrowed from", "Dan", "1-5-2024", ""),
                Arrays.asList(m.getVolume(), m.getIssue(), m.getISSN(), m.getPrice(), m.getCurrency(), m.getMonth(),
                        m.getYear(), m.getCountry(), m.getLanguage(), m.getFormat(), m.getStatus(), m.getLendBorrow(),
                        m.getName(), m.getOnDate(), m.getDueDate()));
        // A magazine cover taken from the 300x600 file with a path is stored 200 wide, as book
        // covers are.
        assertEquals(200, size(m.getBytes())[0]);
    }

    @Test
    public void addScreensRefuseInvalidInput() {
        MainActivity main = main();
        chooseFromMainMenu(main, 1);
        AddBook add = started(AddBook.class);
        // The checks run in a fixed order, so each later alert only appears once every earlier
        // field is valid; the test fixes each field in turn.
        click(add, R.id.buttonSave);
        assertEquals("Please enter the title of the book.", alertMessage());
        type(add, R.id.editBook, "Emma");
        click(add, R.id.buttonSave);
        assertEquals(app.getString(R.string.Enter_valid_language), alertMessage());
        select(add, R.id.spinnerLanguage, "English");
        type(add, R.id.editISBN, "12345");
        click(add, R.id.buttonSave);
        assertEquals(app.getString(R.string.Enter_valid_ISBN), alertMessage());
        type(add, R.id.editISBN, "");
        type(add, R.id.editPrice, "3");
        click(add, R.id.buttonSave);
        assertEquals("Please select a currency for the price.", alertMessage());
        type(add, R.id.editPrice, "");
        select(add, R.id.spinnerCurrency, "EUR");
        click(add, R.id.buttonSave);
        // A currency without a price is refused as well, not only a price without a currency.
        assertEquals(app.getString(R.string.Enter_valid_price), alertMessage());
        assertNull(book(1, "Emma"));
        assertTrue(!add.isFinishing());

        // A title already in the list asks first; Duplicate saves a second copy.
        insert(1, "Emma", "", "", null);
        // Setting the currency back to "Select", with the price empty, clears every earlier error,
        // so only the duplicate check is left.
        select(add, R.id.spinnerCurrency, "Select");
        click(add, R.id.buttonSave);
        assertEquals("\"Emma\" is already saved in Read List", alertMessage());
        // The positive button is the one that saves a second copy, leaving two rows titled Emma in
        // list 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2L, (long) new PerformActions(app).countAllBooks(1));

        // Lending needs a name; a magazine needs a volume and a well-formed ISSN.
        chooseFromMainMenu(main, 0);
        AddLibrary library = started(AddLibrary.class);
        type(library, R.id.editBook, "Dune");
        select(library, R.id.spinnerLanguage, "English");
        select(library, R.id.spinnerLendBorrow, "Lend to");
        click(library, R.id.buttonSave);
        assertEquals(app.getString(R.string.Enter_valid_name), alertMessage());
        // Cancel closes the screen even while it holds input that Save refused.
        click(library, R.id.buttonCancel);   // refused past the price check, Cancel still closes
        assertTrue(library.isFinishing());
        chooseFromMainMenu(main, 6);
        AddMagazine magazine = started(AddMagazine.class);
        type(magazine, R.id.editMagazine, "Nature");
        click(magazine, R.id.buttonSave);
        assertEquals(app.getString(R.string.Enter_valid_Volume), alertMessage());
        type(magazine, R.id.editVolume, "1");
        type(magazine, R.id.editIssueNo, "1");
        // Nine characters with no hyphen fail the ISSN check, while the hyphenated form with a
        // trailing X below passes it.
        type(magazine, R.id.editISSN, "00280836X");
        click(magazine, R.id.buttonSave);
        assertEquals(app.getString(R.string.Enter_valid_ISSN), alertMessage());
        type(magazine, R.id.editISSN, "0317-847X");   // check character X
        // A two-digit year is refused even though volume, issue and ISSN are now valid.
        type(magazine, R.id.editYear, "21");
        click(magazine, R.id.buttonSave);
        assertEquals(app.getString(R.string.Enter_valid_year), alertMessage());
        click(magazine, R.id.buttonCancel);
        assertTrue(magazine.isFinishing());
        // Neither refused screen stored anything, in the library list or in the magazine list.
        assertNull(book(0, "Dune"));
        assertNull(magazine("Nature"));
    }

    @Test
    public void fullListRefusesTheAdd() {
        // The limits are read from the LIMITS preferences; here the Read list holds 2 books and
        // the Borrowed list 1.
        app.getSharedPreferences("LIMITS", 0).edit().putInt("limit_read", 2).putInt("limit_borrowed", 1).commit();
        insert(1, "One", "", "", null);
        MainActivity main = main();
        View readTab = tab(main, 1);
        readTab.findViewById(R.id.buttonAdd).performClick();
        // With one of two Read rows used, the tab's add button still opens the add screen.
        started(AddBook.class);

        insert(1, "Two", "", "", null);
        readTab.findViewById(R.id.buttonAdd).performClick();
        idle();
        // Once the second row fills the list, no activity starts and a locked-list alert is shown
        // instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Read List is locked", shadowOf(alert).getTitle().toString());
        assertEquals("Limit is reached : 2 Books\n\nBuy the list to unlock it.\n\nGo to > Menu > Buy Products > "
                + app.getString(R.string.Buy_Read_List), alertMessage());
        // The main menu's chooser checks the same limit as the tab's own button.
        chooseFromMainMenu(main, 1);   // the main menu's Add holds the same limit
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Read List is locked", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A found book offered to a full Borrowed list is refused the same way.
        insert(5, "Lent", "Borrowed from", "Eve", null);
        // Offers a found book to the chooser as the online results do; choosing list 5, already
        // holding its one allowed row, must refuse it.
        new Add(main).addBook("Found", "Someone", (Bitmap) null, "en", "", "", "", "", "", "g1");
        choose(5);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(alertMessage().startsWith("Limit is reached : 1 Books"));
        // The refused offer adds no row, so the Borrowed list still counts exactly one book.
        assertEquals(1L, (long) new PerformActions(app).countAllBooks(5));
    }

    // ---- ActivityAdd2 -----------------------------------------------------------------------

    @Test
    public void foundBookLentOrBorrowedIsSavedThroughActivityAdd2() {
        MainActivity main = main();
        Bitmap cover = Bitmap.createBitmap(128, 192, Bitmap.Config.ARGB_8888);
        // As the online results do: a found book with its cover, offered to the lists.
        new Add(main).addBook("Found Book", "Ann Author", cover, "en", "9780000000001", "321",
                "Fiction", "Pub House", "2001", "gid42");
        // Choosing list 5 for a found book opens ActivityAdd2, not the normal add screen, with the
        // book passed on in the intent.
        choose(5);
        ActivityAdd2 add2 = started(ActivityAdd2.class);
        assertEquals("Borrowed List", text(add2, R.id.heading));
        assertEquals("Found Book", text(add2, R.id.textTitle));
        type(add2, R.id.editName, "Frank");
        pickDate(add2, R.id.pickOnDate, 2024, 5, 1);
        pickDate(add2, R.id.pickDueDate, 2024, 6, 15);
        click(add2, R.id.buttonSave);

        assertTrue(add2.isFinishing());
        assertEquals("\"Found Book\" is added to Borrowed List", ShadowToast.getTextOfLatestToast());
        ObjectBook b = book(5, "Found Book");
        // This screen stores the lend kind as "Borrowed From" with a capital F, unlike the
        // "Borrowed from" spinner label of the add screens.
        assertEquals(Arrays.asList("Ann Author", "en", "9780000000001", "321", "Fiction", "Pub House", "2001", "gid42",
                        "Borrowed From", "Frank", "1-6-2024", "15-7-2024"),
                Arrays.asList(b.getAuthors(), b.getLanguage(), b.getISBN(), b.getPages(), b.getCategory(),
                        b.getPublisher(), b.getPublishedDate(), b.getGoogleID(), b.getLendBorrow(), b.getName(),
                        b.getOnDate(), b.getDueDate()));
        // The 128x192 cover passed with the found book is stored at its own size.
        assertEquals(128, size(b.getBytes())[0]);

        // Without a name no lend details are kept; Cancel saves nothing.
        new Add(main).addBook("Second", "", (Bitmap) null, "", "", "", "", "", "", "");
        // Choosing list 4 offers the next found book to the Lend list through the same screen.
        choose(4);
        add2 = started(ActivityAdd2.class);
        click(add2, R.id.buttonSave);
        b = book(4, "Second");
        // With the name left empty, the lend kind, name and on-date are all stored as "".
        assertEquals(Arrays.asList("", "", ""), Arrays.asList(b.getLendBorrow(), b.getName(), b.getOnDate()));
        assertNull(b.getBytes());
        new Add(main).addBook("Third", "", (Bitmap) null, "", "", "", "", "", "", "");
        choose(4);
        add2 = started(ActivityAdd2.class);
        click(add2, R.id.buttonCancel);
        assertTrue(add2.isFinishing());
        // Cancel closes the screen without storing the offered book.
        assertNull(book(4, "Third"));
    }

    // ---- show and edit ----------------------------------------------------------------------

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showBookFromCardThenEditFromItsMenu() throws Exception {
        // A 150x210 cover is seeded so the edit below can show the cover is kept when no new
        // picture is picked.
        insert(3, "Wished", "", "", Bitmap.createBitmap(150, 210, Bitmap.Config.ARGB_8888));
        MainActivity main = main();
        clickFirstCard(main, 3);
        // Index 7 of the card's option list opens the show screen for the book.
        option(7); // Show Book
        ActivityController<ActivityShowBook> showing = startedController(ActivityShowBook.class);
        ActivityShowBook show = showing.get();
        assertEquals("Wished", text(show, R.id.magazineTitle));
        assertEquals("Ann Author", text(show, R.id.authors1));
        // Price and currency are joined with no space between them.
        assertEquals("10USD", text(show, R.id.price1));
        assertEquals("Wish List", text(show, R.id.list1));
        // With no name stored, the name row is hidden.
        assertEquals(View.GONE, show.findViewById(R.id.layout_name).getVisibility());

        Toolbar toolbar = show.findViewById(R.id.toolbar);
        show.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.edit));
        // The show screen's edit menu item starts EditBook, filled from the stored row.
        EditBook edit = started(EditBook.class);
        assertEquals("Wished", text(edit, R.id.editBook));
        assertEquals("Ann Author", text(edit, R.id.editAuthors));
        type(edit, R.id.editBook, "Wished Two");
        type(edit, R.id.editAuthors, "Bea Writer");
        type(edit, R.id.editPages, "321");
        type(edit, R.id.editSeries, "Saga");
        select(edit, R.id.spinnerGenres, "History");
        click(edit, R.id.buttonSave);
        assertTrue(edit.isFinishing());
        ObjectBook b = book(3, "Wished Two");
        assertEquals(Arrays.asList("Bea Writer", "321", "History", "10", "USD"),
                Arrays.asList(b.getAuthors(), b.getPages(), b.getGenre(), b.getPrice(), b.getCurrency()));
        // Saving without a new picture keeps the seeded 150-wide cover.
        assertEquals(150, size(b.getBytes())[0]); // the cover is kept
        // Pausing and resuming makes the show screen reload the row, so the edited values appear.
        showing.pause().resume();
        assertEquals("Bea Writer", text(show, R.id.authors1));
        // The new title is shown and handed on; the series added shows its row.
        assertEquals("Wished Two", text(show, R.id.magazineTitle));
        assertEquals(View.VISIBLE, show.findViewById(R.id.layout_series).getVisibility());
        // A second edit from the same screen must find the book under its new title.
        show.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.edit));
        edit = started(EditBook.class);
        coverFromGallery(edit, false);
        click(edit, R.id.buttonSave);
        assertTrue(edit.isFinishing());
        // The no-path gallery picture replaces the cover and is stored 400 high.
        assertEquals(400, size(book(3, "Wished Two").getBytes())[1]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showMagazineFromCardThenEdit() throws Exception {
        // Seeds a magazine with no cover, a Borrowed-from name and an on-date of "3-3-2023".
        assertTrue(new PerformActionsMagazine(app).addMagazine("Wired", null, "7", "2", "", "1-1-2024", "", "",
                "May", "2023", "US", "English", "Print", "Read", "Borrowed from", "Kim", "3-3-2023", "", "1-1-2024", "9:0"));
        MainActivity main = main();
        clickFirstCard(main, 6);
        // Index 4 of a magazine card's option list opens the show screen.
        option(4); // Show Magazine
        ActivityController<ActivityShowMagazine> showing = startedController(ActivityShowMagazine.class);
        ActivityShowMagazine show = showing.get();
        assertEquals("Wired", text(show, R.id.magazineTitle));
        assertEquals("7", text(show, R.id.volume1));
        assertEquals("US", text(show, R.id.country1));

        click(show, R.id.buttonEdit);
        EditMagazine edit = started(EditMagazine.class);
        assertEquals("Wired", text(edit, R.id.editMagazine));
        type(edit, R.id.editMagazine, "Wired UK");
        type(edit, R.id.editIssueNo, "3");
        type(edit, R.id.editPrice, "4");
        select(edit, R.id.spinnerCurrency, "EUR");
        select(edit, R.id.spinnerMonths, "June");
        coverFromCamera(edit);
        click(edit, R.id.buttonSave);
        assertTrue(edit.isFinishing());
        // Renaming updates the row in place, so the old title is no longer found.
        assertNull(magazine("Wired"));
        ObjectMagazine m = magazine("Wired UK");
        assertEquals(Arrays.asList("7", "3", "June", "2023", "US", "Print", "3-3-2023"),
                Arrays.asList(m.getVolume(), m.getIssue(), m.getMonth(), m.getYear(), m.getCountry(), m.getFormat(),
                        m.getOnDate())); // the stored on-date stays
        // The 400x300 camera photo is stored 200 high, as on the add screens.
        assertEquals(200, size(m.getBytes())[1]);
        // Back on the show screen the new title and the price added show, and the title is handed on.
        showing.pause().resume();
        assertEquals("Wired UK", text(show, R.id.magazineTitle));
        // The price row, hidden while no price was stored, shows once one is added.
        assertEquals(View.VISIBLE, show.findViewById(R.id.layout_price).getVisibility());
        click(show, R.id.buttonEdit);
        edit = started(EditMagazine.class);
        type(edit, R.id.editISSN, "0317-847X");   // check character X
        coverFromGallery(edit, false);
        click(edit, R.id.buttonSave);
        assertTrue(edit.isFinishing());
        assertEquals("0317-847X", magazine("Wired UK").getISSN());
        // The later gallery pick replaces the camera cover, giving a height of 400.
        assertEquals(400, size(magazine("Wired UK").getBytes())[1]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editLibraryAndLendBooksFromTheirCards() throws Exception {
        insert(0, "Shelved", "Lend to", "Ivy", null);
        insert(4, "Lent", "Lend to", "Gus", null);
        MainActivity main = main();
        clickFirstCard(main, 0);
        // Index 1 of a card's option list is Edit, which opens the edit screen for that card's
        // list.
        option(1); // Edit
        EditLibrary library = started(EditLibrary.class);
        assertEquals("Shelved", text(library, R.id.editBook));
        type(library, R.id.editBook, "Shelved Again");
        select(library, R.id.spinnerFormat, "Hardcover");
        coverFromGallery(library, false);
        click(library, R.id.buttonSave);
        assertTrue(library.isFinishing());
        assertNull(book(0, "Shelved"));
        ObjectBook b = book(0, "Shelved Again");
        assertEquals(Arrays.asList("Hardcover", "Ann Author", "USD", "2-2-2020"),
                Arrays.asList(b.getFormat(), b.getAuthors(), b.getCurrency(), b.getOnDate())); // the stored on-date stays
        assertEquals(400, size(b.getBytes())[1]);

        clickFirstCard(main, 4);
        option(1);
        EditLendBorrow lend = started(EditLendBorrow.class);
        assertEquals("Gus", text(lend, R.id.editName));
        type(lend, R.id.editName, "Hal");
        // (2025, 0, 31) is stored as "31-1-2025", while the seeded on-date "2-2-2020" stays.
        pickDate(lend, R.id.pickDueDate, 2025, 0, 31);
        coverFromGallery(lend, false);
        click(lend, R.id.buttonSave);
        assertTrue(lend.isFinishing());
        b = book(4, "Lent");
        assertEquals(Arrays.asList("Hal", "2-2-2020", "31-1-2025"), Arrays.asList(b.getName(), b.getOnDate(), b.getDueDate()));
        assertEquals(400, size(b.getBytes())[1]);
    }
}
