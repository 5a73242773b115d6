package com.dortelor.mybookslibrary.GoogleBook;

/**
 * One volume of the similar books strip: its id, title and cover link.
 */
public class BookSmall {

    private String ID;
    private String title;
    private String thumbnail;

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

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
