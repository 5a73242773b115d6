/*
 * Binds a list of ObjectBook records into large cards that show a cover image, the book details,
 * the record's name and a lend or borrow label. When color is set, each detail field is searched
 * for the query, and the range TextMatch reports gets one span in the primary colour. Otherwise
 * the fields are set as plain text. Every bind also stores the row's id, title and Google id on
 * the holder. The card's click listener passes these, with the adapter's recyclerView and
 * fragmentNumber, to a new Frag_Boperations. Glide decodes covers from stored bytes, and a
 * placeholder is shown when a record has none.
 */
package com.dortelor.mybookslibrary.CardView;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortelor.mybookslibrary.Fragments.Frag_Boperations;
import com.dortelor.mybookslibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The data list is stored by reference and never copied, so getItemCount follows changes the
 * caller makes, but the caller must still notify the adapter before new rows are drawn.
 */
public class AdapterLendBorrowBig extends RecyclerView.Adapter<AdapterLendBorrowBig.ResultViewHolder> {

    private Context context;
    private List<ObjectBook> searchResults;
    /**
     * The adapter does not read this itself; it is only handed to Frag_Boperations when a card is
     * clicked.
     */
    private RecyclerView recyclerView;
    /**
     * The first bind in color mode overwrites this with its lowercase form, so after that the
     * field no longer holds the caller's original casing.
     */
    private String searchQuery;
    private boolean color;
    /**
     * Set once in the constructor; besides choosing the label, it is passed to Frag_Boperations on
     * every click.
     */
    private int fragmentNumber;

    /**
     * A non-static inner class, so each holder reads the adapter's context, recyclerView and
     * fragmentNumber directly. The constructor sets context before any holder can be created.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {
        public TextView book, authors, ISBN, language, price, pages, lendBorrow, lendBorrow1;
        public ImageView image;
        /**
         * These three describe the row last bound to this holder. They start null and are
         * rewritten on every bind, so a click acts on the book currently shown.
         */
        public String id;
        public String selectedBook;
        public String googleID;
        public CardView cardView;
        public TextView addedOn;
        public ResultViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.card_lend_borrow_big);
            book = (TextView) view.findViewById(R.id.card_lbb_book1);
            authors = (TextView) view.findViewById(R.id.card_lbb_authors1);
            image = (ImageView) view.findViewById(R.id.card_lbb_image1);
            ISBN = (TextView) view.findViewById(R.id.card_lbb_isbn1);
            language = (TextView) view.findViewById(R.id.card_lbb_language1);
            price = (TextView) view.findViewById(R.id.card_lbb_price1);
            pages = (TextView) view.findViewById(R.id.card_lbb_pages1);
            lendBorrow = (TextView) view.findViewById(R.id.card_lbb_lend_borrow);
            lendBorrow1 = (TextView) view.findViewById(R.id.card_lbb_lend_borrow1);
            addedOn = (TextView) view.findViewById(R.id.card_lbb_added1);

            // The cover is sized from the screen width, not from the parent: width is 20% of
            // widthPixels and height is that width divided by 0.7. On a 1080 px wide screen this
            // gives 216 by 308 px, because 216 / 0.7 = 308.57 is truncated by the int cast.
            image.getLayoutParams().width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.2);
            image.getLayoutParams().height = (int) ((context.getResources().getDisplayMetrics().widthPixels * 0.2) / 0.7);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new Frag_Boperations is built from the adapter's context and recyclerView
                    // on each click; nothing is kept between clicks.
                    Frag_Boperations operations = new Frag_Boperations(context, recyclerView);
                    // An empty Google id is treated like a null one, so both fall through to
                    // showOptions. Only a non-empty id selects showOptions2, which also receives
                    // that id.
                    if (googleID != null && !googleID.equals("")) {
                        operations.showOptions2(id, selectedBook, fragmentNumber, googleID);
                    } else {
                        operations.showOptions(id, selectedBook, fragmentNumber);
                    }
                }
            });
        }
    }

    /**
     * fragmentNumber picks the label under lendBorrow: 4 means Lend and 5 means Borrowed.
     * searchQuery is used only when color is true and must then be non-null.
     */
    public AdapterLendBorrowBig(Context context, ArrayList<ObjectBook> searchResults,
                                RecyclerView recyclerView, int fragmentNumber, boolean color, String searchQuery) {
        this.fragmentNumber = fragmentNumber;
        this.color = color;
        this.searchQuery = searchQuery;
        this.context = context;
        this.searchResults = searchResults;
        this.recyclerView = recyclerView;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself; parent is still
        // passed so the card's layout params are resolved against the list.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_lend_borrow_big, parent, false);
        return new ResultViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        // Every text field read in this branch must be non-null, because each of them is searched
        // for the query.
        if (color) {
            String bookFull = searchResults.get(position).getBook();
            String authorsFull = searchResults.get(position).getAuthors();
            String isbnFull = searchResults.get(position).getISBN();
            String languageFull = searchResults.get(position).getLanguage();
            // Price and currency are joined by string concatenation with no separator, so price
            // 12.50 with currency EUR becomes 12.50EUR, and the query is matched against that
            // joined text.
            String priceFull = searchResults.get(position).getPrice() + searchResults.get(position).getCurrency();
            String pagesFull = searchResults.get(position).getPages();
            String dateAddedFull = searchResults.get(position).getDateAdded();

            // This lowercases the stored query on every bind; after the first call the stored
            // value is already lowercase. TextMatch ignores case character by character, so "har"
            // tints "Har" in "Harry".
            searchQuery = searchQuery.toLowerCase();
            int bookStart = TextMatch.indexOf(bookFull, searchQuery);
            // The end is exclusive: for the query har in Harry the start is 0 and the end is 3,
            // which covers Har. When the start is -1 the end is wrong, but it is never used
            // because each span is set only after the -1 check.
            int bookEnd = bookStart + searchQuery.length();
            int authorsStart = TextMatch.indexOf(authorsFull, searchQuery);
            int authorsEnd = authorsStart + searchQuery.length();
            int isbnStart = TextMatch.indexOf(isbnFull, searchQuery);
            int isbnEnd = isbnStart + searchQuery.length();
            int languageStart = TextMatch.indexOf(languageFull, searchQuery);
            int languageEnd = languageStart + searchQuery.length();
            int priceStart = TextMatch.indexOf(priceFull, searchQuery);
            int priceEnd = priceStart + searchQuery.length();
            int pagesStart = TextMatch.indexOf(pagesFull, searchQuery);
            int pagesEnd = pagesStart + searchQuery.length();
            int dateAddedStart = TextMatch.indexOf(dateAddedFull, searchQuery);
            int dateAddedEnd = dateAddedStart + searchQuery.length();

            // A fresh builder is made on every bind, so no span from an earlier row carries over
            // to a recycled holder.
            SpannableStringBuilder bookSpan = new SpannableStringBuilder(bookFull);
            SpannableStringBuilder authorsSpan = new SpannableStringBuilder(authorsFull);
            SpannableStringBuilder isbnSpan = new SpannableStringBuilder(isbnFull);
            SpannableStringBuilder languageSpan = new SpannableStringBuilder(languageFull);
            SpannableStringBuilder priceSpan = new SpannableStringBuilder(priceFull);
            SpannableStringBuilder pagesSpan = new SpannableStringBuilder(pagesFull);
            SpannableStringBuilder dateAddedSpan = new SpannableStringBuilder(dateAddedFull);

            // Highlight the part of each field that matches the search query
            if (bookStart != -1) {
                bookSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), bookStart, bookEnd, 0);
                holder.book.setText(bookSpan);
            } else {
                holder.book.setText(bookFull);
            }
            if (authorsStart != -1) {
                authorsSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), authorsStart, authorsEnd, 0);
                holder.authors.setText(authorsSpan);
            } else {
                holder.authors.setText(authorsFull);
            }
            if (isbnStart != -1) {
                isbnSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), isbnStart, isbnEnd, 0);
                holder.ISBN.setText(isbnSpan);
            } else {
                holder.ISBN.setText(isbnFull);
            }
            if (languageStart != -1) {
                languageSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), languageStart, languageEnd, 0);
                holder.language.setText(languageSpan);
            } else {
                holder.language.setText(languageFull);
            }
            if (priceStart != -1) {
                priceSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), priceStart, priceEnd, 0);
                holder.price.setText(priceSpan);
            } else {
                holder.price.setText(priceFull);
            }
            if (pagesStart != -1) {
                pagesSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), pagesStart, pagesEnd, 0);
                holder.pages.setText(pagesSpan);
            } else {
                holder.pages.setText(pagesFull);
            }
            if (dateAddedStart != -1) {
                dateAddedSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), dateAddedStart, dateAddedEnd, 0);
                holder.addedOn.setText(dateAddedSpan);
            } else {
                holder.addedOn.setText(dateAddedFull);
            }
            // The name is displayed without highlighting, since it is not one of the searched
            // fields.
            holder.lendBorrow1.setText(searchResults.get(position).getName());

            // INVISIBLE rather than GONE, so the date row still takes up its space when there is
            // no date.
            if (dateAddedFull != null && !dateAddedFull.isEmpty()) {
                holder.addedOn.setVisibility(View.VISIBLE);
            } else {
                holder.addedOn.setVisibility(View.INVISIBLE);
            }
            // Any other fragmentNumber leaves lendBorrow untouched.
            if (this.fragmentNumber == 4) {
                holder.lendBorrow.setText(context.getResources().getString(R.string.Lend));
            } else if (this.fragmentNumber == 5) {
                holder.lendBorrow.setText(context.getResources().getString(R.string.Borrowed));
            }

            byte[] bytes = searchResults.get(position).getBytes();
            // When bytes is null, no load is started and the card shows no_image, not the cover a
            // recycled holder last had. The application context keeps the request from being tied
            // to a single screen.
            if (bytes != null) {
                // centerCrop fills the fixed-size ImageView and crops the overflow. A decode
                // failure shows err_image, which keeps a broken cover apart from the no-cover case
                // below.
                Glide.with(context.getApplicationContext())
                        .load(bytes)
                        .asBitmap()
                        .centerCrop()
                        .error(R.drawable.err_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.image);
            } else {
                Glide.clear(holder.image);
                holder.image.setImageResource(R.drawable.no_image);
            }
        } else {
            // Plain branch: the same fields are set without spans, and searchQuery is neither read
            // nor lowercased.
            holder.book.setText(searchResults.get(position).getBook());
            holder.authors.setText(searchResults.get(position).getAuthors());
            holder.ISBN.setText(searchResults.get(position).getISBN());
            holder.language.setText(searchResults.get(position).getLanguage());
            holder.price.setText(searchResults.get(position).getPrice() + searchResults.get(position).getCurrency());
            holder.pages.setText(searchResults.get(position).getPages());
            holder.lendBorrow1.setText(searchResults.get(position).getName());
            holder.addedOn.setText(searchResults.get(position).getDateAdded());

            String dateAdded = searchResults.get(position).getDateAdded();
            if (dateAdded != null && !dateAdded.isEmpty()) {
                holder.addedOn.setVisibility(View.VISIBLE);
            } else {
                holder.addedOn.setVisibility(View.INVISIBLE);
            }
            if (this.fragmentNumber == 4) {
                holder.lendBorrow.setText(context.getResources().getString(R.string.Lend));
            } else if (this.fragmentNumber == 5) {
                holder.lendBorrow.setText(context.getResources().getString(R.string.Borrowed));
            }

            byte[] bytes = searchResults.get(position).getBytes();
            // The cover is handled as in the highlighted branch. Clearing the view before setting
            // no_image cancels any load still pending for this holder, so a late cover from an
            // earlier row cannot replace the placeholder.
            if (bytes != null) {
                Glide.with(context.getApplicationContext())
                        .load(bytes)
                        .asBitmap()
                        .centerCrop()
                        .error(R.drawable.err_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.image);
            } else {
                Glide.clear(holder.image);
                holder.image.setImageResource(R.drawable.no_image);
            }
        }
        // These are set after either branch, so the click listener built in the holder sees this
        // position's values.
        holder.id = searchResults.get(position).getID();
        holder.selectedBook = searchResults.get(position).getBook();
        holder.googleID = searchResults.get(position).getGoogleID();
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so the count changes as soon as the caller changes the
        // list.
        return searchResults.size();
    }
}
