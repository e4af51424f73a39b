/*
 * Implements the BS2 storage operations over HTTP with OkHttp: a single-request upload, the
 * multipart steps (start, query last part, upload a part, complete) and delete. Each public method
 * validates its request, picks a host and query string, and passes the body to executeWithRetry.
 * That method resolves addresses, signs each attempt with a session token, retries, and reports
 * per-attempt and per-call statistics through StatReporter. Multipart calls share state only
 * through an upload token "v1/<zone>/<uploadId>", which initMultiPartUpload returns and later
 * calls read back from request fields. Later calls use the zone as their host.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.auth.BS2SessionCredentials;
import com.yy.yycloud.bs2.conf.HostConfig;
import com.yy.yycloud.bs2.dns.DnsResolver;
import com.yy.yycloud.bs2.report.StatReporter;
import com.yy.yycloud.bs2.report.model.AttemptLog;
import com.yy.yycloud.bs2.report.model.TransferRecord;
import com.yy.yycloud.bs2.request.BaseRequest;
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
import com.yy.yycloud.bs2.util.BS2Logger;
import com.yy.yycloud.bs2.util.Bs2Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Holds no per-call state; credentials and resolver are defaults that a request may override, and
 * every call derives its own client from httpClient.
 */
class BS2HttpTransfer implements BS2 {
	private static BS2Logger logger = BS2Logger.forClass(BS2HttpTransfer.class);

	private BS2SessionCredentials credentials;
	private DnsResolver dnsResolver;
	private OkHttpClient httpClient;

	/**
	 * With no default credentials, each request must carry its own, or executeWithRetry fails its
	 * credentials check; with no resolver, requests go straight to the named host.
	 */
	public BS2HttpTransfer() {
		this(null, null);
	}

	public BS2HttpTransfer(BS2SessionCredentials credentials, DnsResolver resolver) {
		this.credentials = credentials;
		this.dnsResolver = resolver;

		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// Direct connections only, so any system proxy settings are ignored.
		builder.proxy(Proxy.NO_PROXY);
		httpClient = builder.build();
	}

	/**
	 * Always throws; wraps a transport failure as a BS2ServiceException of type Service, keeping
	 * the cause.
	 */
	private void throwServiceException(Exception ex) {
		logger.warn("throw http client exception : %s", ex.toString());
		BS2ServiceException bse = new BS2ServiceException(ex.toString(), ex);
		bse.setErrorType(BS2ServiceException.ErrorType.Service);
		throw bse;
	}

	/**
	 * Always throws; carries the HTTP status, the server's error-code header and the raw body so
	 * callers can inspect the rejection.
	 */
	private void throwResponseException(int statusCode, String errorCode, String message) {
		logger.warn("throw http response exception : statusCode = %d, errorCode = %s", statusCode, errorCode);

		BS2ServiceException bse = new BS2ServiceException("server http response code invalid");
		bse.setErrorType(BS2ServiceException.ErrorType.Service);
		bse.setStatusCode(statusCode);
		bse.setErrorCode(errorCode);
		bse.setRawResponseContent(message);

		throw bse;
	}

	/**
	 * Copies each metadata entry into an HTTP header, skipping empty names; header() replaces an
	 * earlier value with the same name.
	 */
	private void addHeaders(Request.Builder req, Map<String, String> metadata) {
		if (metadata == null) return;
		for (Map.Entry<String, String> entry : metadata.entrySet()) {
			if (entry.getKey().length() == 0) continue;
			req.header(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Appends every request header whose name is not in the pipe-separated checklist (compared
	 * case-insensitively) as a URL-encoded query parameter. Example: query "?uploadid=x", headers
	 * {bcrequestid=r, uploadid=y}, checklist "uploadid|partnumber" gives
	 * "?uploadid=x&bcrequestid=r". It starts with "?" only when query is empty.
	 */
	private String appendQueryParams(String query, Map<String, String> headers, String checklist) {
		if (headers == null) { return query;}
		// An empty checklist splits to one empty string, which never matches because empty header
		// names are skipped below.
		String[] checkArray = checklist.split("\\|");

		for (Map.Entry<String, String> entry : headers.entrySet()) {
			if (entry.getKey().length() == 0) continue;

			boolean found = false;
			for (String v : checkArray) {
				if (v.toLowerCase().equals(entry.getKey().toLowerCase())) {
					found = true;
					break;
				}
			}
			if (!found) {
				if (query.length() == 0) {
					query += String.format("?%s=%s", URLEncoder.encode(entry.getKey()), URLEncoder.encode(entry.getValue()));
				} else {
					query += String.format("&%s=%s", URLEncoder.encode(entry.getKey()), URLEncoder.encode(entry.getValue()));
				}
			}
		}

		return query;
	}

	/**
	 * Returns null when there is no resolver, which tells pickNextHost to use the named host; an
	 * empty or null address list is an error rather than a fallback.
	 */
	private List<String> resolveHosts(String host, DnsResolver dnsResolver) {
		if (dnsResolver == null) return null;
		try {
			List<String> hosts = dnsResolver.resovle(host);
			if (hosts == null || hosts.size() == 0) {
				throw new BS2ClientException("iplist from dns resolver is empty, check implemention");
			}
			// Shuffles the returned list in place, so the first address tried varies between
			// calls.
			Collections.shuffle(hosts);
			return hosts;
		} catch (BS2ClientException bce) {
			throw bce;
		} catch(Exception ex) {
			throw new BS2ClientException(ex.toString(), ex);
		}
	}

	/**
	 * Rotates through the resolved addresses: the address after current, wrapping to the start.
	 * Example: [a,b,c] with current "" gives a (indexOf is -1), with current c gives index 3,
	 * which wraps to a.
	 */
	private String pickNextHost(String defaultHost, List<String> hosts, String current) {
		if (hosts == null) {
			return defaultHost;
		} else if (hosts.size() == 1) {
			return hosts.get(0);
		} else {
			int index = hosts.indexOf(current) + 1;
			index = index >= hosts.size() ? 0 : index;
			return hosts.get(index);
		}
	}

	/**
	 * An interrupt restores the thread's interrupt flag and aborts the whole call with a
	 * BS2ClientException instead of continuing to retry.
	 */
	private void sleepMillis(int millis) {
		try {
			TimeUnit.MILLISECONDS.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
			throw new BS2ClientException(e.toString(), e);
		}
	}

	/**
	 * Sends one logical request with retries and returns the successful response open; the caller
	 * must close it. data must not be null, because its length is read before the method check.
	 */
	private Response executeWithRetry(String bucket, String filekey, BaseRequest<? extends BaseRequest> request, String method,
		String host, String path, String query, String checkList, byte[] data) {

		Response response = null;
		// The caller's txrequestid header is only recorded for statistics; a fresh bcrequestid is
		// added to the headers before they are turned into query parameters, so it is sent in the
		// URL unless the checklist names it.
		String deviceid = request.getHeaders() == null ? null : request.getHeaders().get("txrequestid");
		String appKey = Bs2Utils.newRequestId();
		request.putHeader("bcrequestid", appKey);
		query = appendQueryParams(query, request.getHeaders(), checkList);
		// Request-level credentials win over the instance default.
		BS2SessionCredentials cred = request.getCredentials() == null ? credentials : request.getCredentials();
		Bs2Utils.checkNotNull(cred, "credentials is not setted");
		// These locals keep their names but feed other roles below. readTimeout
		// (getConnectTimeout, default 2) bounds the attempt count, and connectTimeout
		// (getReadTimeout, default 2000) is the pause in ms between retries. writeTimeout,
		// retryCount and timeout (defaults 30000, 120000, 120000 ms) become OkHttp's connect, read
		// and write timeouts.
		int readTimeout = request.getConnectTimeout() == null ? 2 : request.getConnectTimeout();
		int connectTimeout = request.getReadTimeout() == null ? 2000 : request.getReadTimeout();
		int writeTimeout = request.getWriteTimeout() == null ? 30000 : request.getWriteTimeout();
		int retryCount = request.getRetryCount() == null ? 120000 : request.getRetryCount();
		int timeout = request.getThreadCount() == null ? 120000 : request.getThreadCount();
		// The body's media type comes from the metadata "Content-Type" entry, which addHeaders
		// also sends as a header; the default is application/octet-stream.
		String contentType = request.getMetadata() == null ? null : request.getMetadata().get("Content-Type");
		contentType = contentType == null ? "application/octet-stream" : contentType;
		String md5 = "";

		// One TransferRecord describes the whole call and is reported once in the outer finally,
		// success or failure.
		TransferRecord rec = new TransferRecord();
		rec.deviceId = deviceid;
		rec.appKey = appKey;
		rec.bucket = bucket;
		rec.fileKey = filekey;
		rec.clientVersion = host;
		rec.method = method;
		rec.serverTag = path;
		rec.userAgent = query;
		rec.retryCount = readTimeout;
		rec.timeout = connectTimeout;
		rec.statusCode = writeTimeout;
		rec.threadCount = retryCount;
		rec.chunkSize = timeout;
		rec.rangeEnd = data == null ? null : (long)data.length;

		// newBuilder shares the base client's pools while applying this request's timeouts.
		OkHttpClient.Builder builder = httpClient.newBuilder();
		builder.connectTimeout(writeTimeout, TimeUnit.MILLISECONDS);
		builder.readTimeout(retryCount, TimeUnit.MILLISECONDS);
		builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
		OkHttpClient client = builder.build();

		try {
			// MD5 is computed once for all attempts; if the algorithm is unavailable, md5 stays ""
			// and that empty value is still sent as Content-MD5.
			if (data.length > 0) {
				try {
					MessageDigest mdInst = MessageDigest.getInstance("MD5");
					mdInst.reset();
					mdInst.update(data);
					md5 = Bs2Utils.digestToString(mdInst.digest());
				} catch (NoSuchAlgorithmException ex) {
					logger.error(" content data md5 error %s", ex);
				}
			}

			rec.createTime = System.currentTimeMillis();
			long ts = System.currentTimeMillis();
			List<String> hosts = resolveHosts(host, request.getDnsResolver() == null ? dnsResolver : request.getDnsResolver());
			// totalSize receives the time spent resolving addresses, and networkType the joined
			// address list or the bare host.
			rec.totalSize = System.currentTimeMillis() - ts;
			rec.networkType = hosts == null ? host : Bs2Utils.join(",", hosts);
			int triedTimes = 0;
			String destinationHost = "";

			// each attempt goes to the next resolved address; 5xx responses and connect errors are retried
			while (true) {
				// Attempts stop once triedTimes exceeds readTimeout. With the default 2: attempt 1
				// and 2 may retry (1<=2, 2<=2), and attempt 3 fails with 3<=2 false, so three
				// attempts in all.
				if (triedTimes <= readTimeout) {
					// Cleared per attempt so the record ends with the last attempt's status and
					// error code.
					rec.host = null;
					rec.startOffset = null;

					AttemptLog al = new AttemptLog();
					al.deviceId = deviceid;
					al.appKey = appKey;
					al.bucket = bucket;
					al.fileKey = filekey;
					al.host = host;
					al.method = method;
					al.path = path;
					al.query = query;
					al.contentLength = data == null ? null : (long)data.length;

					try {
						al.startTime = System.currentTimeMillis();
						triedTimes += 1;
						rec.priority = triedTimes;

						ts = System.currentTimeMillis();
						// A token is fetched for every attempt, and its fetch time is logged
						// separately from the request time.
						String token = cred.getSessionToken(bucket, filekey, method);
						al.tokenTime = System.currentTimeMillis() - ts;

						Request.Builder req = new Request.Builder();
						addHeaders(req, request.getMetadata());
						if (method.equals("GET")) {
							req.get();
						} else if (method.equals("POST")) {
							Bs2Utils.checkNotNull(data, "data is not setted");
							req.post(RequestBody.create(MediaType.parse(contentType), data));
						} else if (method.equals("PUT")) {
							Bs2Utils.checkNotNull(data, "data is not setted");
							req.put(RequestBody.create(MediaType.parse(contentType), data));
						} else if (method.equals("DELETE")) {
							req.delete();
						} else {
							throw new IllegalArgumentException("invalid method name");

						}

						// Each attempt moves to the next address, so a retry never reuses the
						// failed one when several are known.
						destinationHost = pickNextHost(host, hosts, destinationHost);
						al.resolvedIp = destinationHost;
						// The URL targets the resolved address while the Host header below keeps
						// the original name, so the server still sees the logical host.
						String url = String.format("http://%s/%s%s", destinationHost, path, query);
						if (data.length > 0) {
							req.header("Content-MD5", md5);
						}

						Request r = req.url(url)
								.header("Authorization", token)
								.header("Host", host)
								.build();
						logger.info("execute request , method:%s, url: %s, host: %s, path: %s , token: %s , triedTimes: %d , contentType: %s",
								method, url, host, path, "******", triedTimes, contentType);
						ts = System.currentTimeMillis();
						response = client.newCall(r).execute();
						al.requestTime = System.currentTimeMillis() - ts;
						logger.info("execute request statuscode:%d , method:%s, url: %s , path : %s ",
								response.code(), method, url, path);
						al.statusCode = String.valueOf(response.code());
						al.errorCode = response.header("error-code");
						rec.host = al.statusCode;
						rec.startOffset = al.errorCode;
						// Any 2xx returns the open response; the finally below still reports the
						// attempt.
						if (response.isSuccessful()) {
							return response;
						} else {
							// Only 5xx responses are retried, and only within the attempt limit;
							// 4xx responses go straight to throwResponseException with the body
							// text.
							if (response.code() >= 500 && triedTimes <= readTimeout) {
								logger.warn("execute request server internal error,try again. statuscode:%d , method:%s, url: %s , path: %s ",
										response.code(), method, url, path);
								// Closing before retrying frees the connection for reuse.
								response.close();
								sleepMillis(connectTimeout);
								continue;
							} else {
								throwResponseException(response.code(), response.header("error-code"), response.body().string());
							}
						}
					} catch (BS2ClientException ex1) {
						al.exception = Bs2Utils.exceptionToString(ex1);
						throw ex1;
					} catch (ProtocolException ex2) {
						al.exception = Bs2Utils.exceptionToString(ex2);
						throwServiceException(ex2);
					} catch (IOException ex2) {
						al.exception = Bs2Utils.exceptionToString(ex2);
						// connect error need to retry
						if (triedTimes <= readTimeout) {
							logger.warn("execute request server connect error,try again. exception %s, host: %s , path: %s ",
									ex2.toString(), host, path);
							sleepMillis(connectTimeout);
							continue;
						} else {
							throwServiceException(ex2);
						}
					} catch (Exception ex3) {
						al.exception = Bs2Utils.exceptionToString(ex3);
						ex3.printStackTrace();
						logger.warn("execute request client exception. exception %s, host: %s , path: %s ",
								ex3.toString(), host, path);
						throw new BS2ClientException(ex3.toString(), ex3);
					} finally {
						// Every attempt, successful or not, is timed and reported here.
						al.endTime = System.currentTimeMillis();
						StatReporter.report(al);
					}
				} else {
					// Only reached when readTimeout is negative, since a continue happens only
					// while triedTimes <= readTimeout; the line after the loop then throws.
					break;
				}
			}
		} catch (Exception ex) {
			rec.exception = Bs2Utils.exceptionToString(ex);
			throw ex;
		} finally {
			rec.updateTime = System.currentTimeMillis();
			StatReporter.report(rec);
		}
		throw new IllegalStateException("unreachable code");
	}
	
	/**
	 * Reads until length bytes are filled or the stream ends; a short stream yields a trimmed
	 * copy, so the result length is the count actually read.
	 */
	private byte[] readFully(InputStream is, int length) {
		byte[] all = new byte[length];
		int count = 0;
		while (count < all.length) {
			try {
				int read = is.read(all, count, all.length - count);
				if (read == -1) {
					break;
				}
				count += read;
			} catch (IOException ex) {
				logger.warn("read inputstream exception %s, uploadId: %d", ex.toString(), length);
				throw new BS2ClientException(ex.toString(), ex);
			}
		}
		if (count < all.length) {
			byte[] msg = Arrays.copyOf(all, count);
			return msg;
		}
		return all;
	}

	private static class UploadToken {
		public String zone;
		public String uploadId;
	}

	/**
	 * Accepts exactly "v1/<zone>/<uploadId>". split drops trailing empty parts, so "v1/z/" has two
	 * elements and fails the format check. Example: "v1/z1/42" gives zone z1 and uploadId 42.
	 */
	private UploadToken parseUploadToken(String upToken) {
		Bs2Utils.checkNotNull(upToken, "upload token can't be null");
		Bs2Utils.checkNotEmpty(upToken, "upload token can't be empty string");
		String[] elements = upToken.split("/");
		if (elements.length != 3 || !elements[0].equals("v1")) {
			throw new IllegalArgumentException("upload token format error");
		}
		String zone = elements[1];
		String uploadId = elements[2];

		Bs2Utils.checkNotEmpty(uploadId, "uploadId can't be empty string");
		Bs2Utils.checkNotEmpty(zone, "zone can't be empty string");

		UploadToken token = new UploadToken();
		token.zone = zone;
		token.uploadId = uploadId;
		return token;
	}

	/**
	 * Inverse of parseUploadToken.
	 */
	private String buildUploadToken(String zone, String uploadId) {
		return String.format("v1/%s/%s", zone, uploadId);
	}
	
	/**
	 * Uploads up to 16777216 bytes in one PUT to the bucket's secondary upload host. It returns
	 * the byte count as offset, the ETag, and a download URL in the version field.
	 */
	@Override
	public ResponseInfo uploadOnce(StreamUploadRequest request) throws BS2ServiceException, BS2ClientException {
		Bs2Utils.checkNotNull(request, "request can't be null");

		String bucket = request.getBucket();
		String key = request.getKey();
		Long length = request.getLength();
		InputStream stream = request.getStream();

		Bs2Utils.checkNotNull(bucket, "bucketname is not setted");
		Bs2Utils.checkNotNull(key, "keyname is not setted");
		Bs2Utils.checkNotNull(length, "size is not setted");
		Bs2Utils.checkNotNull(stream, "input is not setted");

		Bs2Utils.checkNotEmpty(bucket, "bucketname can't be empty string");
		Bs2Utils.checkNotZero(length, "size can't be 0");

		// The cap also keeps length.intValue() + 1 from overflowing.
		if (length > 16777216) {
			throw new IllegalArgumentException("size is too large for one request");
		}

		// one extra byte is requested so that a stream longer than the declared size is detected
		byte[] content = this.readFully(stream, length.intValue() + 1);

		ResponseInfo ret = new ResponseInfo();
		// Example with size 10: a 10-byte stream reads 10 and passes; a 12-byte stream reads 11
		// and fails; a 7-byte stream reads 7 and fails.
		if (content.length != length) {
			throw new IllegalArgumentException("input stream size not equals to size param");
		}

		String host = bucket + HostConfig.getSecondaryUploadHost();
		Response resp = executeWithRetry(bucket, key, request, "PUT", host, key, "",
				"", content);

		try {
			String etag = resp.header("ETag");
			Bs2Utils.checkNotNull(etag, "etag is null");
			Bs2Utils.checkNotEmpty(etag, "etag is empty");

			String bs2filename = resp.header("x-bs2-filename");
			String onceKey = key;
			// The key is checked for null but may be empty; then the server's x-bs2-filename
			// header names the object in the download URL.
			if (key.length() == 0) {
				Bs2Utils.checkNotNull(bs2filename, "bs2filename is null");
				Bs2Utils.checkNotEmpty(bs2filename, "bs2filename is empty");
				onceKey = bs2filename;
			}
			String downloadUrl = String.format("http://%s/%s", bucket + HostConfig.getDownloadHost(), onceKey);
			logger.info("onceupload request response. etag: %s, bs2filename: %s, host: %s , path: %s , downloadUrl: %s ",
					etag, bs2filename, host, key, downloadUrl);

			ret.setOffset(content.length);
			ret.setEtag(etag);
			ret.setVersion(downloadUrl);

			return ret;
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.warn("onceupload request result exception. exception %s, host: %s , path: %s ",
					ex.toString(), host, key);
			BS2ServiceException bse = new BS2ServiceException(ex.toString(), ex);
			bse.setErrorType(BS2ServiceException.ErrorType.Service);
			throw bse;
		} finally {
			resp.close();
		}
	}

	/**
	 * Starts a multipart upload by POSTing "?uploads" and turns the JSON zone and uploadid into
	 * the upload token that later multipart calls take back.
	 */
	@Override
	public NameHolder initMultiPartUpload(ListRequest request) throws BS2ServiceException, BS2ClientException {
		Bs2Utils.checkNotNull(request, "request can't be null");

		String bucket = request.getBucket();
		String key = request.getKey();

		Bs2Utils.checkNotNull(bucket, "bucketname is not setted");
		Bs2Utils.checkNotNull(key, "keyname is not setted");
		Bs2Utils.checkNotEmpty(bucket, "bucketname can't be empty string");
		Bs2Utils.checkNotEmpty(key, "keyname can't be empty string");

		String host = bucket + HostConfig.getSecondaryUploadHost();
		// The "uploads" checklist keeps a header of that name from being appended to the query
		// again.
		Response resp = executeWithRetry(bucket, key, request, "POST", host, key, "?uploads", "uploads", "".getBytes());

		try {
			String content = resp.body().string();

			logger.info("initmultipartupload request response. body: %s, host: %s , path: %s ", content, host, key);

			// getString throws when a field is missing; the catch below turns that into a Service
			// error.
			JSONObject obj = new JSONObject(content.trim());

			String zone = obj.getString("zone");
			String uploadId = obj.getString("uploadid");

			Bs2Utils.checkNotEmpty(zone, "zone is empty");
			Bs2Utils.checkNotEmpty(uploadId, "uploadId is empty");

			NameHolder ret = new NameHolder();
			ret.setValue(buildUploadToken(zone, uploadId));
			return ret;
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.warn("initmultipartupload request result exception. exception %s, host: %s , path: %s ",
					ex.toString(), host, key);
			BS2ServiceException bse = new BS2ServiceException(ex.toString(), ex);
			bse.setErrorType(BS2ServiceException.ErrorType.Service);
			throw bse;
		}
	}
	
	/**
	 * Reads the token from getTarget() and asks the zone host for the last stored part. It returns
	 * a token rebuilt from the response, the part number as count and the current size.
	 */
	@Override
	public PartInfo getLastPart(CopyRequest request) throws BS2ServiceException, BS2ClientException {
		Bs2Utils.checkNotNull(request, "request can't be null");

		String bucket = request.getBucket();
		String key = request.getKey();

		Bs2Utils.checkNotNull(bucket, "bucketname is not setted");
		Bs2Utils.checkNotNull(key, "keyname is not setted");
		Bs2Utils.checkNotEmpty(bucket, "bucketname can't be empty string");
		Bs2Utils.checkNotEmpty(key, "keyname can't be empty string");

		UploadToken uploadToken = parseUploadToken(request.getTarget());
		String uploadId = uploadToken.uploadId;
		String zone = uploadToken.zone;

		String host = zone;
		// Headers named getlastpart or uploadid are kept out of the query so they cannot clash
		// with these parameters.
		Response resp = executeWithRetry(bucket, key, request, "GET", host, key,
				String.format("?getlastpart&uploadid=%s", uploadId), "getlastpart|uploadid", "".getBytes());

		try {
			String content = resp.body().string();

			logger.info("getlastpart request response. body: %s, host: %s , path: %s ", content, host, key);

			JSONObject obj = new JSONObject(content.trim());

			zone = obj.getString("zone");
			uploadId = obj.getString("uploadid");
			int partnumber = obj.getInt("partnumber");
			long currentsize = obj.getLong("currentsize");

			Bs2Utils.checkNotEmpty(zone, "zone is empty");
			Bs2Utils.checkNotEmpty(uploadId, "uploadId is empty");

			PartInfo ret = new PartInfo();

			ret.setLabel(buildUploadToken(zone, uploadId));
			ret.setCount(partnumber);
			ret.setSize(currentsize);
			return ret;
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.warn("getlastpart request result exception. exception %s, host: %s , path: %s ",
					ex.toString(), host, key);
			BS2ServiceException bse = new BS2ServiceException(ex.toString(), ex);
			bse.setErrorType(BS2ServiceException.ErrorType.Service);
			throw bse;
		}
	}
	
	/**
	 * Sends one part with PUT to the zone host; the upload token is read from getContentType(). It
	 * returns the number of bytes actually sent, which can be less than partSize if the stream
	 * ends early.
	 */
	@Override
	public SizeHolder uploadPart(MultipartUploadRequest request) throws BS2ServiceException, BS2ClientException {
		Bs2Utils.checkNotNull(request, "request can't be null");

		String bucket = request.getBucket();
		String key = request.getKey();
		Integer partNumber = request.getPartNumber();
		Long partSize = request.getLength();
		InputStream stream = request.getStream();

		Bs2Utils.checkNotNull(bucket, "bucketname is not setted");
		Bs2Utils.checkNotNull(key, "keyname is not setted");
		Bs2Utils.checkNotNull(partNumber, "partNumber is not setted");
		Bs2Utils.checkNotNull(partSize, "partSize is not setted");
		Bs2Utils.checkNotNull(stream, "input is not setted");

		Bs2Utils.checkNotEmpty(bucket, "bucketname can't be empty string");
		Bs2Utils.checkNotEmpty(key, "keyname can't be empty string");
		Bs2Utils.checkNotZero(partSize, "partSize can't be 0");

		// The token is parsed before the size check, so a bad token fails first.
		UploadToken uploadToken = parseUploadToken(request.getContentType());
		String uploadId = uploadToken.uploadId;
		String zone = uploadToken.zone;

		if (partSize > 16777216) {
			throw new IllegalArgumentException("size is too large for one request");
		}

		SizeHolder ret = new SizeHolder();

		byte[] content = this.readFully(stream, partSize.intValue());
		logger.info("partupload . content.length: %d , partSize: %d ", content.length, partSize);
		// An already exhausted stream sends nothing and reports length 0.
		if (content.length == 0) {
			ret.setLength(0L);
			return ret;
		}

		String host = zone;
		// Only the status matters here, so the response is closed at once.
		executeWithRetry(bucket, key, request, "PUT", host, key,
				String.format("?uploadid=%s&partnumber=%d", uploadId, partNumber), "uploadid|partnumber", content).close();

		ret.setLength(content.length);
		return ret;
	}
	
	/**
	 * Finishes a multipart upload by POSTing the part count as JSON to the zone host; the token
	 * comes from getRegion(). It returns the ETag as name and the download URL as value.
	 */
	@Override
	public StringPair completeMultiPartUpload(SimpleRequest request)
			throws BS2ServiceException, BS2ClientException {
		Bs2Utils.checkNotNull(request, "request can't be null");

		String bucket = request.getBucket();
		String key = request.getKey();
		Long partCount = request.getSize();

		Bs2Utils.checkNotNull(bucket, "bucketname is not setted");
		Bs2Utils.checkNotNull(key, "keyname is not setted");
		Bs2Utils.checkNotNull(partCount, "partCount is not setted");

		Bs2Utils.checkNotEmpty(bucket, "bucketname can't be empty string");
		Bs2Utils.checkNotEmpty(key, "keyname can't be empty string");
		Bs2Utils.checkNotZero(partCount, "partCount can't be 0");

		UploadToken uploadToken = parseUploadToken(request.getRegion());
		String uploadId = uploadToken.uploadId;
		String zone = uploadToken.zone;
		// Example: partCount 3 gives the body { "partcount": 3 }; intValue truncates counts beyond
		// int range.
		String content =  String.format("{ \"partcount\": %d }", partCount.intValue());

		String host = zone;
		Response resp = executeWithRetry(bucket, key, request, "POST", host, key,
				String.format("?uploadid=%s", uploadId), "uploadid", content.getBytes());

		try {
			String etag = resp.header("ETag");
			Bs2Utils.checkNotNull(etag, "etag is null");
			Bs2Utils.checkNotEmpty(etag, "etag is empty");

			// The download URL is built from bucket and key locally, not taken from the response.
			String downloadUrl = String.format("http://%s/%s", bucket + HostConfig.getDownloadHost(), key);
			logger.info("completemultipartupload request response. etag: %s, host: %s , path: %s , downloadUrl: %s",
					etag, host, key, downloadUrl);

			StringPair ret = new StringPair();
			ret.setName(etag);
			ret.setValue(downloadUrl);

			return ret;
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.warn("completemultipartupload request result exception. exception %s, host: %s , path: %s ",
					ex.toString(), host, key);
			BS2ServiceException bse = new BS2ServiceException(ex.toString(), ex);
			bse.setErrorType(BS2ServiceException.ErrorType.Service);
			throw bse;
		} finally {
			resp.close();
		}
	}

	/**
	 * Deletes by sending DELETE to the bucket's primary upload host, unlike the uploads, which use
	 * the secondary one.
	 */
	@Override
	public RequestMarker delete(ObjectRequest request) throws BS2ServiceException, BS2ClientException {
		Bs2Utils.checkNotNull(request, "request can't be null");

		String bucket = request.getBucket();
		String key = request.getKey();

		Bs2Utils.checkNotNull(bucket, "bucketname is not setted");
		Bs2Utils.checkNotNull(key, "keyname is not setted");
		Bs2Utils.checkNotEmpty(bucket, "bucketname can't be empty string");
		Bs2Utils.checkNotEmpty(key, "keyname can't be empty string");

		String host = bucket + HostConfig.getUploadHost();

		// An empty array is passed because executeWithRetry reads data.length even for bodiless
		// methods.
		executeWithRetry(bucket, key, request, "DELETE", host, key, "", "", "".getBytes()).close();

		return new RequestMarker();
	}

}
