package com.yy.yycloud.bs2.auth;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;

/**
 * Gives the token that authorizes one request on one object.
 */
public interface BS2SessionCredentials {

    String getSessionToken(String bucketName, String objectKey, String method)
            throws BS2ClientException, BS2ServiceException;

    String getSessionToken(String bucketName, String objectKey, String method, int duration)
            throws BS2ClientException, BS2ServiceException;
}
