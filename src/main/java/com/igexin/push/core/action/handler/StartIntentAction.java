/*
 * Starts an activity described by an intent URI in a push action, confined to the host app's own
 * package. parseAction builds an IntentActionBean from JSON. prepareExecuteAction and
 * executeAction each rebuild the intent with parseAppIntent and ask PushEnvChecker whether any
 * activity resolves it. If one resolves, the activity starts and doActionId goes to
 * MessageDispatcher. If none resolves, or parsing or launching throws, fallbackActionId is
 * reported instead.
 */
package com.igexin.push.core.action.handler;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.log.Logger2;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.action2.MessageDispatcher;
import com.igexin.push.core.bean.IntentActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.util.PushEnvChecker;

import java.net.URISyntaxException;

import org.json.JSONObject;

public final class StartIntentAction implements PushMessageInterface {

	private static final String logTag = PushConfig.TAG;

	/**
	 * Narrows a parsed URI to the host package. It clears the selector, drops an explicit
	 * component belonging to another package, strips the four URI-permission grant flags, and pins
	 * the package to the host's own. A malformed URI throws URISyntaxException to the caller.
	 */
	private static Intent parseAppIntent(String uri) throws URISyntaxException {
		Intent intent = Intent.parseUri(uri, 0);
		String ownPackage = GlobalState.context.getPackageName();
		intent.setSelector(null);
		ComponentName component = intent.getComponent();
		// A component inside the host package is kept, so the URI may still name a specific
		// internal activity.
		if (component != null && !ownPackage.equals(component.getPackageName())) {
			intent.setComponent(null);
		}
		intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
				| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
				| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
		intent.setPackage(ownPackage);
		return intent;
	}
	
	@Override
	public final boolean executeAction(PushTaskBean taskBean, BaseActionBean baseActionBean) {
		IntentActionBean intentActionBean = (IntentActionBean) baseActionBean;
		try {
			Intent intent = parseAppIntent(intentActionBean.intentUri);
			// 268435456 is FLAG_ACTIVITY_NEW_TASK, required because the start goes through
			// GlobalState.context.
			intent.addFlags(268435456);
			MessageDispatcher instance;
			String taskId;
			String messageId;
			String actionId;
			// doActionId is reported only after a successful start. Any Throwable, including a
			// failed start, reports fallbackActionId in the catch, and true is returned
			// regardless.
			if (PushEnvChecker.isActivityResolvable(intent, GlobalState.context)) {
				GlobalState.context.startActivity(intent);
				instance = MessageDispatcher.getInstance();
				taskId = taskBean.getTaskId();
				messageId = taskBean.getMessageId();
				actionId = intentActionBean.getDoActionId();
			} else {
				Logger2.log(logTag + StringDecoder._se_v1("").intern());
				instance =  MessageDispatcher.getInstance();
				taskId = taskBean.getId();
				messageId = taskBean.getMessageId();
				actionId = intentActionBean.fallbackActionId;
			}
			instance.verifyPair(taskId,messageId, actionId);
		} catch (Throwable t) {
			t.getMessage();
			Logger2.log(logTag + StringDecoder._se_v1("").intern() + t.getMessage());
			MessageDispatcher.getInstance().verifyPair(taskBean.getId(), taskBean.getMessageId(), intentActionBean.fallbackActionId);
		}
		return true;
	}

	@Override
	public final BaseActionBean parseAction(JSONObject json) {
		final String contextStr = StringDecoder._se_v1("").intern();
		final String uriStr = StringDecoder._se_v1("").intern();
		final String idstr = StringDecoder._se_v1("").intern();
		final String actionIdStr = StringDecoder._se_v1("").intern();
		try {
			// Five keys must all be present and the URI must be non-empty; otherwise null is
			// returned. The key checked third is only tested for presence and never stored.
			if (json.has(actionIdStr) && json.has(idstr) && json.has(StringDecoder._se_v1("").intern()) && json.has(uriStr) && json.has(contextStr)) {

				String uri = json.optString(uriStr);
				if (!TextUtils.isEmpty(uri)) {
					IntentActionBean intentActionBean = new IntentActionBean();
					intentActionBean.setType(StringDecoder._se_v1("").intern());
					intentActionBean.setActionId(json.getString(idstr));
					intentActionBean.setDoActionId(json.getString(actionIdStr));
					intentActionBean.intentUri = uri;
					// optString is used for the fallback id, so that field is filled without
					// throwing. Any exception from the getString calls above ends in the catch and
					// null is returned.
					intentActionBean.fallbackActionId = json.optString(contextStr);
					return intentActionBean;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	@Override
	public final ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean baseActionBean) {
		// Acts as the gate before execution. It returns success only when an activity resolves the
		// narrowed intent. Otherwise it reports fallbackActionId and returns stop, both when
		// nothing resolves and when parsing throws.
		IntentActionBean intentActionBean = (IntentActionBean) baseActionBean;
		try {
			Intent intent = parseAppIntent(intentActionBean.intentUri);
			intent.addFlags(268435456);
			if (PushEnvChecker.isActivityResolvable(intent, GlobalState.context)) {
				return ActionPrepareState.success;
			} 
			Logger2.log(logTag + StringDecoder._se_v1("").intern());
			MessageDispatcher.getInstance().verifyPair(taskBean.getId(), taskBean.getMessageId(), intentActionBean.fallbackActionId);
			return ActionPrepareState.stop;
		} catch (Throwable t) {
			Logger2.log(logTag + StringDecoder._se_v1("").intern() + t.toString());
			MessageDispatcher.getInstance().verifyPair(taskBean.getId(), taskBean.getMessageId(), intentActionBean.fallbackActionId);
		}
		return ActionPrepareState.stop;
	}
}
