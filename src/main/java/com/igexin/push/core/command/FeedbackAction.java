/*
 * Turns a feedback JSON command into two deliveries. When the field named by str6 holds a fixed
 * value, four strings and one long are read. If the first string equals GlobalState.appId, a
 * FeedbackCmdMessage is posted through SessionManager. In every matching case, the five values are
 * also broadcast in an Intent from GlobalState.context. Any exception ends the work silently, and
 * true is still returned.
 */
package com.igexin.push.core.command;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.log.Logger2;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.SessionManager;
import com.igexin.sdk.message.FeedbackCmdMessage;

import org.json.JSONObject;

public final class FeedbackAction extends BaseAction
{
  @Override
  public final boolean handle(Object paramObject, JSONObject paramJSONObject)
  {
    String str1 = StringDecoder._se_v1("").intern();
    String str2 = StringDecoder._se_v1("").intern();
    String str3 = StringDecoder._se_v1("").intern();
    String str4 = StringDecoder._se_v1("").intern();
    String str5 = StringDecoder._se_v1("").intern();
    String str6 = StringDecoder._se_v1("").intern();
    try
    {
      if (paramJSONObject.has(str6))
      {
        if (paramJSONObject.getString(str6).equals(StringDecoder._se_v1("").intern()))
        {
          // All five reads happen before any delivery, so one missing field stops both the post
          // and the broadcast.
          String str7 = paramJSONObject.getString(str5);
          String str8 = paramJSONObject.getString(str4);
          String str9 = paramJSONObject.getString(str3);
          String str10 = paramJSONObject.getString(str2);
          long l = paramJSONObject.getLong(str1);
          StringBuilder localStringBuilder = new StringBuilder(StringDecoder._se_v1("").intern()).append(str7).append(StringDecoder._se_v1("").intern()).append(str8).append(StringDecoder._se_v1("").intern()).append(str9);
          Logger2.log(localStringBuilder.toString());
          SessionManager localSessionManager = SessionManager.getInstance();
          // The appId test guards only the posted message. The broadcast below is sent even when
          // the ids differ or appId is null.
          if ((GlobalState.appId != null) && (GlobalState.appId.equals(str7)))
          {
            Bundle localBundle = new Bundle();
            // str6 doubles as the bundle key for the code, here 10010. The message inside carries
            // 10006, the same code the broadcast uses.
            localBundle.putInt(str6, 10010);
            localBundle.putSerializable(StringDecoder._se_v1("").intern(), new FeedbackCmdMessage(str8, str9, str10, l, 10006));
            localSessionManager.postMessage(localBundle);
          }
          Intent localIntent = SessionManager.getBroadcastIntent();
          Bundle localBundle = new Bundle();
          localBundle.putInt(str6, 10006);
          localBundle.putString(str5, str7);
          localBundle.putString(str4, str8);
          localBundle.putString(str3, str9);
          localBundle.putString(str2, str10);
          localBundle.putLong(str1, l);
          localIntent.putExtras(localBundle);
          GlobalState.context.sendBroadcast(localIntent);
        }
      }
      else
        return true;
    }
    catch (Exception localException)
    {
    }
    return true;
  }
}
