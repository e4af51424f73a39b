/* Stand-in for the Pangle (TT) ad SDK: pauses or cancels an app ad's download. */
package com.bytedance.sdk.openadsdk;

public interface DownloadStatusController {
    void changeDownloadStatus();

    void cancelDownload();
}
