/*
 * Carries one catalogue entry between screens; being Serializable lets it travel in an Intent
 * extra, as the catalogue does when it opens the details screen. Its fields follow video_item's
 * nine columns, though several have only setters here.
 */
package com.android.example.leanback.data;

import java.io.Serializable;

/**
 * One video of the catalogue, as a row of video_item gives it.
 */
public class Video implements Serializable {

    private long id;
    private String description;
    private String title;
    private String category;
    /**
     * Held as int although video_item stores rating as TEXT, so whatever fills it must convert.
     */
    private int rating;
    private String thumbUrl;
    /**
     * The same holds for year, which comes from the release_time TEXT column.
     */
    private int year;
    private String tags;
    private String contentUrl;

    public void setId(long id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
