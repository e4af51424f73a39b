package com.yy.yycloud.bs2.request;

import com.yy.yycloud.bs2.auth.BS2SessionCredentials;
import com.yy.yycloud.bs2.dns.DnsResolver;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * base request
 *
 * @param <T> request type
 */
public class BaseRequest<T extends BaseRequest> {

  private Integer connectTimeout;

  private Integer readTimeout;
  private Integer writeTimeout;

  private Integer retryCount;
  private Integer threadCount;

  private Map<String, String> headers;
  private Map<String, String> metadata;
  private BS2SessionCredentials credentials;
  private DnsResolver dnsResolver;


  public Integer getConnectTimeout() {
    return connectTimeout;
  }

  /**
   * Set connect timeout.
   */
  @SuppressWarnings("unchecked")
  public T setConnectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
    return (T) this;
  }


  public Integer getReadTimeout() {
    return readTimeout;
  }

  /**
   * Set read timeout.
   *
   * @param readTimeout read timeout
   * @return request type
   */
  @SuppressWarnings("unchecked")
  public T setReadTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
    return (T) this;
  }



  public Integer getWriteTimeout() {
    return writeTimeout;
  }

  /**
   * Set write timeout.
   *
   * @param writeTimeout write timeout
   * @return request type
   */
  @SuppressWarnings("unchecked")
  public T setWriteTimeout(int writeTimeout) {
    this.writeTimeout = writeTimeout;
    return (T) this;
  }



  public Integer getRetryCount() {
    return retryCount;
  }

  /**
   * 设置重试次数
   *
   * @param retryCount retry count.
   * @return request type
   */
  @SuppressWarnings("unchecked")
  public T setRetryCount(int retryCount) {
    this.retryCount = retryCount;
    return (T) this;
  }


  public Integer getThreadCount() {
    return threadCount;
  }

  @SuppressWarnings("unchecked")
  public T setThreadCount(int count) {
    this.threadCount = count;
    return (T) this;
  }




  /**
   * Set http headers.
   *
   * @param header header name
   * @param value header value
   */
  public void putHeader(String header, String value) {
    if (headers == null) {
      headers = new HashMap<String, String>();
    }
    headers.put(header, value);
  }

  /**
   * get headers.
   *
   * @return headers map.
   */
  public Map<String, String> getHeaders() {
    if (headers == null) {
      return null;
    }
    return Collections.unmodifiableMap(headers);
  }


  /**
   * Set metadata entry.
   *
   * @param key metadata key
   * @param value metadata value
   */
  public String putMetadata(String key, String value) {
    if (metadata == null) {
      metadata = new HashMap<String, String>();
    }
    return metadata.put(key, value);
  }

  public Map<String, String> getMetadata() {
    if (metadata == null) {
      return null;
    }
    return Collections.unmodifiableMap(metadata);
  }



  public BS2SessionCredentials getCredentials() {
    return credentials;
  }

  /**
   * Set credential
   *
   * @param credentials BS2SessionCredential
   * @return request type
   */
  @SuppressWarnings("unchecked")
  public T setCredentials(BS2SessionCredentials credentials) {
    this.credentials = credentials;
    return (T) this;
  }

  public DnsResolver getDnsResolver() {
    return dnsResolver;
  }

  /**
   * Set dns resolver
   *
   * @param resolver dns resolver, which should resolve IP address
   * @return request type
   */
  @SuppressWarnings("unchecked")
  public T setDnsResolver(DnsResolver resolver) {
    this.dnsResolver = resolver;
    return (T) this;
  }

  /*
   * metadata key: Content-Type
   */
  public void setContentType(String contentType) {
    putMetadata("Content-Type", contentType);
  }
}
