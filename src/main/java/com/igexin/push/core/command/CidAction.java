/*
 * When a JSON command's selector field holds a fixed value, another field is stored as the alias
 * through SettingsStore. If a client id is already known, client info is then reported through
 * MessageDispatcher.
 */
package com.igexin.push.core.command;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.GlobalState;
import com.igexin.push.core.action2.MessageDispatcher;
import com.igexin.push.core.storage.SettingsStore;

import org.json.JSONObject;

public final class CidAction extends BaseAction
{
  private static final String TAG = "";

  @Override
  public final boolean handle(Object paramObject, JSONObject paramJSONObject)
  {
    String str1 = StringDecoder._se_v1("").intern();
    try
    {
      if (paramJSONObject.has(str1))
      {
        if (paramJSONObject.getString(str1).equals(StringDecoder._se_v1("").intern()))
        {
          SettingsStore.getInstance().setAlias(paramJSONObject.getString(StringDecoder._se_v1("").intern()));
          // While clientId is still null, the alias is only stored and no report is sent.
          if (GlobalState.clientId != null)
            MessageDispatcher.getInstance().reportClientInfo();
          String str2 = GlobalState.clientId;
        }
      }
      else
        return true;
    }
    catch (Exception localException)
    {
    }
    // Reached on every path, including after an exception, which is dropped without logging.
    return true;
  }
}
