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

/**
 * Lists search results as large cards. Each card highlights where the query occurs in each field
 * and opens an options dialog when tapped.
 */
public class SearchDatabaseAdapterBig extends RecyclerView.Adapter<SearchDatabaseAdapterBig.ResultViewHolder> {

    private Context context;
    private List<ObjectBook> searchResults;
    private String searchQuery;
    private int code = -1;
    private RecyclerView recyclerView;
    private TextView messageText;

    /**
     * Holds the card views plus the identifiers of the bound row. The click listener reads those
     * identifiers when the card is tapped.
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
            // On a 1080-pixel-wide screen the cover is 216 wide and 308 high, since 216 / 0.7 =
            // 308.57 truncated to 308.
            image.getLayoutParams().height = (int) ((context.getResources().getDisplayMetrics().widthPixels * 0.2) / 0.7);

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A new operations object is built on each tap with the same list and message
                    // view the adapter was given.
                    SearchDatabaseOperations sdo = new SearchDatabaseOperations
                            (context, recyclerView, messageText);

                    // Book lists offer one of two option sets. The second is used only when a
                    // non-empty Google ID is present. List 6 has its own options, and other
                    // numbers do nothing.
                    if (fragmentNumber >= 0 && fragmentNumber <= 5) {

                        if (googleID != null && !googleID.equals("")) {

                            sdo.showOptions2(id, bmTitle, fragmentNumber, googleID, searchQuery, code);
                        }
                        else {

                            sdo.showOptions(id, bmTitle, fragmentNumber, searchQuery, code);
                        }
                    }
                    else if (fragmentNumber == 6) {

                        sdo.showOptions3(id, bmTitle, fragmentNumber, searchQuery, code);
                    }
                }
            });
        }
    }

    /**
     * The query must not be null, because onBindViewHolder lowercases it before any binding. The
     * code value is passed through unchanged to the option dialogs.
     */
    public SearchDatabaseAdapterBig(Context context, List<ObjectBook> searchResults,
                                    RecyclerView recyclerview, TextView messageText,
                                    String searchQuery, int code) {

        this.searchQuery = searchQuery;
        this.context = context;
        this.searchResults = searchResults;
        this.recyclerView = recyclerview;
        this.messageText = messageText;
        this.code = code;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ResultViewHolder(LayoutInflater.from(context).inflate(R.layout.card_search_big, parent, false));
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {


        // The list's fragment number is stored as a string. A value that is not an integer makes
        // parseInt throw here. Values 0 to 5 take the book field set and 6 takes the periodical
        // field set. Any other value fills neither set.
        int fnInt = Integer.parseInt(searchResults.get(position).getFragmentNumber());
        String book = searchResults.get(position).getBook();
        String lang = searchResults.get(position).getLanguage();
        String curr = searchResults.get(position).getPrice();
        String curr2 = curr + searchResults.get(position).getCurrency();
        String added = searchResults.get(position).getDateAdded();

        String auth = "";
        String vol = "";
        String iss = "";
        String isbn = "";
        String pages = "";
        String ISSN = "";
        String pubd = "";

        if (fnInt >= 0 && fnInt <= 5) {

            auth = searchResults.get(position).getAuthors();
            isbn = searchResults.get(position).getISBN();
            pages = searchResults.get(position).getPages();
        }
        if (fnInt == 6) {

            vol = searchResults.get(position).getVolume();
            iss = searchResults.get(position).getIssue();
            ISSN = searchResults.get(position).getISSN();
            pubd = searchResults.get(position).getMonth() + "/" + searchResults.get(position).getYear();
        }

        // Lowercasing the shared field lasts across binds. Doing it again is harmless. TextMatch
        // compares each field with it ignoring case. Only the first occurrence in each field is
        // highlighted.
        searchQuery = searchQuery.toLowerCase();

        // The start comes from indexOf and the end is start plus the query length. For query "har"
        // in "Harry" the range is 0 to 3. When there is no match, start is -1 and the range is not
        // used.
        int bookLoc = TextMatch.indexOf(book, searchQuery);
        int bookLock = bookLoc + searchQuery.length();
        int langLoc = TextMatch.indexOf(lang, searchQuery);
        int langLock = langLoc + searchQuery.length();
        int currLoc = TextMatch.indexOf(curr2, searchQuery);
        int currLock = currLoc + searchQuery.length();
        int addLoc = TextMatch.indexOf(added, searchQuery);
        int addLock = addLoc + searchQuery.length();

        // The zeros are placeholders for the list type not being shown. They are only read inside
        // the matching fnInt branch.
        int authLoc = 0;
        int isbnLoc = 0;
        int pagesLoc = 0;
        int authLock = 0;
        int isbnLock = 0;
        int pagesLock = 0;

        if (fnInt >= 0 && fnInt <= 5) {

            authLoc = TextMatch.indexOf(auth, searchQuery);
            authLock = authLoc + searchQuery.length();
            isbnLoc = TextMatch.indexOf(isbn, searchQuery);
            isbnLock = isbnLoc + searchQuery.length();
            pagesLoc = TextMatch.indexOf(pages, searchQuery);
            pagesLock = pagesLoc + searchQuery.length();
        }

        int voLoc = 0;
        int isLoc = 0;
        int ISSNLoc = 0;
        int pubLoc = 0;
        int voLock = 0;
        int isLock = 0;
        int ISSNLock = 0;
        int pubLock = 0;

        if (fnInt == 6) {

            voLoc = TextMatch.indexOf(vol, searchQuery);
            voLock = voLoc + searchQuery.length();
            isLoc = TextMatch.indexOf(iss, searchQuery);
            isLock = isLoc + searchQuery.length();
            ISSNLoc = TextMatch.indexOf(ISSN, searchQuery);
            ISSNLock = ISSNLoc + searchQuery.length();
            pubLoc = TextMatch.indexOf(pubd, searchQuery);
            pubLock = pubLoc + searchQuery.length();
        }

        SpannableStringBuilder s1 = null, s2 = null;
        SpannableStringBuilder s1b, s2b, c1, d1;
        SpannableStringBuilder e1 = null, e2 = null;
        SpannableStringBuilder e5 = null;
        SpannableStringBuilder e6 = null;

        // The title is read again from the item, so the span text keeps its original casing.
        book = searchResults.get(position).getBook();

        s1b = new SpannableStringBuilder(book);
        s2b = new SpannableStringBuilder(lang);
        d1 = new SpannableStringBuilder(curr2);
        c1 = new SpannableStringBuilder(added);

        // e1 holds the pages text for book lists (0 to 5) and the volume text for list 6. Exactly
        // one branch fills it per bind, so the two uses never meet.
        if (fnInt >= 0 && fnInt <= 5) {

            s1 = new SpannableStringBuilder(auth);
            s2 = new SpannableStringBuilder(isbn);
            e1 = new SpannableStringBuilder(pages);
        }

        if (fnInt == 6) {

            e1 = new SpannableStringBuilder(vol);
            e2 = new SpannableStringBuilder(iss);
            e5 = new SpannableStringBuilder(ISSN);
            e6 = new SpannableStringBuilder(pubd);
        }

        // Each field shows a coloured copy when the query occurs in it. Otherwise it shows the
        // plain text. Both paths call setText, so a recycled card never keeps the previous row's
        // highlight.
        if (bookLoc != -1) {

            s1b.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), bookLoc, bookLock, 0);
            holder.title.setText(s1b);
        }
        else {

            holder.title.setText(book);
        }

        if (fnInt >= 0 && fnInt <= 5) {

            if (authLoc != -1) {

                s1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), authLoc, authLock, 0);
                holder.authors.setText(s1);
            }
            else {

                holder.authors.setText(auth);
            }

            if (isbnLoc != -1) {

                s2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), isbnLoc, isbnLock, 0);
                holder.ISBN1.setText(s2);
            }
            else {

                holder.ISBN1.setText(isbn);
            }

            if (pagesLoc != -1) {

                e1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), pagesLoc, pagesLock, 0);
                holder.pages_pub1.setText(e1);
            }
            else {

                holder.pages_pub1.setText(pages);
            }
        }
        if (fnInt == 6) {

            if (voLoc != -1) {

                e1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), voLoc, voLock, 0);
                holder.volume.setText(e1);
            }
            else {

                holder.volume.setText(vol);
            }

            if (isLoc != -1) {

                e2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), isLoc, isLock, 0);
                holder.issue.setText(e2);
            }
            else {

                holder.issue.setText(iss);
            }

            // Periodicals reuse the ISBN and pages/published rows for ISSN and month/year. The
            // labels of those rows are switched further down.
            if (ISSNLoc != -1) {

                e5.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), ISSNLoc, ISSNLock, 0);
                holder.ISBN1.setText(e5);
            }
            else {

                holder.ISBN1.setText(ISSN);
            }

            if (pubLoc != -1) {

                e6.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), pubLoc, pubLock, 0);
                holder.pages_pub1.setText(e6);
            }
            else {

                holder.pages_pub1.setText(pubd);
            }
        }

        if (langLoc != -1) {

            s2b.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), langLoc, langLock, 0);
            holder.language.setText(s2b);
        }
        else {

            holder.language.setText(lang);
        }

        if (currLoc != -1) {

            d1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), currLoc, currLock, 0);
            holder.price.setText(d1);
        }
        else {

            holder.price.setText(curr2);
        }

        if (addLoc != -1) {

            c1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), addLoc, addLock, 0);
            holder.dateAdded.setText(c1);
        }
        else {

            holder.dateAdded.setText(added);
        }

        holder.list.setText(searchResults.get(position).getList());

        // Glide is only called when cover bytes exist. The application context keeps the load from
        // being tied to one screen's lifetime.
        byte[] image = searchResults.get(position).getBytes();

        if (image != null){

            Glide.with(context.getApplicationContext())
                    .load(image)
                    .asBitmap()
                    .centerCrop()
                    .error(R.drawable.err_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image);
        } else {
            Glide.clear(holder.image);
            holder.image.setImageResource(R.drawable.cover);
        }

        // Book lists hide the volume/issue row and list 6 shows it. Because cards are recycled,
        // every branch must set each visibility it depends on.
        if (fnInt >= 0 && fnInt <= 5) {

            holder.authors.setVisibility(View.VISIBLE);
            holder.layoutVI.setVisibility(View.GONE);
            holder.ISBN.setText(context.getResources().getString(R.string.ISBN));
            holder.pages_pub.setText(context.getResources().getString(R.string.Pages));
        }
        else if (fnInt == 6) {

            holder.authors.setVisibility(View.GONE);
            holder.layoutVI.setVisibility(View.VISIBLE);
            holder.ISBN.setText(context.getResources().getString(R.string.ISSN));
            holder.pages_pub.setText("Publ");
        }

        // Each list number 0 to 6 has its own colour for the list name.
        if (fnInt == 0) { holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorRed)); }
        else if (fnInt == 1) { holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorMagenta)); }
        else if (fnInt == 2) { holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorBlue)); }
        else if (fnInt == 3) { holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorGreen)); }
        else if (fnInt == 4) { holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorCyan)); }
        else if (fnInt == 5) { holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorOrange)); }
        else if (fnInt == 6) { holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorPurple)); }

        // These values are copied into the holder so the click listener uses the row currently
        // bound, not the one the view was first created for.
        holder.id = searchResults.get(position).getID();
        holder.bmTitle = searchResults.get(position).getBook();
        holder.googleID = searchResults.get(position).getGoogleID();
        holder.fragmentNumber = Integer.parseInt(searchResults.get(position).getFragmentNumber());
    }

    @Override
    public int getItemCount() {

        // An empty result list shows no cards.
        return searchResults.size();
    }
}
