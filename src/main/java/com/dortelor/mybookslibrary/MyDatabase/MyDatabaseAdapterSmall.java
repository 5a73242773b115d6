/*
 * Binds each ObjectBook of a list to a compact, text-only card and opens item actions when a card
 * is tapped. onCreateViewHolder inflates the card, and its holder looks up the text fields and the
 * volume/issue row. onBindViewHolder fills those fields, relabels rows for fragment number 6,
 * colors the list name by fragment number and sets a click listener. That listener builds a
 * MyDatabaseOperations from the RecyclerView and message TextView given to the constructor, and
 * passes it the item's id, title and fragment number together with the fixed sort value.
 */
package com.dortelor.mybookslibrary.MyDatabase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dortelor.mybookslibrary.CardView.ObjectBook;
import com.dortelor.mybookslibrary.R;

import java.util.List;

public class MyDatabaseAdapterSmall extends RecyclerView.Adapter<MyDatabaseAdapterSmall.ResultViewHolder> {
    /**
     * Kept by reference, so the caller's later changes to the list show in getItemCount and in
     * later binds.
     */
    private List<ObjectBook> searchResults;
    private Context context;
    /**
     * recyclerView, messageText and sort are only handed on to MyDatabaseOperations when a card is
     * tapped.
     */
    private RecyclerView recyclerView;
    private TextView messageText;
    private int sort;
    public class ResultViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView book, authors, volume, issue, ISBN, ISBN1, language, price,pages,pages1,published,addedOn,publisher,publisher1, list, fragmentNumber;
        public String id;
        public String googleID;
        public LinearLayout layoutVolumeIssue;


        public ResultViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.card_my_small);
            book = (TextView) view.findViewById(R.id.card_ms_book1);
            authors = (TextView) view.findViewById(R.id.card_ms_authors1);
            volume = (TextView) view.findViewById(R.id.card_ms_volume1);
            issue = (TextView) view.findViewById(R.id.card_ms_issue1);
            ISBN = (TextView) view.findViewById(R.id.card_ms_isbn);
            ISBN1 = (TextView) view.findViewById(R.id.card_ms_isbn1);
            language = (TextView) view.findViewById(R.id.card_ms_language1);
            price = (TextView) view.findViewById(R.id.card_ms_price1);
            pages = (TextView) view.findViewById(R.id.card_ms_pages);
            pages1 = (TextView) view.findViewById(R.id.card_ms_pages1);
            published = (TextView) view.findViewById(R.id.card_ms_published1);
            addedOn = (TextView) view.findViewById(R.id.card_ms_added1);
            publisher = (TextView) view.findViewById(R.id.card_ms_publisher);
            publisher1 = (TextView) view.findViewById(R.id.card_ms_publisher1);
            list = (TextView) view.findViewById(R.id.card_ms_list1);
            fragmentNumber = (TextView) view.findViewById(R.id.card_ms_fragmentNumber);
            layoutVolumeIssue = (LinearLayout) view.findViewById(R.id.card_ms_layout_volume_issue);

        }
    }

    public MyDatabaseAdapterSmall(Context context, List<ObjectBook> searchResults, RecyclerView recyclerView, TextView messageText, int sort) {
        this.context=context;
        this.searchResults = searchResults;
        this.recyclerView = recyclerView;
        this.messageText = messageText;
        this.sort = sort;
    }
    @Override
    public MyDatabaseAdapterSmall.ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the card itself; parent supplies
        // only the layout params.
        return new MyDatabaseAdapterSmall.ResultViewHolder(inflater.inflate(R.layout.card_my_small, parent, false));
    }

    @Override
    public void onBindViewHolder(MyDatabaseAdapterSmall.ResultViewHolder holder, int position) {
        // Parsed from text; a non-integer value throws NumberFormatException and stops the bind.
        // The result picks the labels, the color and the tap action.
        final int fragmentNumber=Integer.parseInt(searchResults.get(position).getFragmentNumber());
        final String id=searchResults.get(position).getID();
        final String book=searchResults.get(position).getBook();
        final String authors=searchResults.get(position).getAuthors();
        final String volume=searchResults.get(position).getVolume();
        final String issue=searchResults.get(position).getIssue();
        final String ISBN=searchResults.get(position).getISBN();
        final String language=searchResults.get(position).getLanguage();
        // Joined with no separator: a price of 5 and a currency of $ show as 5$.
        final String price=searchResults.get(position).getPrice()+searchResults.get(position).getCurrency();
        final String pages=searchResults.get(position).getPages();
        final String published=searchResults.get(position).getPublishedDate();
        final String addedon=searchResults.get(position).getDateAdded();
        final String publisher=searchResults.get(position).getPublisher();
        final String list=searchResults.get(position).getList();
        final String googleID=searchResults.get(position).getGoogleID();
        holder.book.setText(book);
        holder.authors.setText(authors);
        holder.ISBN1.setText(ISBN);
        holder.language.setText(language);
        holder.price.setText(price);
        holder.pages1.setText(pages);
        holder.published.setText(published);
        holder.addedOn.setText(addedon);
        holder.publisher1.setText(publisher);
        holder.list.setText(list);
        // Null or empty volume hides the volume/issue row, unless an issue shows it below.
        holder.volume.setText(volume);
        holder.issue.setText(issue);
        if(volume==null){
            holder.layoutVolumeIssue.setVisibility(View.GONE);
        }else if(volume.equals("")){
            holder.layoutVolumeIssue.setVisibility(View.GONE);
        }else{
            holder.layoutVolumeIssue.setVisibility(View.VISIBLE);
        }
        // An issue shows the row too; without one the row stays as the volume left it.
        if(issue!=null && !issue.equals("")){
            holder.layoutVolumeIssue.setVisibility(View.VISIBLE);
        }
        // Fragment 6 swaps the ISBN, pages, published and publisher rows over to ISSN, format,
        // month and year, and status, and it hides the authors; month a and year b show as a/b.
        if(fragmentNumber==6){
            holder.authors.setVisibility(View.GONE);
            holder.ISBN.setText(context.getResources().getString(R.string.ISSN));
            holder.ISBN1.setText(searchResults.get(position).getISSN());
            holder.pages.setText(context.getResources().getString(R.string.Format));
            holder.pages1.setText(searchResults.get(position).getFormat());
            String month=searchResults.get(position).getMonth();
            String year=searchResults.get(position).getYear();
            holder.published.setText(month+"/"+year);
            holder.publisher.setText(context.getResources().getString(R.string.Status));
            holder.publisher1.setText(searchResults.get(position).getStatus());

        }else{
            // A recycled card may still hold the fragment 6 labels and hidden authors.
            holder.authors.setVisibility(View.VISIBLE);
            holder.ISBN.setText(context.getResources().getString(R.string.ISBN));
            holder.pages.setText(context.getResources().getString(R.string.Pages));
            holder.publisher.setText(context.getResources().getString(R.string.Publisher));
        }
        // Only fragment numbers 0 to 6 set a list color; for any other number the recycled card
        // keeps its previous color.
        if(fragmentNumber==0){
            holder.list.setTextColor(ContextCompat.getColor(context,R.color.colorRed));
        }else if(fragmentNumber==1){
            holder.list.setTextColor(ContextCompat.getColor(context,R.color.colorMagenta));
        }else if(fragmentNumber==2){
            holder.list.setTextColor(ContextCompat.getColor(context,R.color.colorBlue));
        }else if(fragmentNumber==3){
            holder.list.setTextColor(ContextCompat.getColor(context,R.color.colorGreen));
        }else if(fragmentNumber==4){
            holder.list.setTextColor(ContextCompat.getColor(context,R.color.colorCyan));
        }else if(fragmentNumber==5){
            holder.list.setTextColor(ContextCompat.getColor(context,R.color.colorOrange));
        }else if(fragmentNumber==6){
            holder.list.setTextColor(ContextCompat.getColor(context,R.color.colorPurple));
        }

        // Captures this bind's final values, so each rebind installs a listener for the current
        // item; fragment numbers outside 0 to 6 give a tap no effect.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDatabaseOperations myDatabaseOperations = new MyDatabaseOperations(context, recyclerView, messageText);
                if(fragmentNumber>=0 && fragmentNumber<=5){
                    // A non-empty googleID sends the item to showOptions2 along with that ID; a
                    // null or empty one sends it to showOptions.
                    if(googleID!=null && !googleID.equals("")){

                        myDatabaseOperations.showOptions2(id, book, googleID, fragmentNumber, sort);
                    }else{

                        myDatabaseOperations.showOptions(id, book, fragmentNumber, sort);
                    }
                }else if(fragmentNumber==6){
                    myDatabaseOperations.showOptions3(id, book, fragmentNumber, sort);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return searchResults.size();
    }
}
