/*
 * Shows an edit form for one stored book and writes the edited values back. onCreate reads the
 * book id, original title and list number from the launching intent, then fills the text fields,
 * three spinners and the cover image from PerformActions lookups. onClick handles every button and
 * image view. Save checks the title and asks about duplicates, then proceed() validates the rest
 * and calls PerformActions.updateBook. A cover picked from the gallery or camera arrives through
 * onActivityResult, which sets selectedImageBitmap and imageReady for proceed() to read. Spinner
 * positions are mirrored into the SPINNERS preferences, and a network receiver loads a banner ad
 * unless a purchase flag is set.
 */
package com.dortelor.mybookslibrary.Add_Edit;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dortelor.mybookslibrary.Fragments.PerformActions;
import com.dortelor.mybookslibrary.NetworkStateReceiver;
import com.dortelor.mybookslibrary.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * The activity is its own click listener, network-state listener and spinner-selection listener,
 * so each callback below checks which view or spinner raised it.
 */
public class EditBook extends AppCompatActivity implements View.OnClickListener, NetworkStateReceiver.NetworkStateReceiverListener, AdapterView.OnItemSelectedListener {

    private Button
            btnSave,
            btnReset,
            btnCancel,
            btnDetails1,
            btnDetails2;

    private EditText
            updateBook,
            updateAuthors,
            updateISBN,
            updatePrice,
            updatePages,
            updateDateAdded,
            updateCategory,
            updatePublisher,
            updatePublishedDate,
            updateSeries,
            updateVolume,
            updateEdition,
            updateGoogleID;

    private Spinner updateSpinnerLanguage, updateSpinnerCurreny, updateSpinnerGenres;
    private ImageView
            updateImage,
            imageDelete,
            imageGallery,
            imageCamera,
            pickDateAdded,
            pickPublishedDate;

    /**
     * Both come from the launching intent. id selects the row to read and update. selectedBook is
     * the title the book had when the screen opened, so keeping that title on save skips the
     * duplicate prompt.
     */
    private String id, selectedBook;
    /**
     * Chooses which list the book is read from and written to. 1, 2 and 3 map to the read, unread
     * and wish lists; the default of -1 leaves the heading without text.
     */
    private int fragmentNumber;
    /**
     * Currency spinner position found in SPINNERS at create time, written back on cancel.
     */
    private int rememberCurrency;
    private Uri selectedImageURI;
    /**
     * Cover to save. It only counts when imageReady is true; proceed() replaces it with null
     * otherwise.
     */
    private Bitmap selectedImageBitmap;
    /**
     * proceedPrice records whether the last proceed() accepted the price and currency pair, and
     * btnCancel reads it. details records which of the two scroll pages is showing.
     */
    private boolean proceedPrice = false, imageReady = false, details = true;

    private String updatedBook;
    private String currentList;
    private TextView textHeading, textTitle;
    private LinearLayout layoutAddToLibrary;

    private ScrollView scrollView1, scrollView2;

    private NetworkStateReceiver networkStateReceiver;
    private AdView adView;

    /**
     * Filled by getCurrentDate on every resume and used as the date pickers' starting day. mMonth
     * is zero-based like Calendar, so every caller adds 1 before display.
     */
    private int mYear, mMonth, mDay;
    /**
     * Filled by getCurrentTime just before a save, for the modification time.
     */
    private int mHour, mMinute, mSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_book);

        // The three extras must be present for the lookups below, since id and fragmentNumber are
        // passed to every PerformActions call.
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        selectedBook = intent.getStringExtra("selectedBook");
        fragmentNumber = intent.getIntExtra("fragmentNumber", -1);

        // Intialise Button
        btnSave = (Button) findViewById(R.id.buttonSave);
        btnReset = (Button) findViewById(R.id.buttonReset);
        btnCancel = (Button) findViewById(R.id.buttonCancel);
        btnDetails1 = (Button) findViewById(R.id.buttonDetails1);
        btnDetails2 = (Button) findViewById(R.id.buttonDetails2);

        // Set Listener
        btnSave.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnDetails1.setOnClickListener(this);
        btnDetails2.setOnClickListener(this);

        // Initialise values
        updateBook = (EditText) findViewById(R.id.editBook);
        updateAuthors = (EditText) findViewById(R.id.editAuthors);
        updateISBN = (EditText) findViewById(R.id.editISBN);
        updatePrice = (EditText) findViewById(R.id.editPrice);
        updatePages = (EditText) findViewById(R.id.editPages);
        updateDateAdded = (EditText) findViewById(R.id.editDateAdded);
        updateCategory = (EditText) findViewById(R.id.editCategory);
        updatePublisher = (EditText) findViewById(R.id.editPublisher);
        updatePublishedDate = (EditText) findViewById(R.id.editPublishedDate);
        updateSeries = (EditText) findViewById(R.id.editSeries);
        updateVolume = (EditText) findViewById(R.id.editVolume);
        updateEdition = (EditText) findViewById(R.id.editEdition);
        updateGoogleID = (EditText) findViewById(R.id.editGoogleID);
        updateSpinnerLanguage = (Spinner) findViewById(R.id.spinnerLanguage);
        updateSpinnerCurreny = (Spinner) findViewById(R.id.spinnerCurrency);
        updateSpinnerGenres = (Spinner) findViewById(R.id.spinnerGenres);

        pickDateAdded = (ImageView) findViewById(R.id.pickDateAdded);
        pickPublishedDate = (ImageView) findViewById(R.id.pickPublishedDate);
        pickDateAdded.setOnClickListener(this);
        pickPublishedDate.setOnClickListener(this);
        updateImage = (ImageView) findViewById(R.id.imageBook);
        imageDelete = (ImageView) findViewById(R.id.imageDelete);
        imageGallery = (ImageView) findViewById(R.id.imageGallery);
        imageCamera = (ImageView) findViewById(R.id.imageCamera);

        imageDelete.setOnClickListener(this);
        imageGallery.setOnClickListener(this);
        imageCamera.setOnClickListener(this);

        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        scrollView2 = (ScrollView) findViewById(R.id.scrollView2);

        // The shared layout has an add-to-library section that has no use when editing, so it is
        // hidden here.
        layoutAddToLibrary = (LinearLayout) findViewById(R.id.layoutAddToLibrary);
        layoutAddToLibrary.setVisibility(View.GONE);

        //Generate list of Languages, Currency and Genres on Spinner
        String[] array_languages = getResources().getStringArray(R.array.array_languages);
        String[] array_currency = getResources().getStringArray(R.array.array_currency);
        String[] array_genre = getResources().getStringArray(R.array.array_genres);

        ArrayAdapter<String> aAdapterLanguage = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, array_languages);
        ArrayAdapter<String> aAdapterCurrency = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, array_currency);
        ArrayAdapter<String> aAdapterGenre = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, array_genre);

        aAdapterLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerLanguage.setAdapter(aAdapterLanguage);
        updateSpinnerLanguage.setOnItemSelectedListener(this);

        aAdapterCurrency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerCurreny.setAdapter(aAdapterCurrency);
        updateSpinnerCurreny.setOnItemSelectedListener(this);

        aAdapterGenre.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        updateSpinnerGenres.setAdapter(aAdapterGenre);
        updateSpinnerGenres.setOnItemSelectedListener(this);

        textTitle = (TextView) findViewById(R.id.addBook);
        textTitle.setText(getResources().getString(R.string.Edit_Book));

        // The third argument of getBookWithID picks which stored value is returned. Each value
        // goes straight into the field it is set on, so a new field needs its own lookup here and
        // its own argument in updateBook.
        PerformActions performActions = new PerformActions(this);
        //Retrieve Book and initialise it
        updateBook.setText(performActions.getBookWithID(id, fragmentNumber, 1));
        updateAuthors.setText(performActions.getBookWithID(id, fragmentNumber, 2));
        updateISBN.setText(performActions.getBookWithID(id, fragmentNumber, 5));
        updatePrice.setText(performActions.getBookWithID(id, fragmentNumber, 6));
        updatePages.setText(performActions.getBookWithID(id, fragmentNumber, 8));
        updateDateAdded.setText(performActions.getBookWithID(id, fragmentNumber, 9));
        updateCategory.setText(performActions.getBookWithID(id, fragmentNumber, 12));
        updatePublisher.setText(performActions.getBookWithID(id, fragmentNumber, 14));
        updatePublishedDate.setText(performActions.getBookWithID(id, fragmentNumber, 15));
        updateSeries.setText(performActions.getBookWithID(id, fragmentNumber, 16));
        updateVolume.setText(performActions.getBookWithID(id, fragmentNumber, 17));
        updateEdition.setText(performActions.getBookWithID(id, fragmentNumber, 18));
        updateGoogleID.setText(performActions.getBookWithID(id, fragmentNumber, 19));

        // The stored cover is shown with Glide and also decoded into selectedImageBitmap with
        // imageReady set. That way, a save without a new picture writes the existing cover back
        // instead of clearing it.
        byte[] inputData = performActions.getImageWithID(id, fragmentNumber, 3);
        if (inputData != null) {
            Glide.with(getApplicationContext())
                    .load(inputData)
                    .asBitmap()
                    .centerCrop()
                    .error(R.drawable.err_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(updateImage);
            selectedImageBitmap = BitmapFactory.decodeByteArray(inputData, 0, inputData.length);
            imageReady = true;
        }

        // Positions default to 0, the first entry, so a stored value that matches no array entry
        // shows the first entry. Matching ignores case, so a stored "english" selects "English".
        int spinnerLanguagePosition = 0, spinnerCurrencyPosition = 0, spinnerGenrePosition = 0;

        String[] a_languages = getResources().getStringArray(R.array.array_languages);
        String language = performActions.getBookWithID(id, fragmentNumber, 4);
        for (int j = 0; j < a_languages.length; j++) {
            if (language.equalsIgnoreCase(a_languages[j])) {
                spinnerLanguagePosition = j;
                break;
            }
        }

        String[] a_currencies = getResources().getStringArray(R.array.array_currency);
        String currency = performActions.getBookWithID(id, fragmentNumber, 7);
        for (int j = 0; j < a_currencies.length; j++) {
            if (currency.equalsIgnoreCase(a_currencies[j])) {
                spinnerCurrencyPosition = j;
                break;
            }
        }

        String[] a_genres = getResources().getStringArray(R.array.array_genres);
        String genre = performActions.getBookWithID(id, fragmentNumber, 13);
        for (int j = 0; j < a_genres.length; j++) {
            if (genre.equalsIgnoreCase(a_genres[j])) {
                spinnerGenrePosition = j;
                break;
            }
        }

        // Spinner selections are reported to onItemSelected, which writes each position into the
        // SPINNERS preferences.
        updateSpinnerLanguage.setSelection(spinnerLanguagePosition);
        updateSpinnerCurreny.setSelection(spinnerCurrencyPosition);
        updateSpinnerGenres.setSelection(spinnerGenrePosition);

        //Show List name of which Book belongs to
        String list = null;
        // Uses the same list-number mapping as onClick. Any other number leaves list null and the
        // heading empty.
        if (fragmentNumber == 1)
            list = getResources().getString(R.string.Read_List);
        else if (fragmentNumber == 2)
            list = getResources().getString(R.string.UnRead_List);
        else if (fragmentNumber == 3)
            list = getResources().getString(R.string.Wish_List);

        textHeading = (TextView) findViewById(R.id.heading);
        textHeading.setText(list);


        //Remember the currency selection so it can be restored on cancel
        SharedPreferences spinners = getSharedPreferences("SPINNERS", MODE_PRIVATE);
        rememberCurrency = spinners.getInt("currencies", 0);

        //Network
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores which of the two detail pages is visible. "details" starts true and the two
        // Details buttons set it, so resume shows the page last chosen.
        if (details) {
            scrollView1.setVisibility(View.VISIBLE);
            scrollView2.setVisibility(View.GONE);
            btnDetails1.setEnabled(false);
            btnDetails2.setEnabled(true);
        } else {
            scrollView1.setVisibility(View.GONE);
            scrollView2.setVisibility(View.VISIBLE);
            btnDetails1.setEnabled(true);
            btnDetails2.setEnabled(false);
        }

        // Refreshed on every resume so the date pickers open on the current day even after the
        // screen has been in the background.
        getCurrentDate();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before the receiver is unregistered, so no callback reaches a
        // finished activity.
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void onClick(View v) {

        // Recomputed on every click. It is only used in the duplicate-title message below.
        if (fragmentNumber == 1) {
            currentList = getResources().getString(R.string.Read_List);
        } else if (fragmentNumber == 2) {
            currentList = getResources().getString(R.string.UnRead_List);
        } else if (fragmentNumber == 3) {
            currentList = getResources().getString(R.string.Wish_List);
        }

        // Unless the last proceed() accepted the price and currency, the currency position stored
        // while editing is replaced by the one read at create. The screen then finishes without
        // saving.
        if (v == btnCancel) {

            if (proceedPrice) {
                // Do Nothing
            } else {
                SharedPreferences spinners = getSharedPreferences("SPINNERS", MODE_PRIVATE);
                SharedPreferences.Editor editPrefCurrency = spinners.edit();
                editPrefCurrency.putInt("currencies", rememberCurrency);
                editPrefCurrency.commit();

            }

            finish();
        }

        // Clears every field, resets the spinners to their first entry and shows the placeholder
        // cover. Setting imageReady to false makes a later save store no image, because proceed()
        // then passes null.
        if (v == btnReset) {
            updateBook.setText("");
            updateAuthors.setText("");
            updateImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_grey_24dp));
            updateSpinnerLanguage.setSelection(0);
            updateISBN.setText("");
            updatePrice.setText("");
            updateSpinnerCurreny.setSelection(0);
            updatePages.setText("");
            updateDateAdded.setText("");
            updateCategory.setText("");
            updateSpinnerGenres.setSelection(0);
            updatePublisher.setText("");
            updatePublishedDate.setText("");
            updateSeries.setText("");
            updateVolume.setText("");
            updateEdition.setText("");
            updateGoogleID.setText("");

            imageReady = false;
        }

        // A title of only spaces counts as blank and stops with an alert. A title that checkBook
        // finds in the same list triggers the confirm dialog, unless it equals the original title
        // ignoring case. For example, opening "Dune" and saving "dune" goes straight to proceed().
        if (v == btnSave) {
            updatedBook = updateBook.getText().toString();
            boolean errorBook = true;

            if (updatedBook.trim().length() > 0) {
                errorBook = false;
            }

            if (errorBook) {
                alert(getResources().getString(R.string.Edit_Book),
                        getResources().getString(R.string.Please_enter_a_book));
            } else {
                PerformActions performActions = new PerformActions(this);
                if (performActions.checkBook(updatedBook, fragmentNumber) && !selectedBook.equalsIgnoreCase(updatedBook)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.Edit_Book));
                    builder.setMessage("\"" + updatedBook + "\"" + " " + getResources().getString(R.string.is_already_saved_in) + " " + currentList);
                    builder.setPositiveButton(R.string.alert_dialog_duplicate,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    proceed();
                                }
                            });
                    builder.setNegativeButton(R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Do Nothing
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();

                } else {
                    proceed();
                }
            }
        }

        // The picker starts at mYear, mMonth and mDay and writes day-month-year with the
        // zero-based month plus 1. Day 5 and monthOfYear 2 with a four-digit year give "5-3-" and
        // the year, 8 characters, which passes the 8 to 10 length check in proceed().
        if (v == pickDateAdded) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Display Selected date in textbox
                    updateDateAdded.setText(dayOfMonth + "-"
                            + (monthOfYear + 1) + "-" + year);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        // Same format as the date-added picker. proceed() saves this field without checking it.
        if (v == pickPublishedDate) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Display Selected date in textbox
                    updatePublishedDate.setText(dayOfMonth + "-"
                            + (monthOfYear + 1) + "-" + year);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        // Only the preview and the flag change; selectedImageBitmap is kept but ignored on save
        // while imageReady is false.
        if (v == imageDelete) {
            updateImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_grey_24dp));
            imageReady = false;
        }

        // Both image sources go through a permission check that either launches the picker now or
        // asks first. In the second case, onRequestPermissionsResult continues the flow.
        if (v == imageGallery) {
            checkStoragePermissions();
        }

        if (v == imageCamera) {
            checkCameraPermissions();
        }

        // Shows the first details page and records the choice in details so onResume restores it.
        // Disabling the active button keeps the two buttons a toggle.
        if (v == btnDetails1) {
            details = true;
            scrollView1.setVisibility(View.VISIBLE);
            scrollView2.setVisibility(View.GONE);
            btnDetails1.setEnabled(false);
            btnDetails2.setEnabled(true);
        }

        if (v == btnDetails2) {
            details = false;
            scrollView1.setVisibility(View.GONE);
            scrollView2.setVisibility(View.VISIBLE);
            btnDetails1.setEnabled(true);
            btnDetails2.setEnabled(false);
        }
    }

    /**
     * Checks run in order, and each failure shows its own alert. Only the language check returns
     * at once, so an ISBN, price and date error can each open a dialog in one call. Nothing is
     * written unless all the later checks pass.
     */
    public void proceed() {
        boolean errorISBN = true,
                errorDate = true;

        String spn_language = updateSpinnerLanguage.getSelectedItem().toString();
        // "Select" is the placeholder entry compared throughout; the language may not be left on
        // it.
        if (spn_language.equalsIgnoreCase("Select")) {
            alert(getResources().getString(R.string.Invalid_Language),
                    getResources().getString(R.string.Enter_valid_language));
            return;
        }

        String isbn = updateISBN.getText().toString();
        // Only the length is checked. 0, 10 or 13 characters pass, so a 12-character entry raises
        // the ISBN alert.
        if (isbn.length() == 0 || isbn.length() == 10 || isbn.length() == 13) {
            errorISBN = false;
        } else {
            errorISBN = true;

            alert(getResources().getString(R.string.Invalid_ISBN),
                    getResources().getString(R.string.Enter_valid_ISBN));
        }

        String price = updatePrice.getText().toString();
        String spn_currency = updateSpinnerCurreny.getSelectedItem().toString();

        // Price and currency must be both empty or both set. A price with "Select" asks for a
        // currency, and a currency with no price asks for a price.
        if (price.length() == 0 && spn_currency.equalsIgnoreCase("Select")) {
            proceedPrice = true;
        } else if (price.length() > 0 && !spn_currency.equalsIgnoreCase("Select")) {
            proceedPrice = true;
        } else if (price.length() > 0 && spn_currency.equalsIgnoreCase("Select")) {
            proceedPrice = false;

            alert(getResources().getString(R.string.Invalid_Currency),
                    getResources().getString(R.string.Enter_valid_currency));
        } else if (price.length() == 0 && !spn_currency.equalsIgnoreCase("Select")) {
            proceedPrice = false;

            alert(getResources().getString(R.string.Invalid_Price),
                    getResources().getString(R.string.Enter_valid_price));
        }


        String dateAdded = updateDateAdded.getText().toString();
        // Accepts 8 to 10 characters, the lengths the pickers' d-m-yyyy to dd-mm-yyyy format
        // produces. An empty date fails.
        if (dateAdded.length() == 8 || dateAdded.length() == 9 || dateAdded.length() == 10) {
            errorDate = false;
        } else {
            errorDate = true;
            alert(getResources().getString(R.string.Invalid_Date),
                    getResources().getString(R.string.Enter_valid_date));
        }

        // The save runs only when all three later checks passed.
        if (!errorISBN && proceedPrice && !errorDate) {
            String bookToUpdate = updateBook.getText().toString();
            String authorToUpdate = updateAuthors.getText().toString();
            String languageToUpdate = spn_language;
            String ISBNToUpdate = updateISBN.getText().toString();
            String priceToUpdate = updatePrice.getText().toString();
            String currencyToUpdate = updateSpinnerCurreny.getSelectedItem().toString();
            String pagesToUpdate = updatePages.getText().toString();
            String dateAddedToUpdate = updateDateAdded.getText().toString();
            String categoryToUpdate = updateCategory.getText().toString();
            String genreToUpdate = updateSpinnerGenres.getSelectedItem().toString();
            String publisherToUpdate = updatePublisher.getText().toString();
            String publishedDateToUpdate = updatePublishedDate.getText().toString();
            String seriesToUpdate = updateSeries.getText().toString();
            String volumeToUpdate = updateVolume.getText().toString();
            String editionToUpdate = updateEdition.getText().toString();
            String googleIDToUpdate = updateGoogleID.getText().toString();

            // Refreshes the hour and minute; the date parts come from the last onResume. Neither
            // part is zero-padded, so 9:05 is stored as "9:5".
            getCurrentTime();
            String dateModified = mDay + "-" + (mMonth + 1) + "-" + mYear;
            String timeModified = mHour + ":" + mMinute;

            // The placeholder is stored as an empty string for currency and genre. Language cannot
            // reach here with it.
            if (currencyToUpdate.equalsIgnoreCase("Select")) {
                currencyToUpdate = "";
            }

            if (genreToUpdate.equalsIgnoreCase("Select")) {
                genreToUpdate = "";
            }

            // A kept cover is shrunk through resizeBitmap before saving. Without one, null is
            // passed.
            if (imageReady) {
                selectedImageBitmap = resizeBitmap(selectedImageBitmap, 200, 200);
            } else {
                selectedImageBitmap = null;
            }

            // call method to update values
            PerformActions performActions = new PerformActions(this);

            // These four values, and the two literal empty strings in the call, are always saved
            // empty from this screen.
            String accessInfo = "";
            String recommendedAge = "";
            String distributionRights = "";
            String contentRating = "";

            // The id and fragmentNumber from the intent pick the row and list to update. The
            // returned count decides which toast is shown.
            long rowsUpdated = performActions.updateBook(id, bookToUpdate, authorToUpdate, selectedImageBitmap,
                    languageToUpdate, ISBNToUpdate, priceToUpdate, currencyToUpdate, pagesToUpdate, dateAddedToUpdate,
                    accessInfo, recommendedAge, categoryToUpdate, genreToUpdate, publisherToUpdate, publishedDateToUpdate,
                    seriesToUpdate, volumeToUpdate, editionToUpdate, googleIDToUpdate, distributionRights, contentRating,
                    "", "", dateModified, timeModified, fragmentNumber);

            // The screen finishes after either toast, so a failed update still closes the form.
            if (rowsUpdated > 0) {
                Toast.makeText(this, getResources().getString(R.string.edit_successful),
                        Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(this, getResources().getString(R.string.edit_failed),
                        Toast.LENGTH_LONG).show();
            }

            finish();
        }
    }

    /**
     * b must not be null, since its size is read before the try. A bitmap already exactly newWidth
     * by newHeight is returned as is. Otherwise a mutable copy is scaled so its shorter side
     * becomes the smaller target, keeping the aspect ratio. For example, 400x600 with 200x200
     * gives width 200 and height 200*600/400 = 300.
     */
    public Bitmap resizeBitmap(Bitmap b, int newWidth, int newHeight) {
        Bitmap resizedBitmap = b;

        if (b.getHeight() == newHeight && b.getWidth() == newWidth) {
            return resizedBitmap;
        }

        int max = Math.min(newWidth, newHeight);

        try {
            resizedBitmap = resizedBitmap.copy(resizedBitmap.getConfig(), true);

            if (resizedBitmap.getHeight() > resizedBitmap.getWidth()) {
                if (resizedBitmap.getWidth() > max) {
                    resizedBitmap = Bitmap.createScaledBitmap(resizedBitmap, max,
                            (int) (max * ((double) resizedBitmap.getHeight() / resizedBitmap.getWidth())), false);

                }

            } else {
                // Covers landscape and square images. A shorter side already at or below max
                // leaves the copy unscaled.
                if (resizedBitmap.getHeight() > max) {
                    resizedBitmap = Bitmap.createScaledBitmap(resizedBitmap,
                            (int) (max * ((double) resizedBitmap.getWidth() / resizedBitmap.getHeight())), max, false);
                }
            }

        } catch (Exception e) {

        }

        return resizedBitmap;
    }

    /**
     * Request code 111 must match the value onActivityResult compares against.
     */
    public void importGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        final int ACTIVITY_SELECT_IMAGE = 111;
        startActivityForResult(intent, ACTIVITY_SELECT_IMAGE);
    }


    /**
     * Before Android M, permissions are granted at install, so the picker opens directly. From M
     * on, both storage permissions must already be granted, or a request with code 11 is made;
     * onRequestPermissionsResult opens the gallery on a grant.
     */
    public void checkStoragePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            importGallery();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (isReadWriteStorageAllowed()) {
                importGallery();
            } else {
                requestStoragePermission(11);
            }
        }
    }

    public boolean isReadWriteStorageAllowed() {
        //Getting the permission status
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        //If permission is not granted returning false
        return false;
    }

    /**
     * The result arrives in onRequestPermissionsResult under requestCode, and only the first entry
     * of grantResults is read there.
     */
    public void requestStoragePermission(int requestCode) {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }


    /**
     * Request code 222 must match onActivityResult. With no output URI given, the camera returns
     * its picture as a Bitmap extra named "data".
     */
    public void importCamera() {
        final int REQUEST_IMAGE_CAPTURE = 222;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
    }

    /**
     * Same pattern as checkStoragePermissions, using request code 33 for the camera.
     */
    public void checkCameraPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            importCamera();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isCameraAllowed()) {
                importCamera();
            } else {
                requestCameraPermission(33);
            }
        }
    }

    public boolean isCameraAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        //If permission is not granted returning false
        return false;
    }

    public void requestCameraPermission(int requestCode) {
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    /**
     * An empty grantResults, as when the request is interrupted, counts as a denial. Codes 11 and
     * 33 continue into the gallery or camera on a grant. Code 22 only reports a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 11) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                importGallery();
            } else {
                Toast.makeText(this, getResources().getString(R.string.Permission_Denied_to_Storage), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 22) {

            //If permission is not granted
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getResources().getString(R.string.Permission_Denied_to_Storage), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 33) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                importCamera();
            } else {
                Toast.makeText(this, "Permission Denied to Camera", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int ACTIVITY_SELECT_IMAGE = 111;

        if (requestCode == ACTIVITY_SELECT_IMAGE && resultCode == RESULT_OK) {
            // Resolves the picked content URI to a file path through the MediaStore DATA column,
            // then decodes that file for saving, or the URI when the provider gives no readable
            // path. Glide previews from the URI itself.
            selectedImageURI = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImageURI,
                    filePathColumn, null, null, null);
            String picturePath = null;
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    picturePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }

            // String picturePath contains the path of selected Image
            selectedImageBitmap = BitmapFactory.decodeFile(picturePath);
            if (selectedImageBitmap == null) {
                try (InputStream in = getContentResolver().openInputStream(selectedImageURI)) {
                    selectedImageBitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    // Unreadable as well: no picture is kept.
                }
            }
            // Marks a decoded image as one to save in proceed().
            imageReady = selectedImageBitmap != null;

            // The preview loads from the URI on its own, so it can show a picture even when
            // neither decode produced a bitmap to save.
            Glide.with(getApplicationContext())
                    .load(selectedImageURI)
                    .asBitmap()
                    .centerCrop()
                    .error(R.drawable.err_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(updateImage);
        }

        int REQUEST_IMAGE_CAPTURE = 222;

        // The Bitmap in the "data" extra is used directly for the preview and for saving, and
        // later shrunk by resizeBitmap in proceed().
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            selectedImageBitmap = (Bitmap) extras.get("data");

            updateImage.setImageBitmap(selectedImageBitmap);

            imageReady = true;
        }
    }

    /**
     * Runs on connectivity changes reported by the receiver. Either purchase flag in PRODUCTS
     * suppresses the ad. Otherwise a banner is requested, and the view is made visible only once
     * an ad has loaded.
     */
    @Override
    public void networkAvailable() {
        SharedPreferences purchases = getSharedPreferences("PRODUCTS", 0);
        boolean bought = purchases.getBoolean("buy_full_product", false);
        boolean removed_ads = purchases.getBoolean("buy_remove_ads", false);

        if (bought || removed_ads) {
            //Full Product or Remove ads Purchased
        } else {
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

            });

            adView.loadAd(adRequest);
        }
    }

    @Override
    public void networkUnavailable() {
        // Network Unavailable
    }

    /**
     * The spinner's view id chooses the preference key, and the position is committed straight
     * away. The id parameter hides the book id field inside this method.
     */
    @Override
    public void onItemSelected(AdapterView<?> spinner, View v, int position, long id) {
        SharedPreferences spinners = getSharedPreferences("SPINNERS", MODE_PRIVATE);
        SharedPreferences.Editor editPrefLanguage;
        SharedPreferences.Editor editPrefCurrency;
        SharedPreferences.Editor editPrefGenre;

        switch (spinner.getId()) {
            case R.id.spinnerLanguage:
                editPrefLanguage = spinners.edit();
                editPrefLanguage.putInt("languages", position);
                editPrefLanguage.commit();
                break;

            case R.id.spinnerCurrency:
                editPrefCurrency = spinners.edit();
                editPrefCurrency.putInt("currencies", position);
                editPrefCurrency.commit();
                break;

            case R.id.spinnerGenres:
                editPrefGenre = spinners.edit();
                editPrefGenre.putInt("genres", position);
                editPrefGenre.commit();
                break;

            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing, just another required interface callback
    }

    /**
     * Calendar.MONTH is zero-based, which is why the date strings add 1 to mMonth.
     */
    private void getCurrentDate() {
        // Process to get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * mSecond is filled here, but only the hour and minute go into the saved time.
     */
    private void getCurrentTime() {
        // Process to get Current Time
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);
    }

    /**
     * Shows a message with a single OK button that only dismisses it. show() does not block, so
     * the calling code keeps running after the dialog appears.
     */
    private void alert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.alert_dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
