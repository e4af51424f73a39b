/*
 * Package-private set of six service calls used by the transfer classes. Each takes a request
 * object and can fail with BS2ServiceException or BS2ClientException.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.request.CopyRequest;
import com.yy.yycloud.bs2.request.ListRequest;
import com.yy.yycloud.bs2.request.MultipartUploadRequest;
import com.yy.yycloud.bs2.request.NameHolder;
import com.yy.yycloud.bs2.request.ObjectRequest;
import com.yy.yycloud.bs2.request.PartInfo;
import com.yy.yycloud.bs2.request.RequestMarker;
import com.yy.yycloud.bs2.request.ResponseInfo;
import com.yy.yycloud.bs2.request.SimpleRequest;
import com.yy.yycloud.bs2.request.SizeHolder;
import com.yy.yycloud.bs2.request.StreamUploadRequest;
import com.yy.yycloud.bs2.request.StringPair;

interface BS2 {
    /**
     * DeleteCallable calls this and discards the returned RequestMarker; returning without an
     * exception counts as a completed delete.
     */
    RequestMarker delete(ObjectRequest request) throws BS2ServiceException, BS2ClientException;
    NameHolder initMultiPartUpload(ListRequest request) throws  BS2ServiceException, BS2ClientException;
    SizeHolder uploadPart(MultipartUploadRequest request) throws BS2ServiceException, BS2ClientException;
    StringPair completeMultiPartUpload(SimpleRequest request)throws BS2ServiceException, BS2ClientException;
    ResponseInfo uploadOnce(StreamUploadRequest request) throws BS2ServiceException, BS2ClientException;
    PartInfo getLastPart(CopyRequest request) throws BS2ServiceException, BS2ClientException;
}
