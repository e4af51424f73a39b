/*
 * Static helpers for the update flow: they read app details from the package manager, build
 * request URLs and the APK file name from an UpdateConfig and AppUpdateService's flags, encode and
 * sign query values, and keep a persistent random device id. The URL builders return one URL per
 * CDN host in list order, which is the fallback array the HTTP tasks retry through. The endpoint
 * getters end in '?' so a parameter string can follow.
 */
package com.yy.yyappupdate.util;

import com.brilano.book.features.HttpEnvSetting;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yy.yyappupdate.AppUpdateService;
import com.yy.yyappupdate.UpdateConfig;
import com.yy.yyappupdate.log.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

public class AppUtils {

	/**
	 * 获取manifest中的channelid
	 */
	public static String getChannelId(Context context) {
		// Returns "" when the context is null, there is no meta-data or no Channel_ID entry, or
		// the lookup throws; a numeric value comes back as its digits via toString.
		String ChannelId = "";
		if (null != context) {
			try {
				final String packageName = context.getPackageName();
				final ApplicationInfo ai = context.getPackageManager()
						.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				if (null != ai.metaData) {
					Object channelVal = ai.metaData.get("Channel_ID");
					if(null != channelVal) {
						ChannelId = channelVal.toString();
					}
					else {
						AppLog.logError("cannot find Channel_ID which is null");
					}
				}
			} catch (Exception e) {
				AppLog.logError(e.toString());
			}
		}
		return ChannelId;
	}

	/**
	 * 组建 http服务器地址
	 */
	public static String[] buildHostUrls(UpdateConfig config) {
		if(config.cdnList == null || config.cdnList.size() < 1 || config.updateInfo == null)
			return null;

		List<String> hosts = config.cdnList;
		String[] ret = new String[hosts.size()];
		for(int i = 0; i < ret.length; ++i) {
			StringBuilder sb = new StringBuilder().append("http://");

			String host = hosts.get(i);
			if(host.startsWith("/")) {
				host = host.substring(1, host.length());
			}
			if(host.endsWith("/")) {
				host = host.substring(0, host.length() - 1);
			}
			sb.append(host);

			String path = config.updateInfo;
			if(!path.startsWith("/")) {
				path = "/" + path;
			}

			sb.append(path);

			ret[i] = sb.toString();
		}

		return ret;
	}

	public static String[] buildDownloadUrls(UpdateConfig config) {
		// Same construction as buildHostUrls, with apkUrl as the path.
		if(config.cdnList == null || config.cdnList.size() < 1 || config.apkUrl == null)
			return null;

		List<String> hosts = config.cdnList;
		String[] ret = new String[hosts.size()];
		for(int i = 0; i < ret.length; ++i) {
			StringBuilder sb = new StringBuilder().append("http://");

			String host = hosts.get(i);
			if(host.startsWith("/")) {
				host = host.substring(1, host.length());
			}
			if(host.endsWith("/")) {
				host = host.substring(0, host.length() - 1);
			}
			sb.append(host);

			String path = config.apkUrl;
			if(!path.startsWith("/")) {
				path = "/" + path;
			}
			sb.append(path);

			ret[i] = sb.toString();
		}

		return ret;
	}

	/**
	 * 产生默认的apk文件名
	 */
	public static String buildApkFileName(UpdateConfig config, Context context) {
		PackageInfo localManifest = null;
		PackageManager pm;
		try {
			pm = context.getPackageManager();
			if(pm != null) {
				localManifest = pm.getPackageInfo(context.getPackageName(), 0);
			}
		} catch (PackageManager.NameNotFoundException ex) {
			AppLog.logError("Error, getPackageInfo name not found");
		}

		// Fallback when the PackageManager is null or the lookup fails.
		String packageName = "yyappupdate";
		if(localManifest != null) {
			packageName = localManifest.packageName;
		}

		String verCode = config.version.replace('.', '_');
		// apkDir is prefixed as-is, so it must end with a separator, e.g. "/dl/", "com.a.b" and
		// version "2.3.34" give "/dl/com.a.b_2_3_34.apk"; a null version throws.
		return String.format("%s%s_%s.apk", config.settings.apkDir, packageName, verCode);
	}

	public static String getCheckUpdateUrl() {
		String host = "";

		boolean isDebug = AppUpdateService.getInstance().isDebug;
		boolean isOversea = AppUpdateService.getInstance().isOversea;

		// The debug host takes precedence over the overseas flag; the chosen URL is returned
		// through HttpEnvSetting.hostOr.
		if(isDebug) {
			host = AppUpdateService.getInstance().debugHost + "/check4update?";
		}
		else if(isOversea) {
			host = "http://oversea-update.example/check4update?";
		}
		else {
			host = "http://update.example/check4update?";
		}

		return HttpEnvSetting.hostOr(host);
	}

	/**
	 * Picks the host exactly as getCheckUpdateUrl does, but for the report path.
	 */
	public static String getReportUrl() {
		String host = "";

		boolean isDebug = AppUpdateService.getInstance().isDebug;
		boolean isOversea = AppUpdateService.getInstance().isOversea;

		if(isDebug) {
			host = AppUpdateService.getInstance().debugHost + "/report?";
		}
		else if(isOversea) {
			host = "http://oversea-update.example/report?";
		}
		else {
			host = "http://update.example/report?";
		}

		return HttpEnvSetting.hostOr(host);
	}

	/**
	 * url encode, 返回空串而不是null
	 */
	public static String urlEncode(String content) {
		if (null == content) {
			AppLog.logError("urlEncode content = null, return empty string.");
			return "";
		}

		try {
			return URLEncoder.encode(content, "utf-8");
		} catch (UnsupportedEncodingException e) {
			AppLog.logError(e.toString());
		}
		// If encoding fails, the input is returned unencoded.
		return content;
	}

	public static String buildSignedQuery(String pid, String mVer, String timeStamp, String key){
		// Fields are joined in a fixed order without URL-encoding and the whole string, key
		// included, is hashed, e.g. pid "p", version "1.0", time "9" and key K hash
		// "pid=p&sv=1.0&t=9&k=K".
		String query  = String.format("pid=%s&sv=%s&t=%s&k=%s", pid, mVer, timeStamp, key);

		return Md5Utils.md5String(query);
	}

  public static boolean isEmpty(String str){
    // Whitespace-only strings count as non-empty.
    return str == null || str.length() == 0;
  }

  /**
   * 获取唯一标识手机的id
   */
  public static String getUniqueId(Context ctx) {
    SharedPrefsHelper prefs = new SharedPrefsHelper(ctx);
    String id = prefs.getString("pref_unique_id");
    // Only the first call generates a random UUID; later calls return the stored one until the
    // preferences are cleared.
    if (id == null) {
      id = UUID.randomUUID().toString();
      prefs.beginEdit().putString("pref_unique_id", id).commit();
    }

    return id;
  }

  public static String getVersionName(Context context) {
    PackageInfo localManifest = null;
    PackageManager pm;
    try {
      pm = context.getPackageManager();
      if(pm != null) {
        localManifest = pm.getPackageInfo(context.getPackageName(), 0);
      }
    } catch (PackageManager.NameNotFoundException ex) {
      AppLog.logError("Error, getPackageInfo name not found");
    }

    String version = "";
    if(localManifest != null) {
      version = localManifest.versionName;
    }

    return version;
  }

  /**
   * 校验 2.3.34 格式版本号
   */
  public static boolean isValidVersion(String updateVersion) {
    // Splits on literal dots. String.split drops trailing empty parts, so "2.3." gives two parts
    // and fails, and "2..3" fails on its empty middle part; parts are not checked for digits, so
    // "a.b.c" passes.
    String[] splits = updateVersion.split("\\.");
    if(splits.length == 3 && !isEmpty(splits[0]) && !isEmpty(splits[1]) && !isEmpty(splits[2])) {
      return true;
    }
    return false;
  }
}
