/*
 * Builds and sends a one-way report request. The Builder collects values, mostly copied from an
 * UpdateConfig by fromConfig; build() fills a default app id and copies them into an
 * UpdateRequest; send() signs them with a timestamp and issues a GET to the report URL without
 * reading the response.
 */
package com.yy.yyappupdate.tasks;

import android.content.Context;
import android.os.Build;

import com.yy.yyappupdate.UpdateConfig;
import com.yy.yyappupdate.util.AppUtils;
import com.yy.yyappupdate.http.HttpHelper;
import com.yy.yyappupdate.http.UrlParamBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateRequest {
	/**
	 * Static public class for generating {@link UpdateRequest} objects.
	 */
	public static class Builder {
		private String appId;
		private String updateType;
        private String channel;
        private String productId;
        /**
         * userId, ownerId and mcCode have no setters; only fromConfig fills them.
         */
        private String userId;
        private String ownerId;
        private String sdkVersion;
        private String mode;
        private String tag;
        private String extra;
        private String osVersion;
        private String uinfo;
        private String mcCode;
        private Context context;

        public Builder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

        public Builder setUpdateType(int updateType) {
			this.updateType = Integer.toString(updateType);
			return this;
		}

        public Builder setChannel(String channel) {
			this.channel = channel;
			return this;
		}

        public Builder setProductId(String productId) {
			this.productId = productId;
			return this;
		}

        public Builder setSdkVersion(String sdkVersion) {
			this.sdkVersion = sdkVersion;
			return this;
		}

        public Builder setMode(String mode) {
			this.mode = mode;
			return this;
		}

        public Builder setTag(int tag) {
			this.tag = Integer.toString(tag);
			return this;
		}

        public Builder setExtra(String extra) {
			this.extra = extra;
			return this;
		}

        public Builder setUinfo(String uinfo) {
			this.uinfo = uinfo;
			return this;
		}

        public Builder setContext(Context context) {
			this.context = context;
			return this;
		}

        public Builder setOsVersion(String version) {
			this.osVersion = version;
			return this;
		}

        /**
         * Values land in fields named differently from their source: osVersion holds the country,
         * sdkVersion the guid, extra the pid, channel the SDK version, uinfo the access key, appId
         * the route; send() pairs each back with the matching URL setter. It overwrites every
         * value except updateType, tag and context, so setters meant to override it must come
         * after it.
         */
        public Builder fromConfig(UpdateConfig config) {
			osVersion = config.params.country;
			sdkVersion = config.params.guid;
			extra = config.params.pid;
			channel = config.params.sdkVersion;
			uinfo = config.params.accessKey;
			appId = config.route;
			productId = config.productId;
			mcCode = config.params.uinfoMc;
			mode = config.from;
			// A zero uid or yid leaves the matching field null.
			if (config.uid != 0) {
				userId = Long.toString(config.uid);
			}
			if (config.yid != 0) {
				ownerId = Long.toString(config.yid);
			}
			return this;
		}

		public UpdateRequest build() {
			fillDefaults();
			return new UpdateRequest(this);
		}

		private void fillDefaults() {
			if (this.appId == null) {
                // A fixed default app id is used only when neither setAppId nor fromConfig
                // supplied one, for example when config.route is null.
                this.appId = "999998";
			}
		}
	}

	private final String appId;
    private final String updateType;
	private final String channel;
    private final String productId;
    private final String sdkVersion;
    private final String mode;
    private final String tag;
    private final String extra;
    private final String osVersion;
    private final String uinfo;
    private final Context context;
    private final String userId;
    private final String ownerId;
    private final String mcCode;
	
	/**
	 * Constructs an UpdateRequest from the Builder. Builder must not be null.
	 */
	public UpdateRequest(Builder builder) {
		appId = builder.appId;
		updateType = builder.updateType;
		channel = builder.channel;
		productId = builder.productId;
		userId = builder.userId;
		ownerId = builder.ownerId;
		sdkVersion = builder.sdkVersion;
		mode = builder.mode;
		tag = builder.tag;
		extra = builder.extra;
		osVersion = builder.osVersion;
		uinfo = builder.uinfo;
		context = builder.context;
		mcCode = builder.mcCode;
	}

	/**
	 * 发送该http请求
	 */
	public void send() {
		// Sends a GET to the report URL; the null listener means the response and any failure go
		// unhandled here.
		UrlParamBuilder builder = new UrlParamBuilder();
		builder.prepend(AppUtils.getReportUrl());
		SimpleDateFormat sFormatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		final String dateString = sFormatter.format(new Date());
        // Only the uinfo_mc value is URL-encoded; manufacturer and model are added as read, both
        // empty if reading Build throws.
        String name = AppUtils.urlEncode(mcCode);

        String mc;
        String mm = "";
        try {
			mc = Build.MANUFACTURER;
			mm = Build.MODEL;
		} catch (Exception e) {
			mc = "";
		}

        // Signature over pid, SDK version, timestamp and access key, in the same order
        // UpdateQueryTask uses, with the same dateString sent as the time parameter.
        String key = AppUtils.buildSignedQuery(extra, channel, dateString, uinfo);
		// updateType goes out as the sign parameter, tag as scode and productId as the TV version.
		String url = builder.setRoute(appId)
				.setName(key)
				.setGuid(sdkVersion)
				.setSign(updateType)
				.setSdkVersion(channel)
				.setTvVersion(productId)
				.setUid(userId)
				.setYid(ownerId)
				.setFrom(mode)
				.setScode(tag)
				.setPid(extra)
				.setTime(dateString)
				.setUinfoMc(name)
				.setCountry(osVersion)
				.setUinfoMb(mc)
				.setUinfoMm(mm)
				.setUinfoOv(Build.VERSION.RELEASE)
				.build();
		HttpHelper.get(url, null);
	}
}
