/*
 * A plain holder in which every field has a getter and setter with no checks, so any value, null
 * included, is stored as given and returned unchanged. The first 26 fields follow the book table's
 * columns in DatabaseHelper's order, ID through TIME, so column position n of a book row matches
 * the n-th field. The magazine and list fields come after them.
 */
package com.dortelor.mybookslibrary.CardView;

/**
 * One row of a book list as the adapters show it: the columns of a book table (image bytes
 * in bytes, everything else as text). The search and "my database" screens put magazines into it
 * too, with issue, ISSN, month and year, and tag each entry with its list name and fragment number
 * (the list index as text).
 */
public class ObjectBook {

    /**
     * The row's INTEGER primary key held as text, the form DatabaseHelper's by-ID queries, updates
     * and deletes take.
     */
    private String ID;
    private String book;
    private String authors;
    /**
     * Holds what the IMAGE column returns, which DatabaseHelper writes as PNG bytes, or NULL for a
     * row without a cover.
     */
    private byte[] bytes;
    private String language;
    private String ISBN;
    private String price;
    private String currency;
    private String pages;
    /**
     * dateAdded, date and time are three separate columns: DATE_ADDED, DATE and TIME.
     */
    private String dateAdded;
    private String format;
    private String status;
    private String category;
    private String genre;
    private String publisher;
    /**
     * Holds the PUBLISHED_DATE column, which DatabaseHelper fills from its parameter named Year.
     */
    private String publishedDate;
    private String series;
    private String volume;
    private String edition;
    /**
     * The GOOGLE_ID column, written from DatabaseHelper's Volume_ID parameter.
     */
    private String googleID;
    /**
     * The NLB column holds label text rather than a code, and it can be empty for rows saved
     * without a name.
     */
    private String lendBorrow;
    private String name;
    /**
     * onDate and dueDate are free text; dates set through the app's pickers have the form
     * day-month-year without zero padding.
     */
    private String onDate;
    private String dueDate;
    private String date;
    /**
     * Hour and minute as text, also without zero padding when written by the add screen.
     */
    private String time;
    private String issue;
    private String ISSN;
    private String month;
    private String year;
    private String list;
    private String fragmentNumber;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    /**
     * Returns the stored array itself, not a copy, so changes to it also change this object's
     * cover.
     */
    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Keeps the caller's array without copying; null means no cover.
     */
    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getISBN() {
        return ISBN;
    }

    public void setISBN(String ISBN) {
        this.ISBN = ISBN;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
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

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getGoogleID() {
        return googleID;
    }

    public void setGoogleID(String googleID) {
        this.googleID = googleID;
    }

    public String getLendBorrow() {
        return lendBorrow;
    }

    public void setLendBorrow(String lendBorrow) {
        this.lendBorrow = lendBorrow;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOnDate() {
        return onDate;
    }

    public void setOnDate(String onDate) {
        this.onDate = onDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getISSN() {
        return ISSN;
    }

    public void setISSN(String ISSN) {
        this.ISSN = ISSN;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getFragmentNumber() {
        return fragmentNumber;
    }

    public void setFragmentNumber(String fragmentNumber) {
        this.fragmentNumber = fragmentNumber;
    }
}
