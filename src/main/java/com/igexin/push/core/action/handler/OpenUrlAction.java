/*
 * Opens a URL from a push action through an intent. parseAction builds a UrlActionBean from JSON.
 * executeAction then rewrites the bean's url and packageName in place, removing a package
 * parameter from the URL. It then fires an intent with the shortened URL as data, limited to the
 * extracted package, and reports the bean's doActionId to MessageDispatcher. prepareExecuteAction
 * returns success unconditionally.
 */
package com.igexin.push.core.action.handler;

import android.content.Intent;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.config.PushConfig;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.action2.MessageDispatcher;
import com.igexin.push.core.bean.UrlActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class OpenUrlAction implements PushMessageInterface {

	private static final String logTag = PushConfig.TAG;

	// Splits the given parameter out of the URL; its value becomes the target package name
	private static void extractParam(UrlActionBean urlActionBean, String param) {
		// Both the decoded delimiter and separator are looked up in the url. The parameter is cut
		// out together with the '?' or '&' character just before it, and the text after the first
		// separator in the parameter becomes the package.
		String url = urlActionBean.url;
		// A null url leaves both url and packageName unchanged.
		if (url == null) {
			return;
		}
		int paramIndex = url.indexOf(param);
		// If the parameter is absent, the bean is left as it was, so packageName keeps its earlier
		// value.
		if (paramIndex == -1) {
			return;
		}
		String packageName = null;
		String delimiter = StringDecoder._se_v1("").intern();
		int delimiterIndex = url.indexOf(delimiter);
		String newUrl = "";
		String separator = StringDecoder._se_v1("").intern();
		String paramPart;
		// With no delimiter, the parameter runs to the end of the url. The url is cut just before
		// the character that precedes it. The package is everything after the first separator, or
		// null if there is none.
		if (delimiterIndex == -1) {
			newUrl = url.substring(0, paramIndex - 1);
			paramPart = url.substring(paramIndex);
			if (paramPart.contains(separator)) {
				packageName = paramPart.substring(paramPart.indexOf(separator) + 1);
			}
		} else {
			int prevIndex = paramIndex - 1;
			// If neither '?' nor '&' precedes the parameter, newUrl stays empty and packageName
			// stays null. Both are still written back below.
			if (url.charAt(prevIndex) != '?') {
				if (url.charAt(prevIndex) == '&') {
					// After '&', the head keeps everything before the '&'. Only text from the next
					// delimiter onward is appended back after it.
					String head = url.substring(0, prevIndex);
					String tail = url.substring(paramIndex);
					int nextDelimiterIndex = tail.indexOf(delimiter);
					if (nextDelimiterIndex != -1) {
						newUrl = tail.substring(nextDelimiterIndex);
						tail = tail.substring(0, nextDelimiterIndex);
					}
					packageName = tail.substring(tail.indexOf(separator) + 1);
					newUrl = head + newUrl;
				}
			} else {
				// After '?', the '?' stays and the url resumes just past the first delimiter, so
				// the following parameter sits right after the '?'.
				newUrl = url.substring(0, paramIndex) + url.substring(delimiterIndex + 1);
				paramPart = url.substring(paramIndex, delimiterIndex);
				if (paramPart.contains(separator)) {
					packageName = paramPart.substring(paramPart.indexOf(separator) + 1);
				}
			}
		}
		// Both fields are overwritten on every path that gets past the checks above, even with an
		// empty url or a null package.
		urlActionBean.url = newUrl;
		urlActionBean.packageName = packageName;
	}

	@Override
	public final boolean executeAction(PushTaskBean taskBean, BaseActionBean baseActionBean) {
		UrlActionBean urlActionBean = (UrlActionBean) baseActionBean;
		String url = urlActionBean.url;
		// Splits the package name parameter out of the URL
		if (url != null) {
			int paramIndex = url.indexOf(StringDecoder._se_v1("").intern());
			if (paramIndex != -1) {
				String url2 = "";
				String packageName = null;
				String delimiter = StringDecoder._se_v1("").intern();
				int delimiterIndex = url.indexOf(delimiter);
				String separator = StringDecoder._se_v1("").intern();
				if (delimiterIndex == -1) {
					String head = url.substring(0, paramIndex - 1);
					String paramPart = url.substring(paramIndex);
					if (paramPart.contains(separator)) {
						packageName = paramPart.substring(paramPart.indexOf(separator) + 1);
					}
					url2 = head;
				} else {
					// The same '?' and '&' splitting as extractParam, done inline. Any other
					// preceding character leaves url2 empty and packageName null.
					if (url.charAt(paramIndex - 1) == '?') {
						url2 = url.substring(0, paramIndex) + url.substring(delimiterIndex + 1);
						String paramPart = url.substring(paramIndex, delimiterIndex);
						if (paramPart.contains(separator)) {
							packageName = paramPart.substring(paramPart.indexOf(separator) + 1);
						}
					} else if (url.charAt(paramIndex - 1) == '&') {
						String paramStr = url.substring(0, paramIndex - 1);
						String intentStr = url.substring(paramIndex);
						int nextDelimiterIndex = intentStr.indexOf(delimiter);
						if (nextDelimiterIndex != -1) {
							url2 = intentStr.substring(nextDelimiterIndex);
							String paramPart = intentStr.substring(0, nextDelimiterIndex);
							packageName = paramPart.substring(paramPart.indexOf(separator) + 1);
						} else {
							// With no later delimiter, the package runs from the separator to the
							// end of the url.
							packageName = intentStr.substring(intentStr.indexOf(separator) + 1);
						}
						url2 = paramStr + url2;
					}
				}
				urlActionBean.url = url2;
				urlActionBean.packageName = packageName;
			}
		}
		final Intent intent = new Intent();
		intent.setAction(StringDecoder._se_v1("").intern());
		// 268435456 is FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity
		// from a non-Activity context.
		intent.setFlags(268435456);
		// A null packageName leaves the intent unrestricted, so the system picks any handler for
		// the URL.
		intent.setPackage(urlActionBean.packageName);
		intent.setData(Uri.parse(urlActionBean.getUrl()));
		// Launch failures, such as no matching activity, are swallowed, and the report below still
		// runs.
		try {
			GlobalState.context.startActivity(intent);
		} catch (Exception e) {
		}
		urlActionBean.getUrl();
		// Only a non-empty doActionId is reported as the next step. The method returns true either
		// way.
		if (!baseActionBean.getDoActionId().equals("")) {
			MessageDispatcher.getInstance().verifyPair(taskBean.getTaskId(), taskBean.getMessageId(), baseActionBean.getDoActionId());
		}
		return true;
	}

	@Override
	public final BaseActionBean parseAction(JSONObject json) {
		final String secondaryFlagKey = StringDecoder._se_v1("").intern();
		final String primaryFlagKey = StringDecoder._se_v1("").intern();
		final String actionIdKey = StringDecoder._se_v1("").intern();
		final String doActionIdKey = StringDecoder._se_v1("").intern();
		final String url = StringDecoder._se_v1("").intern();
		try {
			// Returns null unless the url, doActionId and actionId keys are all present and the
			// url value is non-empty. A JSONException also yields null.
			if (json.has(url) && json.has(doActionIdKey) && json.has(actionIdKey)) {
				String urlValue = json.getString(url);
				if (urlValue.equals("")) {
					return null;
				}
				UrlActionBean urlActionBean = new UrlActionBean();
				urlActionBean.setType(StringDecoder._se_v1("").intern());
				urlActionBean.setActionId(json.getString(actionIdKey));
				urlActionBean.setDoActionId(json.getString(doActionIdKey));
				urlActionBean.url = urlValue;
				boolean hasPrimaryFlag = json.has(primaryFlagKey);
				// Each flag is set only when its key holds exactly the decoded flag value.
				// Otherwise the bean's flag keeps its default.
				String flagValue = StringDecoder._se_v1("").intern();
				if (hasPrimaryFlag && flagValue.equals(json.getString(primaryFlagKey))) {
					urlActionBean.flagPrimary = true;
				}
				if (json.has(secondaryFlagKey) && flagValue.equals(json.getString(secondaryFlagKey))) {
					urlActionBean.flagSecondary = true;
				}
				return urlActionBean;
			}
		} catch (JSONException ex) {
			return null;
		}
		return null;
	}

	@Override
	public final ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean baseActionBean) {
		return ActionPrepareState.success;
	}
}
