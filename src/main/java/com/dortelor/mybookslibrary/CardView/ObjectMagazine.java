/*
 * A plain holder in which every field has a getter and setter with no checks, so values, null
 * included, are kept as given. The first 21 fields follow the magazine table's columns in
 * DatabaseHelper's order, ID through TIME, so column position n of a magazine row matches the n-th
 * field. list comes last and has no column.
 */
package com.dortelor.mybookslibrary.CardView;

/**
 * One row of the magazine table as the magazine adapters and details dialog show it: cover
 * bytes in bytes, every other column as text, and the list name.
 */
public class ObjectMagazine {

    /**
     * Primary key held as text, the form DatabaseHelper's by-ID methods take.
     */
    private String ID;
    /**
     * Holds the TITLE column, which the magazine table names the same way as the book tables.
     */
    private String magazine;
    /**
     * Holds the IMAGE column's PNG bytes, or null; the getter returns this array itself, not a
     * copy.
     */
    private byte[] bytes;
    private String volume;
    private String issue;
    private String ISSN;
    private String dateAdded;
    private String price;
    private String currency;
    /**
     * month and year come from the MONTH and YEAR columns as stored text; nothing here parses
     * them.
     */
    private String month;
    private String year;
    private String country;
    private String language;
    private String format;
    private String status;
    /**
     * The NLB column's label text, which goes together with name, onDate and dueDate.
     */
    private String lendBorrow;
    private String name;
    private String onDate;
    private String dueDate;
    /**
     * date and time are the DATE and TIME columns, kept apart from dateAdded.
     */
    private String date;
    private String time;
    /**
     * Not one of the table's columns.
     */
    private String list;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMagazine() {
        return magazine;
    }

    public void setMagazine(String magazine) {
        this.magazine = magazine;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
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

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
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

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }
}
