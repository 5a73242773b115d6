/*
 * Collects the details of a new book across two switchable scroll panels, checks them, and stores
 * the book through PerformActions in the list chosen by the launching intent's "fragmentNumber"
 * extra, with values 1 to 3. If the library box is checked, the book is also stored in list 0. A
 * Save click runs a duplicate-title check and then proceed, which checks language, ISBN, price
 * with currency, and the added date in that order; the first failure shows an alert and nothing is
 * stored. Gallery and camera pictures arrive in onActivityResult after a runtime permission check,
 * and proceed reads them through selectedImageBitmap and the imageReady flag. Spinner positions go
 * to the "SPINNERS" preferences, and a connectivity receiver loads a banner ad unless a purchase
 * flag is set.
 */
package com.dortelor.mybookslibrary.Add_Edit;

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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
 * One onClick serves every button and image by comparing the clicked view against the stored
 * fields, and one onItemSelected serves all three spinners by comparing parent ids.
 */
public class AddBook extends AppCompatActivity implements View.OnClickListener,
        NetworkStateReceiver.NetworkStateReceiverListener, AdapterView.OnItemSelectedListener
{
    private EditText editBook, editAuthors, editISBN, editPrice, editPages, editDateAdded, editCategory,
            editPublisher, editPublishedDate, editSeries, editVolume, editEdition, editGoogleID;
    private Button btnSave, btnReset, btnCancel, btnDetails1, btnDetails2;
    private ImageView image, pickDateAdded, pickPublishedDate, imageDelete, imageGallery, imageCamera;
    private TextView textHeading;
    private Spinner spinnerLanguage, spinnerCurrency, spinnerGenres;
    private String book, currentList;
    private ScrollView scrollView1, scrollView2;
    private CheckBox checkLibrary;
    /**
     * mYear, mMonth and mDay are filled by getCurrentDate, with mMonth zero-based as Calendar
     * gives it. mHour, mMinute and mSecond are filled by getCurrentTime, and fragmentNumber holds
     * the target list read from the intent.
     */
    int mYear, mMonth, mDay, mHour, mMinute, mSecond, fragmentNumber;
    private AdView adView;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Holds the last decoded gallery or camera picture; proceed uses it only while imageReady is
     * true and otherwise replaces it with null.
     */
    private Bitmap selectedImageBitmap;
    private Uri selectedImageURI;
    /**
     * details selects which panel is shown, so onResume can restore it; proceedPrice records the
     * price and currency check in proceed; imageReady says whether a usable picture is held.
     */
    private boolean details = true, proceedPrice = false, imageReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_book);

        // With the default -1, none of the 1 to 3 branches below or in onClick match, so the
        // heading gets null text and currentList stays null.
        fragmentNumber = getIntent().getIntExtra("fragmentNumber", -1);

        btnSave = findViewById(R.id.buttonSave);
        btnReset = findViewById(R.id.buttonReset);
        btnCancel = findViewById(R.id.buttonCancel);
        btnDetails1 = findViewById(R.id.buttonDetails1);
        btnDetails2 = findViewById(R.id.buttonDetails2);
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

        spinnerLanguage = findViewById(R.id.spinnerLanguage);
        spinnerCurrency = findViewById(R.id.spinnerCurrency);
        spinnerGenres = findViewById(R.id.spinnerGenres);

        pickDateAdded = findViewById(R.id.pickDateAdded);
        pickPublishedDate = findViewById(R.id.pickPublishedDate);
        pickDateAdded.setOnClickListener(this);
        pickPublishedDate.setOnClickListener(this);

        image = findViewById(R.id.imageBook);
        imageDelete = findViewById(R.id.imageDelete);
        imageGallery = findViewById(R.id.imageGallery);
        imageCamera = findViewById(R.id.imageCamera);
        imageDelete.setOnClickListener(this);
        imageGallery.setOnClickListener(this);
        imageCamera.setOnClickListener(this);

        scrollView1 = findViewById(R.id.scrollView1);
        scrollView2 = findViewById(R.id.scrollView2);

        checkLibrary = findViewById(R.id.checkLibrary);

        String[] arrayLanguage = getResources().getStringArray(R.array.array_languages);
        String[] arrayCurrencyCodes = getResources().getStringArray(R.array.array_currency);
        String[] arrayGenres = getResources().getStringArray(R.array.array_genres);

        ArrayAdapter<String> arrayAdapterLanguage = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, arrayLanguage);

        ArrayAdapter arrayAdapterCurrencyCodes = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, arrayCurrencyCodes);

        ArrayAdapter arrayAdapterGenres = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, arrayGenres);

        // The dropdown rows use the same platform layout as the closed spinner.
        arrayAdapterLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLanguage.setAdapter(arrayAdapterLanguage);
        spinnerLanguage.setOnItemSelectedListener(this);

        arrayAdapterCurrencyCodes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCurrency.setAdapter(arrayAdapterCurrencyCodes);
        spinnerCurrency.setOnItemSelectedListener(this);

        arrayAdapterGenres.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGenres.setAdapter(arrayAdapterGenres);
        spinnerGenres.setOnItemSelectedListener(this);

        // The heading names the target list using the same string resources that onClick later
        // puts into currentList for messages.
        String headingText = null;
        if (fragmentNumber == 1)
            headingText = getResources().getString(R.string.Read_List);
        else if (fragmentNumber == 2)
            headingText = getResources().getString(R.string.UnRead_List);
        else if (fragmentNumber == 3)
            headingText = getResources().getString(R.string.Wish_List);

        textHeading = findViewById(R.id.heading);
        textHeading.setText(headingText);

        // The receiver calls networkAvailable or networkUnavailable on connectivity broadcasts;
        // the registration here is paired with the unregister in onDestroy.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Today's date is the value the form opens with; a date picked later stays.
        getCurrentDate();
        // No zero padding is applied: day 5 with Calendar month 2 gives "5-3-" plus a four-digit
        // year (8 characters), and day 25 with month 11 gives 10 characters. This is the 8 to 10
        // range that proceed accepts.
        editDateAdded.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);
    }

    /**
     * Re-applies the panel chosen by details each time the activity returns to the foreground, for
     * example after the gallery or camera screen. The visibility and button states match the two
     * Details branches in onClick.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (details)
        {
            scrollView1.setVisibility(View.VISIBLE);
            scrollView2.setVisibility(View.GONE);
            btnDetails1.setEnabled(false);
            btnDetails2.setEnabled(true);
        }
        else
        {
            scrollView1.setVisibility(View.GONE);
            scrollView2.setVisibility(View.VISIBLE);
            btnDetails1.setEnabled(true);
            btnDetails2.setEnabled(false);
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Removes the listener and unregisters the receiver registered in onCreate; unregisterReceiver
     * throws for a receiver that is not registered, so the two calls stay paired.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void onClick(View v)
    {
        // currentList is recomputed on every click because the duplicate dialog and the result
        // toasts in proceed include it in their text.
        if (fragmentNumber == 1)
            currentList = getResources().getString(R.string.Read_List);
        else if (fragmentNumber == 2)
            currentList = getResources().getString(R.string.UnRead_List);
        else if (fragmentNumber == 3)
            currentList = getResources().getString(R.string.Wish_List);

        // Cancel stores currency position 0 before closing, while the stored language and genre
        // positions are kept; commit writes synchronously.
        if (v == btnCancel)
        {
            SharedPreferences preferences = getSharedPreferences("SPINNERS", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("currencies", 0);
            editor.commit();
            finish();
        }
        // Reset also empties the added date, and proceed rejects an empty date, so a date must be
        // picked again before saving.
        if (v == btnReset)
        {
            try
            {
                editBook.setText("");
                editAuthors.setText("");
                image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_grey_24dp));
                spinnerLanguage.setSelection(0);
                editISBN.setText("");
                editPrice.setText("");
                spinnerCurrency.setSelection(0);
                editPages.setText("");
                editDateAdded.setText("");
                editCategory.setText("");
                spinnerGenres.setSelection(0);
                editPublisher.setText("");
                editPublishedDate.setText("");
                editSeries.setText("");
                editVolume.setText("");
                editEdition.setText("");
                editGoogleID.setText("");
                checkLibrary.setChecked(false);
                // Clearing imageReady makes proceed ignore any bitmap still held in
                // selectedImageBitmap.
                imageReady = false;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        if (v == btnSave)
        {
            book = editBook.getText().toString();
            // A title made only of spaces trims to length 0 and counts as empty.
            boolean isEmpty = (book.trim().length() > 0) ? false : true;
            if (isEmpty)
            {
                alert(getResources().getString(R.string.Add_Book), getResources().getString(R.string.Please_enter_a_book));
            }
            else if (new PerformActions(this).checkBook(book, fragmentNumber))
            {
                // The title already exists in this list. The positive button saves anyway through
                // proceed, and the negative button's empty listener only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.Add_Book));
                builder.setMessage("\"" + book + "\" " + getResources().getString(R.string.is_already_saved_in) + " " + currentList);
                builder.setPositiveButton(R.string.alert_dialog_duplicate, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        proceed();
                    }
                });
                builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
                builder.create().show();
            }
            else
            {
                proceed();
            }
        }
        if (v == pickDateAdded)
        {
            // The picker opens on today rather than on the date already in the field; a picked
            // date is written to the field only and not stored in mYear, mMonth or mDay.
            getCurrentDate();
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                        {
                            // monthOfYear is zero-based, so 1 is added; this gives the same
                            // unpadded d-m-yyyy form that onCreate writes.
                            editDateAdded.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
        if (v == pickPublishedDate)
        {
            // Opens on whatever mYear, mMonth and mDay last held, which onCreate sets to today.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                        {
                            editPublishedDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
        // Restores the placeholder icon; selectedImageBitmap is not cleared, but with imageReady
        // false it is not saved.
        if (v == imageDelete)
        {
            image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_grey_24dp));
            imageReady = false;
        }
        if (v == imageGallery)
        {
            // Opens the gallery picker directly or after the storage permission is granted;
            // onActivityResult receives the result.
            checkStoragePermissions();
        }
        if (v == imageCamera)
        {
            checkCameraPermissions();
        }
        // Switches to the first panel and records the choice in details so onResume keeps it.
        if (v == btnDetails1)
        {
            details = true;
            scrollView1.setVisibility(View.VISIBLE);
            scrollView2.setVisibility(View.GONE);
            btnDetails1.setEnabled(false);
            btnDetails2.setEnabled(true);
        }
        // Switches to the second panel; the button for the visible panel is disabled so only the
        // other one can be pressed.
        if (v == btnDetails2)
        {
            details = false;
            scrollView1.setVisibility(View.GONE);
            scrollView2.setVisibility(View.VISIBLE);
            btnDetails1.setEnabled(true);
            btnDetails2.setEnabled(false);
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with an alert, leaving the
     * form open. When all checks pass, it stores the book, optionally copies it to list 0, and
     * closes the activity.
     */
    private void proceed()
    {
        // A spinner entry whose text equals "Select", ignoring case, counts as no choice; language
        // is the only spinner that must be set.
        if (spinnerLanguage.getSelectedItem().toString().equalsIgnoreCase("Select"))
        {
            alert(getResources().getString(R.string.Invalid_Language), getResources().getString(R.string.Enter_valid_language));
        }
        else
        {
            String ISBN = editISBN.getText().toString();
            // Only the length is checked: empty, 10 or 13 characters pass. A 13-digit ISBN typed
            // with four hyphens is 17 characters and is rejected, and letters of a valid length
            // pass.
            if (ISBN.length() != 0 && ISBN.length() != 10 && ISBN.length() != 13)
            {
                alert(getResources().getString(R.string.Invalid_ISBN), getResources().getString(R.string.Enter_valid_ISBN));
            }
            else
            {
                String price = editPrice.getText().toString();
                String currency = spinnerCurrency.getSelectedItem().toString();
                // Price and currency must be given together or both left out. An empty price with
                // "Select" passes, "12" with a chosen currency passes, and either one without the
                // other shows an alert and returns.
                if (price.length() == 0)
                {
                    if (!currency.equalsIgnoreCase("Select"))
                    {
                        proceedPrice = false;
                        alert(getResources().getString(R.string.Invalid_Price), getResources().getString(R.string.Enter_valid_price));
                        return;
                    }
                    else
                    {
                        proceedPrice = true;
                    }
                }
                else if (price.length() > 0)
                {
                    if (currency.equalsIgnoreCase("Select"))
                    {
                        proceedPrice = false;
                        alert(getResources().getString(R.string.Invalid_Currency), getResources().getString(R.string.Enter_valid_currency));
                        return;
                    }
                    else
                    {
                        proceedPrice = true;
                    }
                }
                String dateAdded = editDateAdded.getText().toString();
                // The date text is not parsed, only measured. "1-1-" plus a four-digit year is 8
                // characters and "31-12-" plus a year is 10, the two ends of the picker's output.
                if (dateAdded.length() != 8 && dateAdded.length() != 9 && dateAdded.length() != 10)
                {
                    alert(getResources().getString(R.string.Invalid_Date), getResources().getString(R.string.Enter_valid_date));
                }
                else
                {
                    // Both failing price cases return earlier, so reaching this point means the
                    // pairing passed.
                    if (proceedPrice)
                    {
                        // This local book shadows the field; the toasts below use this.book, which
                        // onClick read from the same text box.
                        String book = editBook.getText().toString();
                        String author = editAuthors.getText().toString();
                        String language = spinnerLanguage.getSelectedItem().toString();
                        String isbn = editISBN.getText().toString();
                        String mrp = editPrice.getText().toString();
                        String crr = spinnerCurrency.getSelectedItem().toString();
                        String pages = editPages.getText().toString();
                        String dateadded = editDateAdded.getText().toString();
                        String category = editCategory.getText().toString();
                        String genre = spinnerGenres.getSelectedItem().toString();
                        String publisher = editPublisher.getText().toString();
                        String pubdate = editPublishedDate.getText().toString();
                        String series = editSeries.getText().toString();
                        String volume = editVolume.getText().toString();
                        String edition = editEdition.getText().toString();
                        String googleid = editGoogleID.getText().toString();
                        // The time is not padded either: hour 9 and minute 5 give "9:5".
                        getCurrentTime();
                        String time = mHour + ":" + mMinute;

                        // Unchosen currency and genre are stored as empty strings; language cannot
                        // still be "Select" here because of the first check.
                        if (crr.equalsIgnoreCase("Select"))
                            crr = "";
                        if (genre.equalsIgnoreCase("Select"))
                            genre = "";
                        // When no image was picked, or it was deleted afterwards, no picture is saved.
                        if (imageReady)
                            selectedImageBitmap = resizeBitmap(selectedImageBitmap, 200, 200);
                        else
                            selectedImageBitmap = null;

                        // Arguments are positional and must match PerformActions.addBook.
                        // dateadded fills two positions, several positions get empty strings, and
                        // fragmentNumber selects the target list.
                        PerformActions performActions = new PerformActions(this);
                        boolean done = performActions.addBook(book, author, selectedImageBitmap, language, isbn, mrp, crr, pages, dateadded, "", "",
                                category, genre, publisher, pubdate, series, volume, edition, googleid, "", "", "",
                                "", dateadded, time, fragmentNumber);
                        if (done)
                            Toast.makeText(this, "\"" + this.book + "\" " + getResources().getString(R.string.is_added_to) + " " + currentList, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(this, "\"" + this.book + "\" " + getResources().getString(R.string.is_not_added_to) + " " + currentList, Toast.LENGTH_SHORT).show();

                        // When the box is checked, the book is also added to list 0 unless a book
                        // with the same title is already there, reusing the resized bitmap and
                        // taking entry 1 of array_format for the format position. This second add
                        // reports no toast.
                        if (checkLibrary.isChecked())
                        {
                            boolean found = performActions.checkBook(book, 0);
                            if (!found)
                            {
                                performActions.addBook(book, author, selectedImageBitmap, language, isbn, mrp, crr, pages, dateadded,
                                        getResources().getStringArray(R.array.array_format)[1], "", category, genre, publisher, pubdate,
                                        series, volume, edition, googleid, "", "", "",
                                        "", dateadded, time, 0);
                            }
                        }
                        // The activity closes whether or not the first addBook reported success;
                        // the toast above tells the user which.
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Scales a bitmap so its shorter side becomes the smaller of the two bounds while keeping the
     * aspect ratio, and never enlarges. With bounds 200 and 200, an 800x400 image has ratio 2.0
     * and becomes 400x200, and a 600x1200 image becomes 200x400. A bitmap whose shorter side is
     * already 200 or less is returned as a mutable copy, and an exactly 200x200 one is returned as
     * is. The bitmap must be non-null.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight)
    {
        Bitmap nbitmap = bitmap;
        if (nbitmap.getHeight() == maxHeight && nbitmap.getWidth() == maxWidth)
        {
            return nbitmap;
        }
        // Only the smaller bound is used, so non-square bounds such as 300 and 200 still give a
        // short side of 200.
        int scale = Math.min(maxWidth, maxHeight);
        try
        {
            // Scaling works on a mutable copy in the same pixel configuration; if anything below
            // throws, the catch returns whatever nbitmap holds at that moment.
            nbitmap = nbitmap.copy(nbitmap.getConfig(), true);
            if (nbitmap.getHeight() <= nbitmap.getWidth())
            {
                if (nbitmap.getHeight() <= scale)
                {
                    return nbitmap;
                }
                double ratio = (double) nbitmap.getWidth() / (double) nbitmap.getHeight();
                // The cast truncates: a 1000x333 image has ratio about 3.003, which gives 600.6
                // and then a width of 600 at height 200.
                nbitmap = Bitmap.createScaledBitmap(nbitmap, (int) (ratio * (double) scale), scale, false);
            }
            else
            {
                if (nbitmap.getWidth() <= scale)
                {
                    return nbitmap;
                }
                double ratio = (double) nbitmap.getHeight() / (double) nbitmap.getWidth();
                nbitmap = Bitmap.createScaledBitmap(nbitmap, scale, (int) (ratio * (double) scale), false);
            }
        }
        catch (Exception e)
        {
            return nbitmap;
        }
        return nbitmap;
    }

    /**
     * Request code 111 must match the gallery case in onActivityResult.
     */
    public void importGallery()
    {
        Intent importGallery = new Intent(Intent.ACTION_PICK);
        importGallery.setType("image/*");
        startActivityForResult(importGallery, 111);
    }

    /**
     * Below API 23, permissions are granted at install, so the picker opens at once. Otherwise, a
     * missing permission is requested with code 11, and onRequestPermissionsResult opens the
     * picker if it is granted.
     */
    public void checkStoragePermissions()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            importGallery();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (isReadWriteStorageAllowed())
            {
                importGallery();
            }
            else
            {
                requestStoragePermission(11);
            }
        }
    }

    /**
     * Returns true only when both the read and the write storage permissions are granted.
     */
    public boolean isReadWriteStorageAllowed()
    {
        int readPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The request shows the system dialog for WRITE_EXTERNAL_STORAGE, and the answer arrives in
     * onRequestPermissionsResult under requestCode.
     */
    public void requestStoragePermission(int requestCode)
    {
        ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * Without an output URI, the camera app returns only a small thumbnail in the "data" extra,
     * which onActivityResult reads under code 222.
     */
    public void importCamera()
    {
        Intent importCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(importCamera, 222);
    }

    /**
     * Follows the same pattern as the storage check, with request code 33 for the camera
     * permission.
     */
    public void checkCameraPermissions()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            importCamera();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (isCameraAllowed())
            {
                importCamera();
            }
            else
            {
                requestCameraPermission(33);
            }
        }
    }

    public boolean isCameraAllowed()
    {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        return (result == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Asks for CAMERA only; the answer is handled under code 33 in onRequestPermissionsResult.
     */
    public void requestCameraPermission(int requestCode)
    {
        ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.CAMERA}, requestCode);
    }

    /**
     * Matches the request codes used in this class. A grant starts the import that was waiting on
     * it, and a denial shows a long toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 11)
        {
            // grantResults is empty when the request is cancelled, so the length test comes before
            // reading index 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                importGallery();
            }
            else
            {
                Toast.makeText(this, getResources().getString(R.string.Permission_Denied_to_Storage), Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == 22)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {

            }
            else
            {
                Toast.makeText(this, getResources().getString(R.string.Permission_Denied_to_Storage), Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == 33)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                importCamera();
            }
            else
            {
                Toast.makeText(this, "Permission Denied to Camera", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Code 111 handles a gallery pick and code 222 a camera capture; any result other than
     * RESULT_OK leaves the current picture and imageReady unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 111:
            {
                if (resultCode == RESULT_OK)
                {
                    selectedImageURI = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Reads the file path from the MediaStore DATA column and decodes the bitmap
                    // that gets saved from that file, or from the URI when the provider gives no
                    // readable path. The preview is loaded by Glide straight from the URI.
                    Cursor cursor = getContentResolver().query(selectedImageURI,
                            filePathColumn, null, null, null);
                    String picturePath = null;
                    if (cursor != null)
                    {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (cursor.moveToFirst() && columnIndex >= 0)
                            picturePath = cursor.getString(columnIndex);
                        cursor.close();
                    }
                    selectedImageBitmap = BitmapFactory.decodeFile(picturePath);
                    if (selectedImageBitmap == null)
                    {
                        try (InputStream in = getContentResolver().openInputStream(selectedImageURI))
                        {
                            selectedImageBitmap = BitmapFactory.decodeStream(in);
                        }
                        catch (IOException e)
                        {
                            // Unreadable as well: no picture is kept.
                        }
                    }
                    // The preview below is still shown from the URI, or err_image if that fails,
                    // but nothing is saved unless a bitmap was decoded here.
                    imageReady = selectedImageBitmap != null;
                    // Glide is given the application context, so the load is tied to the
                    // application lifecycle rather than to this activity.
                    Glide.with(this.getApplicationContext())
                            .load(selectedImageURI)
                            .asBitmap()
                            .centerCrop()
                            .error(R.drawable.err_image)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(image);

                }
                break;
            }
            case 222:
            {
                if (resultCode == RESULT_OK)
                {
                    // The thumbnail goes straight into the preview and the saved bitmap;
                    // resizeBitmap later returns it unscaled if its shorter side is 200 or less.
                    selectedImageBitmap = (Bitmap) data.getExtras().get("data");
                    image.setImageBitmap(selectedImageBitmap);
                    imageReady = true;
                }
            }
        }
    }

    /**
     * Runs on each connectivity notice from the receiver. Ads load only when neither purchase flag
     * in "PRODUCTS" is set, and the banner becomes visible only after an ad has loaded.
     */
    @Override
    public void networkAvailable()
    {
        SharedPreferences preferences = getSharedPreferences("PRODUCTS", 0);
        boolean isFullProductBuyed = preferences.getBoolean("buy_full_product", false);
        boolean isRemoveAdsBuyed = preferences.getBoolean("buy_remove_ads", false);

        if (!isFullProductBuyed && !isRemoveAdsBuyed)
        {
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void networkUnavailable()
    {

    }

    /**
     * Saves the chosen position under a key for each spinner in "SPINNERS", the same file whose
     * currency entry Cancel resets to 0.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        SharedPreferences preferences = getSharedPreferences("SPINNERS", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        switch (parent.getId())
        {
            case R.id.spinnerLanguage:
                editor.putInt("languages", position);
                break;

            case R.id.spinnerCurrency:
                editor.putInt("currencies", position);
                break;

            case R.id.spinnerGenres:
                editor.putInt("genres", position);
                break;
        }
        // One commit covers whichever key was written; a parent id that matches no case commits an
        // empty edit.
        editor.commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    /**
     * Calendar.MONTH runs from 0 to 11, which is why every displayed month adds 1.
     */
    private void getCurrentDate()
    {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * HOUR_OF_DAY gives a 24-hour value from 0 to 23.
     */
    private void getCurrentTime()
    {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);
    }

    /**
     * Used for every validation message in proceed; the OK button has no listener, so it only
     * dismisses the dialog.
     */
    private void alert(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.alert_dialog_ok, null);
        builder.show();
    }
}
