/*
 * Binds each ObjectBook of a list to a large card that shows a cover and the item's details, and
 * opens item actions when a card is tapped. onCreateViewHolder inflates the card, and its holder
 * looks up the views and sizes the cover from the screen width. onBindViewHolder fills those
 * views, relabels several rows for fragment number 6 and colors the list name by fragment number.
 * The tap listener hands the item's id, title and fragment number, plus the adapter's sort value,
 * to a new MyDatabaseOperations built from the RecyclerView and message TextView given to the
 * constructor.
 */
package com.dortelor.mybookslibrary.MyDatabase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortelor.mybookslibrary.CardView.ObjectBook;
import com.dortelor.mybookslibrary.R;

import java.util.List;

public class MyDatabaseAdapterBig extends RecyclerView.Adapter<MyDatabaseAdapterBig.ResultViewHolder> {
    /**
     * Stored as passed, not copied, so getItemCount and every later bind read the caller's list as
     * it is at that moment.
     */
    private List<ObjectBook> searchResults;
    private Context context;
    /**
     * recyclerView, messageText and sort play no part in display; each bind passes them on to
     * MyDatabaseOperations when a card is tapped.
     */
    private RecyclerView recyclerView;
    private TextView messageText;
    private int sort;
    /**
     * Non-static inner class, so its constructor can read the adapter's context field to size the
     * cover.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView image;
        public TextView book, authors, volume, issue, ISBN, ISBN1, language, price,pages,pages1,published,addedOn,publisher,publisher1, list, fragmentNumber;
        public String id;
        public String googleID;
        public LinearLayout layoutVolumeIssue;

        public ResultViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.card_my_big);
            image= (ImageView) view.findViewById(R.id.card_mb_image1);
            book = (TextView) view.findViewById(R.id.card_mb_book1);
            authors = (TextView) view.findViewById(R.id.card_mb_authors1);
            volume = (TextView) view.findViewById(R.id.card_mb_volume1);
            issue = (TextView) view.findViewById(R.id.card_mb_issue1);
            ISBN = (TextView) view.findViewById(R.id.card_mb_isbn);
            ISBN1 = (TextView) view.findViewById(R.id.card_mb_isbn1);
            language = (TextView) view.findViewById(R.id.card_mb_language1);
            price = (TextView) view.findViewById(R.id.card_mb_price1);
            pages = (TextView) view.findViewById(R.id.card_mb_pages);
            pages1 = (TextView) view.findViewById(R.id.card_mb_pages1);
            published = (TextView) view.findViewById(R.id.card_mb_published1);
            addedOn = (TextView) view.findViewById(R.id.card_mb_added1);
            publisher = (TextView) view.findViewById(R.id.card_mb_publisher);
            publisher1 = (TextView) view.findViewById(R.id.card_mb_publisher1);
            list = (TextView) view.findViewById(R.id.card_mb_list1);
            fragmentNumber = (TextView) view.findViewById(R.id.card_mb_fragmentNumber);
            layoutVolumeIssue = (LinearLayout) view.findViewById(R.id.card_mb_layout_volume_issue);
            // Cover is a fifth of the screen width, with a 0.6 width/height ratio
            image.getLayoutParams().width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.2);
            // Example: on a 1080 px wide screen the cover gets 1080 * 0.2 = 216 px of width and
            // 216 / 0.6 = 360 px of height; the int cast drops any fraction.
            image.getLayoutParams().height = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.2 / 0.6);
        }
    }

    public MyDatabaseAdapterBig(Context context, List<ObjectBook> searchResults, RecyclerView recyclerView, TextView messageText, int sort) {
        this.context=context;
        this.searchResults = searchResults;
        this.recyclerView = recyclerView;
        this.messageText = messageText;
        this.sort = sort;
    }
    @Override
    public MyDatabaseAdapterBig.ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the card to itself; parent only supplies
        // the layout params.
        return new MyDatabaseAdapterBig.ResultViewHolder(inflater.inflate(R.layout.card_my_big, parent, false));
    }

    @Override
    public void onBindViewHolder(MyDatabaseAdapterBig.ResultViewHolder holder, int position) {
        // The fragment number is stored as text and drives the labels, list color and tap action
        // below; text that is not an integer makes parseInt throw NumberFormatException and the
        // bind fails.
        final int fragmentNumber=Integer.parseInt(searchResults.get(position).getFragmentNumber());
        final String id=searchResults.get(position).getID();
        final String book=searchResults.get(position).getBook();
        final String authors=searchResults.get(position).getAuthors();
        final String volume=searchResults.get(position).getVolume();
        final String issue=searchResults.get(position).getIssue();
        final String ISBN=searchResults.get(position).getISBN();
        final String language=searchResults.get(position).getLanguage();
        // Price and currency are joined with no separator, so a price of 9.99 and a currency of €
        // show as 9.99€.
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
        // The cover is kept on the item as raw image bytes; Glide decodes them to a bitmap,
        // center-crops it into the sized view, shows err_image if decoding fails and caches the
        // result on disk.
        byte[] image=searchResults.get(position).getBytes();
        if(image!=null){
            Glide.with(context.getApplicationContext())
                    .load(image)
                    .asBitmap()
                    .centerCrop()
                    .error(R.drawable.err_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);
        } else {
            // Clearing cancels any Glide load still pending for this recycled view, so an earlier
            // item's cover cannot arrive later and replace the default cover set next.
            Glide.clear(holder.image);
            holder.image.setImageResource(R.drawable.cover);
        }
        // Null and empty volumes both hide the volume/issue row, unless an issue shows it below.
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
        // Fragment 6 items reuse the ISBN, pages, published and publisher rows for ISSN, format,
        // month and year, and status, and they hide the authors; month and year are joined with a
        // slash, so a and b show as a/b.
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
        // Each fragment number from 0 to 6 has its own list text color; any other number sets
        // none, so the card keeps whatever color it last had.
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

        // The listener captures this bind's final values, so rebinding the holder replaces it with
        // one for the new item; a fragment number outside 0 to 6 makes a tap do nothing.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDatabaseOperations myDatabaseOperations = new MyDatabaseOperations(context, recyclerView, messageText);
                if(fragmentNumber>=0 && fragmentNumber<=5){
                    // Items in fragments 0 to 5 that have a non-empty googleID go to showOptions2,
                    // which also receives that ID; the rest of those fragments go to showOptions.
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
