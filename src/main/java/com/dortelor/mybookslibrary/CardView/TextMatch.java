package com.dortelor.mybookslibrary.CardView;

/**
 * Finds the first place of a search query in a card's text, ignoring case. Characters are
 * compared one by one, so the index fits the text as shown even where lowercasing the whole text
 * changes its length, as a capital dotted I does.
 */
public class TextMatch {

    // Returns -1 when the query is not found, and 0 for an empty query
    public static int indexOf(String text, String query) {
        // Stops once fewer characters remain than the query has, so a query longer than the text
        // gives -1.
        for (int i = 0; i + query.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, query, 0, query.length())) {
                return i;
            }
        }
        return -1;
    }
}
