/*
 * Drives the magazine list screen: it loads magazines through PerformActionsMagazine into a
 * caller-supplied RecyclerView, choosing a small or big card adapter from the "VIEWS" preferences,
 * and records in the "MESSAGE" preferences whether the full list or a search came back empty.
 * Per-item actions (delete, edit, share, rename, show, details) are offered from an options
 * dialog, and bulk actions delete one magazine picked by name or all of them. After a delete or
 * rename, getListView rebuilds the list and the view scrolls back to the position held in
 * Frag6_Magazine's static magazineIndex and magazineTop. The pick-by-name delete passes the chosen
 * id from one dialog callback to another through the "DELETE" preferences. Each database-touching
 * step creates its own PerformActionsMagazine.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortelor.mybookslibrary.ActivityShowMagazine;
import com.dortelor.mybookslibrary.Add_Edit.AddMagazine;
import com.dortelor.mybookslibrary.Add_Edit.EditMagazine;
import com.dortelor.mybookslibrary.CardView.AdapterMagazineBig;
import com.dortelor.mybookslibrary.CardView.AdapterMagazineSmall;
import com.dortelor.mybookslibrary.CardView.ObjectMagazine;
import com.dortelor.mybookslibrary.R;

import java.util.ArrayList;

/**
 * Holds no views of its own; the RecyclerView passed in must use a LinearLayoutManager, because
 * delete, rename and the pick-by-name delete cast its layout manager to that type to restore the
 * scroll position.
 */
public class Frag_Moperations {

    private Context context;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Passed to both adapters and to index and top; those two helpers return the same static
     * fields whatever value they receive.
     */
    int fragmentNumber=6;

    /**
     * Written only by deleteTitle2 and read by its single-choice callback, so a tapped position
     * indexes the list from the most recent name search; getListView and getSearchView declare
     * local lists of the same name that shadow this field.
     */
    private ArrayList<ObjectMagazine> arrayList= new ArrayList<>();

    public Frag_Moperations(Context context, RecyclerView recyclerView) {

        this.context = context;
        this.recyclerView = recyclerView;


    }

    /**
     * Rebuilds the adapter from every stored magazine when the count is above zero, otherwise
     * detaches the adapter; in both cases it writes "message_main" so readers of "MESSAGE" can
     * tell whether the full list is empty.
     */
    public void getListView(){

        SharedPreferences.Editor message = context.getSharedPreferences(
                "MESSAGE", Context.MODE_PRIVATE).edit();

        PerformActionsMagazine db = new PerformActionsMagazine(context);

        if (db.countAllMagazines() > 0) {

            ArrayList<ObjectMagazine> arrayList = db.getAllList();

            //--Getting Stored Value from "VIEWS" SharedPrefernces to inflate small or large adapter
            SharedPreferences views = context.getSharedPreferences("VIEWS",Context.MODE_PRIVATE);
            // Value 1, also used when nothing is stored, selects the small card layout; any other
            // stored value selects the big one.
            int view = views.getInt("view_magazine", 1);//--default value

            if(view==1){

                // false and null tell the adapter this is the full list rather than a search, so
                // there is no search term.
                adapter = new AdapterMagazineSmall(context, arrayList, recyclerView,fragmentNumber,false,null);

            }else{

                adapter = new AdapterMagazineBig(context, arrayList, recyclerView,fragmentNumber,false,null);

            }

            recyclerView.setAdapter(adapter);

            //--storing the message as not empty
            message.putBoolean("message_main",false);
            // commit writes synchronously, so the flag is already stored when this method returns.
            message.commit();

        }else{

            // A null adapter clears rows left over from before, e.g. after the last magazine is
            // deleted.
            recyclerView.setAdapter(null);

            //--storing the message as empty
            message.putBoolean("message_main",true);
            message.commit();

        }

    }

    //--getting Search View
    public void getSearchView(String search) {

        // Search counterpart of getListView, writing "message_search" instead. A null result from
        // doSearch changes neither the flag nor the adapter field; an empty result sets the field
        // to null and the flag to true; any other result builds a new adapter in the stored
        // layout.
        SharedPreferences.Editor message = context.getSharedPreferences(
                "MESSAGE", Context.MODE_PRIVATE).edit();

        PerformActionsMagazine db = new PerformActionsMagazine(context);
        ArrayList<ObjectMagazine> arrayList = db.doSearch(search);

        if(arrayList!=null){

            if(arrayList.isEmpty()){

                // Only the field is cleared here; the view loses its rows when the field is
                // attached at the end of the method.
                adapter = null;

                //--storing the message as empty
                message.putBoolean("message_search",true);
                message.commit();

            }else{

                //--Getting Stored Value from "VIEWS" SharedPrefernces to inflate small or large adapter
                SharedPreferences views = context.getSharedPreferences("VIEWS",Context.MODE_PRIVATE);
                int view = views.getInt("view_magazine", 1);//--default value

                if(view==1){

                    // true plus the search term put the adapter in search mode, unlike the
                    // full-list call in getListView.
                    adapter = new AdapterMagazineSmall(context, arrayList, recyclerView, fragmentNumber,true,search);

                }else{

                    adapter = new AdapterMagazineBig(context, arrayList, recyclerView, fragmentNumber,true,search);

                }

                //--storing the message as not empty
                message.putBoolean("message_search",false);
                message.commit();

            }

        }

        // Runs on every path. When doSearch returned null, this re-attaches whatever adapter the
        // field still held from an earlier call.
        recyclerView.setAdapter(adapter);

    }

    /**
     * The order of the option strings must match the which indices 0 to 5 tested in the click
     * handler; reordering one without the other sends taps to the wrong action. id is the record
     * key and selectedMagazine the displayed title.
     */
    public void showOptions(final String id, final String selectedMagazine){

        String[] options = {
                context.getResources().getString(R.string.Delete),
                context.getResources().getString(R.string.Edit),
                context.getResources().getString(R.string.Share),
                context.getResources().getString(R.string.Rename),
                context.getResources().getString(R.string.Show_Magazine),
                context.getResources().getString(R.string.Details)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.Options);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0){

                    delete(id,selectedMagazine);

                }else if (which==1){

                    edit(id,selectedMagazine);

                }else if (which==2){

                    share(selectedMagazine);

                }else if (which==3){

                    rename(id,selectedMagazine);

                }else if (which==4){

                    show(id,selectedMagazine);

                }else if (which==5){

                    details(id);

                }
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Asks for confirmation, then deletes by id. Zero deleted rows means no record had that id,
     * and the list is then left as it was.
     */
    private void delete(final String id, final String selectedMagazine){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.Delete)+": "+"\""+selectedMagazine+"\"");
        builder.setMessage(R.string.sure_delete_magazine);
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                PerformActionsMagazine db = new PerformActionsMagazine(context);
                Integer deletedRows = db.deleteID(id);

                if(deletedRows==0){

                    Toast.makeText(context,
                            "\""+selectedMagazine+"\" "+context.getResources().getString(R.string.is_not_found),
                            Toast.LENGTH_SHORT).show();

                }else if(deletedRows>=1){

                    // The list is reloaded before scrolling so the saved position applies to the
                    // new data.
                    getListView();

                    //--getting current index and top
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Restores the saved first-visible index and its pixel offset, so the list
                    // does not jump back to the top after the reload.
                    layoutManager.scrollToPositionWithOffset(index(fragmentNumber), top(fragmentNumber));

                    Toast.makeText(context,
                            "\""+selectedMagazine+"\" "+context.getResources().getString(R.string.is_deleted),
                            Toast.LENGTH_SHORT).show();

                }

            }
        });

        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Opens the edit screen with the record id and title under the extras "id" and
     * "selectedMagazine", the same keys that show uses.
     */
    private void edit(final String id, final String selectedMagazine){

        Intent intent=new Intent(context,EditMagazine.class);
        intent.putExtra("id",id);
        intent.putExtra("selectedMagazine",selectedMagazine);
        context.startActivity(intent);

    }

    /**
     * Shares a one-line plain-text message: the localized word for magazine, then the title in
     * upper case (default locale) inside quotes, e.g. "time" is sent as the word followed by:
     * "TIME". createChooser always shows the app picker with a localized "Share ..." title.
     */
    private void share(String selectedMagazine){

        String magazine = context.getResources().getString(R.string.Magazine);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, magazine+": "+"\""+selectedMagazine.toUpperCase()+"\"");
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.Share)+" ..."));

    }

    /**
     * Shows a rename dialog with the current title as its heading; the new name is read from the
     * text field only when OK is pressed, so nothing is saved on cancel.
     */
    private void rename(final String id, final String selectedMagazine){

        LayoutInflater inflater = LayoutInflater.from(context);
        final View renameView = inflater.inflate(R.layout.alert_dialog_rename_book, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextView title = (TextView)renameView.findViewById(R.id.title);
        title.setText("\""+selectedMagazine+"\"");

        builder.setView(renameView)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        EditText editText = (EditText)renameView.findViewById(R.id.renamed);
                        String magazine = editText.getText().toString();

                        // Whitespace-only input is rejected. Any other input is stored as typed,
                        // untrimmed, so " Vogue " keeps its spaces.
                        if (magazine.trim().length()<=0){//--check text is empty ...?

                            alert(context.getResources().getString(R.string.Rename),
                                    context.getResources().getString(R.string.no_magazine_for_rename));

                        }else{

                            // The duplicate check lets a magazine be renamed to a case variant of
                            // its own title: changing "vogue" to "Vogue" passes because
                            // equalsIgnoreCase matches the selected title even if checkMagazine
                            // finds the existing entry.
                            PerformActionsMagazine db =new PerformActionsMagazine(context);

                            //---checks magazine exists or not---(Not to rename same magazine)
                            if(db.checkMagazine(magazine)&&!selectedMagazine.equalsIgnoreCase(magazine)){

                                alert(context.getResources().getString(R.string.Rename),
                                        "\""+magazine+"\" "+context.getResources().getString(R.string.magazine_already_in_list));

                            }else{

                                // renameMagazine returns the number of changed rows; only a
                                // positive count refreshes the list and restores the scroll
                                // position.
                                int changed = db.renameMagazine(id,magazine);

                                if(changed>0){

                                    //--updating listview
                                    getListView();

                                    //--getting current index and top
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    layoutManager.scrollToPositionWithOffset(index(fragmentNumber), top(fragmentNumber));

                                    Toast.makeText(context, context.getResources().getString(R.string.rename_successful),
                                            Toast.LENGTH_LONG).show();

                                }else{

                                    Toast.makeText(context, context.getResources().getString(R.string.rename_failed),
                                            Toast.LENGTH_LONG).show();

                                }

                            }

                        }

                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Opens the magazine view screen with the same two extras as edit.
     */
    private void show(String id, String selectedMagazine){

        Intent intent=new Intent(context,ActivityShowMagazine.class);
        intent.putExtra("id",id);
        intent.putExtra("selectedMagazine",selectedMagazine);
        context.startActivity(intent);

    }

    /**
     * Fills a read-only details dialog from the record with this id; the dialog only shows data
     * and its OK button just closes it.
     */
    public void details(String id) {

        PerformActionsMagazine db = new PerformActionsMagazine(context);
        ObjectMagazine stored_data= db.getDetails(id);

        LayoutInflater inflater = LayoutInflater.from(context);
        final View detailsView = inflater.inflate(R.layout.alert_dialog_details_magazine, null);

        TextView title=(TextView) detailsView.findViewById(R.id.title);
        TextView imageSize=(TextView) detailsView.findViewById(R.id.imageSize1);
        TextView volume=(TextView) detailsView.findViewById(R.id.volume1);
        TextView issue=(TextView) detailsView.findViewById(R.id.issue1);
        TextView issn=(TextView) detailsView.findViewById(R.id.issn1);
        TextView dateAdded=(TextView) detailsView.findViewById(R.id.dateAdded1);
        TextView price=(TextView) detailsView.findViewById(R.id.price1);
        TextView published=(TextView) detailsView.findViewById(R.id.published1);
        TextView country=(TextView) detailsView.findViewById(R.id.country1);
        TextView language=(TextView) detailsView.findViewById(R.id.language1);
        TextView format=(TextView) detailsView.findViewById(R.id.format1);
        TextView status=(TextView) detailsView.findViewById(R.id.status1);
        // The label for the lend/borrow row is R.id.name, while the person's name goes into
        // R.id.name1.
        TextView lend_borrow=(TextView) detailsView.findViewById(R.id.name);
        TextView name=(TextView) detailsView.findViewById(R.id.name1);
        TextView onDate=(TextView) detailsView.findViewById(R.id.onDate1);
        TextView dueDate=(TextView) detailsView.findViewById(R.id.dueDate1);
        TextView date=(TextView) detailsView.findViewById(R.id.date1);
        TextView time=(TextView) detailsView.findViewById(R.id.time1);
        TextView list=(TextView) detailsView.findViewById(R.id.list1);

        title.setText(stored_data.getMagazine());
        volume.setText(stored_data.getVolume());
        issue.setText(stored_data.getIssue());
        issn.setText(stored_data.getISSN());
        dateAdded.setText(stored_data.getDateAdded());
        // Price and currency are joined with no separator, e.g. "12.5" and "USD" show as
        // "12.5USD"; the published field joins month and year with a slash.
        price.setText(stored_data.getPrice()+stored_data.getCurrency());
        published.setText(stored_data.getMonth()+"/"+stored_data.getYear());
        country.setText(stored_data.getCountry());
        language.setText(stored_data.getLanguage());
        format.setText(stored_data.getFormat());
        status.setText(stored_data.getStatus());
        name.setText(stored_data.getName());
        onDate.setText(stored_data.getOnDate());
        dueDate.setText(stored_data.getDueDate());
        date.setText(stored_data.getDate());
        time.setText(stored_data.getTime());
        list.setText(stored_data.getList());

        // The stored value is compared case-insensitively with the localized lowercase phrases and
        // shown with the matching capitalized label; any other value, empty included, gets the
        // generic lend/borrow label.
        String select_Lend_or_Borrow = stored_data.getLendBorrow();
        //--Set the lend/borrow label as per the stored value
        if(select_Lend_or_Borrow.equalsIgnoreCase(context.getResources().getString(R.string.Lend_to))){
            lend_borrow.setText(context.getResources().getString(R.string.Lend_To));
        }else if(select_Lend_or_Borrow.equalsIgnoreCase(context.getResources().getString(R.string.Borrowed_from))){
            lend_borrow.setText(context.getResources().getString(R.string.Borrowed_From));
        }else{
            lend_borrow.setText(context.getResources().getString(R.string.Lend_Borrow));
        }

        // File size is shown in whole kilobytes by integer division, so 1500 bytes shows "1KB" and
        // 1000 bytes shows "0KB"; with no image the field is left blank.
        byte[] bytes = db.getImageWithID(id, 2);
        if(bytes!=null){

            int fileSizeInKB=bytes.length/1024;
            imageSize.setText(String.valueOf(fileSizeInKB)+"KB");

        }else{

            imageSize.setText("");

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setView(detailsView)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Starts the add screen with no extras.
     */
    public void add(){

        Intent intent=new Intent(context,AddMagazine.class);
        context.startActivity(intent);

    }

    /**
     * First step of delete-by-name: the caller's title and message head a dialog asking for a
     * name. Blank input shows an alert and stops; any other text goes to deleteTitle2 with the
     * same title.
     */
    public void deleteMagazine(final String title, String message){

        LayoutInflater deleteInflater = LayoutInflater.from(context);
        final View deleteView = deleteInflater.inflate(R.layout.alert_dialog_delete_magazine, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);

        builder.setView(deleteView)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        EditText editText = (EditText)deleteView.findViewById(R.id.delete_magazine);
                        String magazine = editText.getText().toString();

                        if (magazine.trim().length()<=0){//--check text is empty ...?

                            alert(context.getResources().getString(R.string.Delete)+" "+
                                            context.getResources().getString(R.string.Magazine),
                                    context.getResources().getString(R.string.no_magazine_to_delete));

                        }else{

                            deleteTitle2(title,magazine);

                        }

                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Second step: searches for the typed name, lists the matching titles in a single-choice
     * dialog, and deletes the tapped one on OK. The choice reaches the OK handler through the
     * "DELETE" preferences.
     */
    private void deleteTitle2(String title, String magazine){

        //--searching the magazines matching the input
        PerformActionsMagazine db = new PerformActionsMagazine(context);
        // Kept in the field, not a local, because the single-choice callback below looks up the
        // tapped position in it.
        arrayList= db.doSearch(magazine);

        //--check database for the string input (magazine)
        if((arrayList==null) || arrayList.isEmpty()){

            Toast.makeText(context, "\""+magazine+"\" "+context.getResources().getString(R.string.is_not_found), Toast.LENGTH_SHORT).show();

        }else{

            final String[] magazineItem;

            if(arrayList.size()>0){

                magazineItem = new String[arrayList.size()];

                // Titles are copied in list order, so a tapped position in the dialog is also the
                // index of that record in arrayList.
                for (int i = 0; i < arrayList.size(); i++) {

                    magazineItem[i] = arrayList.get(i).getMagazine();

                }

            }else{

                magazineItem = null;

            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);

            // -1 preselects nothing, so the "DELETE" keys stay cleared until the user taps an
            // entry.
            builder.setSingleChoiceItems(magazineItem, -1, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    SharedPreferences.Editor delete = context.getSharedPreferences(
                            "DELETE", Context.MODE_PRIVATE).edit();

                    // Each tap overwrites the previous choice, so OK acts only on the last entry
                    // tapped.
                    delete.putString("id",arrayList.get(which).getID());
                    delete.putString("magazine",arrayList.get(which).getMagazine());
                    delete.commit();

                }

            });

            builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    //--Getting Stored Value from "DELETE" SharedPrefernces
                    SharedPreferences delete = context.getSharedPreferences("DELETE",Context.MODE_PRIVATE);
                    // If nothing was tapped, the defaults are read; the list refresh and
                    // confirmation toast happen only when deleteID reports at least one removed
                    // row, and otherwise OK shows nothing.
                    String id = delete.getString("id", "");
                    String magazine = delete.getString("magazine", "");

                    PerformActionsMagazine db = new PerformActionsMagazine(context);
                    Integer deletedRows = db.deleteID(id);

                    if(deletedRows>=1){

                        //--updating listview
                        getListView();

                        //--getting current index and top
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(index(fragmentNumber), top(fragmentNumber));

                        Toast.makeText(context, "\""+magazine+"\" "+context.getResources().getString(R.string.is_deleted), Toast.LENGTH_SHORT).show();

                    }

                }
            });

            builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {}
            });

            // A magazine tapped in an earlier picker that was then cancelled must not be deleted
            // here.
            context.getSharedPreferences("DELETE", Context.MODE_PRIVATE).edit().remove("id").remove("magazine").commit();
            AlertDialog dialog = builder.create();
            dialog.show();

        }

    }

    /**
     * Asks for confirmation and then deletes every magazine. After a delete, getListView finds no
     * records, so it detaches the adapter and sets "message_main" to true; no scroll position is
     * restored.
     */
    public void deleteAllMagazines(final String title, String message){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                PerformActionsMagazine db = new PerformActionsMagazine(context);
                Integer deletedRows = db.deleteAllMagazines();

                // Zero means there was nothing to delete.
                if (deletedRows==0){

                    Toast.makeText(context, context.getResources().getString(R.string.no_magazine_deleted), Toast.LENGTH_SHORT).show();

                }else{

                    getListView();

                    Toast.makeText(context, context.getResources().getString(R.string.all_magazines_deleted), Toast.LENGTH_SHORT).show();

                }

            }
        });

        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    //--getting current index and top
    private int index(int fragment){
        // Reads the static index from Frag6_Magazine; this class never writes it, so the value is
        // whatever was last stored there.
        return Frag6_Magazine.magazineIndex;
    }
    private int top(int fragment){
        // Pixel offset paired with index for scrollToPositionWithOffset, read from the same class.
        return Frag6_Magazine.magazineTop;
    }

    /**
     * One-button message dialog with a lock icon, used for the rename and delete-by-name input
     * errors; the null listener means OK only dismisses it, and builder.show creates and shows the
     * dialog in one call.
     */
    private void alert(String title, String message){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(R.drawable.ic_lock_black_24dp);
        builder.setPositiveButton(R.string.alert_dialog_ok, null);
        builder.show();

    }

}
