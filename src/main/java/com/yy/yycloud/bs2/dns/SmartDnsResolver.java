/*
 * Resolves a host name to IP addresses through the HTTP DNS service, retrying after failures. Each
 * attempt uses the service instance built from the Bs2Manager context and user id. The first
 * result with error code zero is copied into a new list and returned. If every attempt fails, or a
 * wait between attempts is interrupted, it returns an empty list rather than null or an exception,
 * so callers must test for emptiness.
 */
package com.yy.yycloud.bs2.dns;

import com.yy.gslbsdk.DnsResult;
import com.yy.gslbsdk.HttpDnsService;
import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.Bs2Manager;
import com.yy.yycloud.bs2.util.BS2Logger;

import java.util.ArrayList;
import java.util.List;

public class SmartDnsResolver implements DnsResolver {

    private static BS2Logger logger = BS2Logger.forClass(SmartDnsResolver.class);
    private int timeoutMs = 5 * 1000;
    private int retryTimes = 5;
    private int retryIntervalMs = 1000;

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setRetryIntervalMs(int retryIntervalMs) {
        this.retryIntervalMs = retryIntervalMs;
    }

    @Override
    public List<String> resovle(String host) throws BS2ServiceException, BS2ClientException {
        List<String> ipList = null;
        logger.info("smart dns resolve start, host :%s , timeout :%d , retryTimes :%d , retryInterval :%d",
                host, timeoutMs, retryTimes, retryIntervalMs);
        // Makes retryTimes + 1 attempts. With the default of 5 that is 6 lookups, and each
        // failure, including the last, is followed by a retryIntervalMs sleep, so a full failure
        // waits about 6 seconds.
        for (int i = 0; i <= retryTimes; i++) {
            DnsResult gslbRet = HttpDnsService.getInstance(Bs2Manager.getInstance().getContext(),  Bs2Manager.getInstance().getUserId(), null, "").resolveHost(host);
            if (gslbRet.errorCode == 0){
                ipList=new ArrayList<String>();
                for(String s:gslbRet.ips)
                    ipList.add(s);
                logger.info("smart dns resolve succ, host :%s ,ip addr list: %s", host, ipList.toString());
                return ipList;
            }
            else {
                logger.warn("smart dns resolve failed, host :%s, errCode: %d", host, gslbRet.errorCode);
                try {
                    Thread.sleep(retryIntervalMs);
                } catch (InterruptedException e) {
                    logger.warn("smart dns resolve sleep interrupted, host :%s", host);
                    // Restores the interrupt flag so the calling thread still sees the
                    // interruption, then stops without further attempts.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        ipList = new ArrayList<String>();
        return ipList;
    }
}
