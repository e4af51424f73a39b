/*
 * Downloads an absolute URL through Retrofit and streams the body into a file, which the returned
 * Observable emits. The OkHttp client has a ProgressInterceptor that reports to this object, and
 * this object forwards each value to the listener last passed to downloadWithProgress. That
 * listener is one shared field, so a later call replaces it for any download still running.
 */
package com.brilano.book.http;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class FileDownloader implements DownloadProgressListener {

    private DownloadProgressListener progressListener;
    private ReaderDownloadApi api;

    public FileDownloader() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(new ProgressInterceptor(this));
        OkHttpClient httpClient = clientBuilder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl("https://web.bookhost.example")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient);
        api = retrofitBuilder.build().create(ReaderDownloadApi.class);
    }

    /**
     * Uses the request that sends Accept-Encoding: identity, so the server is asked for an
     * uncompressed body.
     */
    public Observable<File> downloadWithProgress(@NonNull String url, final String destFileDir, final String destFileName, DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
        return api.downloadNoGzip(url)
                .map(responseBody -> saveDownloadNoGzip(destFileDir, destFileName, responseBody));
    }

    private File saveDownloadNoGzip(String destFileDir, String destFileName, final ResponseBody responseBody) throws Exception {
        return writeToFile(responseBody, destFileDir, destFileName);
    }

    private File saveDownload(String destFileDir, String destFileName, final ResponseBody responseBody) throws Exception {
        return writeToFile(responseBody, destFileDir, destFileName);
    }

    /**
     * Leaves progressListener untouched, so the interceptor's reports go to whatever listener an
     * earlier downloadWithProgress set, if any.
     */
    public Observable<File> download(@NonNull String url, final String destFileDir, final String destFileName) {
        return api.download(url)
                .map(responseBody -> saveDownload(destFileDir, destFileName, responseBody));
    }

    /**
     * Copies the body in 2048-byte chunks into destFileDir/destFileName, creating missing
     * directories and overwriting an existing file of that name. A read or write IOException
     * propagates after both streams are closed, and the map step turns it into an Observable
     * error.
     */
    private File writeToFile(final ResponseBody responseBody, String destFileDir, String destFileName) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        File file;
        try {
            is = responseBody.byteStream();
            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, destFileName);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } finally {
            // Each stream closes in its own try, so a failure closing the input still lets the
            // output close.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    @Override
    public void onProgress(int progress) {
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }
}
