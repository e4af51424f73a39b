/*
 * Fetches an update config, then downloads and verifies the APK it names. run first fetches the
 * XML config from the host URLs, and the listener fills version, apkUrl and apkMd5 into
 * request.config. Only when that succeeds does run reuse a valid APK already on disk or download a
 * new one. A download goes to a .tmp file that is renamed to the APK path on completion. Results
 * are posted to the callback on the main thread through postToMain. Failures and verified
 * downloads are also reported through Reporter. requestCancel sets a flag that the download loop
 * polls.
 */
package com.yy.yyappupdate.tasks;

import com.yy.yyappupdate.util.AppUtils;
import com.yy.yyappupdate.util.Md5Utils;
import com.yy.yyappupdate.callback.IDownloadApkCallback;
import com.yy.yyappupdate.model.UpdateInfo;
import com.yy.yyappupdate.http.HttpHelper;
import com.yy.yyappupdate.http.HttpService;
import com.yy.yyappupdate.log.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 版本更新下载任务
 */
public class DownloadApkTask extends BaseTask {
    /**
     * volatile so that a write from requestCancel on any thread is seen by the download loop.
     */
    private volatile boolean cancelled = false;
    private IDownloadApkCallback callback;

    public DownloadApkTask(UpdateInfo info, TaskEngine.MainThreadNotifier notifier,
            IDownloadApkCallback callback) {
        super(info, notifier);
        this.callback = callback;
    }

    @Override
    public void run() {
        // Each failure path of ConfigDownloadListener has already notified the callback and
        // reported, so run just stops.
        if (!downloadConfig()) {
            return;
        }
        // An APK already on disk with a matching MD5 is reused with code 903 and nothing is
        // reported. A mismatching one is deleted by isApkValid, and a fresh download follows.
        if (apkExists() && isApkValid()) {
            notifyDownloadStatus(true, 903);
        } else if (downloadApkFile()) {
            // After a download, 902 with event 1 and error 900 means the file verified. 4 with 0
            // and 204 means it failed the MD5 check and has been deleted.
            if (isApkValid()) {
                notifyDownloadStatus(true, 902);
                reportStatus(1, 900);
            } else {
                notifyDownloadStatus(false, 4);
                reportStatus(0, 204);
            }
        }
    }

    /**
     * Deletes the APK when its MD5 does not match; the result of the delete is only logged.
     */
    private boolean isApkValid() {
        String path = getApkPath();
        File apkFile = new File(path);
        if (!isApkMd5Match(apkFile)) {
            AppLog.logInfo("[Download Apk] found invalid file path=%s and delete res=%s ", path,
                    Boolean.toString(apkFile.delete()));
            return false;
        }
        return true;
    }

    /**
     * Downloads to path + ".tmp" and reads completion from the listener as soon as
     * HttpHelper.download returns, so the listener must have run during that call. A completed
     * download has already been renamed to the final path by then.
     */
    private boolean downloadApkFile() {
        String[] urls = AppUtils.buildDownloadUrls(request.config);
        ensureDownloadDir();
        // 增加下载失败临时文件
        String path = getApkPath();
        File tempFile = new File(path + ".tmp");
        ApkFileDownloadListener downloadListener = new ApkFileDownloadListener(tempFile);
        HttpHelper.download(urls, path + ".tmp", downloadListener);
        return downloadListener.isCompleted();
    }

    /**
     * Same pattern as downloadApkFile: the parsed flag is read straight after HttpHelper.get
     * returns.
     */
    private boolean downloadConfig() {
        String[] urls = AppUtils.buildHostUrls(request.config);
        ConfigDownloadListener downloadListener = new ConfigDownloadListener();
        HttpHelper.get(urls, downloadListener);
        return downloadListener.isConfigParsed();
    }

    public void requestCancel() {
        cancelled = true;
    }

    private String getApkPath() {
        return AppUtils.buildApkFileName(request.config, request.context);
    }

    private boolean apkExists() {
        String path = getApkPath();
        File apkFile = new File(path);
        return apkFile.exists();
    }

    /**
     * The comparison ignores case, so hex digits in either case match the hash taken from the
     * config.
     */
    private boolean isApkMd5Match(File file) {
        String actualApkMd5 = Md5Utils.md5File(file);
        return actualApkMd5.equalsIgnoreCase(request.config.apkMd5);
    }

    /**
     * Runs on the main thread via postToMain. request.status is set to 2 there only on success,
     * before the callback sees the result, and the third callback argument is always null.
     */
    private void notifyDownloadStatus(final boolean success, final int code) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    request.status = 2;
                }
                if (callback != null) {
                    callback.onDownloadApkStatus(success, code, null);
                }
            }
        });
    }

    /**
     * In this class event 1 is sent only for a verified download and event 0 for failures; the
     * error code tells which step failed.
     */
    private void reportStatus(int eventId, int errorCode) {
        new Reporter.ReportBuilder().setContext(request.context).setEventId(eventId).setErrorCode(errorCode)
                .setConfig(request.config).build().report();
    }

    /**
     * A failed mkdirs is only logged; opening the temp file will then throw, and that is handled
     * as a download error with code 3.
     */
    private void ensureDownloadDir() {
        File destDir = new File(request.config.uinfo.downloadDir);
        if (!destDir.exists() && !destDir.mkdirs()) {
            AppLog.logError("[Download Apk] mkdirs return false");
        }
    }

    /**
     * A 200 response that parses fully updates request.config and notifies code 901 with the APK
     * URL. Connection failures and other statuses give code 1 and report 101. Any parse or
     * missing-field error gives code 2 and report 103.
     */
    private class ConfigDownloadListener implements HttpService.onHttpConnectListener {

        private boolean configParsed = false;

        @Override
        public void onHttpConnectedSuccess(int httpStatusCode, HttpResponse response) {
            if (httpStatusCode != HttpURLConnection.HTTP_OK) {
                AppLog.logError("[Download Config] resCode Error, resCode:%d", httpStatusCode);
                notifyConfigStatus(1, null);
                reportStatus(0, 101);
                return;
            }
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            try {
                // Refuses documents that carry a DOCTYPE when the parser supports that feature; if
                // setting it throws, parsing uses the factory defaults.
                builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // 解析器不支持该特性时按默认方式解析
            }
            String newVer = null;
            String apkUrl = null;
            String apkMd5 = null;
            try {
                InputStream inputStream = response.getInputStream();
                DocumentBuilder builder = builderFactory.newDocumentBuilder();
                Document document = builder.parse(inputStream);
                Element root = document.getDocumentElement();
                // getAttribute returns an empty string for a missing attribute, so isEmpty catches
                // both absent and blank values.
                newVer = root.getAttribute("version");
                if (AppUtils.isEmpty(newVer)) {
                    throw new IllegalStateException("version is null");
                }
                // The version is written before the apk checks, so a later failure still leaves
                // the new version in the config while apkUrl and apkMd5 keep their old values.
                request.config.version = newVer;
                // A response with no apk element makes item(0) null, and the next line throws; the
                // catch turns that into code 2.
                Element apkElement = (Element) root.getElementsByTagName("apk").item(0);
                apkUrl = String.valueOf(apkElement.getAttribute("url"));
                if (AppUtils.isEmpty(apkUrl)) {
                    throw new IllegalStateException("apkurl is null");
                }
                apkMd5 = String.valueOf(apkElement.getAttribute("hash"));
                if (AppUtils.isEmpty(apkMd5)) {
                    throw new IllegalStateException("apkhash is null");
                }
                // Keeps only the text after the first '}', so a hash like "{alg}ABC" becomes
                // "ABC"; a value without '}' is used whole.
                int i = apkMd5.indexOf('}');
                if (i != -1)
                    apkMd5 = apkMd5.substring(i + 1);
                // Stored only after all three fields pass, and configParsed is set before the
                // callback is notified.
                request.config.apkUrl = apkUrl;
                request.config.apkMd5 = apkMd5;
                configParsed = true;
                notifyConfigStatus(901, apkUrl);
            } catch (Exception e) {
                AppLog.logError("[Download Config] parse error, newVer=%s, apkUrl=%s, apkMd5=%s, exception:%s",
                        newVer, apkUrl, apkMd5, e.toString());
                notifyConfigStatus(2, null);
                reportStatus(0, 103);
            }
        }

        /**
         * Handled like a non-200 status: code 1 and report 101.
         */
        @Override
        public void onHttpConnectedFailed(String msg) {
            AppLog.logError("[Download Config] parse error, message:%s", msg);
            notifyConfigStatus(1, null);
            reportStatus(0, 101);
        }

        private void notifyConfigStatus(final int code, final String url) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onDownloadUpdateConfigStatus(code, url);
                    }
                }
            });
        }

        public boolean isConfigParsed() {
            return configParsed;
        }
    }

    /**
     * Streams the response into the temp file, posts progress, and renames the file to the APK
     * path only when the whole body was read. Status and I/O failures give code 3 and report 203.
     */
    private class ApkFileDownloadListener implements HttpService.onHttpConnectListener {

        private boolean completed = false;
        private File tmpFile;

        public ApkFileDownloadListener(File tmpFile) {
            this.tmpFile = tmpFile;
        }

        @Override
        public void onHttpConnectedSuccess(int httpStatusCode, HttpResponse response) {
            // 206 is accepted as a resumed transfer; any status other than 200 or 206 fails with
            // code 3.
            if (httpStatusCode != HttpURLConnection.HTTP_OK
                    && httpStatusCode != HttpURLConnection.HTTP_PARTIAL) {
                AppLog.logError("[Download Apk] resCode Error, resCode:%d", httpStatusCode);
                notifyDownloadStatus(false, 3);
                reportStatus(0, 203);
                return;
            }

            OutputStream outputStream = null;
            // May be -1 when the length is unknown; it becomes the full size only after the bytes
            // already in the temp file are added.
            int apkDataSize = response.getContentLength();
            long busyWroteSize = 0L;
            String apkFilePath = "";
            String tmpFilePath = "";
            try {
                ensureDownloadDir();
                apkFilePath = getApkPath();
                tmpFilePath = tmpFile.getPath();
                // Appends only for a 206 response. A 200 opens without append, which truncates the
                // file, so the length read next is 0 and the download starts over.
                outputStream = new FileOutputStream(tmpFile, httpStatusCode == HttpURLConnection.HTTP_PARTIAL);
                busyWroteSize = tmpFile.length();
                // Total is the bytes already on disk plus the bytes in this response: with 300
                // bytes kept and a content length of 700, apkDataSize is 1000 and progress starts
                // from 300.
                apkDataSize = (int) (apkDataSize + busyWroteSize);
                byte[] buffer = new byte[4096];
                int readBytes;
                InputStream inputStream = response.getInputStream();
                while ((readBytes = inputStream.read(buffer)) != -1) {
                    // Checked after each read and before writing. Returning here leaves completed
                    // false and the partial temp file in place, and no callback is notified.
                    if (cancelled) {
                        AppLog.logInfo("[Download Apk]Task Cancel! totalWrite=%d, tmpFilePath=%s, tmpFileSize=%d",
                                busyWroteSize, tmpFile.getPath(), tmpFile.length());
                        return;
                    }
                    busyWroteSize += readBytes;
                    outputStream.write(buffer, 0, readBytes);
                    // No progress is posted when the total is not positive, e.g. content length -1
                    // with an empty temp file gives -1.
                    if (apkDataSize > 0) {
                        notifyProgress(apkDataSize, busyWroteSize);
                    }
                }
                // Reached only when the stream hits end of data without a cancel or an exception.
                completed = true;
            } catch (Exception exception) {
                AppLog.logError(
                        "[Download Apk] download error, updateFilePath=%s, tmpFilePath=%s, excpetion:%s",
                        apkFilePath, tmpFile.getPath(), exception.toString());
                notifyDownloadStatus(false, 3);
                reportStatus(0, 203);
            } finally {
                // Close errors are ignored; closing here happens before the rename below, so the
                // file is fully written when it is moved.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }

            if (completed) {
                renameTmpFile(tmpFilePath, apkFilePath);
            }
        }

        @Override
        public void onHttpConnectedFailed(String msg) {
            AppLog.logError("[Download Apk] download error, message:%s", msg);
            notifyDownloadStatus(false, 3);
            reportStatus(0, 203);
        }

        /**
         * A failed rename is only logged; run then checks the MD5 of whatever is at the final
         * path.
         */
        private void renameTmpFile(String tmpFilePath, String updateFilePath) {
            File tmpFile = new File(tmpFilePath);
            File updateFile = new File(updateFilePath);
            if (!tmpFile.renameTo(updateFile)) {
                AppLog.logError(
                        "[Download Apk] rename file error, oldName=%s, newName=%s",
                        tmpFilePath, updateFilePath);
            }
        }

        /**
         * Posted for each buffer of up to 4096 bytes, so the main thread gets one callback per
         * read.
         */
        private void notifyProgress(final long totalSize, final long curSize) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onDownloadApkProgress(totalSize, curSize);
                    }
                }
            });
        }

        public boolean isCompleted() {
            return completed;
        }
    }
}
