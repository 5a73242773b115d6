/*
 * Adds a book or magazine to one of the app's lists after asking the user which list to use.
 * Callers either supply a cover image URL, which is loaded through Glide into a 200×200 bitmap, or
 * no image at all. Either way the request reaches a single-choice dialog or goes straight to the
 * limit check in the private addBook. That check reads purchase flags from the "PRODUCTS"
 * preferences and per-list caps from "LIMITS" before addBook2 runs. addBook2 checks for a
 * duplicate title, then saves the book through PerformActions or, for lend and borrowed lists,
 * hands the data to ActivityAdd2.
 */
package com.dortelor.mybookslibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dortelor.mybookslibrary.Add_Edit.AddMagazine;
import com.dortelor.mybookslibrary.Fragments.Frag_Boperations;
import com.dortelor.mybookslibrary.Fragments.PerformActions;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

public class Add {
    /**
     * Used for resources, preferences, dialogs, toasts and starting activities. It must be able to
     * host an AlertDialog, so it is in practice an Activity context.
     */
    private Context context;

    public Add(Context context){
        this.context = context;
    }


    /**
     * Shows all seven list names in a chooser. A book list is handed to Frag_Boperations so it
     * runs its own add flow, and the magazine entry opens AddMagazine.
     */
    public void addWithIntent(final String title) {
        // The order matters: index 0–5 matches the fragmentNumber used everywhere else in this
        // class, and index 6 is the magazine list.
        final String[] listNames      = {context.getResources().getString(R.string.Library_List),
                                          context.getResources().getString(R.string.Read_List),
                                          context.getResources().getString(R.string.UnRead_List),
                                          context.getResources().getString(R.string.Wish_List),
                                          context.getResources().getString(R.string.Lend_List),
                                          context.getResources().getString(R.string.Borrowed_List),
                                          context.getResources().getString(R.string.Magazine_List)};

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // With no initial selection (-1), the chosen index is kept only in the list view's tag, so
        // the Add button can read it later.
        builder.setSingleChoiceItems(listNames, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                ((AlertDialog) dialog).getListView().setTag(new Integer(item));
            }
        });
        builder.setPositiveButton(R.string.Add, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Integer fragmentNumber = (Integer) ((AlertDialog) dialog).getListView().getTag();
                // The tag is null if the user pressed Add without picking a row, and in that case
                // nothing happens.
                if(fragmentNumber != null) {
                    if (fragmentNumber < 6) { // a book list, opened as its tab's Add does, under its purchase limit
                        new Frag_Boperations(context, null).add(fragmentNumber);
                    } else if (fragmentNumber == 6) { //magazine
                        Intent intent = new Intent(context, AddMagazine.class);
                        // AddMagazine receives 6 as its fragmentNumber extra.
                        intent.putExtra("fragmentNumber", fragmentNumber);
                        context.startActivity(intent);
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.create().show();
    }



    /**
     * Entry point for results that have no cover image: it forwards a null bitmap to the chooser
     * overload. The parameters are reordered here to match that overload, which takes categories
     * before publisher.
     */
    public void addBook(String title, String authors,
                        String language, String ISBN,
                        String pages, String publisher,
                        String publishedDate, String categories,
                        String googleID) {

        addBook(title, authors,
                (Bitmap) null, language,
                ISBN, pages,
                categories, publisher,
                publishedDate, googleID);
    }


    /**
     * imageUrl must be non-null because replace is called on it. Plain http is upgraded to https
     * before loading. The chooser dialog only appears once Glide reports back, on success with the
     * decoded bitmap or on failure with null, so the book is still offered without a cover.
     */
    public void addBook(final String title, final String authors,
                        String imageUrl, final String language,
                        final String ISBN, final String pages,
                        final String publisher, final String publishedDate,
                        final String categories, final String googleID) {
        imageUrl = imageUrl.replace("http://","https://");
        Glide.with(context.getApplicationContext())
                .load(imageUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(200, 200) {
                          @Override
                          public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                              addBook(title, authors, bitmap, language, ISBN, pages, categories, publisher, publishedDate, googleID);
                          }
                          @Override
                          public void onLoadFailed(Exception e, Drawable errorDrawable) {
                              addBook(title, authors, (Bitmap) null, language, ISBN, pages, categories, publisher, publishedDate, googleID);
                          }
                      }
                );
    }

    /**
     * Same as the URL overload above, but the list is already known, so both Glide callbacks go
     * straight to the private limit-checking addBook with fragmentNumber, and no chooser is shown.
     */
    public void addBook(final String title, final String authors,
                        String imageUrl, final String language,
                        final String ISBN, final String pages,
                        final String publisher, final String publishedDate,
                        final String categories, final String googleID, final int fragmentNumber) {
        imageUrl = imageUrl.replace("http://","https://");
        Glide.with(context.getApplicationContext())
                .load(imageUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(200, 200) {
                          @Override
                          public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                              addBook(title, authors, bitmap, language, ISBN, pages, categories, publisher, publishedDate, googleID, fragmentNumber);
                          }
                          @Override
                          public void onLoadFailed(Exception e, Drawable errorDrawable) {
                              addBook(title, authors, (Bitmap) null, language, ISBN, pages,  categories, publisher, publishedDate, googleID, fragmentNumber);
                          }
                      }
                );
    }


    /**
     * Offers only the six book lists (no magazine) and passes the chosen index to the private
     * addBook. The index is the same as fragmentNumber, so choosing "Wish_List" (row 3) calls
     * addBook with 3.
     */
    public void addBook(final String title, final String authors,
                        final Bitmap bitmap, final String language,
                        final String ISBN, final String pages,
                        final String categories, final String publisher,
                        final String publishedDate, final String googleID){

        final String[] listNames = {  context.getResources().getString(R.string.Library_List),
                                      context.getResources().getString(R.string.Read_List),
                                      context.getResources().getString(R.string.UnRead_List),
                                      context.getResources().getString(R.string.Wish_List),
                                      context.getResources().getString(R.string.Lend_List),
                                      context.getResources().getString(R.string.Borrowed_List) };

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setSingleChoiceItems(listNames, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                ((AlertDialog) dialog).getListView().setTag(new Integer(item));
            }
        });
        builder.setPositiveButton(R.string.Add, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Integer fragmentNumber = (Integer) ((AlertDialog) dialog).getListView().getTag();
                // Without a selection the tag is null and pressing Add does nothing.
                if(fragmentNumber != null) {
                    if (fragmentNumber == 0){ // library book
                        addBook(title, authors, bitmap, language, ISBN, pages, categories, publisher, publishedDate, googleID, 0);
                    } else if (fragmentNumber == 1) { //read book
                        addBook(title, authors, bitmap, language, ISBN, pages,  categories, publisher, publishedDate, googleID, 1);
                    } else if (fragmentNumber == 2) { // unread book
                        addBook(title, authors, bitmap, language, ISBN, pages, categories, publisher, publishedDate, googleID, 2);
                    } else if (fragmentNumber == 3) { // wish book
                        addBook(title, authors, bitmap, language, ISBN, pages, categories, publisher, publishedDate, googleID, 3);
                    } else if (fragmentNumber == 4) { //lend book
                        addBook(title, authors, bitmap, language, ISBN, pages, categories, publisher, publishedDate, googleID, 4);
                    } else if (fragmentNumber == 5) { //borrowed book
                        addBook(title, authors, bitmap, language, ISBN, pages,  categories, publisher, publishedDate, googleID, 5);
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.create().show();
    }

    /**
     * Works out the list name, purchase key and cap for fragmentNumber, then lets the book through
     * when the full product or that list's product is bought. Otherwise the book is allowed only
     * while the list's current count is below the cap. The library list (0) sets no cap or
     * purchase key and is never limited.
     */
    private void addBook(final String title, final String authors,
                         final Bitmap bitmap, final String language,
                         final String ISBN, final String pages,
                         final String categories, final String publisher,
                         final String publishedDate, final String googleID, final int fragmentNumber) {

        // "PRODUCTS" holds purchase booleans and "LIMITS" holds the per-list caps. Each cap
        // defaults to 50 when no value has been stored.
        final SharedPreferences productPreferences = context.getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);
        final SharedPreferences limitPreferences   = context.getSharedPreferences("LIMITS", Context.MODE_PRIVATE);

        String buy_list = ""; // buy product
        // alertTitle is the name of the product to buy, shown at the end of the lock message as a
        // menu path.
        String alertTitle = ""; // product name shown in the message
        String list = ""; //list name
        int limit = 0; // limitation
        if (fragmentNumber == 0) {
            list = context.getResources().getString(R.string.Library_List);
        } else if (fragmentNumber == 1) {
            alertTitle = context.getResources().getString(R.string.Buy_Read_List);
            list = context.getResources().getString(R.string.Read_List);
            limit = limitPreferences.getInt("limit_read", 50);
            buy_list = "buy_read_list";
        } else if (fragmentNumber == 2) {
            alertTitle = context.getResources().getString(R.string.Buy_UnRead_List);
            list = context.getResources().getString(R.string.UnRead_List);
            limit = limitPreferences.getInt("limit_unread", 50);
            buy_list = "buy_unread_list";
        } else if (fragmentNumber == 3) {
            alertTitle = context.getResources().getString(R.string.Buy_Wish_List);
            list = context.getResources().getString(R.string.Wish_List);
            limit = limitPreferences.getInt("limit_wish", 50);
            buy_list = "buy_wish_list";
        } else if (fragmentNumber == 4) {
            alertTitle = context.getResources().getString(R.string.Buy_Lend_List);
            list = context.getResources().getString(R.string.Lend_List);
            limit = limitPreferences.getInt("limit_lend", 50);
            buy_list = "buy_lend_list";
        } else if (fragmentNumber == 5) {
            alertTitle = context.getResources().getString(R.string.Buy_Borrowed_List);
            list = context.getResources().getString(R.string.Borrowed_List);
            limit = limitPreferences.getInt("limit_borrowed", 50);
            buy_list = "buy_borrowed_list";
        }

        // A full-product purchase unlocks every list at once. A per-list purchase unlocks only the
        // list named by buy_list.
        if (productPreferences.getBoolean("buy_full_product", false) || productPreferences.getBoolean(buy_list, false)) {
            addBook2(title, authors, bitmap, language, ISBN, pages, categories, publisher, publishedDate, googleID, fragmentNumber);
        } else {
            // if no buy ----> check list size is full or not
            if (fragmentNumber != 0) {
                // The count comes from the stored books of that list. With the default cap of 50,
                // a list holding 49 books still accepts a new one, and at 50 the lock alert is
                // shown.
                long intCheckSize = new PerformActions(context).countAllBooks(fragmentNumber);
                if (intCheckSize < limit) {
                    addBook2(title, authors, bitmap, language, ISBN, pages, categories, publisher, publishedDate, googleID, fragmentNumber);
                } else {
                    // The message names the list as locked, states the cap, and points the user to
                    // Menu > Buy Products > the list's product.
                    alert(list + " " + context.getResources().getString(R.string.is_locked),
                            context.getResources().getString(R.string.limit_is_reached) + " : " + limit + " " + context.getResources().getString(R.string.Books) + "\n\n"
                            + context.getResources().getString(R.string.buy_to_unlock) + "\n\n"
                            + context.getResources().getString(R.string.Goto) + " > " + context.getResources().getString(R.string.Menu) + " > " + context.getResources().getString(R.string.Buy_Products) + " > " + alertTitle);
                }
            } else {
                addBook2(title, authors, bitmap, language, ISBN, pages, categories, publisher, publishedDate, googleID, fragmentNumber);
            }
        }
    }


    /**
     * Performs the save once limits are satisfied. It asks PerformActions whether the title
     * already exists in the list. If so, it asks for confirmation; otherwise it saves immediately.
     * Both branches then run the same save logic.
     */
    private void addBook2(final String title, final String authors,
                          final Bitmap bitmap, final String language,
                          final String ISBN, final String pages,
                          final String categories, final String publisher,
                          final String publishedDate, final String googleID, final int fragmentNumber) {

        final PerformActions performActions = new PerformActions(context);

        // The duplicate check is by title within the chosen list only, so the same title in
        // another list is not reported.
        boolean duplicate = performActions.checkBook(title, fragmentNumber);

        if (duplicate) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.Add_Book));
            // The message quotes the title and names the list it is already saved in. Pressing the
            // duplicate button saves a second copy anyway.
            builder.setMessage("\"" + title + "\" " + context.getResources().getString(R.string.is_already_saved_in) + " " + getList(fragmentNumber));
            builder.setPositiveButton(R.string.alert_dialog_duplicate, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    Calendar calendar = Calendar.getInstance();
                    // Calendar months are zero-based, hence +1. Day, month and year are joined
                    // with dashes and no zero padding, so month index 0 is written as "1".
                    String dbDate = calendar.get(Calendar.DAY_OF_MONTH) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
                    // Minutes are not padded either: 9 hours and 5 minutes becomes "9:5".
                    String dbTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);

                    // Lists other than lend (4) and borrowed (5) are saved directly. Those two
                    // need extra details, so they go through ActivityAdd2 instead.
                    if ((fragmentNumber != 4) && (fragmentNumber != 5)) {
                        // dbDate is passed in two argument positions. A toast reports the outcome
                        // of the boolean PerformActions.addBook returns.
                        boolean added = new PerformActions(context).addBook(title, authors,
                                bitmap, language, ISBN, pages,
                                dbDate, categories, publisher,
                                publishedDate, googleID, dbDate,
                                dbTime, fragmentNumber);
                        if (added) {
                            Toast.makeText(context, "\"" + title + "\" " + context.getResources().getString(R.string.is_added_to) + " " + getList(fragmentNumber), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "\"" + title + "\" " + context.getResources().getString(R.string.is_not_added_to) + " " + getList(fragmentNumber), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        byte[] ourImage;    //CONVERT BITMAP TO BYTE[]
                        // A missing cover stays null, so the "bytes" extra is null for books
                        // without an image.
                        if (bitmap == null) {
                            ourImage = null;
                        } else {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument 100 has no effect on the
                            // output. The bitmap is at most the 200×200 Glide target when it came
                            // from a URL.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            ourImage = stream.toByteArray();
                        }

                        // ActivityAdd2 receives every field plus fragmentNumber and saves the book
                        // itself, so nothing is written to storage here.
                        Intent intent = new Intent(context, ActivityAdd2.class);
                        intent.putExtra("fragmentNumber", fragmentNumber);
                        intent.putExtra("title", title);
                        intent.putExtra("authors", authors);
                        intent.putExtra("bytes", ourImage);
                        intent.putExtra("language", language);
                        intent.putExtra("ISBN", ISBN);
                        intent.putExtra("pages", pages);
                        intent.putExtra("categories", categories);
                        intent.putExtra("publisher", publisher);
                        intent.putExtra("publishedDate", publishedDate);
                        intent.putExtra("googleID", googleID);
                        context.startActivity(intent);
                    }
                }
            });
            builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            builder.create().show();
        } else {
            // Non-duplicate path: it mirrors the duplicate button's code but reuses the existing
            // performActions instance.
            Calendar calendar = Calendar.getInstance();
            String dbDate = calendar.get(Calendar.DAY_OF_MONTH) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
            String dbTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);

            // As in the duplicate branch, lend and borrowed lists are routed to ActivityAdd2 and
            // all other lists are saved here.
            if ((fragmentNumber != 4) && (fragmentNumber != 5)) {
                boolean added = performActions.addBook(title, authors,
                        bitmap, language,
                        ISBN, pages, dbDate,
                        categories, publisher, publishedDate,
                        googleID, dbDate, dbTime, fragmentNumber);
                if (added) {
                    Toast.makeText(context, "\"" + title + "\" " + context.getResources().getString(R.string.is_added_to) + " " + getList(fragmentNumber), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "\"" + title + "\" " + context.getResources().getString(R.string.is_not_added_to) + " " + getList(fragmentNumber), Toast.LENGTH_SHORT).show();
                }
            } else {
                byte[] ourImage;    //CONVERT BITMAP TO BYTE[]
                if (bitmap == null) {
                    ourImage = null;
                } else {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    ourImage = stream.toByteArray();
                }
                Intent intent = new Intent(context, ActivityAdd2.class);
                intent.putExtra("fragmentNumber", fragmentNumber);
                intent.putExtra("title", title);
                intent.putExtra("authors", authors);
                intent.putExtra("bytes", ourImage);
                intent.putExtra("language", language);
                intent.putExtra("ISBN", ISBN);
                intent.putExtra("pages", pages);
                intent.putExtra("categories", categories);
                intent.putExtra("publisher", publisher);
                intent.putExtra("publishedDate", publishedDate);
                intent.putExtra("googleID", googleID);
                context.startActivity(intent);
            }
        }
    }

    // get the list name for message
    private String getList(int fragmentNumber){
        // Any fragmentNumber outside 0–5 yields an empty name, so messages then show the title
        // with no list name.
        String listName = "";
        if (fragmentNumber == 0) {
            listName = context.getResources().getString(R.string.Library_List);
        } else if (fragmentNumber == 1) {
            listName = context.getResources().getString(R.string.Read_List);
        } else if (fragmentNumber == 2) {
            listName = context.getResources().getString(R.string.UnRead_List);
        } else if (fragmentNumber == 3) {
            listName = context.getResources().getString(R.string.Wish_List);
        } else if (fragmentNumber == 4) {
            listName = context.getResources().getString(R.string.Lend_List);
        } else if (fragmentNumber == 5) {
            listName = context.getResources().getString(R.string.Borrowed_List);
        }
        return listName;
    }

    // Alert
    private void alert(String title, String message){
        // Lock-style notice used when a list has reached its cap. It has a lock icon and a single
        // OK button that just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(R.drawable.ic_lock_black_24dp);
        builder.setPositiveButton(R.string.alert_dialog_ok, null);
        builder.show();
    }



}
