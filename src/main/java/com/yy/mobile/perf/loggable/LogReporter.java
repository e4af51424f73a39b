/*
 * Sends text reports over HTTP. post gzip-compresses a string body, POSTs it to a URL and reports
 * the outcome through an optional Callback. The two Runnable tasks wrap post with fixed endpoints
 * and prefix their payload with "data=". post catches every exception itself, passes it to the
 * callback and logs it. It returns the server's status message, or null if it fails before that
 * message is read. The tasks' payload (and callback) fields must be set before run is called.
 */
package com.yy.mobile.perf.loggable;

import com.google.gson.reflect.TypeToken;
import com.yy.mobile.perf.log.PerfLog;
import com.yy.mobile.perf.loggable.model.CommonLogData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public class LogReporter {
    public interface Callback {
        void onSuccess();

        void onError(Exception e);
    }

    public static String post(String url, String params, Callback callback) throws IOException {
        URL postUrl = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        GZIPOutputStream gout = null;
        String result = null;

        try {
            //创建连接
            postUrl = new URL(url);
            connection = (HttpURLConnection) postUrl.openConnection();
            // Timeouts are in milliseconds: 30 * 1000 = 30000 to connect, and 60000 to wait for
            // data.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Accept-Charset", "text/html;charset=UTF-8");
            connection.setRequestProperty("Content-Type", "text/plain");
            // Declared because the body bytes written below are gzip-compressed, so the server has
            // to inflate them before reading the text.
            connection.setRequestProperty("Content-Encoding", "gzip");

            connection.connect();

            //POST请求
            gout = new GZIPOutputStream(new DataOutputStream(connection.getOutputStream()));
            gout.write(params.getBytes("UTF-8"));
            gout.flush();
            // Closing finishes the gzip stream by writing its trailer and closes the connection's
            // output stream; only then is the request body complete.
            gout.close();

            // Reading the status message makes the connection send the request and read the
            // response status line, for example "OK" with code 200.
            result = connection.getResponseMessage();
            if (connection.getResponseCode() == 200) {
                PerfLog.debug("LogReporter", "post url=[%s] is ok", postUrl);
                //读取返回内容
                is = connection.getInputStream();
                // Drains the response body in 1024-byte chunks until read returns -1 at end of
                // stream.
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                byte[] _byte = new byte[1024];
                int temp = 0;
                while ((temp = is.read(_byte)) != -1) {
                    bout.write(_byte, 0, temp);
                }
                bout.close();
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                // Any status other than 200, including other 2xx such as 204, counts as failure;
                // the callback gets an Exception whose message is the code, e.g. "404".
                if (callback != null) {
                    callback.onError(new Exception(String.valueOf(connection.getResponseCode())));
                }
                PerfLog.warn("LogReporter", "http post [%s] error! status:%d", postUrl, connection.getResponseCode());
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
            PerfLog.error("LogReporter", "http post [%s] error: %s", postUrl, e.getMessage());
        } finally {
            // A failure while releasing one resource skips the remaining ones
            try {
                if (connection != null) {
                    connection.disconnect();
                }
                if (gout != null) {
                    gout.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Posts payload without a callback to the report endpoint. payload is appended as is after
     * "data=".
     */
    private static class PostLogTask implements Runnable {
        String payload;

        @Override
        public void run() {
            try {
                final String result = LogReporter.post("http://reports.example", "data=" + payload, null);
                PerfLog.info("LogReporter", "Log post result:%s", result);
            } catch (IOException e) {
                PerfLog.errorWithThrowable("LogReporter", e, "Log post error:%s", e.getMessage());
            }
        }
    }

    /**
     * A TypeToken subclass keeps its generic argument at runtime despite erasure, so this carries
     * the full type InfoMap<String, String> for Gson lookups.
     */
    private static class InfoMapTypeToken extends TypeToken<CommonLogData.InfoMap<String, String>> {
    }

    /**
     * Like PostLogTask but targets the normal/index.php path and forwards callback, which post
     * invokes on whatever thread runs this task.
     */
    private static class PostCommonLogTask implements Runnable {
        String payload;
        LogReporter.Callback callback;

        @Override
        public void run() {
            try {
                final String result = LogReporter.post("http://reports.example/normal/index.php", "data=" + payload, callback);
                PerfLog.info("LogReporter", "CommonLog post result:%s", result);
            } catch (IOException e) {
                PerfLog.errorWithThrowable("LogReporter", e, "CommonLog post error:%s", e.getMessage());
            }
        }
    }
}
