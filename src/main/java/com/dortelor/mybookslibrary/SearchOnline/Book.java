/*
 * Holds one volume of a search result as plain fields with getters and setters and no further
 * logic. Three fields are fixed at construction and the others are filled one by one through their
 * setters afterwards.
 */
package com.dortelor.mybookslibrary.SearchOnline;

/**
 * One volume of an online search result page, as SearchManually fills it from the answer and
 * SearchAdapter shows it. Missing text fields are "", a missing cover is the text "null".
 */
public class Book {

    /**
     * ID, title and authors are written only by the constructor; no setter in this class changes
     * them.
     */
    private String ID;
    private String title;
    private String authors;
    private String publisher;
    private String publishedDate;
    private String description;
    private String ISBN;
    /**
     * Page count and rating are held as text, so whatever string the setter receives is kept
     * exactly as given and never parsed.
     */
    private String pages;
    private String categories;
    private String rating;
    private String thumbnail;
    private String language;
    /**
     * The two int fields read 0 until their setters run.
     */
    private int totalResults;
    private int bookNumber;

    /**
     * Only these three fields are set here; every other String field stays null until its setter
     * is called.
     */
    public Book(String ID, String title, String authors) {
        this.ID = ID;
        this.title = title;
        this.authors = authors;
    }

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthors() {
        return authors;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getISBN() {
        return ISBN;
    }

    public void setISBN(String ISBN) {
        this.ISBN = ISBN;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTotalResults(int totalResults) {
        this.totalResults = totalResults;
    }

    public int getBookNumber() {
        return bookNumber;
    }

    public void setBookNumber(int bookNumber) {
        this.bookNumber = bookNumber;
    }
}
