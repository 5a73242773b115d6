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

/**
 * RecyclerView adapter for search hits. Each row shows a book and colours every case-insensitive
 * occurrence of the query in its fields. The fields shown depend on the fragment number of the
 * row: values 0 to 5 show authors, ISBN and pages, and 6 shows volume, issue, ISSN and publication
 * date.
 */
public class SearchDatabaseAdapterSmall extends RecyclerView.Adapter<SearchDatabaseAdapterSmall.ResultViewHolder> {
    private TextView messageText;
    private RecyclerView recyclerView;
    private String searchQuery;
    private List<ObjectBook> searchResults;
    private Context context;
    /**
     * Passed unchanged to every options dialog opened from a row. The -1 default is overwritten by
     * the constructor.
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
        View view = inflater.inflate(R.layout.card_search_small, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        // The fragment number is stored as text and parsed on each bind. Text that is not a number
        // throws NumberFormatException. A value outside 0 to 6 leaves only title, language, price,
        // date added and list set on the row.
        int fragmentNumber = Integer.parseInt(searchResults.get(position).getFragmentNumber());
        String bookTitle = searchResults.get(position).getBook();
        String authors = "";
        String ISBN = "";
        String pages_pub = "";
        String volume = "";
        String issue = "";
        String ISSN = "";
        String pub = "";
        String language = searchResults.get(position).getLanguage();
        // Price and currency are joined without a separator, so a query can match across the join.
        // For example, "12" + "EUR" gives "12EUR", and the query "2e" matches at index 1.
        String price = searchResults.get(position).getPrice() + searchResults.get(position).getCurrency();
        String dateAdded = searchResults.get(position).getDateAdded();
        // The field keeps the lowered query, so the click handler below passes the lowered text to
        // the options dialogs. A null query throws here.
        searchQuery = searchQuery.toLowerCase();
        //checks for match on book Title
        int indexTitle = TextMatch.indexOf(bookTitle, searchQuery);
        // End offset of the match, exclusive. For example, title "Dune Messiah" with query "mess"
        // gives index 5 and end 9. When the query is absent, index is -1 and this end value is
        // never used.
        int lengthTitle = indexTitle + searchQuery.length();

        // Zero defaults are used only when the row's fragment group skips that field. Each
        // matching setSpan below is guarded by the same fragment check, so these zeros never reach
        // a span.
        int index = 0;
        int length = 0;
        int index1 = 0;
        int length1 = 0;
        int index2 = 0;
        int length2 = 0;
        int index3 = 0;
        int length3 = 0;
        int index4 = 0;
        int length4 = 0;
        int index5 = 0;
        int length5 = 0;
        int index6 = 0;
        int length6 = 0;
        int index7 = 0;
        int length7 = 0;

        // Book-type rows read authors, ISBN and pages. A null from any of these getters throws when
        // it is searched.
        if (fragmentNumber >= 0 && fragmentNumber <= 5) {
            authors = searchResults.get(position).getAuthors();
            ISBN = searchResults.get(position).getISBN();
            pages_pub = searchResults.get(position).getPages();
            index = TextMatch.indexOf(authors, searchQuery);
            length = index + searchQuery.length();
            index1 = TextMatch.indexOf(ISBN, searchQuery);
            length1 = index1 + searchQuery.length();
            index2 = TextMatch.indexOf(pages_pub, searchQuery);
            length2 = index2 + searchQuery.length();
        }

        if (fragmentNumber == 6) {
            volume = searchResults.get(position).getVolume();
            issue = searchResults.get(position).getIssue();
            ISSN = searchResults.get(position).getISSN();
            // Publication is shown as month/year, for example "3/2020". The query can match across
            // the slash.
            pub = searchResults.get(position).getMonth() + "/" + searchResults.get(position).getYear();
            index3 = TextMatch.indexOf(volume, searchQuery);
            length3 = index3 + searchQuery.length();
            index4 = TextMatch.indexOf(issue, searchQuery);
            length4 = index4 + searchQuery.length();
            index5 = TextMatch.indexOf(ISSN, searchQuery);
            length5 = index5 + searchQuery.length();
            index6 = TextMatch.indexOf(pub, searchQuery);
            length6 = index6 + searchQuery.length();
        }

        // Language, date added and price are searched for every row, whatever the fragment number.
        index7 = TextMatch.indexOf(language, searchQuery);
        length7 = index7 + searchQuery.length();
        //checks for match on date added
        int indexDateAdded = TextMatch.indexOf(dateAdded, searchQuery);
        int lengthDateAdded = indexDateAdded + searchQuery.length();

        //checks for match on price
        int indexPrice = TextMatch.indexOf(price, searchQuery);
        int lengthPrice = indexPrice + searchQuery.length();



        String result_toSpan = searchResults.get(position).getBook();
        SpannableStringBuilder superString = new SpannableStringBuilder(result_toSpan);
        SpannableStringBuilder superStringAuthor = null;
        SpannableStringBuilder superStringISBN = null;
        SpannableStringBuilder superStringPages = null;
        SpannableStringBuilder superStringLanguage = new SpannableStringBuilder(language);
        SpannableStringBuilder superStringDateAdded = new SpannableStringBuilder(dateAdded);
        SpannableStringBuilder superStringPrice = new SpannableStringBuilder(price);
        //VI Section
        SpannableStringBuilder superStringVolume = null;
        SpannableStringBuilder superStringIssue = null;
        SpannableStringBuilder superStringISSN = null;
        SpannableStringBuilder superStringPub = null;
        // The builders are created only in the same branches that later call setSpan on them. The
        // other builders stay null and are never dereferenced.
        if(fragmentNumber >= 0 && fragmentNumber <= 5) {
            superStringAuthor = new SpannableStringBuilder(authors);
            superStringISBN = new SpannableStringBuilder(ISBN);
            superStringPages = new SpannableStringBuilder(pages_pub);
        }
        if(fragmentNumber == 6) {
            superStringVolume = new SpannableStringBuilder(volume);
            superStringIssue = new SpannableStringBuilder(issue);
            superStringISSN = new SpannableStringBuilder(ISSN);
            superStringPub = new SpannableStringBuilder(pub);
        }

        // Every highlight uses colorPrimary with flags 0. A match is highlighted only at its first
        // occurrence. An empty query matches at index 0 with an empty span, so no colour shows.
        if (indexTitle != -1) {
            superString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), indexTitle, lengthTitle, 0);
            holder.title.setText(superString);
        } else {
            holder.title.setText(result_toSpan);
        }
        // The text is set in both branches. Recycled holders therefore never keep another row's
        // highlighted text for these fields.
        if(fragmentNumber >= 0 && fragmentNumber <= 5) {
            if (index != -1) {
                superStringAuthor.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), index, length, 0);
                holder.authors.setText(superStringAuthor);
            } else {
                holder.authors.setText(authors);
            }
            if (index1 != -1) {
                superStringISBN.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), index1, length1, 0);
                holder.ISBN1.setText(superStringISBN);
            } else {
                holder.ISBN1.setText(ISBN);
            }
            if (index2 != -1) {
                superStringPages.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), index2, length2, 0);
                holder.pages_pub1.setText(superStringPages);
            } else {
                holder.pages_pub1.setText(pages_pub);
            }
        }
        if(fragmentNumber == 6) {
            if (index3 != -1) {
                superStringVolume.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), index3, length3, 0);
                holder.volume.setText(superStringVolume);
            } else {
                holder.volume.setText(volume);
            }
            if (index4 != -1) {
                superStringIssue.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), index4, length4, 0);
                holder.issue.setText(superStringIssue);
            } else {
                holder.issue.setText(issue);
            }
            if (index5 != -1) {
                superStringISSN.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), index5, length5, 0);
                // ISSN and publication reuse the ISBN and pages value views. The labels are
                // switched to "ISSN" and "Publ" further down.
                holder.ISBN1.setText(superStringISSN);
            } else {
                holder.ISBN1.setText(ISSN);
            }
            if (index6 != -1) {
                superStringPub.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), index6, length6, 0);
                holder.pages_pub1.setText(superStringPub);
            } else {
                holder.pages_pub1.setText(pub);
            }
        }
        if(index7 != -1){
            superStringLanguage.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), index7, length7, 0);
            holder.language.setText(superStringLanguage);
        }else{
            holder.language.setText(language);
        }
        if(indexPrice != -1){
            superStringPrice.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), indexPrice, lengthPrice, 0);
            holder.price.setText(superStringPrice);
        }else{
            holder.price.setText(price);
        }
        if(indexDateAdded != -1){
            superStringDateAdded.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), indexDateAdded, lengthDateAdded, 0);
            holder.dateAdded.setText(superStringDateAdded);
        }else{
            holder.dateAdded.setText(dateAdded);
        }
        holder.list.setText(searchResults.get(position).getList());
        // Visibility is reset in both branches because holders are recycled between book rows and
        // row type 6.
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
            holder.list.setTextColor(ContextCompat.getColor(context, R.color.colorPurple));
        }


        // These values are copied onto the holder so the click listener, which is created once per
        // holder, acts on the row bound most recently.
        holder.id = searchResults.get(position).getID();
        holder.bmTitle = searchResults.get(position).getBook();
        holder.googleID = searchResults.get(position).getGoogleID();
        holder.fragmentNumber = Integer.parseInt(searchResults.get(position).getFragmentNumber());
    }

    @Override
    public int getItemCount() {
        return searchResults.size();
    }

    /**
     * Inner (non-static) class so the click handler can read the adapter's context, recyclerView,
     * messageText, searchQuery and code.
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

            // One listener per holder. It reads the holder fields at click time, not at creation
            // time.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragmentNumber >= 0 && fragmentNumber <= 5) {
                        SearchDatabaseOperations operations = new SearchDatabaseOperations(context, recyclerView, messageText);
                        // Book rows with no Google ID, whether null or empty, use showOptions.
                        // Rows with a Google ID use showOptions2, which also receives the ID. Type
                        // 6 rows always use showOptions3.
                        if (googleID == null || googleID.equals("")) {
                            operations.showOptions(id, bmTitle, fragmentNumber, searchQuery, code);
                        } else {
                            operations.showOptions2(id, bmTitle, fragmentNumber, googleID, searchQuery, code);
                        }

                    }
                    else if (fragmentNumber == 6) {
                        SearchDatabaseOperations operations = new SearchDatabaseOperations(context, recyclerView, messageText);
                        operations.showOptions3(id, bmTitle, fragmentNumber, searchQuery, code);
                    }
                }
            });
        }
    }

}
