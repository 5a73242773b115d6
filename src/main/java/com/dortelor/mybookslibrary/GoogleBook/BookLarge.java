package com.dortelor.mybookslibrary.GoogleBook;

/**
 * The full record of one volume that BookDetailActivity reads from the volume's own answer and
 * shows; the setters with no getter keep what the answer gives for the sale and access parts.
 */
public class BookLarge {

    private String ID;
    private String title;
    private String authors;
    private String publisher;
    private String publishedDate;
    private String language;
    private String ISBN10;
    private String ISBN13;
    private String pages;
    private String categories;
    private String description;
    private String thumbnail;
    private String rating;
    private String previewLink;
    private String webReaderLink;
    private String pdfDownloadLink;
    private String country;
    private String saleAbility;
    private boolean isEBook;
    private String onSaleDate;
    private double amount;
    private String currencyCode;
    private String buyLink;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getISBN10() {
        return ISBN10;
    }

    public void setISBN10(String ISBN10) {
        this.ISBN10 = ISBN10;
    }

    public String getISBN13() {
        return ISBN13;
    }

    public void setISBN13(String ISBN13) {
        this.ISBN13 = ISBN13;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getPreviewLink() {
        return previewLink;
    }

    public void setPreviewLink(String previewLink) {
        this.previewLink = previewLink;
    }

    public String getWebReaderLink() {
        return webReaderLink;
    }

    public void setWebReaderLInk(String webReaderLink) {
        this.webReaderLink = webReaderLink;
    }

    public void setPdfDownloadLink(String pdfDownloadLink) {
        this.pdfDownloadLink = pdfDownloadLink;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setSaleAbility(String saleAbility) {
        this.saleAbility = saleAbility;
    }

    public void setISEBook(boolean isEBook) {
        this.isEBook = isEBook;
    }

    public void setOnSaleDate(String onSaleDate) {
        this.onSaleDate = onSaleDate;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getBuyLink() {
        return buyLink;
    }

    public void setBuyLink(String buyLink) {
        this.buyLink = buyLink;
    }
}
