/*
 * Collects request parameters into one map through chained calls on a builder made by create, then
 * ends with a build method that adds the app id and version. The with methods read the current
 * UserSession. They add au_id only when it is not -1 and token only when it is not empty, and
 * addCommonParams' flags choose whether those two are included.
 */
package com.syledor.tapatalkpro.net;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.AppConfig;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * Builds the common request parameters sent to the Tapatalk server:
 * device info, account id, token, app id and version.
 */
public final class RequestParams {
	private HashMap<String, Object> params = null;
	private Context context = null;
	
	private RequestParams() {}
	
	public static RequestParams create(Context context) {
		RequestParams requestParams = new RequestParams();
		requestParams.context = context;
		requestParams.params = new HashMap<String, Object>();
		return requestParams;
	}

	/**
	 * body controls au_id and ticket controls token; the device fields are always written.
	 */
	private RequestParams addCommonParams(boolean body,boolean ticket){
		params.put("device_type", StringUtils.getDeviceType());
		params.put("device_id", StringUtils.hashString(StringUtils.getDeviceId(context)));
		params.put("locale", StringUtils.getLocale(context));
		params.put("country", StringUtils.getCountry(context));
		// Raw offset in seconds without daylight saving, e.g. UTC+8 gives 28800000 ms / 1000 =
		// 28800.
		params.put("timezone", TimeZone.getDefault().getRawOffset() / 1000);
		int auid = UserSession.getInstance().getAuId();
		if (body) {
			if (auid != -1) {
				params.put("au_id", auid);
			}
		}
		String ticketAu = UserSession.getInstance().getToken();
		if (ticket){
			if(!StringUtils.isEmpty(ticketAu)) {
				params.put("token", ticketAu);
			}
		}
		return this;
	}

	public RequestParams withAccountAndToken() {
		return addCommonParams(true,true);
	}

	public RequestParams put(String key, String value) {
		params.put(key, value);
		return this;
	}

	/**
	 * Unlike addCommonParams it also sends app_type, language and build_time, takes country from
	 * the resource configuration's locale, and adds au_id and token whenever available.
	 */
	public RequestParams withDeviceInfo(boolean body,boolean ticket) {
		params.put("app_type", "android");
		params.put("device_type", StringUtils.getDeviceType());
		params.put("device_id", StringUtils.hashString(StringUtils.getDeviceId(context)));
		params.put("language", StringUtils.getLanguage(context));
		params.put("locale", StringUtils.getLocale(context));
		params.put("country", context.getResources().getConfiguration().locale.getCountry());
		params.put("timezone", TimeZone.getDefault().getRawOffset() / 1000);
		params.put("build_time", StringUtils.getBuildTime());
		int auid = UserSession.getInstance().getAuId();
		if (auid != -1) {
			params.put("au_id", auid);
		}
		String ticketAu = UserSession.getInstance().getToken();
		if(!StringUtils.isEmpty(ticketAu)) {
			params.put("token", ticketAu);
		}
		return this;
	}
	public RequestParams withDeviceAndAccount(){
		return addCommonParams(true,false);
	}
	public RequestParams withDeviceOnly() {
		return addCommonParams(false,false);
	}
	public RequestParams withToken(){
		String ticketAu = UserSession.getInstance().getToken();
		if(!StringUtils.isEmpty(ticketAu)) {
			params.put("token", ticketAu);
		}
		return this;
	}
	public RequestParams withAuId(){
		int auid = UserSession.getInstance().getAuId();
		if (auid != -1) {
			params.put("au_id", auid);
		}
		return this;
	}
	/**
	 * Calls initAppConfig before reading AppConfig, then adds app_id, app_key and version; the map
	 * returned is the builder's own, not a copy.
	 */
	public HashMap<String, Object> buildWithKey() {
		StringUtils.initAppConfig();
		params.put("app_id", AppConfig.appId);
		StringUtils.initAppConfig();
		params.put("app_key", AppConfig.appKey);
		params.put("version", StringUtils.getVersion());
		return this.params;
	}
	/**
	 * Same as buildWithKey but without app_key.
	 */
	public HashMap<String, Object> buildWithAppId() {
		StringUtils.initAppConfig();
		params.put("app_id", AppConfig.appId);
		params.put("version", StringUtils.getVersion());
		return this.params;
	}
	
}
