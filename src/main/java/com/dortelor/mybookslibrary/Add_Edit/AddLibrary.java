/*
 * Collects a new book entry in a two-pane form and saves it through PerformActions into the list
 * numbered by the fragmentNumber extra. Save runs an empty-title check, an optional duplicate
 * prompt and the validation chain in proceed, then writes the entry and may copy it into the lists
 * numbered 1 to 5 according to the status and lend/borrow spinners. A cover picture comes from the
 * gallery or the camera, each first passing a runtime permission check. The result lands in
 * selectedImageBitmap, and imageReady decides whether it is saved. Spinner positions are written
 * to the "SPINNERS" preferences, and a connectivity receiver loads a banner ad only when neither
 * purchase flag is stored.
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
import android.widget.ScrollView;
import android.widget.Spinner;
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
 * Handles every button, picker icon and image action through one onClick, every spinner through
 * one onItemSelected, and network changes through the receiver listener callbacks.
 */
public class AddLibrary extends AppCompatActivity implements View.OnClickListener, NetworkStateReceiver.NetworkStateReceiverListener, AdapterView.OnItemSelectedListener {

    private Button btnSave, btnReset, btnCancel, btnDetails1, btnDetails2;
    /**
     * Title read when Save is pressed; the duplicate dialog and the result toasts also use it.
     */
    private String book;
    private EditText editBook, editAuthors, editISBN, editPrice, editPages,
            editDateAdded, editCategory, editPublisher, editPublishedDate, editSeries,
            editVolume, editEdition, editGoogleID, editName, editOnDate, editDueDate;
    private ImageView image, imageDelete, imageGallery, imageCamera, pickDateAdded, pickPublishedDate, pickOnDate, pickDueDate;
    private NetworkStateReceiver networkStateReceiver;
    private AdView adView;
    private Spinner spinnerLanguage, spinnerCurrency, spinnerFormat, spinnerStatus, spinnerGenres, spinnerLendBorrow;
    /**
     * Last decoded gallery or camera picture; proceed saves it only while imageReady is true and
     * shrinks it with resizeBitmap first.
     */
    private Bitmap selectedImageBitmap;
    /**
     * Content URI returned by the gallery picker. It is used for the file-path query, for the
     * stream fallback and for the Glide preview.
     */
    private Uri selectedImageURI;
    /**
     * fragmentNumber is the target list passed to checkBook and addBook. The m fields are filled
     * by getCurrentDate and getCurrentTime and shared by the date pickers, the lend/borrow on-date
     * and the saved time; mMonth is zero-based as Calendar returns it.
     */
    int fragmentNumber, mYear, mMonth, mDay, mHour, mMinute, mSecond;
    /**
     * details records which pane is shown so onResume can restore it; imageReady is set only when
     * a picture was decoded and cleared by delete and reset.
     */
    private boolean details = true, proceedPrice = false, imageReady = false;
    /**
     * The two form panes; exactly one is visible at a time, switched by the Details buttons.
     */
    private ScrollView scrollView1, scrollView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_library);

        Intent intent = getIntent();
        // Without the extra the value is -1, and it is still passed unchanged to every
        // PerformActions call.
        fragmentNumber = intent.getIntExtra("fragmentNumber", -1);

        btnSave = findViewById(R.id.buttonSave);
        btnReset = findViewById(R.id.buttonReset);
        btnCancel = findViewById(R.id.buttonCancel);
        btnDetails1 = findViewById(R.id.buttonDetails1);
        btnDetails2 = findViewById(R.id.buttonDetails2);

        // All clickable views share this activity as listener; onClick tells them apart by
        // reference.
        btnSave.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnDetails1.setOnClickListener(this);
        btnDetails2.setOnClickListener(this);

        editBook = findViewById(R.id.editBook);
        editAuthors = findViewById(R.id.editAuthors);
        editISBN = findViewById(R.id.editISBN);
        editPrice = findViewById(R.id.editPrice);
        editPages = findViewById(R.id.editPages);
        editDateAdded = findViewById(R.id.editDateAdded);
        editCategory = findViewById(R.id.editCategory);
        editPublisher = findViewById(R.id.editPublisher);
        editPublishedDate = findViewById(R.id.editPublishedDate);
        editSeries = findViewById(R.id.editSeries);
        editVolume = findViewById(R.id.editVolume);
        editEdition = findViewById(R.id.editEdition);
        editGoogleID = findViewById(R.id.editGoogleID);
        editName = findViewById(R.id.editName);
        editOnDate = findViewById(R.id.editOnDate);
        editDueDate = findViewById(R.id.editDueDate);

        spinnerLanguage = findViewById(R.id.spinnerLanguage);
        spinnerCurrency = findViewById(R.id.spinnerCurrency);
        spinnerFormat = findViewById(R.id.spinnerFormat);
        spinnerStatus = findViewById(R.id.spinnerStatus);
        spinnerGenres = findViewById(R.id.spinnerGenres);
        spinnerLendBorrow = findViewById(R.id.spinnerLendBorrow);

        pickDateAdded = findViewById(R.id.pickDateAdded);
        pickPublishedDate = findViewById(R.id.pickPublishedDate);
        pickOnDate = findViewById(R.id.pickOnDate);
        pickDueDate = findViewById(R.id.pickDueDate);
        pickDateAdded.setOnClickListener(this);
        pickPublishedDate.setOnClickListener(this);
        pickOnDate.setOnClickListener(this);
        pickDueDate.setOnClickListener(this);

        image = findViewById(R.id.imageBook);
        imageDelete = findViewById(R.id.imageDelete);
        imageGallery = findViewById(R.id.imageGallery);
        imageCamera = findViewById(R.id.imageCamera);
        imageDelete.setOnClickListener(this);
        imageGallery.setOnClickListener(this);
        imageCamera.setOnClickListener(this);

        scrollView1 = findViewById(R.id.scrollView1);
        scrollView2 = findViewById(R.id.scrollView2);

        //Initializing a String Array
        String[] languages = getResources().getStringArray(R.array.array_languages);
        String[] currencies = getResources().getStringArray(R.array.array_currency);
        String[] formats = getResources().getStringArray(R.array.array_format);
        String[] statuses = getResources().getStringArray(R.array.array_status);
        String[] genres = getResources().getStringArray(R.array.array_genres);
        String[] lendBorrow = getResources().getStringArray(R.array.array_lend_borrow);
        //Initializing an ArrayAdapter
        ArrayAdapter Languages = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, languages);
        ArrayAdapter Currencies = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, currencies);
        ArrayAdapter Formats = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, formats);
        ArrayAdapter Status = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, statuses);
        ArrayAdapter Genres = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, genres);
        ArrayAdapter LendBorrow = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, lendBorrow);

        Languages.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLanguage.setAdapter(Languages);
        // Every spinner reports to onItemSelected, which stores its position under its own
        // preference key.
        spinnerLanguage.setOnItemSelectedListener(this);

        Currencies.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCurrency.setAdapter(Currencies);
        spinnerCurrency.setOnItemSelectedListener(this);

        Formats.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFormat.setAdapter(Formats);
        spinnerFormat.setOnItemSelectedListener(this);

        Status.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(Status);
        spinnerStatus.setOnItemSelectedListener(this);

        Genres.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGenres.setAdapter(Genres);
        spinnerGenres.setOnItemSelectedListener(this);

        LendBorrow.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLendBorrow.setAdapter(LendBorrow);
        spinnerLendBorrow.setOnItemSelectedListener(this);

        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // Registered here and unregistered in onDestroy, so the pair must stay together or the
        // receiver leaks past the activity.
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Today's date is the value the form opens with; a date picked later stays.
        getCurrentDate();
        // Calendar months start at 0, hence the +1. A single-digit day and month give an
        // 8-character text and two-digit ones give 10, which is the range proceed accepts.
        editDateAdded.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the pane last chosen with the Details buttons, which set details.
        if (details) {
            scrollView1.setVisibility(ScrollView.VISIBLE);
            scrollView2.setVisibility(ScrollView.GONE);
            btnDetails1.setEnabled(false);
            btnDetails2.setEnabled(true);
        } else {
            scrollView1.setVisibility(ScrollView.GONE);
            scrollView2.setVisibility(ScrollView.VISIBLE);
            btnDetails1.setEnabled(true);
            btnDetails2.setEnabled(false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Detaches the listener before unregistering, undoing both steps taken in onCreate.
        super.onDestroy();
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
    }

    /**
     * Each branch compares v with one stored view. The branches are separate ifs, but a view
     * matches at most one of them.
     */
    @Override
    public void onClick(View v) {
        // Cancel resets the stored currency position to 0 before closing.
        if (v == btnCancel) {
            // commit writes synchronously so the value is stored before finish closes the
            // activity.
            SharedPreferences preferences = getSharedPreferences("SPINNERS", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("currencies", 0);
            editor.commit();
            finish();
        }
        // Resets text fields and spinners to their first item and puts back the placeholder image.
        // Clearing the added date means the next save is refused until a date is picked.
        if (v == btnReset) {
            try {
                editBook.setText("");
                editAuthors.setText("");
                image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_grey_24dp));
                spinnerLanguage.setSelection(0);
                editISBN.setText("");
                editPrice.setText("");
                spinnerCurrency.setSelection(0);
                editPages.setText("");
                editDateAdded.setText("");
                spinnerFormat.setSelection(0);
                spinnerStatus.setSelection(0);
                editCategory.setText("");
                spinnerGenres.setSelection(0);
                editPublisher.setText("");
                editPublishedDate.setText("");
                editSeries.setText("");
                editVolume.setText("");
                editEdition.setText("");
                editGoogleID.setText("");
                spinnerLendBorrow.setSelection(0);
                editName.setText("");
                editOnDate.setText("");
                editDueDate.setText("");
                // selectedImageBitmap keeps the old picture, but with imageReady false proceed
                // saves no picture.
                imageReady = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v == btnSave) {
            book = editBook.getText().toString();

            // A title made only of spaces counts as empty.
            boolean isEmpty = book.trim().length() > 0 ? false : true;
            if (isEmpty) {
                alert(getResources().getString(R.string.Add_Book), getResources().getString(R.string.Please_enter_a_book));
            } else if (new PerformActions(this).checkBook(book, fragmentNumber)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(AddLibrary.this);
                alert.setTitle(getResources().getString(R.string.Add_Book));
                alert.setMessage("\"" + book + "\" " + getResources().getString(R.string.is_already_saved_in) + " " + getResources().getString(R.string.Library_List));
                alert.setPositiveButton(R.string.alert_dialog_duplicate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        proceed();
                    }
                });
                alert.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alert.create().show();
            } else {
                proceed();
            }
        }

        if (v == pickDateAdded) {
            // Refreshes mYear, mMonth and mDay to today so this picker opens on today. Those
            // fields then also seed the other pickers and the lend/borrow on-date.
            getCurrentDate();
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            // The picked date is written only to the field; mYear, mMonth and mDay
                            // are not updated by any picker.
                            editDateAdded.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
        // Opens on whatever mYear, mMonth and mDay last hold: today from onCreate, or from the
        // latest press of the added-date picker.
        if (v == pickPublishedDate) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            editPublishedDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
        if (v == pickOnDate) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            editOnDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
        if (v == pickDueDate) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            editDueDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
        // Back to the placeholder; clearing imageReady is what keeps the old bitmap from being
        // saved.
        if (v == imageDelete) {
            image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_grey_24dp));
            imageReady = false;
        }
        // Leads to importGallery, either directly or after a granted request with code 11.
        if (v == imageGallery) {
            checkStoragePermissions();
        }
        // Leads to importCamera, either directly or after a granted request with code 33.
        if (v == imageCamera) {
            checkCameraPermissions();
        }
        if (v == btnDetails1) {
            // Stored so onResume shows the same pane again when the activity comes back.
            details = true;
            scrollView1.setVisibility(ScrollView.VISIBLE);
            scrollView2.setVisibility(ScrollView.GONE);
            btnDetails1.setEnabled(false);
            btnDetails2.setEnabled(true);
        }
        if (v == btnDetails2) {
            details = false;
            scrollView1.setVisibility(ScrollView.GONE);
            scrollView2.setVisibility(ScrollView.VISIBLE);
            btnDetails1.setEnabled(true);
            btnDetails2.setEnabled(false);
        }
    }

    /**
     * Runs the checks in order: language, ISBN length, price with currency, added date, then name
     * and on-date when lend/borrow is chosen. The first failure shows an alert and returns with
     * the form still open. After that it normalizes empty choices, saves to the target list,
     * copies into other lists and closes the activity.
     */
    private void proceed() {
        // A language is required; every other spinner may stay unselected.
        if (spinnerLanguage.getSelectedItem().toString().equalsIgnoreCase("Select")) {
            alert(getResources().getString(R.string.Invalid_Language), getResources().getString(R.string.Enter_valid_language));
            return;
        }
        String isbn = editISBN.getText().toString();
        // An empty ISBN is allowed. Otherwise only the length is checked: 10 or 13 characters
        // pass, 12 is refused, and the characters themselves are not examined.
        if (isbn.length() != 0) {
            int isbnLength = isbn.length();
            if (isbnLength != 10 && isbnLength != 13) {
                alert(getResources().getString(R.string.Invalid_ISBN), getResources().getString(R.string.Enter_valid_ISBN));
                return;
            }
        }
        // Price and currency must be given together or not at all
        String price = editPrice.getText().toString();
        String currency = spinnerCurrency.getSelectedItem().toString();
        // Four cases: both empty passes, price without currency is refused, currency without price
        // is refused, and both filled passes.
        if (price.length() == 0) {
            if (!currency.equalsIgnoreCase("Select")) {
                proceedPrice = false;
                alert(getResources().getString(R.string.Invalid_Price), getResources().getString(R.string.Enter_valid_price));
                return;
            } else {
                proceedPrice = true;
            }
        } else if (price.length() > 0) {
            if (currency.equalsIgnoreCase("Select")) {
                proceedPrice = false;
                alert(getResources().getString(R.string.Invalid_Currency), getResources().getString(R.string.Enter_valid_currency));
                return;
            } else {
                proceedPrice = true;
            }
        }
        String dateAdded = editDateAdded.getText().toString();
        int dateLength = dateAdded.length();
        // Reset clears this field, so after a reset the save is refused until a date is picked.
        if (dateLength != 8 && dateLength != 9 && dateLength != 10) {
            alert(getResources().getString(R.string.Invalid_Date), getResources().getString(R.string.Enter_valid_date));
            return;
        }
        // When lend or borrow is chosen, a name and an on-date are required; the due date stays
        // optional.
        if (!spinnerLendBorrow.getSelectedItem().toString().equalsIgnoreCase("Select")) {
            String name = editName.getText().toString();
            if (name.length() == 0) {
                alert(getResources().getString(R.string.Invalid_Name), getResources().getString(R.string.Enter_valid_name));
                return;
            }
            String onDate = editOnDate.getText().toString();
            int onDateLength = onDate.length();
            if (onDateLength != 8 && onDateLength != 9 && onDateLength != 10) {
                alert(getResources().getString(R.string.Invalid_OnDate), getResources().getString(R.string.Enter_valid_onDate));
                return;
            }
        }
        // proceedPrice is true whenever this point is reached, because both price branches above
        // either set it or return.
        if (proceedPrice) {
            String bookName = editBook.getText().toString();
            String authors = editAuthors.getText().toString();
            String language = spinnerLanguage.getSelectedItem().toString();
            String ISBN = editISBN.getText().toString();
            String Price = editPrice.getText().toString();
            String Currency = spinnerCurrency.getSelectedItem().toString();
            String Pages = editPages.getText().toString();
            String dateDbAdded = editDateAdded.getText().toString();
            String Format = spinnerFormat.getSelectedItem().toString();
            String Status = spinnerStatus.getSelectedItem().toString();
            String Category = editCategory.getText().toString();
            String Genres = spinnerGenres.getSelectedItem().toString();
            String Publisher = editPublisher.getText().toString();
            String PublishedDate = editPublishedDate.getText().toString();
            String Series = editSeries.getText().toString();
            String Volume = editVolume.getText().toString();
            String Edition = editEdition.getText().toString();
            String GoogleID = editGoogleID.getText().toString();
            String LendBorrow = spinnerLendBorrow.getSelectedItem().toString();
            String Name = editName.getText().toString();
            String OnDate = editOnDate.getText().toString();
            String DueDate = editDueDate.getText().toString();
            getCurrentTime();
            // Minutes are not zero-padded: hour 9 and minute 5 give "9:5".
            String Time = mHour + ":" + mMinute;

            // Unselected spinners are stored as empty values
            if (Currency.equalsIgnoreCase("Select")) {
                Currency = "";
            }
            if (Format.equalsIgnoreCase("Select")) {
                Format = "";
            }
            if (Status.equalsIgnoreCase("Select")) {
                Status = "";
            }
            if (Genres.equalsIgnoreCase("Select")) {
                Genres = "";
            }
            // With no lend/borrow choice, any typed name and dates are dropped so they are not
            // stored.
            if (LendBorrow.equalsIgnoreCase("Select")) {
                LendBorrow = "";
                Name = "";
                OnDate = "";
                DueDate = "";
            }

            // The bitmap is only shrunk when a picture was actually chosen. After delete or reset,
            // imageReady is false and no picture is saved.
            if (imageReady) {
                // Scales the picture so its shorter side is at most 200 pixels; see resizeBitmap.
                selectedImageBitmap = resizeBitmap(selectedImageBitmap, 200, 200);
            } else {
                selectedImageBitmap = null;
            }

            PerformActions performActions = new PerformActions(this);
            // Passes dateDbAdded twice, in the added-date slot and again before Time. Whether this
            // save succeeds only changes the toast: the copies below and finish run in both cases.
            if (performActions.addBook(bookName, authors, selectedImageBitmap, language, ISBN, Price, Currency,
                    Pages, dateDbAdded, Format, Status, Category, Genres, Publisher, PublishedDate,
                    Series, Volume, Edition, GoogleID, LendBorrow, Name, OnDate,
                    DueDate, dateDbAdded, Time, fragmentNumber)) {
                Toast.makeText(AddLibrary.this, "\"" + book + "\" "
                        + getResources().getString(R.string.is_added_to) + " " + getResources().getString(R.string.Library_List),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AddLibrary.this, "\"" + book + "\" "
                        + getResources().getString(R.string.is_not_added_to) + " " + getResources().getString(R.string.Library_List),
                        Toast.LENGTH_SHORT).show();
            }
            // Status is matched against string resources. A match copies the entry into list 1, 2
            // or 3 unless that list already holds the title, with format, status and lend/borrow
            // fields left blank. If the target list is itself 1, the checkBook below finds the
            // entry just saved and no second copy is made.
            if (Status.equalsIgnoreCase(getResources().getString(R.string.Read))) {
                if (!performActions.checkBook(bookName, 1)) {
                    performActions.addBook(bookName, authors, selectedImageBitmap, language, ISBN, Price, Currency,
                            Pages, dateDbAdded, "", "", Category, Genres, Publisher, PublishedDate,
                            Series, Volume, Edition, GoogleID, "", "", "",
                            "", dateDbAdded, Time, 1);
                }
            } else if (Status.equalsIgnoreCase(getResources().getString(R.string.UnRead))) {
                if (!performActions.checkBook(bookName, 2)) {
                    performActions.addBook(bookName, authors, selectedImageBitmap, language, ISBN, Price, Currency,
                            Pages, dateDbAdded, "", "", Category, Genres, Publisher, PublishedDate,
                            Series, Volume, Edition, GoogleID, "", "", "",
                            "", dateDbAdded, Time, 2);
                }
            } else if (Status.equalsIgnoreCase(getResources().getString(R.string.Wish))) {
                if (!performActions.checkBook(bookName, 3)) {
                    performActions.addBook(bookName, authors, selectedImageBitmap, language, ISBN, Price, Currency,
                            Pages, dateDbAdded, "", "", Category, Genres, Publisher, PublishedDate,
                            Series, Volume, Edition, GoogleID, "", "", "",
                            "", dateDbAdded, Time, 3);
                }
            }
            // Lend and borrow copy the entry with every field kept into list 4 or list 5. Status
            // copying above is independent, so one save can touch three lists.
            if (LendBorrow.equalsIgnoreCase(getResources().getString(R.string.Lend_to))) {
                if (!performActions.checkBook(bookName, 4)) {
                    performActions.addBook(bookName, authors, selectedImageBitmap, language, ISBN, Price, Currency,
                            Pages, dateDbAdded, Format, Status, Category, Genres, Publisher, PublishedDate,
                            Series, Volume, Edition, GoogleID, LendBorrow, Name, OnDate,
                            DueDate, dateDbAdded, Time, 4);
                }
            } else if (LendBorrow.equalsIgnoreCase(getResources().getString(R.string.Borrowed_from))) {
                if (!performActions.checkBook(bookName, 5)) {
                    performActions.addBook(bookName, authors, selectedImageBitmap, language, ISBN, Price, Currency,
                            Pages, dateDbAdded, Format, Status, Category, Genres, Publisher, PublishedDate,
                            Series, Volume, Edition, GoogleID, LendBorrow, Name, OnDate,
                            DueDate, dateDbAdded, Time, 5);
                }
            }

            // Closes the form only after a successful pass through validation; failed checks
            // returned earlier and left the form open.
            finish();
        }
    }

    /**
     * Keeps the aspect ratio and scales so the shorter side equals min(maxWidth, maxHeight). For
     * example, 400x600 with 200x200 becomes 200x300, and 640x480 becomes (int)(200*640/480.0)=266
     * by 200. An exact size match returns the source itself, a shorter side already at or below
     * the limit returns an unscaled copy, and on an exception the latest value of copy is
     * returned.
     */
    public Bitmap resizeBitmap(Bitmap source, int maxWidth, int maxHeight) {
        if (source.getHeight() == maxHeight && source.getWidth() == maxWidth) {
            return source;
        }
        int maxSize = Math.min(maxWidth, maxHeight);
        Bitmap copy = source;
        try {
            // Create a mutable copy of the bitmap.
            copy = source.copy(source.getConfig(), true);
            if (copy.getHeight() > copy.getWidth()) {
                // Height greater than width, set bitmap width to maxSize. If it's already smaller, do nothing.
                if (copy.getWidth() <= maxSize) {
                    return copy;
                }
                copy = Bitmap.createScaledBitmap(copy, maxSize, (int)(maxSize * ((double)copy.getHeight() / copy.getWidth())), false);
            } else {
                // Width greater than height or equal, set bitmap height to maxSize. If it's already smaller, do nothing.
                if (copy.getHeight() <= maxSize) {
                    return copy;
                }
                copy = Bitmap.createScaledBitmap(copy, (int)(maxSize * ((double)copy.getWidth() / copy.getHeight())), maxSize, false);
            }
        } catch (Exception e) {
        }

        return copy;
    }

    /**
     * Request code 111 is handled in the gallery branch of onActivityResult.
     */
    public void importGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 111);
    }

    /**
     * Before Marshmallow, permissions granted at install time suffice, so the picker opens at
     * once. Otherwise it opens only when both storage permissions are held, or after the request
     * with code 11 is granted.
     */
    public void checkStoragePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // No runtime permissions before Marshmallow
            importGallery();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isReadWriteStorageAllowed()) {
                importGallery();
            } else {
                requestStoragePermission(11);
            }
        }
    }

    /**
     * Returns true only when both read and write storage permissions are granted.
     */
    public boolean isReadWriteStorageAllowed() {
        //Getting the permission status
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    /**
     * Asks for the write permission under the given code; onRequestPermissionsResult continues the
     * flow for code 11.
     */
    public void requestStoragePermission(int requestCode) {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    ///////////////////////     C A M E R A
    public void importCamera() {
        // Without an output URI the camera app returns a small bitmap in the "data" extra, which
        // the branch for code 222 in onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 222);
    }

    /**
     * Same pattern as the storage check, with camera permission and request code 33.
     */
    public void checkCameraPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // No runtime permissions before Marshmallow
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
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestCameraPermission(int requestCode) {
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    /**
     * Codes 11 and 33 match the requests above and, when granted, start the import that was
     * waiting. An empty result array, as from a cancelled request, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 11) {  //storage permission request code
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                importGallery();
            } else {
                Toast.makeText(AddLibrary.this, getResources().getString(R.string.Permission_Denied_to_Storage), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 22) {  //storage permission request code
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(AddLibrary.this, getResources().getString(R.string.Permission_Denied_to_Storage), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 33) {  //camera permission request code
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                importCamera();
            } else {
                Toast.makeText(AddLibrary.this, "Permission Denied to Camera", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with RESULT_OK change the picture; a cancelled pick leaves the previous
        // image and imageReady as they were.
        switch (requestCode) {
            case 111:   ///gallery request code
                if (resultCode == RESULT_OK) {
                    //data.getData return the content URI for the selected Image
                    selectedImageURI = data.getData();
                    // First tries to read a file path through the media DATA column. A missing
                    // column or an empty cursor leaves picturePath null.
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    Cursor cursor = getContentResolver().query(
                            selectedImageURI, filePathColumn, null, null, null);
                    String picturePath = null;
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            picturePath = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    }

                    // If no path was found or the file cannot be decoded, the bitmap stays null
                    // and the URI stream is tried next.
                    selectedImageBitmap = BitmapFactory.decodeFile(picturePath);
                    // A provider with no readable file path is read through the URI instead.
                    if (selectedImageBitmap == null) {
                        try (InputStream in = getContentResolver().openInputStream(selectedImageURI)) {
                            selectedImageBitmap = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            // Unreadable as well: no picture is kept.
                        }
                    }
                    // imageReady follows the decode result only. The Glide preview below loads
                    // from the URI on its own, and shows err_image if it fails, so the preview and
                    // the saved bitmap can differ.
                    imageReady = selectedImageBitmap != null;

                    Glide.with(getApplicationContext()).
                            load(selectedImageURI).
                            asBitmap()
                            .centerCrop()
                            .error(R.drawable.err_image)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(image);
                }
                break;
            case 222:   ///camera request code
                if (resultCode == RESULT_OK) {
                    // The returned bitmap is shown directly and marked ready; resizeBitmap later
                    // scales it only if its shorter side exceeds 200.
                    selectedImageBitmap = (Bitmap) data.getExtras().get("data");
                    image.setImageBitmap(selectedImageBitmap);
                    imageReady = true;
                }
                break;
        }
    }

    /**
     * Reads the two purchase flags from the "PRODUCTS" preferences, where a missing key counts as
     * not bought. The ad is requested only when both are false, and the view becomes visible only
     * after an ad loads.
     */
    @Override
    public void networkAvailable() {
        SharedPreferences product = getSharedPreferences("PRODUCTS", 0);
        boolean buy_full_product = product.getBoolean("buy_full_product", false);
        boolean buy_remove_ads = product.getBoolean("buy_remove_ads", false);

        if (!buy_full_product) {
            if (!buy_remove_ads) {
                adView = findViewById(R.id.adView);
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
    }

    @Override
    public void networkUnavailable() {

    }

    /**
     * Stores the position under a key chosen by the spinner's view id and commits synchronously.
     * Cancel later overwrites the currency key with 0.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences preferences = getSharedPreferences("SPINNERS", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        switch (parent.getId()) {
            case R.id.spinnerLanguage:
                editor.putInt("languages", position);
                break;
            case R.id.spinnerCurrency:
                editor.putInt("currencies", position);
                break;
            case R.id.spinnerFormat:
                editor.putInt("format", position);
                break;
            case R.id.spinnerStatus:
                editor.putInt("status", position);
                break;
            case R.id.spinnerGenres:
                editor.putInt("genres", position);
                break;
            case R.id.spinnerLendBorrow:
                editor.putInt("lend_borrow", position);
                // Positions 1 and 2 are the lend and borrow choices. They pre-fill the on-date
                // from mDay, mMonth and mYear, which were last set by getCurrentDate in onCreate
                // or by the added-date picker.
                if (position == 1 || position == 2) {
                    // The on-date is pre-filled from the shared date fields, in the same
                    // day-month-year format as the added date. Any other position clears it.
                    editOnDate.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);
                } else {
                    editOnDate.setText("");
                }
                break;
        }
        editor.commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Fills the date fields used by the added-date default, the date pickers and the lend/borrow
     * on-date.
     */
    private void getCurrentDate() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Fills the hour and minute that proceed joins into the saved time.
     */
    private void getCurrentTime() {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);
    }

    /**
     * Shows a message with a single OK button that only dismisses it. It is used for the
     * empty-title check and each validation failure in proceed.
     */
    private void alert(String title, String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(msg);
        alert.setPositiveButton(R.string.alert_dialog_ok, null);
        alert.show();
    }

}
