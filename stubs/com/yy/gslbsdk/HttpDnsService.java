/*
 * Stand-in for the YY GSLB HTTP-DNS SDK, which can't be had here: it resolves a host with the
 * system resolver. The system property gslb.address (host[:port]) points every host at one
 * address instead, e.g. the replacement server on this machine.
 */
package com.yy.gslbsdk;

import android.content.Context;

import java.net.InetAddress;

public class HttpDnsService {

    private static HttpDnsService instance;

    public static synchronized HttpDnsService getInstance(Context context, String appId, Object executor, String identity) {
        if (instance == null) {
            instance = new HttpDnsService();
        }
        return instance;
    }

    public static HttpDnsService getInstance(Context context, String appId, Object executor, String identity, String region) {
        return getInstance(context, appId, executor, identity);
    }

    public DnsResult resolveHost(String host) {
        DnsResult result = new DnsResult();
        String address = System.getProperty("gslb.address");
        if (address != null && !address.isEmpty()) {
            result.ips = new String[] {address};
            return result;
        }
        try {
            InetAddress[] all = InetAddress.getAllByName(host);
            result.ips = new String[all.length];
            for (int i = 0; i < all.length; i++) {
                result.ips[i] = all[i].getHostAddress();
            }
        } catch (Exception e) {
            result.errorCode = DnsResult.RESOLVE_FAILED;
            result.ips = new String[0];
        }
        return result;
    }
}
