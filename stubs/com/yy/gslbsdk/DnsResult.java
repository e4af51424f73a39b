/* Stand-in for the YY GSLB HTTP-DNS SDK (see HttpDnsService): one resolution's outcome. */
package com.yy.gslbsdk;

public class DnsResult {
    static final int RESOLVE_FAILED = 1;

    /** 0 on success. */
    public int errorCode;
    public String[] ips;
}
