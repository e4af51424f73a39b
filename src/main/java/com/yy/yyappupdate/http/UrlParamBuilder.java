/*
 * Collects URL query parameters in call order as key=value pairs joined by '&', with values UTF-8
 * URL-encoded and null or empty values skipped. prepend places a prefix, such as an endpoint
 * ending in '?', in front of them, so build can return a complete URL.
 */
package com.yy.yyappupdate.http;

import com.yy.yyappupdate.util.AppUtils;
import com.yy.yyappupdate.log.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlParamBuilder {
  /**
   * Set once the first pair is written; prepended text does not count, so no '&' follows the
   * prefix.
   */
  private boolean hasParams = false;
  private StringBuilder params = new StringBuilder();

  public UrlParamBuilder prepend(String str) {
    params.insert(0, str);
    return this;
  }

  public UrlParamBuilder setPid(String pid) {
    return addParam("pid", pid);
  }

  /**
   * Keys are not checked for duplicates, so calling a setter twice emits the key twice.
   */
  private UrlParamBuilder addParam(String key, String val) {
    if(AppUtils.isEmpty(val)){
      return this;
    }

    String encoded;
    try {
      // Spaces become '+', e.g. "a b" is written as pid=a+b.
      encoded = URLEncoder.encode(val, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      AppLog.logError("add param error", e);
      return this;
    }

    // The separator is added only when a value is really written, so skipped params leave no stray
    // '&'.
    appendSeparator();
    params.append(key).append("=").append(encoded);
    return this;
  }

  public UrlParamBuilder setTime(String time) {
    return addParam("t", time);
  }

  public UrlParamBuilder setSdkVersion(String sv) {
    return addParam("sv", sv);
  }

  public UrlParamBuilder setFrom(String from) {
    return addParam("f", from);
  }

  public UrlParamBuilder setName(String name) {
    return addParam("n", name);
  }

  public UrlParamBuilder setUid(String uid) {
    return addParam("uid", uid);
  }

  public UrlParamBuilder setYid(String yid) {
    return addParam("yid", yid);
  }

  // 国家码
  public UrlParamBuilder setCountry(String cn) {
    return addParam("cn", cn);
  }

  //设备mc
  public UrlParamBuilder setUinfoMc(String mc) {
    return addParam("uinfo_mc", mc);
  }

  // 操作系统版本
  public UrlParamBuilder setUinfoOv(String ov) {
    return addParam("uinfo_ov", ov);
  }

  // 手机型号
  public UrlParamBuilder setUinfoMb(String mb) {
    return addParam("uinfo_mb", mb);
  }

  // 制造商
  public UrlParamBuilder setUinfoMm(String mm) {
    return addParam("uinfo_mm", mm);
  }
  
  public UrlParamBuilder setRoute(String r) {
    return addParam("r", r);
  }

  /**
   * 签名字符串
   */
  public UrlParamBuilder setSign(String sign) {
    return addParam("s", sign);
  }

  public UrlParamBuilder setTvVersion(String tv) {
    return addParam("tv", tv);
  }

  /**
   * guid字段
   */
  public UrlParamBuilder setGuid(String guid) {
    return addParam("guid", guid);
  }

  public  UrlParamBuilder setScode(String scode){
    return addParam("scode", scode);
  }

  //用于区分渠道
  public UrlParamBuilder enableChannel(){
    return addParam("enableChannel", "true");
  }

  public String build() {
    return params.toString();
  }

  private void appendSeparator() {
    if (hasParams) {
      params.append('&');
    }
    hasParams = true;
  }


}
