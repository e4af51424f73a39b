/*
 * Keeps its own list of TagData entries; setItems copies the given elements into a new list, so
 * later changes to the caller's list do not reach it.
 */
package com.duowan.qa.ybug.ui;

import java.util.ArrayList;

public class TagImageHolder {
    public static String IMAGE_FILE_PATH_KEY = "x-client-image-file-path";
    private ArrayList<TagData> items;
    private String pathPrefix = "";
    public TagImageHolder() {
         items = new ArrayList<TagData>();
    }

    public void setItems(ArrayList<TagData> items) {
        this.items = new ArrayList<TagData>();
        this.items.addAll(items);
    }
}
