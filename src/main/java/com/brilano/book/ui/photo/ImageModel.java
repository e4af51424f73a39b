/*
 * Reads image rows from the media store on an I/O thread, keeps those whose file exists and whose
 * extension isn't "downloading", and reverses them so the newest added come first. On the main
 * thread the list is grouped into folders: a catch-all folder over the whole list first, then one
 * per parent directory name in order of first appearance. The result, or any error thrown while
 * reading, reaches the caller's DataCallback.
 */
package com.brilano.book.ui.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.brilano.book.utils.StringUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageModel {

     public interface DataCallback {
         /**
          * 获得图片即显示
          */
         void onSuccess(ArrayList<Folder> folders);

         /**
          * 遇到错误
          */
         void onFailed(Throwable throwable);
     }

     /**
      * Reads the phone's pictures off the main thread; the callback hears the folders on it.
      */
     public static void loadImages(Context context, DataCallback callback) {
         // Each piece gets its context or callback through a package field before subscribing; the
         // query runs on the application context, not on the one passed in.
         MediaStoreReader source = new MediaStoreReader();
         source.context = context.getApplicationContext();
         FoldersToCallback onSuccess = new FoldersToCallback();
         onSuccess.callback = callback;
         ErrorToCallback onError = new ErrorToCallback();
         onError.callback = callback;
         // Results and errors are both delivered on the main thread, so callbacks may update
         // views.
         Single.create(source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                 .subscribe(onSuccess, onError);
     }

     static boolean fileExists(String path) {
         return new File(path).exists();
     }
     /**
      * 构建图片文件展示集
      */
     static ArrayList<Folder> buildFolders(ArrayList<ImageItem> allImages) {
         // The catch-all folder wraps the same list object passed in, not a copy, and is always at
         // index 0, even when allImages is null or empty.
         ArrayList<Folder> mFolders = new ArrayList<>();
         Folder mAllImagesFolder = new Folder("全部图片", allImages);
         mFolders.add(mAllImagesFolder);

         if (allImages != null && !allImages.isEmpty()){
             int imageNum = allImages.size();
             for (int i = 0; i < imageNum; i++) {
                 // Images whose path yields no parent name are left only in the catch-all folder.
                 String folderPath = getParentFolderName(allImages.get(i).getPath());
                 if (StringUtils.isEmpty(folderPath)) {
                     continue;
                 }
                 findOrCreateFolder(folderPath, mFolders).addImage(allImages.get(i));
             }
         }
         return mFolders;
     }

     /**
      * Returns the text after the last dot, or empty when there is none or the dot ends the path:
      * "a/b.jpg" gives "jpg", while "a/b." and "a/b" give "".
      */
     public static String getFileExtension(String path) {
         if (path != null && path.length() > 0) {
             int i = path.lastIndexOf('.');
             if (i > -1 && i < path.length() - 1) {
                 return path.substring(i + 1);
             }
         }
         return "";
     }

     private static String getParentFolderName(String path) {
         if (StringUtils.isEmpty(path)){
             return "";
         }
         // Splitting "/sdcard/DCIM/Camera/x.jpg" gives ["", "sdcard", "DCIM", "Camera", "x.jpg"],
         // so the second-to-last entry "Camera" is returned; a bare "x.jpg" has one entry and
         // yields empty.
         String[] pathNames = path.split(File.separator);
         if (pathNames.length >=2) {
             return pathNames[pathNames.length - 2];
         } else {
             return "";
         }
     }

     /**
      * Linear search by name only, so /a/x/1.jpg and /b/x/2.jpg share one folder named x; a name
      * not yet seen gets a new folder appended to the end.
      */
     private static Folder findOrCreateFolder(String folderPath, List<Folder> folders) {
         if (!folders.isEmpty()){
             for (Folder folder : folders) {
                 if (folderPath.equals(folder.getName())) {
                     return folder;
                 }
             }
         }

         Folder newFolder = new Folder(folderPath);
         folders.add(newFolder);
         return newFolder;
     }

     /**
      * Turns the loaded list into folders and passes them on; a null callback drops the result.
      */
     private static final class FoldersToCallback implements Consumer<ArrayList<ImageItem>> {
         ImageModel.DataCallback callback;

         public void acceptList(ArrayList<ImageItem> images) throws Exception {
             if (callback != null) {
                 callback.onSuccess(ImageModel.buildFolders(images));
             }
         }

         @Override
         public void accept(ArrayList<ImageItem> images) throws Exception {
             this.acceptList(images);
         }
     }

     /**
      * Forwards the failure to onFailed; with a null callback the error is dropped.
      */
     private static final class ErrorToCallback implements Consumer<Throwable> {
         ImageModel.DataCallback callback;

         public void acceptError(Throwable throwable) throws Exception {
             if (callback != null) {
                 callback.onFailed(throwable);
             }
         }

         @Override
         public void accept(Throwable throwable) throws Exception {
             this.acceptError(throwable);
         }
     }

     private static final class MediaStoreReader implements SingleOnSubscribe<ArrayList<ImageItem>> {
         Context context;

         @Override
         public void subscribe(SingleEmitter<ArrayList<ImageItem>> e) throws Exception {
             String[] IMAGE_proj = {MediaStore.Images.Media.DATA,
                     MediaStore.Images.Media.DISPLAY_NAME,
                     MediaStore.Images.Media.DATE_ADDED,
                     MediaStore.Images.Media._ID,
                     MediaStore.Images.Media.MIME_TYPE};

             Uri EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
             String sortOrder = MediaStore.Images.Media.DATE_ADDED;
             ContentResolver cr = context.getContentResolver();
             Cursor cursor = cr.query(EXTERNAL_CONTENT_URI, IMAGE_proj, null, null, sortOrder);

             ArrayList<ImageItem> images = new ArrayList<>();
             if (cursor != null) {
                 try {
                     while (cursor.moveToNext()) {
                         String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                         String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                         long dateTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                         String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                         // Rows whose extension is "downloading" and rows whose file no longer
                         // exists on disk are skipped.
                         if (!"downloading".equals(ImageModel.getFileExtension(path)) && ImageModel.fileExists(path)) {
                             ImageItem image = new ImageItem(path, dateTime, name, mimeType);
                             images.add(image);
                         }
                     }
                 } finally {
                     // Closing in finally releases the cursor even when reading a row throws; that
                     // exception then fails the Single.
                     cursor.close();
                 }
             }

             //倒序，为正确的显示日期排序
             Collections.reverse(images);
             e.onSuccess(images);
         }
     }
}
