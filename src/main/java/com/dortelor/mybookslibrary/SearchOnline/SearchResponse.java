package com.dortelor.mybookslibrary.SearchOnline;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an online search: its number, the total count of matches, the page count and the
 * books on the page.
 */
public class SearchResponse {

    private int page;
    private int totalItems;
    private int totalPages;
    /**
     * Starts empty, so a response whose results were never set gives an empty list rather than
     * null. setResults can still store null.
     */
    private List<Book> results = new ArrayList<>();

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<Book> getResults() {
        return results;
    }

    public void setResults(List<Book> results) {
        this.results = results;
    }
}
