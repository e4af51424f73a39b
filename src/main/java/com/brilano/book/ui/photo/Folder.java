/*
 * A named group of image items, built either with a ready list or empty and filled through
 * addImage.
 */
package com.brilano.book.ui.photo;

import com.brilano.book.utils.StringUtils;

import java.util.ArrayList;

public class Folder {
    private String name;  //当前文件夹的名字
    private ArrayList<ImageItem> images;  //当前文件夹下所有图片的集合

    public Folder(String name) {
        this.name = name;
    }
    public Folder(String name, ArrayList<ImageItem> images) {
        this.name = name;
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ImageItem> getImages() {
        return images;
    }

    /**
     * Skips a null item or one whose path is empty, and creates the list on the first accepted
     * item, so getImages returns null for a name-only folder that never received one.
     */
    public void addImage(ImageItem imageItem) {
        if (imageItem == null || StringUtils.isEmpty(imageItem.getPath())){
            return;
        }
        if (images == null){
            images = new ArrayList<>();
        }
        images.add(imageItem);
    }

    @Override
    public String toString() {
        return "Folder{" +
                "name='" + name + '\'' +
                ", images=" + images +
                '}';
    }
}
