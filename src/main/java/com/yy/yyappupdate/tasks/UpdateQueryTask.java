/*
 * Queries the update server and turns its JSON answer into fields of the shared UpdateInfo config.
 * run() builds a signed GET URL and hands it to HttpHelper with a QueryResponseListener, which
 * reads the body and lets parseResponse fill link, note, route, updateInfo, cdnList and popup.
 * Results reach the callback through notifyResult on the notifier's thread; some failures also
 * send a report request through UpdateRequest.
 */
package com.yy.yyappupdate.tasks;

import android.os.Build;

import com.yy.yyappupdate.util.AppUtils;
import com.yy.yyappupdate.callback.IUpdateQueryCallback;
import com.yy.yyappupdate.callback.model.QueryResult;
import com.yy.yyappupdate.model.UpdateInfo;
import com.yy.yyappupdate.http.HttpHelper;
import com.yy.yyappupdate.http.HttpService.onHttpConnectListener;
import com.yy.yyappupdate.http.HttpService.onHttpConnectListener.HttpResponse;
import com.yy.yyappupdate.http.UrlParamBuilder;
import com.yy.yyappupdate.log.AppLog;
import com.yy.yyappupdate.tasks.TaskEngine.MainThreadNotifier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

class UpdateQueryTask extends BaseTask {
	private IUpdateQueryCallback callback;
	private int updateType = 0;

	public UpdateQueryTask(int updateType, UpdateInfo request, MainThreadNotifier notifier, IUpdateQueryCallback callback) {
		super(request, notifier);
		this.callback = callback;
		this.updateType = updateType;
	}

	@Override
	public void run() {
        // A 14-digit timestamp that is both sent as the time parameter and signed, so both must
        // use this one dateString.
        SimpleDateFormat sFormatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        final String dateString = sFormatter.format(new Date());
        String pid = request.config.params.pid;
        String sv = request.config.params.sdkVersion;
        String accessKey = request.config.params.accessKey;
        String code = request.config.params.country;
        // Signature over pid, SDK version, timestamp and access key, sent as the name parameter.
        String key = AppUtils.buildSignedQuery(pid, sv, dateString, accessKey);

        String uinfoMc = request.config.params.uinfoMc;
        String mc;
        String mm = "";
        // Any exception here leaves both manufacturer and model empty, since the catch resets mc
        // and mm is assigned only after both reads succeed.
        try {
            mc = Build.MANUFACTURER;
            mm = Build.MODEL;
        } catch (Exception e) {
            mc = "";
        }

        UrlParamBuilder builder = new UrlParamBuilder();
        // User ids are added only for a nonzero uid; yid goes along with uid even when it is zero.
        if (request.config.uid != 0) {
            builder.setUid(Long.toString(request.config.uid));
            builder.setYid(Long.toString(request.config.yid));
        }

        String host = AppUtils.getCheckUpdateUrl();
        // This local String shadows the request field, so from here on in run() the name means the
        // URL; only uinfoMc is URL-encoded, the Build values go in as read.
        String request = builder
                .prepend(host)
                .setPid(pid)
                .setTime(dateString)
                .setSdkVersion(sv)
                .setFrom(Integer.toString(updateType))
                .setName(key)
                .setCountry(code)
                .setUinfoMc(AppUtils.urlEncode(uinfoMc))
				.setUinfoMb(mc)
				.setUinfoMm(mm)
                .enableChannel()
                .setUinfoOv(Build.VERSION.RELEASE)
                .build();

        AppLog.logInfo("[Http Update Query] host=%s,sv=%s,t=%s,uinfo_mc=%s",
                host, sv, dateString, uinfoMc);
        HttpHelper.get(request, new QueryResponseListener());
	}

	class QueryResponseListener implements onHttpConnectListener {
		@Override
		public void onHttpConnectedSuccess(int resCode, HttpResponse response) {
			if (resCode == HttpURLConnection.HTTP_OK) {
				InputStream is = null;
				try {
					is = response.getInputStream();
					BufferedReader reader = null;
					reader = new BufferedReader(new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					String jsonStr = sb.toString();
					// On parse failure parseResponse has already sent code 101 to the callback, so
					// returning here avoids a second notification.
					if (!parseResponse(jsonStr)) {
						return;
					}
					notifyResult(HttpURLConnection.HTTP_OK, true);
				} catch (Exception e) {
					AppLog.logError("[Http Update Query] HttpConnet Failed, Exception:%s",
							e.toString());
					notifyResult(HttpURLConnection.HTTP_NO_CONTENT, false);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							AppLog.logError(
									"[Http Update Query] Close stream failed, Exception:%s",
									e.toString());
						}
					}
				}
			}
			else if(resCode == HttpURLConnection.HTTP_NO_CONTENT){
				notifyResult(HttpURLConnection.HTTP_NO_CONTENT, false);
				AppLog.logInfo("[Http Update Query] no available updates");
			} else{
				// Any status other than 200 and 204 is reported to the callback as 204 and also
				// triggers retryQuery.
				notifyResult(HttpURLConnection.HTTP_NO_CONTENT, false);
				AppLog.logError("[Http Update Query] resCode Error! resCode:%d", resCode);
				retryQuery();
			}
		}
		@Override
		public void onHttpConnectedFailed(String message) {
			AppLog.logError("[Http Update Query] HttpConnet Failed, message:%s", message);
			notifyResult(HttpURLConnection.HTTP_NO_CONTENT, false);
			retryQuery();
		}

		private void retryQuery() {
			// Here request is the outer UpdateInfo field; this sends a GET to the report URL with
			// update type 0, tag 100 and the config values, and does not run the query again.
			new UpdateRequest.Builder()
					.setContext(request.context)
					.setUpdateType(0)
					.setTag(100)
					.fromConfig(request.config)
					.build()
					.send();
		}
	}

	/**
	 * Exceptions, including the ones thrown inside, are caught locally, so callers see only false
	 * plus a 101 notification; config fields written before the failing step keep their new
	 * values.
	 */
	private boolean parseResponse(String jsonString) throws Exception {
		try {
			JSONObject result = new JSONObject(jsonString);
			JSONObject description = result.optJSONObject("description");
			if (description == null) {
				throw new IllegalStateException("parse json failed! description is null!");
			}
			String link = description.optString("link");
			String notice = description.optString("note");
			if (link != null) {
				try {
					link = URLDecoder.decode(link, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					AppLog.logError("[Http Update Query] parse error! Exception: %s", e.toString());
				}
			}
			if (notice != null) {
				try {
					notice = URLDecoder.decode(notice, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					AppLog.logError("[Http Update Query] parse error! Exception: %s", e.toString());
				}
			}
			request.config.link = link;
			request.config.note = notice;
			request.config.route = result.optString("r");
			String strInternal = result.optString("channelInfo");
			// channelInfo wins; updateInfo is read only when channelInfo is missing or empty, and
			// both empty fails the parse.
			if (AppUtils.isEmpty(strInternal)) {
				AppLog.logWarn("[Http Update Query] channel info is null, check update info");
				strInternal = result.optString("updateInfo");
				if(AppUtils.isEmpty(strInternal)) {
					throw new IllegalStateException("parse json failed! updateInfo is null!");
				}
			}
			request.config.updateInfo = strInternal;
			String cdnListStr = result.optString("cdnl");
			// Split on a literal pipe: "a|b" gives [a, b]; an empty string gives one empty element
			// and fails validation; "a||b" fails on the empty middle entry, while "a|b|" passes
			// because split drops trailing empty strings.
			String[] strArray = cdnListStr.split("\\|");
			if (!isCdnListValid(strArray)) {
				throw new IllegalStateException("parse json failed! cdnList is empty!");
			}
			List<String> cdnList = Arrays.asList(strArray);
			request.config.cdnList = cdnList;

			// A missing isPopup reads as -1, so popup is true unless the server sends exactly 0.
			int isPopup = result.optInt("isPopup", -1);
			AppLog.logInfo("[Http Update Query] isPopup: %d", isPopup);
			request.config.popup = isPopup != 0;

		} catch (Exception e) {
			AppLog.logError("[Http Update Query]Json parse error! json string:%s", jsonString);
			notifyResult(101, false);
			return false;
		}
		return true;
	}

	private boolean isCdnListValid(String[] cdnList) {
		// Rejects an empty array and any array holding an empty entry.
		if (cdnList.length <= 0) {
			return false;
		}
		boolean isValid = true;
		for (int i = 0; i < cdnList.length; ++i) {
			if (AppUtils.isEmpty(cdnList[i])) {
				isValid = false;
				break;
			}
		}
		return isValid;
	}

	private void notifyResult(final int code, final boolean success) {
		// The QueryResult reads note and popup when this runnable runs, not when it was posted,
		// and state becomes 1 only on success.
		postToMain(new Runnable() {
			@Override
			public void run() {
                if (success) {
                    request.state = 1;
                }
                if (callback != null) {
                    callback.onQueryResult(code, new QueryResult(request.config.note, request.config.popup));
                }
			}
		});
	}

}
