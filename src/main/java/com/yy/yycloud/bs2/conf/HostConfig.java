/*
 * Holds the host-name suffixes that callers append to a bucket name. setAlternateDomain switches
 * all three suffixes between two domain sets at once, and the state is static, so it applies
 * process-wide.
 */
package com.yy.yycloud.bs2.conf;

public class HostConfig {
    private static String uploadHost = ".bs2ul.storage-a.example";
    private static String downloadHost = ".bs2dl.storage-a.example";
    private static String secondaryUploadHost = ".bs2ul.storage-a.example";
    private static boolean useAlternateDomain = false;

    /**
     * Reassigns all three suffixes in one call, so upload, download and secondary upload never mix
     * domain sets. The flag is private and is read only here.
     */
    public static void setAlternateDomain(boolean useAlternateDomain) {
        HostConfig.useAlternateDomain = useAlternateDomain;
        if (HostConfig.useAlternateDomain) {
            uploadHost = ".bs2ul.storage-b.example";
            downloadHost = ".bs2dl.storage-b.example";
            secondaryUploadHost = ".bs2ul.storage-b.example";
        } else {
            uploadHost = ".bs2ul.storage-a.example";
            downloadHost = ".bs2dl.storage-a.example";
            secondaryUploadHost = ".bs2ul.storage-a.example";
        }
    }

    public static String getUploadHost() {
        return uploadHost;
    }

    public static String getDownloadHost() {
        return downloadHost;
    }

    public static String getSecondaryUploadHost() {
        return secondaryUploadHost;
    }
}
