/*
 * Collects a new magazine entry on a two-page form, checks it and passes it to
 * PerformActionsMagazine to be stored. onCreate wires the views and spinners and registers a
 * network receiver, and onClick then dispatches each tap by comparing the tapped view with the
 * stored fields. Save first checks the title and, when checkMagazine reports it already exists,
 * asks before going on; proceed() then checks the fields in a fixed order, stops with an alert at
 * the first failure, and on success stores the entry and closes the activity. A picture comes from
 * the gallery or camera through a permission check and onActivityResult, which leave the bitmap
 * and the imageReady flag for proceed() to read. Spinner positions are written to the "SPINNERS"
 * preferences, and an ad is loaded when the network is reported available unless a purchase flag
 * is set.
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
import com.dortelor.mybookslibrary.Fragments.PerformActionsMagazine;
import com.dortelor.mybookslibrary.NetworkStateReceiver;
import com.dortelor.mybookslibrary.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class AddMagazine extends AppCompatActivity implements View.OnClickListener, NetworkStateReceiver.NetworkStateReceiverListener, AdapterView.OnItemSelectedListener {

    int fragmentNumber = 6;
    private NetworkStateReceiver networkStateReceiver;
    private AdView adView;
    /**
     * Each scroll view is one page of the form; exactly one is visible at a time, chosen by the
     * details flag.
     */
    private ScrollView scrollView1, scrollView2;

    /**
     * Set by proceed() once the price and currency pair is consistent.
     */
    private boolean proceedPrice = false;
    /**
     * Filled by getCurrentDate() and getCurrentTime(). mMonth comes from Calendar and is
     * zero-based, so every text built from it adds 1.
     */
    int mYear, mMonth, mDay, mHour, mMinute, mSecond;

    /**
     * Title read when Save is tapped; proceed() reuses it in its result toast.
     */
    private String magazine;
    private Button btnSave, btnReset, btnCancel, btnDetails1, btnDetails2;
    private EditText editMagazine, editVolume, editIssueNo, editISSN, editDateAdded, editPrice, editYear, editCountry, editName, editOnDate, editDueDate;
    private Spinner spinnerCurrency, spinnerMonths, spinnerLanguage, spinnerFormat, spinnerStatus, spinnerLendBorrow;
    private ImageView pickDateAdded, pickOnDate, pickDueDate;

    /**
     * Picture from the gallery or camera, set in onActivityResult and shrunk in proceed() before
     * it is stored.
     */
    private Bitmap selectedImageBitmap;
    private ImageView image, imageDelete, imageGallery, imageCamera;
    private Uri selectedImageURI;
    /**
     * True only while a usable picture is held: the gallery path sets it from whether decoding
     * gave a bitmap, and the camera path sets it on success. Reset and the delete icon clear it,
     * and proceed() stores no picture while it is false.
     */
    private boolean imageReady = false;
    /**
     * True shows the first page, false the second; onResume() reapplies it so the chosen page is
     * restored when the activity comes back.
     */
    private boolean details = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can find any of the views below.
        setContentView(R.layout.activity_add_edit_magazine);

        btnSave = (Button) findViewById(R.id.buttonSave);
        btnReset = (Button) findViewById(R.id.buttonReset);
        btnCancel = (Button) findViewById(R.id.buttonCancel);
        btnDetails1 = (Button) findViewById(R.id.buttonDetails1);
        btnDetails2 = (Button) findViewById(R.id.buttonDetails2);

        // All five buttons share this activity's onClick, which tells them apart by view identity.
        btnSave.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnDetails1.setOnClickListener(this);
        btnDetails2.setOnClickListener(this);

        editMagazine = (EditText) findViewById(R.id.editMagazine);
        editVolume = (EditText) findViewById(R.id.editVolume);
        editIssueNo = (EditText) findViewById(R.id.editIssueNo);
        editISSN = (EditText) findViewById(R.id.editISSN);
        editDateAdded = (EditText) findViewById(R.id.editDateAdded);

        editPrice = (EditText) findViewById(R.id.editPrice);
        editYear = (EditText) findViewById(R.id.editYear);
        editCountry = (EditText) findViewById(R.id.editCountry);

        editName = (EditText) findViewById(R.id.editName);
        editOnDate = (EditText) findViewById(R.id.editOnDate);
        editDueDate = (EditText) findViewById(R.id.editDueDate);

        spinnerCurrency = (Spinner) findViewById(R.id.spinnerCurrency);
        spinnerMonths = (Spinner) findViewById(R.id.spinnerMonths);
        spinnerLanguage = (Spinner) findViewById(R.id.spinnerLanguage);
        spinnerFormat = (Spinner) findViewById(R.id.spinnerFormat);
        spinnerStatus = (Spinner) findViewById(R.id.spinnerStatus);
        spinnerLendBorrow = (Spinner) findViewById(R.id.spinnerLendBorrow);

        pickDateAdded = (ImageView) findViewById(R.id.pickDateAdded);
        pickOnDate = (ImageView) findViewById(R.id.pickOnDate);
        pickDueDate = (ImageView) findViewById(R.id.pickDueDate);

        pickDateAdded.setOnClickListener(this);
        pickOnDate.setOnClickListener(this);
        pickDueDate.setOnClickListener(this);

        image = (ImageView) findViewById(R.id.imageMagazine);
        imageDelete = (ImageView) findViewById(R.id.imageDelete);
        imageGallery = (ImageView) findViewById(R.id.imageGallery);
        imageCamera = (ImageView) findViewById(R.id.imageCamera);

        imageDelete.setOnClickListener(this);
        imageGallery.setOnClickListener(this);
        imageCamera.setOnClickListener(this);

        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        scrollView2 = (ScrollView) findViewById(R.id.scrollView2);

        // proceed() treats a spinner entry whose text is "Select" as no choice, and Reset returns
        // every spinner to position 0.
        final String[] currencies = getResources().getStringArray(R.array.array_currency);
        final String[] months = getResources().getStringArray(R.array.array_months);
        final String[] languages = getResources().getStringArray(R.array.array_languages);
        final String[] format = getResources().getStringArray(R.array.array_format_magazine);
        final String[] status = getResources().getStringArray(R.array.array_status_magazine);
        final String[] lend_borrow = getResources().getStringArray(R.array.array_lend_borrow);

        ArrayAdapter<String> adapter_currencies = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, currencies);
        ArrayAdapter<String> adapter_months = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, months);
        ArrayAdapter<String> adapter_languages = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, languages);
        ArrayAdapter<String> adapter_format = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, format);
        ArrayAdapter<String> adapter_status = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, status);
        ArrayAdapter<String> adapter_lend_borrow = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, lend_borrow);

        adapter_currencies.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCurrency.setAdapter(adapter_currencies);
        // Selections on this and the other spinners go to onItemSelected, which records the
        // position in the "SPINNERS" preferences.
        spinnerCurrency.setOnItemSelectedListener(this);

        adapter_months.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMonths.setAdapter(adapter_months);
        spinnerMonths.setOnItemSelectedListener(this);

        adapter_languages.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLanguage.setAdapter(adapter_languages);
        spinnerLanguage.setOnItemSelectedListener(this);

        adapter_format.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFormat.setAdapter(adapter_format);
        spinnerFormat.setOnItemSelectedListener(this);

        adapter_status.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(adapter_status);
        spinnerStatus.setOnItemSelectedListener(this);

        adapter_lend_borrow.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLendBorrow.setAdapter(adapter_lend_borrow);
        spinnerLendBorrow.setOnItemSelectedListener(this);

        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // The receiver reports to this activity through networkAvailable() and
        // networkUnavailable(); it stays registered until onDestroy() removes it.
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Today's date is the value the form opens with; a date picked later stays. For 5 March
        // 2024 the text is "5-3-2024".
        getCurrentDate();

        editDateAdded.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);

    }

    @Override
    public void onResume() {
        // Applies the same visibility and button states as the two details buttons in onClick, so
        // the page that was shown before the pause is the one shown again.
        super.onResume();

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
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate, so the receiver is not left registered after
        // the activity is gone.
        super.onDestroy();
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
    }

    @Override
    public void onClick(View view) {

        if (view == btnCancel) {
            // Cancel stores currency position 0 and leaves without saving; the other spinner
            // positions in "SPINNERS" keep their last values. commit() writes synchronously before
            // finish().
            SharedPreferences.Editor editor = getSharedPreferences("SPINNERS", MODE_PRIVATE).edit();
            editor.putInt("currencies", 0);
            editor.commit();

            finish();
        }

        if (view == btnReset) {

            try {
                // Reset also empties the date added, so a Save right after it fails the date
                // length check in proceed() until a date is picked again.
                editMagazine.setText("");
                image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_grey_24dp));
                editVolume.setText("");
                editIssueNo.setText("");
                editISSN.setText("");
                editDateAdded.setText("");
                editPrice.setText("");
                spinnerCurrency.setSelection(0);
                spinnerMonths.setSelection(0);
                editYear.setText("");
                editCountry.setText("");
                spinnerLanguage.setSelection(0);
                spinnerFormat.setSelection(0);
                spinnerStatus.setSelection(0);
                spinnerLendBorrow.setSelection(0);
                editName.setText("");
                editOnDate.setText("");
                editDueDate.setText("");

                // Clearing the flag makes proceed() store no picture even though
                // selectedImageBitmap may still hold the old one.
                imageReady = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (view == btnSave) {

            magazine = editMagazine.getText().toString();
            // isEmpty is true when the title is empty or only whitespace.
            boolean isEmpty = magazine.trim().length() > 0 ? false : true;

            if (isEmpty) {
                alert(getResources().getString(R.string.Add_Magazine), getResources().getString(R.string.Please_enter_a_magazine));
            } else {

                // A true result from checkMagazine leads to the "is already saved in" dialog. Its
                // positive button saves anyway through proceed(); the negative one just closes the
                // dialog and leaves the form as it is.
                PerformActionsMagazine pam = new PerformActionsMagazine(this);
                if (pam.checkMagazine(magazine)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle(getResources().getString(R.string.Add_Magazine));
                    alertDialogBuilder.setMessage("\"" + magazine + "\" " + getResources().getString(R.string.is_already_saved_in) + " " + getResources().getString(R.string.Magazine_List));
                    alertDialogBuilder.setPositiveButton(R.string.alert_dialog_duplicate, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            proceed();
                        }
                    });
                    alertDialogBuilder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    });
                    alertDialogBuilder.create().show();
                } else {
                    proceed();
                }
            }
        }

        if (view == pickDateAdded) {
            // Reads today again, so this picker always opens on today. The on and due date pickers
            // below reuse whatever date was read last, in onCreate or here.
            getCurrentDate();

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The picker's month is zero-based, hence month + 1. Without zero padding the
                    // text is 8 to 10 characters long, for example "5-3-2024" or "15-12-2024",
                    // which is the range proceed() accepts.
                    editDateAdded.setText(day + "-" + (month + 1) + "-" + year);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        if (view == pickOnDate) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // Uses the same d-m-yyyy format as the date added, which proceed() checks by
                    // length when lending is chosen.
                    editOnDate.setText(day + "-" + (month + 1) + "-" + year);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        if (view == pickDueDate) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The due date uses the same format but proceed() never checks it.
                    editDueDate.setText(day + "-" + (month + 1) + "-" + year);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        if (view == imageDelete) {
            // Shows the placeholder again; the stored bitmap field is left, but imageReady false
            // keeps it from being saved.
            image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_grey_24dp));
            imageReady = false;
        }

        if (view == imageGallery) {
            // Opens the picker at once when storage access is already granted; otherwise the
            // request result in onRequestPermissionsResult decides whether the picker opens.
            checkStoragePermissions();
        }

        if (view == imageCamera) {
            // Same pattern as the gallery: capture starts now or after the camera permission is
            // granted.
            checkCameraPermissions();
        }

        if (view == btnDetails1) {
            details = true;
            scrollView1.setVisibility(View.VISIBLE);
            scrollView2.setVisibility(View.GONE);
            btnDetails1.setEnabled(false);
            btnDetails2.setEnabled(true);
        }

        if (view == btnDetails2) {
            details = false;
            scrollView1.setVisibility(View.GONE);
            scrollView2.setVisibility(View.VISIBLE);
            btnDetails1.setEnabled(true);
            btnDetails2.setEnabled(false);
        }
    }

    /**
     * Runs the checks in order: volume, issue, ISSN, date added, price and currency, month and
     * year, then lending. Each failure shows an alert and returns, leaving the form open for
     * correction; only when all pass is the entry stored and the activity finished.
     */
    private void proceed() {

        // Only emptiness is checked, so any text, even a single space, passes as a volume.
        if (editVolume.getText().toString().equalsIgnoreCase("")) {
            alert(getResources().getString(R.string.Invalid_Volume), getResources().getString(R.string.Enter_valid_Volume));
            return;
        }

        if (editIssueNo.getText().toString().equalsIgnoreCase("")) {
            alert(getResources().getString(R.string.Invalid_Issue), getResources().getString(R.string.Enter_valid_Issue));
            return;
        }

        String issn = editISSN.getText().toString();
        // An ISSN is optional. If given, it must be exactly 9 characters: four digits, a hyphen at
        // index 4, then four more digits, the last of which may be the check character X, for
        // example "1234-5678" or "0317-847X". Character.isDigit also accepts non-ASCII digits.
        if (issn.length() != 0) {
            // For example "1234-567" has 8 characters and is rejected here before any character is
            // looked at.
            if (issn.length() != 9) {
                alert(getResources().getString(R.string.Invalid_ISSN), getResources().getString(R.string.Enter_valid_ISSN));
                return;
            } else {
                for (int i = 0; i < issn.length(); i++) {
                    String num = issn.substring(i, i + 1);
                    char Ch = num.charAt(0);
                    if (i == 4) {
                        if (!num.equalsIgnoreCase("-")) {
                            alert(getResources().getString(R.string.Invalid_ISSN), getResources().getString(R.string.Enter_valid_ISSN));
                            return;
                        }
                    } else if (!Character.isDigit(Ch) && !(i == 8 && (Ch == 'X' || Ch == 'x'))) {
                        alert(getResources().getString(R.string.Invalid_ISSN), getResources().getString(R.string.Enter_valid_ISSN));
                        return;
                    }
                }
            }
        }

        // Only the length is checked: 8 to 10 characters, the range of the d-m-yyyy text the
        // picker writes.
        String date = editDateAdded.getText().toString();
        if (date.length() != 8 && date.length() != 9 && date.length() != 10) {
            alert(getResources().getString(R.string.Invalid_Date), getResources().getString(R.string.Enter_valid_date));
            return;
        }

        String price = editPrice.getText().toString();
        String currency = spinnerCurrency.getSelectedItem().toString();

        // Price and currency must both be given or both be left out. For example "12" with
        // "Select" gives the currency alert, and an empty price with a currency chosen gives the
        // price alert. The price text itself is not checked as a number.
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

        String month = spinnerMonths.getSelectedItem().toString();
        String year = editYear.getText().toString();

        boolean monthYear = false;
        // The month and year must both be empty, or a month must be chosen with a 4 character
        // year. Any other mix ends in an alert, and monthYear stays false.
        if (!(month.equalsIgnoreCase("Select") && year.equalsIgnoreCase(""))) {
            if (!(!month.equalsIgnoreCase("Select") && year.length() == 4)) {
                // The three branches cover every mix the outer tests let through: "Select" with a
                // 4 character year gives the month alert, a chosen month with a year of another
                // length gives the year alert, and "Select" with a non-empty year of another
                // length also gives the year alert. For example "24" with a month chosen is
                // rejected. The year's characters are not checked as digits.
                if (month.equalsIgnoreCase("Select") && year.length() == 4) {
                    monthYear = false;
                    alert(getResources().getString(R.string.Invalid_Month), getResources().getString(R.string.Enter_valid_month));
                    return;
                } else if (!month.equalsIgnoreCase("Select") && year.length() != 4) {
                    monthYear = false;
                    alert(getResources().getString(R.string.Invalid_Year), getResources().getString(R.string.Enter_valid_year));
                    return;
                } else if (month.equalsIgnoreCase("Select") && year.length() != 4) {
                    monthYear = false;
                    alert(getResources().getString(R.string.Invalid_Year), getResources().getString(R.string.Enter_valid_year));
                    return;
                }
            } else {
                monthYear = true;
            }
        } else {
            monthYear = true;
        }

        String lend_borrow = spinnerLendBorrow.getSelectedItem().toString();
        // When lending or borrowing is chosen, a name and an on date of 8 to 10 characters are
        // required; the due date may stay empty.
        if (!lend_borrow.equalsIgnoreCase("Select")) {

            String name = editName.getText().toString();
            if (name.length() == 0) {
                alert(getResources().getString(R.string.Invalid_Name), getResources().getString(R.string.Enter_valid_name));
                return;
            }

            String on_date = editOnDate.getText().toString();
            if (on_date.length() != 8 && on_date.length() != 9 && on_date.length() != 10) {
                alert(getResources().getString(R.string.Invalid_OnDate), getResources().getString(R.string.Enter_valid_onDate));
                return;
            }
        }

        // Every path that leaves either flag false has already returned, so reaching this line
        // means both checks passed.
        if (proceedPrice && monthYear) {
            // Values are read again from the views so that the stored entry matches what is on
            // screen at this moment.
            String _magazine = editMagazine.getText().toString();
            String _volume = editVolume.getText().toString();
            String _issue_no = editIssueNo.getText().toString();
            String _issn = editISSN.getText().toString();
            String _date_added = editDateAdded.getText().toString();
            String _price = editPrice.getText().toString();
            String _currency = spinnerCurrency.getSelectedItem().toString();
            String _month = spinnerMonths.getSelectedItem().toString();
            String _year = editYear.getText().toString();
            String _country = editCountry.getText().toString();
            String _language = spinnerLanguage.getSelectedItem().toString();
            String _format = spinnerFormat.getSelectedItem().toString();
            String _status = spinnerStatus.getSelectedItem().toString();
            String _lend_borrow = spinnerLendBorrow.getSelectedItem().toString();
            String _name = editName.getText().toString();
            String _on_date = editOnDate.getText().toString();
            String _due_date = editDueDate.getText().toString();

            getCurrentTime();
            // 24-hour time without zero padding: 9:05 is stored as "9:5".
            String time = mHour + ":" + mMinute;

            // "Select" is stored as an empty string, so an unset spinner becomes an empty field.
            _currency = _currency.equalsIgnoreCase("Select") ? "" : _currency;
            _month = _month.equalsIgnoreCase("Select") ? "" : _month;
            _language = _language.equalsIgnoreCase("Select") ? "" : _language;
            _format = _format.equalsIgnoreCase("Select") ? "" : _format;
            _status = _status.equalsIgnoreCase("Select") ? "" : _status;

            if (_lend_borrow.equalsIgnoreCase("Select")) {
                // With no lending chosen, any typed name or dates are dropped, so no lending data
                // is saved.
                _name = _on_date = _due_date = _lend_borrow = "";
            }

            if (imageReady == true) {
                // The bitmap is shrunk before storage. If imageReady is false, no picture is saved.
                selectedImageBitmap = resizeBitmap(selectedImageBitmap, 200, 200);
            } else {
                selectedImageBitmap = null;
            }

            PerformActionsMagazine pam = new PerformActionsMagazine(this);
            // _date_added is passed twice. The boolean result only chooses the toast; the activity
            // finishes either way.
            if (pam.addMagazine(_magazine, selectedImageBitmap, _volume, _issue_no, _issn, _date_added, _price, _currency, _month, _year, _country, _language, _format, _status, _lend_borrow, _name, _on_date, _due_date, _date_added, time)) {
                Toast.makeText(this, "\"" + magazine + "\" " + getResources().getString(R.string.is_added_to) + " " + getResources().getString(R.string.Magazine_List), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "\"" + magazine + "\" " + getResources().getString(R.string.is_not_added_to) + " " + getResources().getString(R.string.Magazine_List), Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    /**
     * Scales the picture so its shorter side equals the smaller of maxWidth and maxHeight, keeping
     * the aspect ratio, and never enlarges it. With 200 by 200, an 800x600 picture gives ratio
     * 1.333 and becomes 266x200, the width cut from 266.67 by the int cast; a 600x800 one becomes
     * 200x266. A picture of exactly the requested size is returned as it is, one already small
     * enough comes back as an unscaled copy, and any exception returns the copy if it was made,
     * otherwise the input. The input must not be null, since its size is read before the try.
     */
    public Bitmap resizeBitmap(Bitmap original, int maxWidth, int maxHeight) {

        int currentheight = original.getHeight();
        int currentwidth = original.getWidth();

        if (currentheight == maxHeight && currentwidth == maxWidth) {
            return original;
        }

        int smallestSide = Math.min(maxWidth, maxHeight);
        try {
            // Works on a mutable copy, so the caller's bitmap is not touched by the scaling.
            original = original.copy(original.getConfig(), true);

            if (original.getHeight() <= original.getWidth()) {

                if (original.getHeight() <= smallestSide) {
                    return original;
                }

                double ratio = (double) original.getWidth() / original.getHeight();
                int newHeight = smallestSide;
                int newWidth = (int) (newHeight * ratio);

                return Bitmap.createScaledBitmap(original, newWidth, newHeight, false);
            } else {

                if (original.getWidth() <= smallestSide) {
                    return original;
                }

                double ratio = (double) original.getHeight() / original.getWidth();
                int newWidth = smallestSide;
                int newHeight = (int) (newWidth * ratio);

                return Bitmap.createScaledBitmap(original, newWidth, newHeight, false);
            }
        } catch (Exception e) {
        }
        return original;
    }

    /**
     * Request code matched in onRequestPermissionsResult to reopen the gallery picker after a
     * grant.
     */
    private static final int READ_WRITE_STORAGE = 11;

    public void importGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Code 111 selects the gallery branch in onActivityResult.
        startActivityForResult(intent, 111);
    }

    public void checkStoragePermissions() {

        // Below API 23 (M) permissions are granted at install time, so the picker opens directly;
        // from M on they are checked at run time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            importGallery();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isReadWriteStorageAllowed()) {
                importGallery();
            } else {
                requestStoragePermission(READ_WRITE_STORAGE);
            }
        }
    }

    public boolean isReadWriteStorageAllowed() {
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Both read and write access must be granted; either one missing leads to a request.
        if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public void requestStoragePermission(final int requestCode) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        }
        // The answer arrives in onRequestPermissionsResult under the given code,
        // READ_WRITE_STORAGE for the gallery.
        ActivityCompat.requestPermissions(AddMagazine.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * Request code for the capture intent, kept apart from the gallery's 111 in onActivityResult.
     */
    private static final int CAMERA_CODE = 222;

    public void importCamera() {
        // Without an output location the capture intent returns only a small thumbnail in the
        // "data" extra, which is what onActivityResult reads.
        Intent callCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(callCameraIntent, CAMERA_CODE);
    }

    public void checkCameraPermissions() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            importCamera();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isCameraAllowed()) {
                importCamera();
            } else {
                // Code 33 is the camera branch in onRequestPermissionsResult, where a grant starts
                // the capture.
                requestCameraPermission(33);
            }
        }
    }

    public boolean isCameraAllowed() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public void requestCameraPermission(final int requestCode) {
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A grant continues the action that asked for it, the picker or the camera; a denial, or
        // an empty result array from a cancelled request, shows a toast instead.
        switch (requestCode) {
            case READ_WRITE_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    importGallery();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.Permission_Denied_to_Storage), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 22: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, getResources().getString(R.string.Permission_Denied_to_Storage), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 33: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    importCamera();
                } else {
                    Toast.makeText(this, "Permission Denied to Camera", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK leaves the current picture and imageReady as they were.
        switch (requestCode) {

            case 111:

                if (resultCode == RESULT_OK) {

                    // The content URI is resolved to a file path through the DATA column so the
                    // full image can be decoded. With no cursor, row or readable path, the image
                    // is decoded from the URI itself.
                    selectedImageURI = data.getData();
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImageURI, projection, null, null, null);
                    String picturePath = null;
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            picturePath = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    }
                    selectedImageBitmap = BitmapFactory.decodeFile(picturePath);
                    if (selectedImageBitmap == null) {
                        try (InputStream in = getContentResolver().openInputStream(selectedImageURI)) {
                            selectedImageBitmap = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            // Unreadable as well: no picture is kept.
                        }
                    }
                    imageReady = selectedImageBitmap != null;
                    // Glide only loads the preview. The bitmap that gets stored is decoded above.
                    Glide.with(
                            getApplicationContext()).
                            load(selectedImageURI).
                            asBitmap().
                            centerCrop().
                            error(R.drawable.err_image).
                            diskCacheStrategy(DiskCacheStrategy.ALL).
                            into(image);
                }
                break;

            case CAMERA_CODE:
                if (resultCode == RESULT_OK) {
                    // The camera returns its thumbnail as the "data" extra; it is shown directly
                    // and counted as ready to save.
                    selectedImageBitmap = (Bitmap) data.getExtras().get("data");
                    image.setImageBitmap(selectedImageBitmap);
                    imageReady = true;
                }
                break;
        }
    }

    @Override
    public void networkAvailable() {
        // Purchase flags in "PRODUCTS" default to false, so the ad is requested unless one of them
        // has been stored as true.
        SharedPreferences productsList = getSharedPreferences("PRODUCTS", MODE_PRIVATE);
        boolean full_product = productsList.getBoolean("buy_full_product", false);
        boolean remove_ads = productsList.getBoolean("buy_remove_ads", false);
        if (full_product || remove_ads) {
            //do nothing
        } else {
            adView = (AdView) findViewById(R.id.adView);

            // Create a new ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad view is made visible only once an ad has actually loaded.
                    adView.setVisibility(View.VISIBLE);
                }
            });
            // Start loading the ad into the ad view.
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void networkUnavailable() {
    }

    /**
     * Records each spinner's position under its own key in "SPINNERS"; Cancel resets only the
     * currency key.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SharedPreferences.Editor editor = getSharedPreferences("SPINNERS", MODE_PRIVATE).edit();

        switch (parent.getId()) {
            case R.id.spinnerCurrency:
                editor.putInt("currencies", position);
                break;

            case R.id.spinnerMonths:
                editor.putInt("months", position);
                break;

            case R.id.spinnerLanguage:
                editor.putInt("languages", position);
                break;

            case R.id.spinnerFormat:
                editor.putInt("format", position);
                break;

            case R.id.spinnerStatus:
                editor.putInt("status", position);
                break;

            case R.id.spinnerLendBorrow:
                editor.putInt("lend_borrow", position);
                // Positions 1 and 2 are the choices after the "Select" entry. Picking one fills
                // the on date from the last date read, which onCreate() sets to today.
                if (position == 1 || position == 2) {
                    editOnDate.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);
                } else {
                    // Any other position, including "Select", clears the on date.
                    editOnDate.setText("");
                }
                break;
        }
        // Written synchronously on every selection.
        editor.commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //do nothing
    }

    private void getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH runs from 0 to 11, so March is 2; callers add 1 when they build text.
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23, which gives proceed() its 24-hour time.
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);
        mSecond = calendar.get(Calendar.SECOND);
    }

    /**
     * Shows a message with one OK button whose null listener only closes the dialog. Callers in
     * proceed() return right after it, so the form stays open.
     */
    private void alert(String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton(R.string.alert_dialog_ok, null);
        alert.show();
    }
}
