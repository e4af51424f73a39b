package com.brilano.book.ui.photo;

import android.content.Context;

import com.brilano.book.utils.StringUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Groups images into folders for the photo picker; folders are matched by the last directory name
 * only.
 */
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
         ImageModel$3 source = new ImageModel$3();
         source.context = context.getApplicationContext();
         ImageModel$1 onSuccess = new ImageModel$1();
         onSuccess.callback = callback;
         ImageModel$2 onError = new ImageModel$2();
         onError.callback = callback;
         Single.create(source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                 .subscribe(onSuccess, onError);
     }

     /**
      * Paths reported by the media store can point to files that no longer exist, so each one is
      * checked on disk.
      */
     static boolean fileExists(String path) {
         return new File(path).exists();
     }
     /**
      * 构建图片文件展示集
      */
     static ArrayList<Folder> buildFolders(ArrayList<ImageItem> allImages) {
         ArrayList<Folder> mFolders = new ArrayList<>();
         Folder mAllImagesFolder = new Folder("全部图片", allImages);
         mFolders.add(mAllImagesFolder);

         if (allImages != null && !allImages.isEmpty()){
             int imageNum = allImages.size();
             for (int i = 0; i < imageNum; i++) {
                 String folderPath = getParentFolderName(allImages.get(i).getPath());
                 // Paths with no parent directory go only into the all-images folder.
                 if (StringUtils.isEmpty(folderPath)) {
                     continue;
                 }
                 findOrCreateFolder(folderPath, mFolders).addImage(allImages.get(i));
             }
         }
         return mFolders;
     }

     /**
      * Takes the text after the last dot, e.g. "a.jpg" gives "jpg". A trailing dot, no dot, null
      * or empty input all give "".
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

     /**
      * Example: "/sdcard/DCIM/Camera/a.jpg" gives "Camera". A bare file name gives "".
      */
     private static String getParentFolderName(String path) {
         if (StringUtils.isEmpty(path)){
             return "";
         }
         String[] pathNames = path.split(File.separator);
         if (pathNames.length >=2) {
             return pathNames[pathNames.length - 2];
         } else {
             return "";
         }
     }

     /**
      * Linear search by name, so two directories with the same last name share one folder.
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
}
