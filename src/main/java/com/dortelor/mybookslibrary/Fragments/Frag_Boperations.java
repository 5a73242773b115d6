/*
 * Runs the book lists of six sections on one RecyclerView: 0 Library, 1 Read, 2 UnRead, 3 Wish, 4
 * Lend and 5 Borrowed. It loads rows through PerformActions, picks a small or big card adapter
 * from the VIEWS preferences, and opens the dialogs and activities for per-book actions. Actions
 * that change stored data (delete, copy, move, rename, bulk delete) end by calling getListView
 * again, and single-book changes then scroll back to the position held in static fields of the
 * section fragments. Dialogs pass the user's choice from an item-tap listener to the OK listener
 * through the MOVETO and DELETE shared preferences, which are reset just before each picker is
 * shown. Adding, copying or moving into sections 1 to 5 needs a purchase flag in PRODUCTS, or else
 * a book count below that section's limit from LIMITS (default 50).
 */
package com.dortelor.mybookslibrary.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortelor.mybookslibrary.ActivityShowBook;
import com.dortelor.mybookslibrary.Add_Edit.AddBook;
import com.dortelor.mybookslibrary.Add_Edit.AddLendBorrow;
import com.dortelor.mybookslibrary.Add_Edit.AddLibrary;
import com.dortelor.mybookslibrary.Add_Edit.EditBook;
import com.dortelor.mybookslibrary.Add_Edit.EditLendBorrow;
import com.dortelor.mybookslibrary.Add_Edit.EditLibrary;
import com.dortelor.mybookslibrary.CardView.AdapterBookBig;
import com.dortelor.mybookslibrary.CardView.AdapterBookSmall;
import com.dortelor.mybookslibrary.CardView.AdapterLendBorrowBig;
import com.dortelor.mybookslibrary.CardView.AdapterLendBorrowSmall;
import com.dortelor.mybookslibrary.CardView.AdapterLibraryBig;
import com.dortelor.mybookslibrary.CardView.AdapterLibrarySmall;
import com.dortelor.mybookslibrary.CardView.ObjectBook;
import com.dortelor.mybookslibrary.GoogleBook.BookDetailActivity;
import com.dortelor.mybookslibrary.R;
import com.dortelor.mybookslibrary.SearchOnline.SearchActivity;

import java.util.ArrayList;

/**
 * Holds the context and RecyclerView given at construction and uses them in every method. The
 * context shows AlertDialogs and starts activities, so it must be one that can host dialogs, such
 * as an Activity. Each public method takes the section's fragmentNumber, and each branch below
 * handles only the values 0 to 5.
 */
public class Frag_Boperations {
    private Context context;
    private RecyclerView recyclerView;
    /**
     * The adapter built by the latest getListView or getSearchView call. If no branch assigns a
     * new one, for example when fragmentNumber is outside 0 to 5, the adapter from the earlier
     * call stays here and is installed again.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Results used by deleteTitle2. It is a field because the picker's tap listener reads an entry
     * by position after deleteTitle2 has returned. getListView and getSearchView declare their own
     * local lists with the same name, which hide this field.
     */
    private ArrayList<ObjectBook> arrayList = new ArrayList<>();

    /**
     * Stores the references only; no data is loaded until getListView or getSearchView is called.
     */
    public Frag_Boperations(Context context, RecyclerView recyclerView){
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * Fills the RecyclerView with every book of one section. It counts first and loads the rows
     * only when the count is positive. It then records in the MESSAGE preferences whether the
     * section is empty. Every path ends with an adapter, or null, set on the view.
     */
    public void getListView(int fragmentNumber){
        // The message_main flag written here is true when the section has no books and false
        // otherwise. commit() writes it synchronously, so a reader that runs right after this call
        // sees the new value.
        SharedPreferences message = context.getSharedPreferences("MESSAGE",Context.MODE_PRIVATE);
        SharedPreferences.Editor messageEdit = message.edit();
        PerformActions performActions = new PerformActions(context);
        // The count decides the branch. For an empty section, getAllList is never called and the
        // adapter is cleared further down.
        long totalBooks = performActions.countAllBooks(fragmentNumber);
        if (totalBooks > 0) {
            ArrayList<ObjectBook> arrayList = performActions.getAllList(fragmentNumber);
            // Each section keeps its own layout choice in VIEWS. A stored 1, or a missing key
            // (default 1), gives the small card; any other stored value gives the big card.
            SharedPreferences views = context.getSharedPreferences("VIEWS",Context.MODE_PRIVATE);
            if (fragmentNumber==0){ //Library
                int view = views.getInt("view_library",1);
                if (view==1){
                    //Small View
                    adapter = new AdapterLibrarySmall(context,arrayList,recyclerView,fragmentNumber,false,null);
                }else{
                    //Big View
                    adapter = new AdapterLibraryBig(context,arrayList,recyclerView,fragmentNumber,false,null);
                }
            }else if (fragmentNumber==1 || fragmentNumber==2 || fragmentNumber==3){ //Read, UnRead, Wish
                // Starts at 1 so the small card is used even if none of the three keys below is
                // read.
                int view = 1;
                if (fragmentNumber==1){
                    view = views.getInt("view_read",1);
                }else if (fragmentNumber==2){
                    view = views.getInt("view_unread",1);
                }else if (fragmentNumber==3){
                    view = views.getInt("view_wish",1);
                }
                if (view==1){
                    //Small View
                    adapter = new AdapterBookSmall(context,arrayList,recyclerView,fragmentNumber,false,null);
                }else{
                    //Big View
                    adapter = new AdapterBookBig(context,arrayList,recyclerView,fragmentNumber,false,null);
                }
            }else if (fragmentNumber==4 || fragmentNumber==5){ //Lend, Borrowed
                int view = 1;
                if (fragmentNumber==4){
                    view = views.getInt("view_lend",1);
                }else if (fragmentNumber==5){
                    view = views.getInt("view_borrowed",1);
                }
                if (view==1){
                    //Small View
                    adapter = new AdapterLendBorrowSmall(context,arrayList,recyclerView,fragmentNumber,false,null);
                }else{
                    //Big View
                    adapter = new AdapterLendBorrowBig(context,arrayList,recyclerView,fragmentNumber,false,null);
                }
            }
            // Installs the adapter chosen above. The adapter also receives the RecyclerView,
            // fragmentNumber, false for "not a search" and a null search text.
            recyclerView.setAdapter(adapter);
            // Clears the empty-list flag because at least one book was counted.
            messageEdit.putBoolean("message_main",false);
            messageEdit.commit();
        } else{
            // A null adapter removes the rows of any earlier list, so an emptied section shows no
            // stale books.
            recyclerView.setAdapter(null);
            // Marks the section as empty in MESSAGE under message_main.
            messageEdit.putBoolean("message_main",true);
            messageEdit.commit();
        }
    }

    /**
     * Shows the books that doSearch returns for the text in one section. It uses the same
     * small/big choice per section as getListView, but builds each adapter with true and the
     * search text. Its result state goes to the message_search flag in MESSAGE.
     */
    public void getSearchView(String searchText,int fragmentNumber){
        SharedPreferences message = context.getSharedPreferences("MESSAGE", Context.MODE_PRIVATE);
        SharedPreferences.Editor messageEdit = message.edit();
        PerformActions performActions = new PerformActions(context);
        // doSearch may return null. That case is kept apart from an empty list: a null result
        // writes no flag and leaves the adapter field unchanged.
        ArrayList<ObjectBook> arrayList = performActions.doSearch(searchText, fragmentNumber);
        if(arrayList!=null) {
            // An empty result clears the adapter so the list shows nothing, and sets
            // message_search to true.
            if (arrayList.isEmpty()) {
                adapter = null;
                messageEdit.putBoolean("message_search", true);
                messageEdit.commit();
            } else {
                SharedPreferences views = context.getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
                if (fragmentNumber == 0) { //Library
                    int view = views.getInt("view_library", 1);
                    if (view == 1) {
                        //Small View
                        adapter = new AdapterLibrarySmall(context, arrayList, recyclerView, fragmentNumber, true, searchText);
                    } else {
                        //Big View
                        adapter = new AdapterLibraryBig(context, arrayList, recyclerView, fragmentNumber, true, searchText);
                    }
                } else if (fragmentNumber == 1 || fragmentNumber == 2 || fragmentNumber == 3) { //Read, UnRead, Wish
                    int view = 1;
                    if (fragmentNumber == 1) {
                        view = views.getInt("view_read", 1);
                    } else if (fragmentNumber == 2) {
                        view = views.getInt("view_unread", 1);
                    } else if (fragmentNumber == 3) {
                        view = views.getInt("view_wish", 1);
                    }
                    if (view == 1) {
                        //Small View
                        adapter = new AdapterBookSmall(context, arrayList, recyclerView, fragmentNumber, true, searchText);
                    } else {
                        //Big View
                        adapter = new AdapterBookBig(context, arrayList, recyclerView, fragmentNumber, true, searchText);
                    }
                } else if (fragmentNumber == 4 || fragmentNumber == 5) { //Lend, Borrowed
                    int view = 1;
                    if (fragmentNumber == 4) {
                        view = views.getInt("view_lend", 1);
                    } else if (fragmentNumber == 5) {
                        view = views.getInt("view_borrowed", 1);
                    }
                    if (view == 1) {
                        //Small View
                        adapter = new AdapterLendBorrowSmall(context, arrayList, recyclerView, fragmentNumber, true, searchText);
                    } else {
                        //Big View
                        adapter = new AdapterLendBorrowBig(context, arrayList, recyclerView, fragmentNumber, true, searchText);
                    }
                }
                // A non-empty result marks the search as having found something.
                messageEdit.putBoolean("message_search", false);
                messageEdit.commit();
            }
        }
        // Runs on every path, including the null-result path, so the view always gets the current
        // value of the adapter field.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the nine-action menu for a book with no Google Books id. The dialog passes the tapped
     * row's index, and the if-chain maps that index back to an action. The order of the items
     * array and the order of the branches must therefore stay the same. For example, index 2 is
     * Copy To and calls move with which = 1, and index 3 is Move To and calls move with which = 2.
     */
    public void showOptions(final String id, final String selectedBook, final int fragmentNumber) {
        String[] items = {
                context.getResources().getString(R.string.Delete),
                context.getResources().getString(R.string.Edit),
                context.getResources().getString(R.string.Copy_To),
                context.getResources().getString(R.string.Move_to),
                context.getResources().getString(R.string.Share),
                context.getResources().getString(R.string.Rename),
                context.getResources().getString(R.string.Search_Google_Books),
                context.getResources().getString(R.string.Show_Book),
                context.getResources().getString(R.string.Details)
        };
        // A new builder is made on each call, so each tap on a book opens a fresh dialog bound to
        // that book's id, title and section.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.Options);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                // Index 0 opens a confirmation dialog, not an immediate delete.
                if (position == 0) {
                    delete(id, selectedBook, fragmentNumber);
                } else if (position == 1) {
                    edit(id, selectedBook,fragmentNumber);
                } else if (position == 2) {
                    move(id, selectedBook, fragmentNumber, 1);
                } else if (position == 3) {
                    move(id, selectedBook, fragmentNumber, 2);
                } else if (position == 4) {
                    share(selectedBook);
                } else if (position == 5) {
                    rename(id, selectedBook, fragmentNumber);
                } else if (position == 6) {
                    search(selectedBook);
                } else if (position == 7) {
                    show(id, selectedBook, fragmentNumber);
                } else if (position == 8) {
                    details(id, fragmentNumber);
                }
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Same menu as showOptions, with View Google Book inserted at index 7. That shifts Show Book
     * to 8 and Details to 9, so these branch numbers differ from showOptions. The googleID is used
     * only by the view action.
     */
    public void showOptions2(final String id, final String selectedBook, final int fragmentNumber, final String googleID) {
        String[] items = {
                context.getResources().getString(R.string.Delete),
                context.getResources().getString(R.string.Edit),
                context.getResources().getString(R.string.Copy_To),
                context.getResources().getString(R.string.Move_to),
                context.getResources().getString(R.string.Share),
                context.getResources().getString(R.string.Rename),
                context.getResources().getString(R.string.Search_Google_Books),
                context.getResources().getString(R.string.View_Google_Book),
                context.getResources().getString(R.string.Show_Book),
                context.getResources().getString(R.string.Details)};
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.Options);
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                if (position == 0) {
                    delete(id, selectedBook, fragmentNumber);
                } else if (position == 1) {
                    edit(id, selectedBook, fragmentNumber);
                } else if (position == 2) {
                    move(id, selectedBook, fragmentNumber, 1);
                }else if (position == 3) {
                    move(id, selectedBook, fragmentNumber, 2);
                } else if (position == 4) {
                    share(selectedBook);
                } else if (position == 5) {
                    rename(id, selectedBook, fragmentNumber);
                } else if (position == 6) {
                    search(selectedBook);
                } else if (position == 7) {
                    // Opens the Google Books detail screen with the stored Google id and the local
                    // title.
                    view(selectedBook, googleID);
                } else if (position == 8) {
                    show(id, selectedBook, fragmentNumber);
                } else if (position == 9) {
                    details(id, fragmentNumber);
                }
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Asks for confirmation, then deletes the row with this id from the section's table through
     * deleteID. A result of 0 reports the book as not found. One or more rows rebuilds the list,
     * restores the scroll position and confirms. Cancel does nothing.
     */
    private void delete(final String id, final String selectedBook, final int fragmentNumber) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(context.getResources().getString(R.string.Delete) + ": \"" + selectedBook + "\"");
        alert.setMessage(R.string.sure_delete_book);
        alert.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                PerformActions performActions = new PerformActions(context);
                // deleteID returns the number of rows removed. The branches below test for 0 and
                // for 1 or more.
                Integer rowsDeleted = performActions.deleteID(id, fragmentNumber);
                if (rowsDeleted == 0) {
                    Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.is_not_found), Toast.LENGTH_SHORT).show();
                } else if (rowsDeleted >= 1) {
                    // The list is reloaded before scrolling, so the saved position is applied to
                    // the new adapter and not to the old one.
                    getListView(fragmentNumber);
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index(fragmentNumber),top(fragmentNumber));
                    Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.is_deleted), Toast.LENGTH_SHORT).show();
                }
            }
        });
        alert.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.create().show();
    }

    /**
     * Opens the editor that matches the section's record type: EditLibrary for 0, EditBook for 1
     * to 3, EditLendBorrow for 4 and 5. Each gets the same three extras: id, selectedBook and
     * fragmentNumber. The list is not reloaded here.
     */
    private void edit(final String id, final String selectedBook, final int fragmentNumber){
        if (fragmentNumber==0){ //Library
            Intent in = new Intent(context, EditLibrary.class);
            in.putExtra("id", id);
            in.putExtra("selectedBook", selectedBook);
            in.putExtra("fragmentNumber",fragmentNumber);
            context.startActivity(in);
        }else if (fragmentNumber==1 || fragmentNumber==2 || fragmentNumber==3){ //Read,UnRead,Wish
            Intent in = new Intent(context, EditBook.class);
            in.putExtra("id", id);
            in.putExtra("selectedBook", selectedBook);
            in.putExtra("fragmentNumber",fragmentNumber);
            context.startActivity(in);
        }else if (fragmentNumber==4 || fragmentNumber==5){ //Lend,Borrowed
            Intent in = new Intent(context, EditLendBorrow.class);
            in.putExtra("id", id);
            in.putExtra("selectedBook", selectedBook);
            in.putExtra("fragmentNumber",fragmentNumber);
            context.startActivity(in);
        }
    }

    /**
     * Offers the other five sections as copy or move targets. A tapped target is stored in MOVETO;
     * OK reads it back and hands it to moveto. The which argument only changes the dialog title
     * here, and moveto uses it to choose between copyBook and moveBook.
     */
    private void move(final String id, final String selectedBook, final int fragmentNumber, final int which) {
        //which == 1 : COPY_TO
        //which == 2 : MOVE_TO
        String[] list = new String[6];
        list[0] = context.getResources().getString(R.string.Library_List);
        list[1] = context.getResources().getString(R.string.Read_List);
        list[2] = context.getResources().getString(R.string.UnRead_List);
        list[3] = context.getResources().getString(R.string.Wish_List);
        list[4] = context.getResources().getString(R.string.Lend_List);
        list[5] = context.getResources().getString(R.string.Borrowed_List);
        // start is the index of the current section in list, so that section can be left out of
        // the choices. A fragmentNumber outside 0 to 5 keeps 0, which leaves out Library.
        int start = 0;
        if (fragmentNumber == 0) { //Library
            start = 0;
        } else if (fragmentNumber == 1) { //Read
            start = 1;
        } else if (fragmentNumber == 2) { //UnRead
            start = 2;
        } else if (fragmentNumber == 3) { //Wish
            start = 3;
        } else if (fragmentNumber == 4) { //Lend
            start = 4;
        } else if (fragmentNumber == 5) { //Borrowed
            start = 5;
        }
        // Copies list into a five-entry array and skips the entry at start. Once i reaches start,
        // count becomes 1 and each later slot takes the next entry. With start = 2 the result is
        // lists[0]=list[0], lists[1]=list[1], lists[2]=list[3], lists[3]=list[4] and
        // lists[4]=list[5]. The final i is skipped so that list[i + 1] never reads past the end.
        int count = 0;
        String[] lists = new String[list.length - 1];
        for (int i = 0; i < list.length; i++) {
            if (i != list.length - 1) {
                if (i == start) {
                    count = 1;
                }
                lists[i] = list[i + count];
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        if (which == 1) {
            dialog.setTitle("\"" + selectedBook + "\" " + context.getResources().getString(R.string.Copy_To) + ":");
        } else {
            dialog.setTitle("\"" + selectedBook + "\" " + context.getResources().getString(R.string.Move_to) + ":");
        }
        // The -1 shows the picker with nothing checked. Each tap overwrites the stored choice, so
        // only the last tap before OK counts.
        dialog.setSingleChoiceItems(lists, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                SharedPreferences moveTo = context.getSharedPreferences("MOVETO", Context.MODE_PRIVATE);
                SharedPreferences.Editor moveToEdit = moveTo.edit();
                // Stores the displayed label, not an index. The OK listener has to map the label
                // back to a section number by comparing it with the same string resources.
                moveToEdit.putString("which_list", lists[position]);
                moveToEdit.putBoolean("selected", true);
                moveToEdit.commit();
            }
        });
        dialog.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SharedPreferences moveTo = context.getSharedPreferences("MOVETO",Context.MODE_PRIVATE);
                String moveToList = moveTo.getString("which_list","none");
                boolean selected = moveTo.getBoolean("selected",false);
                // OK with no tap since the reset below leaves selected false, and then nothing
                // happens.
                if (selected==true) {
                    Integer destinationList;
                    // Maps the label back to its section number, for example the Wish_List text
                    // gives 3. A label that matches none of the six gives -1.
                    if (moveToList.equals(context.getResources().getString(R.string.Library_List))) {
                        destinationList = 0;
                    } else if (moveToList.equals(context.getResources().getString(R.string.Read_List))) {
                        destinationList = 1;
                    } else if (moveToList.equals(context.getResources().getString(R.string.UnRead_List))) {
                        destinationList = 2;
                    } else if (moveToList.equals(context.getResources().getString(R.string.Wish_List))) {
                        destinationList = 3;
                    } else if (moveToList.equals(context.getResources().getString(R.string.Lend_List))) {
                        destinationList = 4;
                    } else if (moveToList.equals(context.getResources().getString(R.string.Borrowed_List))) {
                        destinationList = 5;
                    } else {
                        destinationList = -1;
                    }
                    SharedPreferences.Editor moveEdit = moveTo.edit();
                    // Resets selected before copying or moving, so the next picker starts without
                    // a choice.
                    moveEdit.putBoolean("selected",false);
                    moveEdit.commit();
                    moveto(id, selectedBook, destinationList, fragmentNumber, which);
                }
            }
        });
        dialog.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        // A list tapped in an earlier picker that was then cancelled must not count in this one.
        context.getSharedPreferences("MOVETO", Context.MODE_PRIVATE).edit().putBoolean("selected", false).commit();
        dialog.create().show();
    }

    /**
     * Copies or moves one book into destinationList. Library (0) only checks that the title is not
     * already there. The other sections also need either the full-product purchase, the section's
     * own purchase flag, or fewer books than the section's limit. When the limit is reached, a
     * lock alert explains how to unlock the section instead.
     */
    private void moveto(final String id, final String selectedBook, final Integer destinationList, final Integer fragmentNumber, final int which){
        //which == 1 : COPY_TO
        //which == 2 : MOVE_TO
        SharedPreferences limits = context.getSharedPreferences("LIMITS",0);
        // Only the branches for sections 1 to 5 set the limit, the lock title, the purchase label
        // and the PRODUCTS key. For Library these stay at their initial values because that path
        // never reads them.
        int limit = 0;
        String listName = null;
        String title = null;
        String label6 = null;
        String label7 = null;
        if (destinationList==0){ //Library
            listName = context.getResources().getString(R.string.Library_List);
        } else if (destinationList==1){ //Read
            listName = context.getResources().getString(R.string.Read_List);
            title = listName + " " + context.getResources().getString(R.string.is_locked);
            label6 = context.getResources().getString(R.string.Buy_Read_List);
            // Reads the free-tier cap for the section from LIMITS. If nothing was stored, the cap
            // is 50.
            limit = limits.getInt("limit_read",50);
            label7 = "buy_read_list";
        } else if (destinationList==2){ //UnRead
            listName = context.getResources().getString(R.string.UnRead_List);
            title = listName + " " + context.getResources().getString(R.string.is_locked);
            label6 = context.getResources().getString(R.string.Buy_UnRead_List);
            limit = limits.getInt("limit_unread",50);
            label7 = "buy_unread_list";
        } else if (destinationList==3){ //Wish
            listName = context.getResources().getString(R.string.Wish_List);
            title = listName + " " + context.getResources().getString(R.string.is_locked);
            label6 = context.getResources().getString(R.string.Buy_Wish_List);
            limit = limits.getInt("limit_wish",50);
            label7 = "buy_wish_list";
        } else if (destinationList==4){ //Lend
            listName = context.getResources().getString(R.string.Lend_List);
            title = listName + " " + context.getResources().getString(R.string.is_locked);
            label6 = context.getResources().getString(R.string.Buy_Lend_List);
            limit = limits.getInt("limit_lend",50);
            label7 = "buy_lend_list";
        }else if(destinationList==5){ //Borrowed
            listName = context.getResources().getString(R.string.Borrowed_List);
            title = listName + " " + context.getResources().getString(R.string.is_locked);
            label6 = context.getResources().getString(R.string.Buy_Borrowed_List);
            limit = limits.getInt("limit_borrowed",50);
            label7 = "buy_borrowed_list";
        }
        PerformActions performActions = new PerformActions(context);
        // Library path: no purchase or limit check. A title that checkBook finds in the
        // destination is refused with a toast, and moved stays false.
        if (destinationList==0){ //Library
            boolean moved = false;
            boolean exists = performActions.checkBook(selectedBook, destinationList);
            if (exists) {
                Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.is_already_present_in) + " " + listName, Toast.LENGTH_LONG).show();
            } else {
                if (which == 1) {
                    //COPY_TO
                    moved = performActions.copyBook(id, selectedBook, destinationList, fragmentNumber);
                } else {
                    //MOVE_TO
                    moved = performActions.moveBook(id, selectedBook, destinationList, fragmentNumber);
                }
            }
            // The current section is reloaded after a copy as well as after a move. Both results
            // change in place only when copyBook or moveBook reports success.
            if (moved==true) {
                getListView(fragmentNumber);
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index(fragmentNumber),top(fragmentNumber));
                if (which==1){
                    Toast.makeText(context,"\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_copied_to) + " " + listName, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(context,"\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_moved_to) + " " + listName, Toast.LENGTH_LONG).show();
                }
            }
        }else{
            // A purchase of either kind lifts the limit. buy_full_product covers every section,
            // and the label7 key, such as buy_wish_list, covers only this destination.
            SharedPreferences products = context.getSharedPreferences("PRODUCTS",0);
            boolean all = products.getBoolean("buy_full_product",false);
            boolean one = products.getBoolean(label7,false);
            if (all || one){
                boolean moved = false;
                boolean exists = performActions.checkBook(selectedBook, destinationList);
                if (exists) {
                    Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.is_already_present_in) + " " + listName, Toast.LENGTH_LONG).show();
                } else {
                    if (which == 1) {
                        //COPY_TO
                        moved = performActions.copyBook(id, selectedBook, destinationList, fragmentNumber);
                    } else {
                        //MOVE_TO
                        moved = performActions.moveBook(id, selectedBook, destinationList, fragmentNumber);
                    }
                }
                if (moved==true){
                    getListView(fragmentNumber);
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index(fragmentNumber), top(fragmentNumber));
                    if (which == 1) {
                        Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_copied_to) + " " + listName, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_moved_to) + " " + listName, Toast.LENGTH_LONG).show();
                    }
                }
            }else{
                // Counts the destination, not the source, because the cap applies to the section
                // that grows. A copy and a move each add one book there.
                long count = performActions.countAllBooks(destinationList);
                // Strictly less than the limit. With the default cap of 50, a destination holding
                // 49 books still accepts one, and one holding 50 shows the lock alert.
                if (count<limit){
                    boolean moved = false;
                    boolean exists = performActions.checkBook(selectedBook,destinationList);
                    if (exists){
                        Toast.makeText(context,"\"" + selectedBook + "\" " + context.getResources().getString(R.string.is_already_present_in) + " " + listName,Toast.LENGTH_LONG).show();
                    }else{
                        if (which==1){
                            //COPY_TO
                            moved = performActions.copyBook(id, selectedBook, destinationList, fragmentNumber);
                        }else{
                            //MOVE_TO
                            moved = performActions.moveBook(id, selectedBook, destinationList, fragmentNumber);
                        }
                    }
                    if (moved==true){
                        getListView(fragmentNumber);
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index(fragmentNumber), top(fragmentNumber));
                        if (which==1){
                            Toast.makeText(context,"\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_copied_to) + " " + listName,Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(context,"\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_moved_to) + " " + listName,Toast.LENGTH_LONG).show();
                        }
                    }
                }else {
                    String type;
                    if (which == 1) {
                        //COPY_TO
                        type = context.getResources().getString(R.string.Cannot_copy);
                    } else {
                        //MOVE_TO
                        type = context.getResources().getString(R.string.Cannot_move);
                    }
                    // Builds the lock message from parts: the Cannot copy or Cannot move text with
                    // the title, the cap, an unlock hint, and a menu path that ends at the product
                    // label for this section.
                    String message = type + " \"" + selectedBook + "\"\n\n"
                            + context.getResources().getString(R.string.limit_is_reached) + " : " + limit + " " + context.getResources().getString(R.string.Books) + "\n\n"
                            + context.getResources().getString(R.string.buy_to_unlock) + "\n\n"
                            + context.getResources().getString(R.string.Goto) + " > " + context.getResources().getString(R.string.Menu) + " > " + context.getResources().getString(R.string.Buy_Products) + " > " + label6;
                    alert(title, message);
                }
            }
        }
    }

    /**
     * Sends the title as plain text through the system share chooser. The text is the localized
     * word for book and the title in upper case within quotes. No stored data changes.
     */
    private void share(String selectedBook){
        String bookName = context.getResources().getString(R.string.Book);
        // toUpperCase() with no argument uses the device's default locale, so the case mapping
        // follows the device language.
        String message = bookName + ": \"" + selectedBook.toUpperCase() + "\"";
        Intent in = new Intent();
        in.setAction(Intent.ACTION_SEND);
        in.putExtra(Intent.EXTRA_TEXT,message);
        in.setType("text/plain");
        context.startActivity(Intent.createChooser(in,context.getResources().getString(R.string.Share) + " ..."));
    }

    /**
     * Asks for a new title and checks it before calling renameBook. Blank input shows an alert. A
     * title that another book in the section already uses is refused. On success the list is
     * reloaded and the scroll position restored. A rename that reports 0 rows changed shows a
     * failure toast.
     */
    private void rename(final String id, final String selectedBook, final int fragmentNumber) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View textEntryView = inflater.inflate(R.layout.alert_dialog_rename_book, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        TextView bookName = ((TextView) textEntryView.findViewById(R.id.title));
        bookName.setText("\"" + selectedBook + "\"");
        alert.setView(textEntryView).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                EditText editText_Book = ((EditText) textEntryView.findViewById(R.id.renamed));
                final String editBook = editText_Book.getText().toString();
                // Trimming means input made only of spaces counts as empty. The title passed on is
                // the untrimmed text.
                int trimmedLength = editBook.trim().length();
                boolean isEmpty = (trimmedLength > 0 ? false : true);
                if (isEmpty) {
                    alert(context.getResources().getString(R.string.Rename), context.getResources().getString(R.string.no_book_for_rename));
                } else {
                    boolean alreadyInList = false;
                    // A different book with the new title already exists in this list
                    PerformActions performActions = new PerformActions(context);
                    boolean exists = performActions.checkBook(editBook, fragmentNumber);
                    // A match that equals the current title, ignoring case, is taken to be this
                    // same book. So "dune" can be renamed to "Dune" even though checkBook finds
                    // it.
                    if (exists==true && !selectedBook.equalsIgnoreCase(editBook)) {
                        alreadyInList = true;
                    }
                    if (alreadyInList) {
                        alert(context.getResources().getString(R.string.Rename), "\"" + editBook + "\" " + context.getResources().getString(R.string.book_already_in_list));
                    } else {
                        // renameBook returns the number of changed rows. Only a positive result
                        // reloads the list.
                        Integer rowsChanged = performActions.renameBook(id, editBook, fragmentNumber);
                        if (rowsChanged > 0) {
                            getListView(fragmentNumber);
                            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index(fragmentNumber),top(fragmentNumber));
                            Toast.makeText(context, context.getResources().getString(R.string.rename_successful), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.rename_failed), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.create().show();
    }

    /**
     * Opens the online search with the title as the query and code 1. The ISBN paths below use
     * code 2 instead.
     */
    private void search(String selectedBook){
        Intent in = new Intent(context, SearchActivity.class);
        in.putExtra("code", 1);
        in.putExtra("query", selectedBook);
        context.startActivity(in);
    }

    /**
     * The intent's "id" extra carries the Google Books id here, not the local row id used by the
     * other screens.
     */
    private void view(String title, String googleID){
        Intent in = new Intent(context, BookDetailActivity.class);
        in.putExtra("id",googleID);
        in.putExtra("title", title);
        context.startActivity(in);
    }

    /**
     * Opens the full book screen with the same three extras that edit passes.
     */
    private void show(String id, String selectedBook, int fragmentNumber){
        Intent in = new Intent(context, ActivityShowBook.class);
        in.putExtra("id", id);
        in.putExtra("selectedBook", selectedBook);
        in.putExtra("fragmentNumber",fragmentNumber);
        context.startActivity(in);
    }

    /**
     * Loads one record with getDetails and fills a read-only dialog with its fields. Rows that do
     * not apply to a section are hidden. For example, sections 1 to 3 hide format, status, name,
     * on-date and due-date. The image size comes from the stored image bytes. Nothing is written
     * back.
     */
    public void details(String id, int fragmentNumber){
        PerformActions performActions = new PerformActions(context);
        ObjectBook object = performActions.getDetails(id, fragmentNumber);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View textEntryView = inflater.inflate(R.layout.alert_dialog_details, null);
        TextView book = (TextView) textEntryView.findViewById(R.id.title);
        TextView authors = (TextView) textEntryView.findViewById(R.id.authors1);
        TextView imageSize = (TextView) textEntryView.findViewById(R.id.imageSize1);
        TextView language = (TextView) textEntryView.findViewById(R.id.language1);
        TextView isbn = (TextView) textEntryView.findViewById(R.id.isbn1);
        TextView price = (TextView) textEntryView.findViewById(R.id.price1);
        TextView pages = (TextView) textEntryView.findViewById(R.id.pages1);
        TextView dateAdded = (TextView) textEntryView.findViewById(R.id.dateAdded1);
        TextView format = (TextView) textEntryView.findViewById(R.id.format1);
        TextView status = (TextView) textEntryView.findViewById(R.id.status1);
        TextView category = (TextView) textEntryView.findViewById(R.id.category1);
        TextView genre = (TextView) textEntryView.findViewById(R.id.genre1);
        TextView publisher = (TextView) textEntryView.findViewById(R.id.publisher1);
        TextView published = (TextView) textEntryView.findViewById(R.id.published1);
        TextView series = (TextView) textEntryView.findViewById(R.id.series1);
        TextView volume = (TextView) textEntryView.findViewById(R.id.volume1);
        TextView edition = (TextView) textEntryView.findViewById(R.id.edition1);
        TextView bookID = (TextView) textEntryView.findViewById(R.id.bookID1);
        TextView name = (TextView) textEntryView.findViewById(R.id.name);
        TextView name1 = (TextView) textEntryView.findViewById(R.id.name1);
        TextView onDate = (TextView) textEntryView.findViewById(R.id.onDate1);
        TextView dueDate = (TextView) textEntryView.findViewById(R.id.dueDate1);
        TextView date = (TextView) textEntryView.findViewById(R.id.date1);
        TextView time = (TextView) textEntryView.findViewById(R.id.time1);
        TextView list = (TextView) textEntryView.findViewById(R.id.list1);
        LinearLayout layout_format = (LinearLayout) textEntryView.findViewById(R.id.layout_format);
        LinearLayout layout_status = (LinearLayout) textEntryView.findViewById(R.id.layout_status);
        LinearLayout layout_name = (LinearLayout) textEntryView.findViewById(R.id.layout_name);
        LinearLayout layout_onDate = (LinearLayout) textEntryView.findViewById(R.id.layout_onDate);
        LinearLayout layout_dueDate = (LinearLayout) textEntryView.findViewById(R.id.layout_dueDate);
        // For Library, the label above the name depends on the text getBookWithID returns for this
        // id with argument 20. Text equal to the Lend_to or Borrowed_from string, ignoring case,
        // picks that label. Anything else falls back to the combined Lend/Borrow label.
        if (fragmentNumber==0){ //Library
            String lendBorrow = performActions.getBookWithID(id,fragmentNumber,20);
            if (lendBorrow.equalsIgnoreCase(context.getResources().getString(R.string.Lend_to))) {
                name.setText(context.getResources().getString(R.string.Lend_To));
            } else if (lendBorrow.equalsIgnoreCase(context.getResources().getString(R.string.Borrowed_from))) {
                name.setText(context.getResources().getString(R.string.Borrowed_From));
            } else {
                name.setText(context.getResources().getString(R.string.Lend_Borrow));
            }
        }else if (fragmentNumber==1 || fragmentNumber==2 || fragmentNumber==3){ //Read,UnRead,Wish
            // These rows belong only to Library and lend/borrow records, so they are hidden for
            // Read, UnRead and Wish.
            layout_format.setVisibility(View.GONE);
            layout_status.setVisibility(View.GONE);
            layout_name.setVisibility(View.GONE);
            layout_onDate.setVisibility(View.GONE);
            layout_dueDate.setVisibility(View.GONE);
        }else if (fragmentNumber==4){ //Lend
            // Lend and Borrowed keep every row visible and only set the name label.
            name.setText(context.getResources().getString(R.string.Lend_To));
        } else if (fragmentNumber==5){ //Borrowed
            name.setText(context.getResources().getString(R.string.Borrowed_From));
        }
        // Every field is filled no matter which rows are visible. The hidden ones are set too but
        // not shown.
        book.setText(object.getBook());
        authors.setText(object.getAuthors());
        language.setText(object.getLanguage());
        isbn.setText(object.getISBN());
        // Price and currency are joined with no space, so a price "10" with currency "USD" shows
        // as "10USD".
        price.setText(object.getPrice() + object.getCurrency());
        pages.setText(object.getPages());
        dateAdded.setText(object.getDateAdded());
        format.setText(object.getFormat());
        status.setText(object.getStatus());
        category.setText(object.getCategory());
        genre.setText(object.getGenre());
        publisher.setText(object.getPublisher());
        published.setText(object.getPublishedDate());
        series.setText(object.getSeries());
        volume.setText(object.getVolume());
        edition.setText(object.getEdition());
        bookID.setText(object.getGoogleID());
        name1.setText(object.getName());
        onDate.setText(object.getOnDate());
        dueDate.setText(object.getDueDate());
        date.setText(object.getDate());
        time.setText(object.getTime());
        list.setText(object.getList());
        // Only the length of the returned image bytes is used, to show a size. A null result
        // leaves the size row blank.
        byte[] image = performActions.getImageWithID(id, fragmentNumber,3);
        int fileSizeInKB = 0;
        if (image!=null){
            // Integer division rounds down. 1536 bytes show as "1KB", and an image under 1024
            // bytes shows as "0KB".
            fileSizeInKB = image.length/1024;
            imageSize.setText(String.valueOf(fileSizeInKB) + "KB");
        }else{
            imageSize.setText("");
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(textEntryView).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.create().show();
    }

    /**
     * Opens the add screen for a section, applying the same unlock rule as moveto. Library always
     * opens AddLibrary. Sections 1 to 5 open AddBook or AddLendBorrow when a purchase flag is set
     * or the section holds fewer books than its limit. Otherwise a lock alert names the product to
     * buy.
     */
    public void add(int fragmentNumber){
        SharedPreferences limits = context.getSharedPreferences("LIMITS",0);
        int limit = 0;
        String listName = "";
        String buyname = "";
        String label7 = "";
        // Collects the names, cap and purchase key for the section before any decision. Library
        // needs only its list name, and that name is not used on its path.
        if (fragmentNumber == 0) { //Library
            listName = context.getResources().getString(R.string.Library_List);
        } else if (fragmentNumber == 1) { //Read
            listName = context.getResources().getString(R.string.Read_List);
            buyname = context.getResources().getString(R.string.Buy_Read_List);
            limit = limits.getInt("limit_read", 50);
            label7 = "buy_read_list";
        } else if (fragmentNumber == 2) { //UnRead
            listName = context.getResources().getString(R.string.UnRead_List);
            buyname = context.getResources().getString(R.string.Buy_UnRead_List);
            limit = limits.getInt("limit_unread", 50);
            label7 = "buy_unread_list";
        } else if (fragmentNumber == 3) { //Wish
            listName = context.getResources().getString(R.string.Wish_List);
            buyname = context.getResources().getString(R.string.Buy_Wish_List);
            limit = limits.getInt("limit_wish", 50);
            label7 = "buy_wish_list";
        } else if (fragmentNumber == 4) { //Lend
            listName = context.getResources().getString(R.string.Lend_List);
            buyname = context.getResources().getString(R.string.Buy_Lend_List);
            limit = limits.getInt("limit_lend", 50);
            label7 = "buy_lend_list";
        } else if (fragmentNumber == 5) { //Borrowed
            listName = context.getResources().getString(R.string.Borrowed_List);
            buyname = context.getResources().getString(R.string.Buy_Borrowed_List);
            limit = limits.getInt("limit_borrowed", 50);
            label7 = "buy_borrowed_list";
        }
        if (fragmentNumber == 0) {
            //Library
            Intent in = new Intent(context, AddLibrary.class);
            in.putExtra("fragmentNumber", fragmentNumber);
            context.startActivity(in);
        } else {
            SharedPreferences products = context.getSharedPreferences("PRODUCTS", 0);
            boolean all = products.getBoolean("buy_full_product", false);
            boolean one = products.getBoolean(label7, false);
            // Either purchase flag skips the count query entirely.
            if (all || one) {
                Intent in = null;
                // AddBook serves sections 1 to 3 and AddLendBorrow serves 4 and 5, the same split
                // as edit.
                if (fragmentNumber == 1 || fragmentNumber == 2 || fragmentNumber == 3) {
                    //Read - UnRead - Wish
                    in = new Intent(context, AddBook.class);
                } else if (fragmentNumber == 4 || fragmentNumber == 5) {
                    //Lend - Borrowed
                    in = new Intent(context, AddLendBorrow.class);
                }
                in.putExtra("fragmentNumber", fragmentNumber);
                context.startActivity(in);
            } else {
                PerformActions performActions = new PerformActions(context);
                long count = performActions.countAllBooks(fragmentNumber);
                // The count here is of the section being added to. With a cap of 50, 49 existing
                // books still allow one more.
                if (count < limit) {
                    Intent in = null;
                    if (fragmentNumber == 1 || fragmentNumber == 2 || fragmentNumber == 3) {
                        //Read - UnRead - Wish
                        in = new Intent(context, AddBook.class);
                    } else if (fragmentNumber == 4 || fragmentNumber == 5) {
                        //Lend - Borrowed
                        in = new Intent(context, AddLendBorrow.class);
                    }
                    in.putExtra("fragmentNumber", fragmentNumber);
                    context.startActivity(in);
                } else {
                    // Unlike the moveto message, this one has no leading Cannot text, and it uses
                    // the capitalized Limit_is_reached and Buy_to_unlock strings.
                    String message = context.getResources().getString(R.string.Limit_is_reached) + " : " + limit + " " + context.getResources().getString(R.string.Books) + "\n\n"
                            + context.getResources().getString(R.string.Buy_to_unlock) + "\n\n"
                            + context.getResources().getString(R.string.Goto) + " > " + context.getResources().getString(R.string.Menu) + " > " + context.getResources().getString(R.string.Buy_Products) + " > " + buyname;
                    alert(listName + " " + context.getResources().getString(R.string.is_locked), message);
                }
            }
        }
    }

    /**
     * Asks the user to type a title to delete. Blank input shows an alert. Any other text goes to
     * deleteTitle2, which searches the section and shows a picker of matches. No deletion happens
     * in this step.
     */
    public void deleteBook(final String alertTitle, String alertMessage, final int fragmentNumber) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View textEntryView = inflater.inflate(R.layout.alert_dialog_delete_book, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(alertTitle);
        alert.setMessage(alertMessage);
        alert.setView(textEntryView).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                EditText editText_Book = ((EditText) textEntryView.findViewById(R.id.delete_book));
                String editBook = editText_Book.getText().toString();
                int trimmedLength = editBook.trim().length();
                boolean isEmpty = (trimmedLength > 0 ? false : true);
                if (isEmpty) {
                    alert(context.getResources().getString(R.string.Delete) + " " + context.getResources().getString(R.string.Book), context.getResources().getString(R.string.no_book_to_delete));
                } else {
                    // The typed text goes on as it was entered. The trim only decides whether it
                    // counts as blank.
                    deleteTitle2(alertTitle, editBook, fragmentNumber);
                }
            }
        }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.create().show();
    }

    /**
     * Searches the section for the typed text and lists the matching titles in a single-choice
     * picker. OK deletes the last tapped entry by its id, then reloads the list and restores the
     * scroll position. No match gives a not-found toast and no picker.
     */
    private void deleteTitle2(final String alertTitle, final String editBook, final int fragmentNumber) {
        PerformActions performActions = new PerformActions(context);
        // Replaces the field so the tap listener below reads the same results that the picker
        // shows.
        arrayList = performActions.doSearch(editBook, fragmentNumber);
        if (arrayList == null || arrayList.isEmpty()) {
            Toast.makeText(context, "\"" + editBook + "\" " + context.getResources().getString(R.string.is_not_found), Toast.LENGTH_SHORT).show();
        } else {
            // One label per result, in result order, so a picker position points to the same
            // element in arrayList.
            String[] list = null;
            if (arrayList.size() > 0) {
                list = new String[arrayList.size()];
                for (int i = 0; i < arrayList.size(); i++) {
                    list[i] = arrayList.get(i).getBook();
                }
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(alertTitle);
            // Tapping an entry stores its id and title in the DELETE preferences. OK deletes
            // whatever was stored since this picker opened.
            dialog.setSingleChoiceItems(list, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int position) {
                    SharedPreferences delete = context.getSharedPreferences("DELETE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor deleteEdit = delete.edit();
                    // The id is stored together with the title, so OK can delete by id and still
                    // show the title in the toast.
                    deleteEdit.putString("id", arrayList.get(position).getID());
                    deleteEdit.putString("book", arrayList.get(position).getBook());
                    deleteEdit.commit();
                }
            });
            dialog.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    SharedPreferences delete = context.getSharedPreferences("DELETE", Context.MODE_PRIVATE);
                    // With no tap since the reset below, the stored keys are absent and their
                    // defaults are read. The list is refreshed and the toast shown only when
                    // deleteID reports at least one removed row; otherwise OK ends silently.
                    String SELECTED_ID = delete.getString("id", "");
                    String SELECTED_BOOK = delete.getString("book", "");
                    PerformActions performActions = new PerformActions(context);
                    Integer rowsDeleted = performActions.deleteID(SELECTED_ID, fragmentNumber);
                    if (rowsDeleted >= 1) {
                        getListView(fragmentNumber);
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index(fragmentNumber), top(fragmentNumber));
                        Toast.makeText(context, "\"" + SELECTED_BOOK + "\" " + context.getResources().getString(R.string.is_deleted), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            // A title tapped in an earlier picker that was then cancelled must not be deleted here.
            context.getSharedPreferences("DELETE", Context.MODE_PRIVATE).edit().remove("id").remove("book").commit();
            dialog.create().show();
        }
    }

    /**
     * Confirms, then removes every book in the section with deleteAllBooks. A result of 0 shows
     * the no-book toast; any other count reloads the list and confirms. No scroll position is
     * restored because the list is now empty.
     */
    public void deleteAllBooks(final String alertTitle, String alertMessage, final int fragmentNumber) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(alertTitle);
        alert.setMessage(alertMessage);
        alert.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                PerformActions performActions = new PerformActions(context);
                Integer rowsDeleted = performActions.deleteAllBooks(fragmentNumber);
                if (rowsDeleted == 0) {
                    Toast.makeText(context, context.getResources().getString(R.string.no_book_deleted), Toast.LENGTH_SHORT).show();
                } else {
                    // Reloading an emptied section takes the empty branch of getListView. That
                    // clears the adapter and sets message_main to true.
                    getListView(fragmentNumber);
                    Toast.makeText(context, context.getResources().getString(R.string.all_books_deleted), Toast.LENGTH_SHORT).show();
                }
            }
        });
        alert.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.create().show();
    }

    /**
     * Shows a given ISBN and offers an online search for it. The OK button opens SearchActivity
     * with code 2 and the ISBN as the query. Cancel does nothing.
     */
    public void searchISBN(final String result) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View textEntryView = inflater.inflate(R.layout.alert_dialog_isbn, null);
        TextView codeISBN = (TextView) textEntryView.findViewById(R.id.isbnCode);
        codeISBN.setText(result);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(textEntryView).setPositiveButton(context.getString(R.string.Search_Online), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent in = new Intent(context, SearchActivity.class);
                in.putExtra("code",2);
                in.putExtra("query", result);
                context.startActivity(in);
            }
        });
        alert.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.create().show();
    }

    /**
     * Reads an ISBN typed by the user and starts the same code 2 online search. Blank input gets
     * its own alert. Any other input must be exactly 10 or 13 characters long.
     */
    public void inputISBN() {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View textEntryView = inflater.inflate(R.layout.alert_dialog_input_isbn, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(textEntryView).setPositiveButton(R.string.Search_Online, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                EditText editText_isbn = ((EditText) textEntryView.findViewById(R.id.inputISBN));
                String editISBN = editText_isbn.getText().toString();
                int trimmedLength = editISBN.trim().length();
                boolean isEmpty = (trimmedLength > 0 ? false : true);
                if (isEmpty) {
                    alert(context.getResources().getString(R.string.ISBN_Code), context.getResources().getString(R.string.No_ISBN_entered));
                } else {
                    // The length counts the field's text as typed, spaces included, while the
                    // blank check above trimmed it. For example, twelve digits plus one space
                    // passes as 13, and that text is sent as the query.
                    int entered = editText_isbn.length();
                    // Only the length is checked. The characters themselves are not checked before
                    // the search starts.
                    if (entered != 10 && entered != 13) {
                        alert(context.getResources().getString(R.string.ISBN_Code), context.getResources().getString(R.string.Enter_correct_ISBN));
                    } else {
                        Intent in = new Intent(context, SearchActivity.class);
                        in.putExtra("code",2);
                        in.putExtra("query",editISBN);
                        context.startActivity(in);
                    }
                }
            }
        });
        alert.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.create().show();
    }

    /**
     * Returns the item position stored in the static index field of the section's fragment class.
     * The callers pass it to scrollToPositionWithOffset after a reload. Any fragmentNumber outside
     * 0 to 5 returns -1.
     */
    private int index(int fragmentNumber){
        int position = -1;
        if (fragmentNumber==0){
            //Library
            position = Frag0_Library.libraryIndex;
        }else if (fragmentNumber==1){
            //Read
            position = Frag1_Read.readIndex;
        }else  if (fragmentNumber==2){
            //UnRead
            position = Frag2_UnRead.unReadIndex;
        }else if (fragmentNumber==3){
            //Wish
            position = Frag3_Wish.wishIndex;
        }else if (fragmentNumber==4){
            //Lend
            position = Frag4_Lend.lendIndex;
        }else if (fragmentNumber==5){
            //Borrowed
            position = Frag5_Borrowed.borrowedIndex;
        }
        return position;
    }

    /**
     * Returns the pixel offset stored in the static top field of the section's fragment class. It
     * is used together with index() to bring the reloaded list back to where it was. Any
     * fragmentNumber outside 0 to 5 returns -1.
     */
    private int top(int fragmentNumber){
        int offset = -1;
        if (fragmentNumber==0){
            //Library
            offset = Frag0_Library.libraryTop;
        }else if (fragmentNumber==1){
            //Read
            offset = Frag1_Read.readTop;
        }else  if (fragmentNumber==2){
            //UnRead
            offset = Frag2_UnRead.unReadTop;
        }else if (fragmentNumber==3){
            //Wish
            offset = Frag3_Wish.wishTop;
        }else if (fragmentNumber==4){
            //Lend
            offset = Frag4_Lend.lendTop;
        }else if (fragmentNumber==5){
            //Borrowed
            offset = Frag5_Borrowed.borrowedTop;
        }
        return offset;
    }

    /**
     * Shows a one-button message with the lock icon. It is used both for the limit-reached
     * messages and for input errors such as blank titles and wrong ISBN lengths, so all of them
     * carry the lock icon.
     */
    private void alert(String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setIcon(R.drawable.ic_lock_black_24dp);
        // A null listener means OK only closes the dialog.
        alert.setPositiveButton(R.string.alert_dialog_ok, null);
        alert.show();
    }
}
