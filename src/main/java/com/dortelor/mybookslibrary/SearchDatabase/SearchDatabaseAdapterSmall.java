/*
 * Binds search hits, one ObjectBook per row, into small result cards and colors the matched part
 * of each field with the primary color. onBindViewHolder reads each row's numeric type. Types 0 to
 * 5 show authors, ISBN and pages. Type 6 hides authors and shows volume, issue, ISSN and
 * month/year, putting the last two in the ISBN and pages rows. The bind also stores the row's ID,
 * title, Google ID and type on the holder, and the card's click listener reads them to open one of
 * three option dialogs through SearchDatabaseOperations. The RecyclerView, message TextView and
 * code are held only to pass them to that class.
 */
package com.dortelor.mybookslibrary.SearchDatabase;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dortelor.mybookslibrary.CardView.ObjectBook;
import com.dortelor.mybookslibrary.CardView.TextMatch;
import com.dortelor.mybookslibrary.R;

import java.util.List;

public class SearchDatabaseAdapterSmall extends RecyclerView.Adapter<SearchDatabaseAdapterSmall.ResultViewHolder> {
    private TextView messageText;
    private RecyclerView recyclerView;
    /**
     * Overwritten with its lowercase form on every bind, so once any row is bound, later binds and
     * the click handlers use the lowercased query.
     */
    private String searchQuery;
    /**
     * Held by reference as given; getItemCount and every bind read it directly.
     */
    private List<ObjectBook> searchResults;
    private Context context;
    /**
     * Defaults to -1, but the only constructor always overwrites it; it is passed unchanged into
     * every options call.
     */
    private int code = -1;

    public SearchDatabaseAdapterSmall(Context context, List<ObjectBook> searchResults, RecyclerView recyclerView, TextView messageText, String searchQuery, int code) {
        this.searchQuery = searchQuery;
        this.context = context;
        this.searchResults = searchResults;
        this.recyclerView = recyclerView;
        this.messageText = messageText;
        this.code = code;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the card to the parent itself; the
        // parent is still passed so the card's layout params apply.
        View view = inflater.inflate(R.layout.card_search_small, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        // Parsed from a String, so a non-numeric value throws NumberFormatException and stops the
        // bind; the number decides which fields are read, shown and colored.
        int fragmentNumber = Integer.parseInt(searchResults.get(position).getFragmentNumber());
        String bookTitle = searchResults.get(position).getBook();
        String authors = "";
        String ISBN = "";
        String pages = "";
        String volume = "";
        String issue = "";
        String ISSN = "";
        String published = "";
        String language = searchResults.get(position).getLanguage();
        // Price and currency are joined with no separator, for example 12.50 and EUR become
        // 12.50EUR, and the query is matched against that combined text.
        String price = searchResults.get(position).getPrice() + searchResults.get(position).getCurrency();
        String dateAdded = searchResults.get(position).getDateAdded();
        searchQuery = searchQuery.toLowerCase();
        //checks for match on book Title
        int bookStart = TextMatch.indexOf(bookTitle, searchQuery);
        // The end comes from the query length, not the matched text: if indexOf returns 5 for the
        // four-letter query "mess", the span covers 5 to 9. When there is no match the end is
        // never used.
        int bookEnd = bookStart + searchQuery.length();

        // Zero defaults stand for fields that this row type does not read; each is used only
        // inside the same type check that sets it.
        int authorsStart = 0;
        int authorsEnd = 0;
        int isbnStart = 0;
        int isbnEnd = 0;
        int pagesStart = 0;
        int pagesEnd = 0;
        int volumeStart = 0;
        int volumeEnd = 0;
        int issueStart = 0;
        int issueEnd = 0;
        int issnStart = 0;
        int issnEnd = 0;
        int publishedStart = 0;
        int publishedEnd = 0;
        int languageStart = 0;
        int languageEnd = 0;

        // Book-type rows read authors, ISBN and pages. A null from any of these getters throws when
        // it is searched.
        if (fragmentNumber >= 0 && fragmentNumber <= 5) {
            authors = searchResults.get(position).getAuthors();
            ISBN = searchResults.get(position).getISBN();
            pages = searchResults.get(position).getPages();
            authorsStart = TextMatch.indexOf(authors, searchQuery);
            authorsEnd = authorsStart + searchQuery.length();
            isbnStart = TextMatch.indexOf(ISBN, searchQuery);
            isbnEnd = isbnStart + searchQuery.length();
            pagesStart = TextMatch.indexOf(pages, searchQuery);
            pagesEnd = pagesStart + searchQuery.length();
        }

        if (fragmentNumber == 6) {
            volume = searchResults.get(position).getVolume();
            issue = searchResults.get(position).getIssue();
            ISSN = searchResults.get(position).getISSN();
            // Month and year are joined with a slash and searched as one string, so a query can
            // match across the slash.
            published = searchResults.get(position).getMonth() + "/" + searchResults.get(position).getYear();
            volumeStart = TextMatch.indexOf(volume, searchQuery);
            volumeEnd = volumeStart + searchQuery.length();
            issueStart = TextMatch.indexOf(issue, searchQuery);
            issueEnd = issueStart + searchQuery.length();
            issnStart = TextMatch.indexOf(ISSN, searchQuery);
            issnEnd = issnStart + searchQuery.length();
            publishedStart = TextMatch.indexOf(published, searchQuery);
            publishedEnd = publishedStart + searchQuery.length();
        }

        // Language, date added and price are searched for every row type, including types outside
        // 0 to 6.
        languageStart = TextMatch.indexOf(language, searchQuery);
        languageEnd = languageStart + searchQuery.length();
        //checks for match on date added
        int dateAddedStart = TextMatch.indexOf(dateAdded, searchQuery);
        int dateAddedEnd = dateAddedStart + searchQuery.length();

        //checks for match on price
        int priceStart = TextMatch.indexOf(price, searchQuery);
        int priceEnd = priceStart + searchQuery.length();



        // Each builder holds the raw text; a color span is added only on a match, otherwise the
        // plain String is shown instead.
        SpannableStringBuilder bookSpan = new SpannableStringBuilder(bookTitle);
        SpannableStringBuilder authorsSpan = null;
        SpannableStringBuilder isbnSpan = null;
        SpannableStringBuilder pagesSpan = null;
        SpannableStringBuilder languageSpan = new SpannableStringBuilder(language);
        SpannableStringBuilder dateAddedSpan = new SpannableStringBuilder(dateAdded);
        SpannableStringBuilder priceSpan = new SpannableStringBuilder(price);
        //VI Section
        SpannableStringBuilder volumeSpan = null;
        SpannableStringBuilder issueSpan = null;
        SpannableStringBuilder issnSpan = null;
        SpannableStringBuilder publishedSpan = null;
        // Builders for the other type's fields stay null, and the same type checks guard every
        // later use of them.
        if(fragmentNumber >= 0 && fragmentNumber <= 5) {
            authorsSpan = new SpannableStringBuilder(authors);
            isbnSpan = new SpannableStringBuilder(ISBN);
            pagesSpan = new SpannableStringBuilder(pages);
        }
        if(fragmentNumber == 6) {
            volumeSpan = new SpannableStringBuilder(volume);
            issueSpan = new SpannableStringBuilder(issue);
            issnSpan = new SpannableStringBuilder(ISSN);
            publishedSpan = new SpannableStringBuilder(published);
        }

        // A start of -1 would make setSpan throw, so the span is set only when a match was found;
        // flags 0 gives the span default behaviour.
        if (bookStart != -1) {
            bookSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), bookStart, bookEnd, 0);
            holder.title.setText(bookSpan);
        } else {
            holder.title.setText(bookTitle);
        }
        if(fragmentNumber >= 0 && fragmentNumber <= 5) {
            if (authorsStart != -1) {
                authorsSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), authorsStart, authorsEnd, 0);
                holder.authors.setText(authorsSpan);
            } else {
                holder.authors.setText(authors);
            }
            if (isbnStart != -1) {
                isbnSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), isbnStart, isbnEnd, 0);
                holder.ISBN1.setText(isbnSpan);
            } else {
                holder.ISBN1.setText(ISBN);
            }
            if (pagesStart != -1) {
                pagesSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), pagesStart, pagesEnd, 0);
                holder.pages_pub1.setText(pagesSpan);
            } else {
                holder.pages_pub1.setText(pages);
            }
        }
        if(fragmentNumber == 6) {
            if (volumeStart != -1) {
                volumeSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), volumeStart, volumeEnd, 0);
                holder.volume.setText(volumeSpan);
            } else {
                holder.volume.setText(volume);
            }
            if (issueStart != -1) {
                issueSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), issueStart, issueEnd, 0);
                holder.issue.setText(issueSpan);
            } else {
                holder.issue.setText(issue);
            }
            // Type 6 reuses the ISBN and pages value views for the ISSN and the month/year text.
            if (issnStart != -1) {
                issnSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), issnStart, issnEnd, 0);
                holder.ISBN1.setText(issnSpan);
            } else {
                holder.ISBN1.setText(ISSN);
            }
            if (publishedStart != -1) {
                publishedSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), publishedStart, publishedEnd, 0);
                holder.pages_pub1.setText(publishedSpan);
            } else {
                holder.pages_pub1.setText(published);
            }
        }
        if(languageStart != -1){
            languageSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), languageStart, languageEnd, 0);
            holder.language.setText(languageSpan);
        }else{
            holder.language.setText(language);
        }
        if(priceStart != -1){
            priceSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), priceStart, priceEnd, 0);
            holder.price.setText(priceSpan);
        }else{
            holder.price.setText(price);
        }
        if(dateAddedStart != -1){
            dateAddedSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), dateAddedStart, dateAddedEnd, 0);
            holder.dateAdded.setText(dateAddedSpan);
        }else{
            holder.dateAdded.setText(dateAdded);
        }
        holder.list.setText(searchResults.get(position).getList());
        // Both branches set visibility and labels because holders are recycled across row types; a
        // type outside 0 to 6 changes neither, so it keeps whatever the previous row left.
        if (fragmentNumber >= 0 && fragmentNumber <= 5) {
            holder.authors.setVisibility(View.VISIBLE);
            holder.layoutVI.setVisibility(View.GONE);
            holder.ISBN.setText(context.getResources().getString(R.string.ISBN));
            holder.pages_pub.setText(context.getResources().getString(R.string.Pages));
        } else if (fragmentNumber == 6) {
            holder.authors.setVisibility(View.GONE);
            holder.layoutVI.setVisibility(View.VISIBLE);
            // Type 6 rows relabel the ISBN and pages rows; book rows set them back above.
            holder.ISBN.setText("ISSN");
            holder.pages_pub.setText("Publ");
        }


        //list ui coloring based on list
        if (fragmentNumber == 0) {
            holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        } else if (fragmentNumber == 1) {
            holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorMagenta));
        } else if (fragmentNumber == 2) {
            holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorBlue));
        } else if (fragmentNumber == 3) {
            holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
        } else if (fragmentNumber == 4) {
            holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorCyan));
        } else if (fragmentNumber == 5) {
            holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorOrange));
        } else if (fragmentNumber == 6) {
            // A type outside 0 to 6 gets no color here, so a recycled holder keeps the previous
            // row's list color.
            holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorPurple));
        }


        // These copies feed the click listener, so a click acts on the row most recently bound to
        // this holder; the type is parsed a second time from the same String.
        holder.id = searchResults.get(position).getID();
        holder.bmTitle = searchResults.get(position).getBook();
        holder.googleID = searchResults.get(position).getGoogleID();
        holder.fragmentNumber = Integer.parseInt(searchResults.get(position).getFragmentNumber());
    }

    @Override
    public int getItemCount() {
        // The count tracks the list's current size, so a caller that changes the list must notify
        // the adapter before rows are bound again.
        return searchResults.size();
    }

    /**
     * Not static, so its click handler reads the adapter's context, recyclerView, messageText,
     * searchQuery and code at the moment of the click.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {

        public CardView card;
        public TextView title, authors, volume, issue, ISBN, ISBN1, language, price, dateAdded;
        public TextView pages_pub, pages_pub1, list;
        public String id, bmTitle, googleID;
        public int fragmentNumber;
        public LinearLayout layoutVI;

        public ResultViewHolder(View view) {
            super(view);
            // The view lookups run once per holder, and the same views are reused for every row
            // bound into this holder later.
            card = (CardView) view.findViewById(R.id.card_search_small);
            title = (TextView) view.findViewById(R.id.card_ss_title1);
            authors = (TextView) view.findViewById(R.id.card_ss_authors1);
            layoutVI = (LinearLayout) view.findViewById(R.id.card_ss_layout_vi);
            volume = (TextView) view.findViewById(R.id.card_ss_volume1);
            issue = (TextView) view.findViewById(R.id.card_ss_issue1);
            ISBN = (TextView) view.findViewById(R.id.card_ss_isbn);
            ISBN1 = (TextView) view.findViewById(R.id.card_ss_isbn1);
            language = (TextView) view.findViewById(R.id.card_ss_language1);
            price = (TextView) view.findViewById(R.id.card_ss_price1);
            dateAdded = (TextView) view.findViewById(R.id.card_ss_added1);
            pages_pub = (TextView) view.findViewById(R.id.card_ss_pages_pub);
            pages_pub1 = (TextView) view.findViewById(R.id.card_ss_pages_pub1);
            list = (TextView) view.findViewById(R.id.card_ss_list1);

            // The listener is attached once here and reads the holder's id, title, Google ID and
            // type only when clicked, never copies from construction time.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragmentNumber >= 0 && fragmentNumber <= 5) {
                        SearchDatabaseOperations operations = new SearchDatabaseOperations(context, recyclerView, messageText);
                        // A null or empty Google ID leads to showOptions; any other value leads to
                        // showOptions2, which also receives that ID.
                        if (googleID == null || googleID.equals("")) {
                            operations.showOptions(id, bmTitle, fragmentNumber, searchQuery, code);
                        } else {
                            operations.showOptions2(id, bmTitle, fragmentNumber, googleID, searchQuery, code);
                        }

                    }
                    else if (fragmentNumber == 6) {
                        // Type 6 rows always go to showOptions3 and ignore googleID; a click on a
                        // row of any other type outside 0 to 6 does nothing.
                        SearchDatabaseOperations operations = new SearchDatabaseOperations(context, recyclerView, messageText);
                        operations.showOptions3(id, bmTitle, fragmentNumber, searchQuery, code);
                    }
                }
            });
        }
    }

}
