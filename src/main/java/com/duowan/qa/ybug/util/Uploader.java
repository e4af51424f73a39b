/*
 * Sends bug reports to the issue tracker's REST API over OkHttp, using a new client for each
 * request. createIssue posts the builder's JSON; on status 201 it reads the new issue key and, if
 * there are images or a zip, chains into uploadAttachments for that key. queryUser looks up a user
 * name. Every request is enqueued, so results arrive later through IUploadCallBack on OkHttp's
 * background threads.
 */
package com.duowan.qa.ybug.util;

import android.util.Base64;
import android.util.Log;

import com.duowan.qa.ybug.ui.album.AlbumFile;
import com.duowan.qa.ybug.util.json.GsonParser;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Uploader {

    /**
     * Created on the first getInstance call and reused afterwards; it holds no per-request state.
     */
    private static Uploader instance;
    private final String username = "<username>";
    private final String password = "<password>";

    public static Uploader getInstance() {
        if (instance == null) {
            instance = new Uploader();
        }
        return instance;
    }


    /**
     * Posts each album file and the optional zip to the attachments endpoint of issue bugKey, as
     * multipart parts all named "file". Only status 200 counts as success; any other code, or a
     * network failure, goes to onError with the message "filefail".
     */
    public void uploadAttachments(final JiraIssueBuilder jiraIssueBuilder, String bugKey, ArrayList<AlbumFile> attaches, File zipFile, final IUploadCallBack callback) {

        final String url = "https://jira.example:8081/rest/api/latest/issue/" + bugKey + "/" + "attachments";

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.e);

        if (attaches != null) {
            for (int i = 0; i < attaches.size(); i++) {
                AlbumFile albumFile = attaches.get(i);
                // Each part's content type comes from the album file's own MIME type, and the file
                // is read from its path when the request body is written.
                File file = new File(albumFile.getPath());

                builder.addFormDataPart("file",
                        file.getName(),
                        RequestBody.create(MediaType.parse(albumFile.getMimeType())
                                , file));
            }
        }

        if (zipFile != null) {
            builder.addFormDataPart("file",
                    zipFile.getName(),
                    RequestBody.create(MediaType.parse("application/zip")
                            , zipFile));
        }


        MultipartBody requestBody = builder.build();


        Request request = new Request.Builder()
                .addHeader("Authorization"
                        , jiraIssueBuilder.getAuthHeader())
                .addHeader("X-Atlassian-Token", "nocheck")
                .url(url)
                .post(requestBody)
                .build();

        OkHttpClient client = new OkHttpClient();
        // enqueue returns at once, and the callback runs on a background thread, not on the
        // caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Uploader", "onFailure: " + e.getMessage());
                // Network-level failures report code -1, which keeps them apart from HTTP status
                // codes.
                callback.onError(-1, "filefail");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("Uploader", response.protocol() + " " + response.code() + " " + response.message());
                Headers headers = response.headers();
                for (int i = 0; i < headers.size(); i++) {
                    Log.d("Uploader", headers.name(i) + ":" + headers.value(i));
                }

                // Reading the body as a string consumes and closes it, so it cannot be read again
                // below.
                Log.d("Uploader", "onResponse: " + response.body().string());

                if (response.code() == 200) {
                    callback.success();
                } else {
                    callback.onError(response.code(), "filefail");
                }
            }
        });
    }

    public void createIssue(final JiraIssueBuilder jiraIssueBuilder, final ArrayList<AlbumFile> attaches, final File zipFile, final IUploadCallBack callback) {
        // toJson runs twice, once here for logging and once for the body; both give the same
        // content because fillFields overwrites the same keys.
        Log.i("Uploader", jiraIssueBuilder.toJson());
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .addHeader("Authorization"
                        , jiraIssueBuilder.getAuthHeader())
                .addHeader("X-Atlassian-Token", "nocheck")
                .addHeader("Content-Type"
                        , "application/json;charset=UTF-8")
                .url("https://jira.example:8081/rest/api/latest/issue/")
                .post(RequestBody.create(JSON, jiraIssueBuilder.toJson()))
                .build();

        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Uploader", "onFailure: " + e.getMessage());
                callback.onError(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("Uploader", response.protocol() + " " + response.code() + " " + response.message());
                Headers headers = response.headers();
                for (int i = 0; i < headers.size(); i++) {
                    Log.d("Uploader", headers.name(i) + ":" + headers.value(i));
                }

                // Only status 201 means the issue was created; the body's "key" names it and
                // becomes the path segment for the attachment upload.
                if (response.code() == 201) {
                    JsonObject bodyObject = GsonParser.fromJson(response.body().string(), JsonObject.class);
                    String bugKey = bodyObject.get("key").getAsString();


                    // Attachments are uploaded only when the list is non-empty or a zip is given.
                    // The same callback is passed on, so success fires after the upload finishes,
                    // not after creation.
                    if ((attaches != null && !attaches.isEmpty()) || zipFile != null) {
                        uploadAttachments(jiraIssueBuilder, bugKey, attaches, zipFile, callback);
                    } else {
                        callback.success();
                    }
                } else {
                    response.close();
                    callback.onError(response.code(), "failed response code:" + response.code());
                }

            }
        });
    }

    private String base64Encode(byte[] bytes) throws UnsupportedEncodingException {
        // Uses the same newline stripping as the builder's encoder: "a:b" becomes "YTpi".
        return new String(Base64.encode(bytes, Base64.DEFAULT), "UTF-8").replace('\n', ' ').trim();
    }


    /**
     * 用户名密码认证
     */
    public String getAuthHeader() {
        // Used by queryUser; returns an empty string if Base64 encoding throws.
        String username_password = username + ":" + password;

        String encoding = "";
        String head = "";
        try {
            encoding = base64Encode(username_password.getBytes());
            head = "Basic " + encoding;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return head;
    }

    /**
     * Fetches a user by the name, appended as given to the query string. Status 200 means success;
     * any other status, or a network failure, reaches onError.
     */
    public void queryUser(String userName, final IUploadCallBack callback) {
        Request request = new Request.Builder()
                .addHeader("Authorization"
                        , getAuthHeader())
                .addHeader("X-Atlassian-Token", "nocheck")
                .addHeader("Content-Type"
                        , "application/json;charset=UTF-8")
                .url("https://jira.example:8081/rest/api/2/user?username=" + userName)
                .get()
                .build();

        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Uploader", "onFailure: " + e.getMessage());
                callback.onError(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("Uploader", response.protocol() + " " + response.code() + " " + response.message());
                Headers headers = response.headers();
                for (int i = 0; i < headers.size(); i++) {
                    Log.d("Uploader", headers.name(i) + ":" + headers.value(i));
                }

                response.close();
                if (response.code() == 200) {
                    callback.success();
                } else {
                    callback.onError(response.code(), "failed response code:" + response.code());
                }

            }
        });
    }

    /**
     * Outcome listener for every request in this class; onError receives -1 for network failures
     * and the HTTP status code otherwise.
     */
    public interface IUploadCallBack {
        void success();

        void onError(int code, String e);
    }
}
