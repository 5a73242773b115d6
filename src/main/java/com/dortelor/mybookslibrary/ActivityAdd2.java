/*
 * Reads the found book's details from the launching intent, sets the heading and the lend/borrow
 * label from fragmentNumber, and pre-fills On Date with today's date. One click handler serves all
 * four controls. Cancel closes the screen. The two calendar icons open pickers that write
 * day-month-year text into their fields. Save checks the input, stamps the current date and time,
 * and hands everything to PerformActions.addBook before closing. The m-prefixed date and time
 * fields are shared state, refreshed by getCurrentDate and getCurrentTime before each use.
 */
package com.dortelor.mybookslibrary;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dortelor.mybookslibrary.Fragments.PerformActions;

import java.util.Calendar;

/**
 * Second step of adding a found book to the lend list (fragmentNumber 4) or the borrowed list
 * (fragmentNumber 5), started by Add.addBook2 with the book's details as extras. It asks for the
 * name, the on-date and the due-date as AddLendBorrow does, then saves the book.
 */
public class ActivityAdd2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * 4 selects the lend list and 5 the borrowed list; the same number is also passed to addBook
     * when saving.
     */
    private int fragmentNumber;
    /**
     * getStringExtra leaves a field null when its extra is missing, and each field is passed to
     * addBook as read.
     */
    private String title, authors, language, ISBN, pages, categories, publisher, publishedDate, googleID;
    /**
     * Encoded cover bytes, or null when no cover was passed; they are decoded to a Bitmap only at
     * save time.
     */
    private byte[] bytes;
    /**
     * Localized name of the target list, shown as the heading and in the result toast.
     */
    private String currentList;
    private TextView textHeading;
    private TextView textTitle;
    private TextView textLendBorrow;
    private EditText editName;
    private EditText editOnDate;
    private EditText editDueDate;
    private ImageView pickOnDate;
    private ImageView pickDueDate;
    private Button btnSave;
    private Button btnCancel;

    /**
     * Shared by getCurrentDate, getCurrentTime, the save step and the date pickers; mMonth is
     * zero-based, as Calendar gives it.
     */
    int mYear, mMonth, mDay, mHour, mMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add2);

        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent, a value that matches neither list branch below.
        fragmentNumber = intent.getIntExtra("fragmentNumber", -1);
        title = intent.getStringExtra("title");
        authors = intent.getStringExtra("authors");
        bytes = intent.getByteArrayExtra("bytes");
        language = intent.getStringExtra("language");
        ISBN = intent.getStringExtra("ISBN");
        pages = intent.getStringExtra("pages");
        categories = intent.getStringExtra("categories");
        publisher = intent.getStringExtra("publisher");
        publishedDate = intent.getStringExtra("publishedDate");
        googleID = intent.getStringExtra("googleID");

        textHeading = findViewById(R.id.heading);
        textTitle = findViewById(R.id.textTitle);
        textLendBorrow = findViewById(R.id.editLendBorrow);
        editName = findViewById(R.id.editName);
        editOnDate = findViewById(R.id.editOnDate);
        editDueDate = findViewById(R.id.editDueDate);
        pickOnDate = findViewById(R.id.pickOnDate);
        pickDueDate = findViewById(R.id.pickDueDate);
        btnSave = findViewById(R.id.buttonSave);
        btnCancel = findViewById(R.id.buttonCancel);
        pickOnDate.setOnClickListener(this);
        pickDueDate.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // As in AddLendBorrow, the label text is what gets saved as the lend/borrow field.
        if (fragmentNumber == 4) {
            currentList = getResources().getString(R.string.Lend_List);
            textLendBorrow.setText(getResources().getString(R.string.Lend_To));
        } else if (fragmentNumber == 5) {
            currentList = getResources().getString(R.string.Borrowed_List);
            textLendBorrow.setText(getResources().getString(R.string.Borrowed_From));
        }
        textHeading.setText(currentList);
        textTitle.setText(title);

        getCurrentDate();
        // Day-month-year without zero padding, with the month shifted up from Calendar's
        // zero-based value: day 7 of month index 0 gives "7-1-" followed by the four-digit year.
        editOnDate.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);
    }

    @Override
    public void onClick(View v) {

        // The checks are separate ifs, but each click comes from a single view, so at most one
        // branch runs.
        if (v == btnCancel) {
            finish();
        }

        if (v == btnSave) {
            // The due date is read here and stored as typed; nothing validates it.
            String name = editName.getText().toString();
            String onDate = editOnDate.getText().toString();
            String dueDate = editDueDate.getText().toString();
            String lendBorrow = textLendBorrow.getText().toString();

            // On Date is checked only when a name is given; without a name no lend details are kept.
            if (name.length() != 0) {
                // On Date is checked by length only. The d-M-yyyy form runs from 8 characters
                // (one-digit day and month, as in "5-3-" plus a year) to 10 (two-digit day and
                // month). An empty or longer field shows the alert and keeps the screen open.
                int onDateLength = onDate.length();
                if (!(onDateLength == 8 || onDateLength == 9 || onDateLength == 10)) {
                    alert(getResources().getString(R.string.Invalid_OnDate), getResources().getString(R.string.Enter_valid_onDate));
                    return;
                }
            } else {
                // Without a name, the label and both dates are blanked, so the book is saved with
                // empty lend/borrow columns.
                lendBorrow = "";
                onDate = "";
                dueDate = "";
            }

            // Refreshed here so the stamp is the moment of saving, not the moment the screen
            // opened.
            getCurrentDate();
            getCurrentTime();
            String dbDate = mDay + "-" + (mMonth + 1) + "-" + mYear;
            // Hour and minute are not zero-padded: 9:05 is stored as "9:5".
            String dbTime = mHour + ":" + mMinute;

            Bitmap bitmap = null;
            // decodeByteArray returns null for bytes it cannot decode, so such a book is saved
            // without a cover, just as when no bytes were passed.
            if (bytes != null) {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }

            // dbDate is passed twice, once as the date the book was added and once as the entry's
            // date beside dbTime.
            boolean added = new PerformActions(this).addBook(title, authors, bitmap, language, ISBN, pages,
                    dbDate, categories, publisher, publishedDate, googleID,
                    lendBorrow, name, onDate, dueDate, dbDate, dbTime, fragmentNumber);
            // The boolean only picks the toast text; the screen closes either way.
            if (added) {
                Toast.makeText(this, "\"" + title + "\" " + getResources().getString(R.string.is_added_to) + " " + currentList, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "\"" + title + "\" " + getResources().getString(R.string.is_not_added_to) + " " + currentList, Toast.LENGTH_SHORT).show();
            }
            finish();
        }

        if (v == pickOnDate) {
            // The picker opens on the date held in mYear, mMonth and mDay and reports months
            // zero-based, hence the +1 below.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    editOnDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        if (v == pickDueDate) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Same format as On Date; the due date stays empty unless it is picked or
                    // typed.
                    editDueDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
    }

    /**
     * Fills mYear, mMonth (0 to 11) and mDay from the device's current date in the default time
     * zone.
     */
    private void getCurrentDate() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Fills mHour (0 to 23) and mMinute from a fresh Calendar reading.
     */
    private void getCurrentTime() {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
    }

    /**
     * Modal message with a single OK button whose null listener only dismisses the dialog, leaving
     * the form as it was.
     */
    private void alert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.alert_dialog_ok, null);
        builder.show();
    }
}
