/*
 * Holds one news item: English and Tamil title, description and author, a picture URL, a date-time
 * string and a downloaded Bitmap, and passes it between components as a Parcelable. setNotifiy
 * starts a DownloadBitmap for the picture URL; when its listener hands back a bitmap, the item
 * stores it and tells the given NewsAdapter to redraw. writeToParcel and the private Parcel
 * constructor must handle the same fields in the same order, and CREATOR rebuilds items through
 * that constructor.
 */
package com.cytavel.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.cytavel.adapter.NewsAdapter;
import com.cytavel.utils.DownloadBitmap;

public class News implements Parcelable{
    /**
     * No-argument constructor for filling an item field by field with the setters; the private
     * Parcel constructor below is reachable only through CREATOR.
     */
    public News() {

    }
    private String englishTitle;
    private String tamilTitle;
    private String englishDescription;
    private String tamilDescription;
    private String pictureUrl;
    private String dateTime;
    private String englishAuthor;
    private String tamilAuthor;
    /**
     * Null until set directly or delivered by the download that setNotifiy starts; it is also
     * written into the parcel.
     */
    private Bitmap bitmap;

    public String getEnglishTitle() {
        return englishTitle;
    }

    public void setEnglishTitle(String englishTitle) {
        this.englishTitle = englishTitle;
    }

    public String getTamilTitle() {
        return tamilTitle;
    }

    public void setTamilTitle(String tamilTitle) {
        this.tamilTitle = tamilTitle;
    }

    public String getEnglishDescription() {
        return englishDescription;
    }

    public void setEnglishDescription(String englishDescription) {
        this.englishDescription = englishDescription;
    }

    public String getTamilDescription() {
        return tamilDescription;
    }

    public void setTamilDescription(String tamilDescription) {
        this.tamilDescription = tamilDescription;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getEnglishAuthor() {
        return englishAuthor;
    }

    public void setEnglishAuthor(String englishAuthor) {
        this.englishAuthor = englishAuthor;
    }

    public String getTamilAuthor() {
        return tamilAuthor;
    }

    public void setTamilAuthor(String tamilAuthor) {
        this.tamilAuthor = tamilAuthor;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    /**
     * Each call creates a new DownloadBitmap, passes isGranted to it and registers a listener.
     * When the listener receives a bitmap, the listener stores it on this item and calls
     * notifyDataSetChanged so the adapter rebinds its rows with the image. The anonymous listener
     * captures newsAdapter, so the adapter stays referenced while the download is pending.
     */
    public void setNotifiy(boolean isGranted, final NewsAdapter newsAdapter) {
        DownloadBitmap downloadBitmap = new DownloadBitmap(isGranted);
        downloadBitmap.setOnDownloadBitmapListerner(new DownloadBitmap.OnDownloadBitmapListener() {
            @Override
            public void getBitmap(Bitmap bitmap) {
                setBitmap(bitmap);
                newsAdapter.notifyDataSetChanged();

            }
        });
        // Starts the download with this item's picture URL; if setPictureUrl has not been called
        // first, null is passed.
        downloadBitmap.execute(getPictureUrl());
    }



    /**
     * Reads fields in exactly the order writeToParcel writes them: eight strings, then the bitmap.
     * Reordering either side would shift values into the wrong fields.
     */
    private News(Parcel in) {
        this.englishTitle = in.readString();
        this.tamilTitle = in.readString();
        this.englishDescription = in.readString();
        this.tamilDescription = in.readString();
        this.pictureUrl = in.readString();
        this.dateTime = in.readString();
        this.englishAuthor = in.readString();
        this.tamilAuthor = in.readString();
        // This class's loader resolves the parcelled Bitmap; a null bitmap written by
        // writeParcelable reads back as null.
        this.bitmap = in.readParcelable(getClass().getClassLoader());
    }

    /**
     * Required by the Parcelable contract; the platform calls it to rebuild single News objects
     * and News arrays from a parcel.
     */
    public static final Creator CREATOR = new Parcelable.Creator() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 flags no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(englishTitle);
        dest.writeString(tamilTitle);
        dest.writeString(englishDescription);
        dest.writeString(tamilDescription);
        dest.writeString(pictureUrl);
        dest.writeString(dateTime);
        dest.writeString(englishAuthor);
        dest.writeString(tamilAuthor);
        // flags is passed through, so the bitmap is written with the same write flags as the
        // enclosing object.
        dest.writeParcelable(bitmap, flags);
    }
}
