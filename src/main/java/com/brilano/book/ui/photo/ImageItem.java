package com.brilano.book.ui.photo;

/**
 * One picture of the media store, as the photo picker's folders hold it.
 */
public class ImageItem {
    private final String path;
    private final long dateTime;
    private final String name;
    private final String mimeType;

    public ImageItem(String path, long dateTime, String name, String mimeType) {
        this.path = path;
        this.dateTime = dateTime;
        this.name = name;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }
}
