/*
 * Stand-in for the YY GSLB HTTP-DNS SDK, which can't be had here: it resolves a host with the
 * system resolver. When the app's one server setting, the system property brilano.server (a base
 * URL), is set, every host resolves to that server's host[:port] instead.
 */
package com.yy.gslbsdk;

import android.content.Context;

import java.net.InetAddress;
import java.net.URI;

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
        String server = System.getProperty("brilano.server");
        if (server != null && !server.isEmpty()) {
            result.ips = new String[] {URI.create(server).getRawAuthority()};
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
