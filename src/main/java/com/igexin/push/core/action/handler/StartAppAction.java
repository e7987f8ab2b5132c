/*
 * Launches an app's entry activity for a push action, then reports which action runs next.
 * parseAction fills an ActionLinkBean from JSON. executeAction reads the bean's token: an empty
 * token or one equal to GlobalState.defaultToken targets the host app, and any other token targets
 * the package held in url. In both cases the task is recorded with SessionManager, and launchApp
 * may be called. Then doActionId, or label when nothing launched for another app, goes to
 * MessageDispatcher.
 */
package com.igexin.push.core.action.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.log.Logger2;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.action2.MessageDispatcher;
import com.igexin.push.core.bean.ActionLinkBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.util.PushEnvChecker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StartAppAction implements PushMessageInterface {
	
	private static final String emptyString = "";

	/**
	 * Finds the first activity in packageName that answers the decoded action and category, and
	 * starts it with flags 270532608 (FLAG_ACTIVITY_NEW_TASK 0x10000000 |
	 * FLAG_ACTIVITY_RESET_TASK_IF_NEEDED 0x00200000). An uninstalled package makes getPackageInfo
	 * throw, and an empty match list makes next() throw. Both end in the empty catch, so nothing
	 * starts and the caller sees no error.
	 */
	private static void launchApp(Context context, String packageName) {
		String category = StringDecoder._se_v1("").intern();
		String action = StringDecoder._se_v1("").intern();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(action, null);
			resolveIntent.addCategory(category);
			resolveIntent.setPackage(pi.packageName);
			PackageManager pManager = context.getPackageManager();
			List apps = pManager.queryIntentActivities(resolveIntent, 0);
			ResolveInfo ri = (ResolveInfo) apps.iterator().next();
			if (ri != null) {
				String packageN = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				Intent intent = new Intent(action);
				intent.addCategory(category);
				intent.setFlags(270532608);
				intent.setComponent(new ComponentName(packageN, className));
				context.startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean executeAction(PushTaskBean taskBean, BaseActionBean baseActionBean) {
		// Returns true in every case, including null inputs and exceptions caught below.
		if (taskBean == null || baseActionBean == null) {
			return true;
		}
		ActionLinkBean action = (ActionLinkBean) baseActionBean;
		String token = action.token;
		boolean prepareOpenDefaultApp = true;
		// An empty token is replaced by GlobalState.defaultToken for recording, and the action is
		// treated as targeting the host app.
		if (token.equals(emptyString)) {
			token = GlobalState.defaultToken;
		} else if (GlobalState.defaultToken.equals(action.token)) {
			prepareOpenDefaultApp = true;
		} else {
			prepareOpenDefaultApp = false;
		}
		Logger2.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(prepareOpenDefaultApp).append(StringDecoder._se_v1("")
		.intern()).append(token).toString());
		final String launchPayload = StringDecoder._se_v1("").intern();
		try {
			if (prepareOpenDefaultApp) {
				// Each branch records the task under the resolved token before any launch or
				// report.
				SessionManager.getInstance().recordTask(taskBean.getTaskId(), taskBean.getMessageId(), token, null);
				// The host app is launched only when payload equals the decoded launch value.
				if (action.payload.equals(launchPayload)) {
					String pkgName = GlobalState.packageName;
					launchApp(GlobalState.context, GlobalState.packageName);
				}
				if (action.getDoActionId() == null) {
					return true;
				}
				MessageDispatcher.getInstance().verifyPair(taskBean.getTaskId(), taskBean.getMessageId(), action.getDoActionId());
			} else {
				SessionManager.getInstance().recordTask(taskBean.getTaskId(), taskBean.getMessageId(), token, null);
				// For another app, a launch happens only when payload equals the launch value and
				// PushEnvChecker finds a launch intent for action.url. The url field is passed to
				// launchApp as the package name.
				boolean canLaunchAction = !action.payload.equals(launchPayload);
				if (!canLaunchAction) {
					if (PushEnvChecker.hasLaunchIntent(action.url)) {
						launchApp(GlobalState.context, ((ActionLinkBean) baseActionBean).url);
						canLaunchAction = true;
					}
				}
				// Without a launch the fallback action id is reported instead
				if (!canLaunchAction) {
					if (action.label == null) {
						return true;
					}
					MessageDispatcher.getInstance().verifyPair(taskBean.getTaskId(), taskBean.getMessageId(), action.label);
					return true;
				} else {
					// A null doActionId ends the method without reporting anything.
					if (action.getDoActionId() == null) {
						return true;
					}
					MessageDispatcher.getInstance().verifyPair(taskBean.getTaskId(), taskBean.getMessageId(), action.getDoActionId());
				}
			}
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	public BaseActionBean parseAction(JSONObject json) {
		final String label = StringDecoder._se_v1("").intern();
		final String token = StringDecoder._se_v1("").intern();
		final String payload = StringDecoder._se_v1("").intern();
		final String url = StringDecoder._se_v1("").intern();
		try {
			// actionId and doActionId are required: a missing key throws JSONException and null is
			// returned. url, payload, token and label are copied only when present, and url is
			// read from a nested object.
			ActionLinkBean action = new ActionLinkBean();
			action.setType(StringDecoder._se_v1("").intern());
			action.setActionId(json.getString(StringDecoder._se_v1("").intern()));
			action.setDoActionId(json.getString(StringDecoder._se_v1("").intern()));
			if (json.has(url)) {
				action.url = json.getJSONObject(url).getString(StringDecoder._se_v1("").intern());
			}
			if (json.has(payload)) {
				action.payload = json.getString(payload);
			}
			if (json.has(token)) {
				action.token = json.getString(token);
			}
			if (json.has(label)) {
				action.label = json.getString(label);
			}
			return action;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean baseActionBean) {
		return com.igexin.push.extension.mod.PushMessageInterface.ActionPrepareState.success;
	}
}
