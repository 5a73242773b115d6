/*
 * Fills a RecyclerView with large search-result cards, one per ObjectBook, and colours the first
 * place where each shown field contains the search query in the app's primary colour. Each item's
 * fragmentNumber picks the card's content. Values 0 to 5 show authors, ISBN and pages. Value 6
 * shows volume, issue, ISSN and a month/year published value, which reuse the ISBN and pages views
 * under changed headings. onBindViewHolder stores the item's ID, title, googleID and list number
 * in the holder, and the card's click listener reads them back to open options through a new
 * SearchDatabaseOperations built from the adapter's RecyclerView and message TextView.
 */
package com.dortelor.mybookslibrary.SearchDatabase;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.dortelor.mybookslibrary.CardView.TextMatch;
import com.dortelor.mybookslibrary.R;

import java.util.List;

public class SearchDatabaseAdapterBig extends RecyclerView.Adapter<SearchDatabaseAdapterBig.ResultViewHolder> {

    /**
     * Used for inflation, resources, colours and Glide, and passed on to SearchDatabaseOperations
     * when a card is clicked.
     */
    private Context context;
    /**
     * Kept as the same list object the constructor received, so getItemCount and every bind read
     * its current contents.
     */
    private List<ObjectBook> searchResults;
    /**
     * Lowercased in place on the first bind; later binds and clicks see the lowercased value.
     */
    private String searchQuery;
    /**
     * The -1 default is always replaced by the constructor argument. The value is only forwarded
     * to the options calls.
     */
    private int code = -1;
    /**
     * Not used for binding; handed to each SearchDatabaseOperations created on click, together
     * with messageText.
     */
    private RecyclerView recyclerView;
    private TextView messageText;

    /**
     * Non-static so that the holder and its click listener can read the adapter's context, query,
     * code and views. The four public data fields stay unset until onBindViewHolder fills them at
     * the end of a bind.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {

        public int fragmentNumber;
        public String id;
        public String bmTitle;
        public String googleID;

        public CardView card;
        public ImageView image;
        public TextView title;
        public TextView authors;
        public LinearLayout layoutVI;
        public TextView volume;
        public TextView issue;
        public TextView ISBN;
        public TextView ISBN1;
        public TextView language;
        public TextView price;
        public TextView dateAdded;
        public TextView pages_pub;
        public TextView pages_pub1;
        public TextView list;

        public ResultViewHolder(View view) {

            super(view);

            card = (CardView) view.findViewById(R.id.card_search_big);
            image = (ImageView) view.findViewById(R.id.card_sb_image1);
            title = (TextView) view.findViewById(R.id.card_sb_title1);
            authors = (TextView) view.findViewById(R.id.card_sb_authors1);
            layoutVI = (LinearLayout) view.findViewById(R.id.card_sb_layout_vi);
            volume = (TextView) view.findViewById(R.id.card_sb_volume1);
            issue = (TextView) view.findViewById(R.id.card_sb_issue1);
            ISBN = (TextView) view.findViewById(R.id.card_sb_isbn);
            ISBN1 = (TextView) view.findViewById(R.id.card_sb_isbn1);
            language = (TextView) view.findViewById(R.id.card_sb_language1);
            price = (TextView) view.findViewById(R.id.card_sb_price1);
            dateAdded = (TextView) view.findViewById(R.id.card_sb_added1);
            pages_pub = (TextView) view.findViewById(R.id.card_sb_pages_pub);
            pages_pub1 = (TextView) view.findViewById(R.id.card_sb_pages_pub1);
            list = (TextView) view.findViewById(R.id.card_sb_list1);

            // Cover is a fifth of the screen width, with a 0.7 width/height ratio
            image.getLayoutParams().width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.2);
            // Worked example: on a screen 1080 pixels wide the cover is 216 wide and 216 / 0.7 =
            // 308.57, truncated to 308 high.
            image.getLayoutParams().height = (int) ((context.getResources().getDisplayMetrics().widthPixels * 0.2) / 0.7);

            // Registered once per holder, not per bind. It reads the holder's fields at click
            // time, so it always acts on the item bound most recently.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SearchDatabaseOperations operations = new SearchDatabaseOperations
                            (context, recyclerView, messageText);

                    // Book lists 0 to 5 use showOptions or showOptions2. List 6 uses showOptions3.
                    // Any other number makes the click do nothing.
                    if (fragmentNumber >= 0 && fragmentNumber <= 5) {

                        // Only a non-null, non-empty googleID selects showOptions2, which is the
                        // one variant that also receives that ID. Null and "" both fall through to
                        // showOptions.
                        if (googleID != null && !googleID.equals("")) {

                            operations.showOptions2(id, bmTitle, fragmentNumber, googleID, searchQuery, code);
                        }
                        else {

                            operations.showOptions(id, bmTitle, fragmentNumber, searchQuery, code);
                        }
                    }
                    else if (fragmentNumber == 6) {

                        operations.showOptions3(id, bmTitle, fragmentNumber, searchQuery, code);
                    }
                }
            });
        }
    }

    /**
     * searchQuery must not be null, because onBindViewHolder calls toLowerCase on it for every
     * item.
     */
    public SearchDatabaseAdapterBig(Context context, List<ObjectBook> searchResults,
                                    RecyclerView recyclerView, TextView messageText,
                                    String searchQuery, int code) {

        this.searchQuery = searchQuery;
        this.context = context;
        this.searchResults = searchResults;
        this.recyclerView = recyclerView;
        this.messageText = messageText;
        this.code = code;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because the RecyclerView attaches the view itself.
        return new ResultViewHolder(LayoutInflater.from(context).inflate(R.layout.card_search_big, parent, false));
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {


        // Integer.parseInt throws NumberFormatException on a null or non-numeric list number, so
        // such an item aborts the bind.
        int fragmentNumber = Integer.parseInt(searchResults.get(position).getFragmentNumber());
        String book = searchResults.get(position).getBook();
        String language = searchResults.get(position).getLanguage();
        // Price and currency are joined with no separator, e.g. "10" and "$" give "10$", and the
        // highlight search runs on the joined text.
        String price = searchResults.get(position).getPrice() + searchResults.get(position).getCurrency();
        String dateAdded = searchResults.get(position).getDateAdded();

        String authors = "";
        String volume = "";
        String issue = "";
        String isbn = "";
        String pages = "";
        String ISSN = "";
        String published = "";

        // Only the fields belonging to the item's list type are read. The others stay "" and are
        // never shown for this item.
        if (fragmentNumber >= 0 && fragmentNumber <= 5) {

            authors = searchResults.get(position).getAuthors();
            isbn = searchResults.get(position).getISBN();
            pages = searchResults.get(position).getPages();
        }
        if (fragmentNumber == 6) {

            volume = searchResults.get(position).getVolume();
            issue = searchResults.get(position).getIssue();
            ISSN = searchResults.get(position).getISSN();
            // Built as month, a slash, then year, so a query can match across the slash.
            published = searchResults.get(position).getMonth() + "/" + searchResults.get(position).getYear();
        }

        // Lowercasing the shared field lasts across binds. Doing it again is harmless. TextMatch
        // compares each field with it ignoring case. Only the first occurrence in each field is
        // highlighted.
        searchQuery = searchQuery.toLowerCase();

        // Each end is the start plus the query length. For example, a query "ab" found at index 3
        // gives the range 3 to 5. When indexOf returns -1 the end is meaningless, but it is only
        // used after the -1 check.
        int bookStart = TextMatch.indexOf(book, searchQuery);
        int bookEnd = bookStart + searchQuery.length();
        int languageStart = TextMatch.indexOf(language, searchQuery);
        int languageEnd = languageStart + searchQuery.length();
        int priceStart = TextMatch.indexOf(price, searchQuery);
        int priceEnd = priceStart + searchQuery.length();
        int dateAddedStart = TextMatch.indexOf(dateAdded, searchQuery);
        int dateAddedEnd = dateAddedStart + searchQuery.length();

        // The zeros are placeholders for the list type not being shown. They are only read inside
        // the matching fragmentNumber branch.
        int authorsStart = 0;
        int isbnStart = 0;
        int pagesStart = 0;
        int authorsEnd = 0;
        int isbnEnd = 0;
        int pagesEnd = 0;

        if (fragmentNumber >= 0 && fragmentNumber <= 5) {

            authorsStart = TextMatch.indexOf(authors, searchQuery);
            authorsEnd = authorsStart + searchQuery.length();
            isbnStart = TextMatch.indexOf(isbn, searchQuery);
            isbnEnd = isbnStart + searchQuery.length();
            pagesStart = TextMatch.indexOf(pages, searchQuery);
            pagesEnd = pagesStart + searchQuery.length();
        }

        int volumeStart = 0;
        int issueStart = 0;
        int issnStart = 0;
        int publishedStart = 0;
        int volumeEnd = 0;
        int issueEnd = 0;
        int issnEnd = 0;
        int publishedEnd = 0;

        if (fragmentNumber == 6) {

            volumeStart = TextMatch.indexOf(volume, searchQuery);
            volumeEnd = volumeStart + searchQuery.length();
            issueStart = TextMatch.indexOf(issue, searchQuery);
            issueEnd = issueStart + searchQuery.length();
            issnStart = TextMatch.indexOf(ISSN, searchQuery);
            issnEnd = issnStart + searchQuery.length();
            publishedStart = TextMatch.indexOf(published, searchQuery);
            publishedEnd = publishedStart + searchQuery.length();
        }

        // Spans left null belong to the list type not being shown. Each one is dereferenced only
        // under the same fragmentNumber test that created it.
        SpannableStringBuilder authorsSpan = null, isbnSpan = null;
        SpannableStringBuilder bookSpan, languageSpan, dateAddedSpan, priceSpan;
        SpannableStringBuilder pagesOrVolumeSpan = null, issueSpan = null;
        SpannableStringBuilder issnSpan = null;
        SpannableStringBuilder publishedSpan = null;

        // The title is read again from the item, so the span text keeps its original casing.
        book = searchResults.get(position).getBook();

        bookSpan = new SpannableStringBuilder(book);
        languageSpan = new SpannableStringBuilder(language);
        priceSpan = new SpannableStringBuilder(price);
        dateAddedSpan = new SpannableStringBuilder(dateAdded);

        // pagesOrVolumeSpan holds the pages text for book lists (0 to 5) and the volume text for
        // list 6. Exactly one branch fills it per bind, so the two uses never meet.
        if (fragmentNumber >= 0 && fragmentNumber <= 5) {

            authorsSpan = new SpannableStringBuilder(authors);
            isbnSpan = new SpannableStringBuilder(isbn);
            pagesOrVolumeSpan = new SpannableStringBuilder(pages);
        }

        if (fragmentNumber == 6) {

            pagesOrVolumeSpan = new SpannableStringBuilder(volume);
            issueSpan = new SpannableStringBuilder(issue);
            issnSpan = new SpannableStringBuilder(ISSN);
            publishedSpan = new SpannableStringBuilder(published);
        }

        // A match gets a coloured span; otherwise the plain string is set. Both paths overwrite
        // any text left from a recycled item.
        if (bookStart != -1) {

            // The span runs from the start up to but not including the end, over the text as
            // stored in the item.
            bookSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), bookStart, bookEnd, 0);
            holder.title.setText(bookSpan);
        }
        else {

            holder.title.setText(book);
        }

        if (fragmentNumber >= 0 && fragmentNumber <= 5) {

            if (authorsStart != -1) {

                authorsSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), authorsStart, authorsEnd, 0);
                holder.authors.setText(authorsSpan);
            }
            else {

                holder.authors.setText(authors);
            }

            if (isbnStart != -1) {

                isbnSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), isbnStart, isbnEnd, 0);
                holder.ISBN1.setText(isbnSpan);
            }
            else {

                holder.ISBN1.setText(isbn);
            }

            if (pagesStart != -1) {

                pagesOrVolumeSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), pagesStart, pagesEnd, 0);
                holder.pages_pub1.setText(pagesOrVolumeSpan);
            }
            else {

                holder.pages_pub1.setText(pages);
            }
        }
        if (fragmentNumber == 6) {

            if (volumeStart != -1) {

                pagesOrVolumeSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), volumeStart, volumeEnd, 0);
                holder.volume.setText(pagesOrVolumeSpan);
            }
            else {

                holder.volume.setText(volume);
            }

            if (issueStart != -1) {

                issueSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), issueStart, issueEnd, 0);
                holder.issue.setText(issueSpan);
            }
            else {

                holder.issue.setText(issue);
            }

            if (issnStart != -1) {

                issnSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), issnStart, issnEnd, 0);
                // For list 6 the ISSN goes into the view that shows the ISBN for books; the
                // heading beside it is switched to ISSN further down.
                holder.ISBN1.setText(issnSpan);
            }
            else {

                holder.ISBN1.setText(ISSN);
            }

            if (publishedStart != -1) {

                publishedSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), publishedStart, publishedEnd, 0);
                // For list 6 the published value reuses the pages view, and its heading becomes
                // "Publ" further down.
                holder.pages_pub1.setText(publishedSpan);
            }
            else {

                holder.pages_pub1.setText(published);
            }
        }

        if (languageStart != -1) {

            languageSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), languageStart, languageEnd, 0);
            holder.language.setText(languageSpan);
        }
        else {

            holder.language.setText(language);
        }

        if (priceStart != -1) {

            priceSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), priceStart, priceEnd, 0);
            holder.price.setText(priceSpan);
        }
        else {

            holder.price.setText(price);
        }

        if (dateAddedStart != -1) {

            dateAddedSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), dateAddedStart, dateAddedEnd, 0);
            holder.dateAdded.setText(dateAddedSpan);
        }
        else {

            holder.dateAdded.setText(dateAdded);
        }

        // Set as plain text with no highlight; only its colour changes with the list number below.
        holder.list.setText(searchResults.get(position).getList());

        byte[] image = searchResults.get(position).getBytes();

        // Items without stored cover bytes get the default cover drawable.
        if (image != null){

            // Glide decodes the stored bytes as a bitmap cropped to the fixed cover size set in
            // the holder. It shows err_image if loading fails. The application context keeps the
            // load independent of the current screen's lifecycle.
            Glide.with(context.getApplicationContext())
                    .load(image)
                    .asBitmap()
                    .centerCrop()
                    .error(R.drawable.err_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);
        } else {
            // Clearing cancels any load still running from this holder's previous item, so that
            // load cannot replace the default cover after it is set.
            Glide.clear(holder.image);
            holder.image.setImageResource(R.drawable.cover);
        }

        // Visibility and headings are set on every bind because a recycled holder may last have
        // shown the other list type. For a number outside 0 to 6 none of these, nor the list
        // colour, are touched, so the previous item's settings remain.
        if (fragmentNumber >= 0 && fragmentNumber <= 5) {

            holder.authors.setVisibility(View.VISIBLE);
            holder.layoutVI.setVisibility(View.GONE);
            holder.ISBN.setText(context.getResources().getString(R.string.ISBN));
            holder.pages_pub.setText(context.getResources().getString(R.string.Pages));
        }
        else if (fragmentNumber == 6) {

            holder.authors.setVisibility(View.GONE);
            holder.layoutVI.setVisibility(View.VISIBLE);
            holder.ISBN.setText(context.getResources().getString(R.string.ISSN));
            holder.pages_pub.setText("Publ");
        }

        // Each of the seven list numbers has its own colour for the list name.
        if (fragmentNumber == 0) { holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorRed)); }
        else if (fragmentNumber == 1) { holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorMagenta)); }
        else if (fragmentNumber == 2) { holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorBlue)); }
        else if (fragmentNumber == 3) { holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorGreen)); }
        else if (fragmentNumber == 4) { holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorCyan)); }
        else if (fragmentNumber == 5) { holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorOrange)); }
        else if (fragmentNumber == 6) { holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorPurple)); }

        // These are the values the click listener reads. Refreshing them on every bind keeps a
        // recycled card acting on the item it now shows. The title here is the unmodified book
        // text.
        holder.id = searchResults.get(position).getID();
        holder.bmTitle = searchResults.get(position).getBook();
        holder.googleID = searchResults.get(position).getGoogleID();
        holder.fragmentNumber = Integer.parseInt(searchResults.get(position).getFragmentNumber());
    }

    @Override
    public int getItemCount() {

        // Reads the current size of the shared list, so the list and this count stay in step only
        // while the list is not changed without notifying the adapter.
        return searchResults.size();
    }
}
