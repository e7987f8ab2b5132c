/*
 * Handles one JSON command. When the field named by str1 holds a fixed value, two string fields
 * are passed to SessionManager.onBindAlias. Every path returns true.
 */
package com.igexin.push.core.command;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.log.Logger2;
import com.igexin.push.config.ConfigConstants;
import com.igexin.push.core.SessionManager;

import org.json.JSONObject;

public final class BindAliasAction extends BaseAction
{
  private static final String TAG = ConfigConstants.LOG_TAG + StringDecoder._se_v1("").intern();

  @Override
  public final boolean handle(Object paramObject, JSONObject paramJSONObject)
  {
    String str1 = StringDecoder._se_v1("").intern();
    // The whole incoming object is logged before any check, so a malformed command still leaves a
    // trace.
    Logger2.log(TAG + StringDecoder._se_v1("").intern() + paramJSONObject);
    try
    {
      // A missing selector returns at once. A selector with any other value falls through to the
      // final return true.
      if (paramJSONObject.has(str1))
      {
        if (paramJSONObject.getString(str1).equals(StringDecoder._se_v1("").intern()))
        {
          SessionManager localSessionManager = SessionManager.getInstance();
          String str2 = paramJSONObject.getString(StringDecoder._se_v1("").intern());
          String str3 = paramJSONObject.getString(StringDecoder._se_v1("").intern());
          localSessionManager.onBindAlias(str2, str3);
        }
      }
      else
        return true;
    }
    catch (Exception localException)
    {
      // A missing alias field makes getString throw. The failure is only logged, and true is still
      // returned.
      Logger2.log(TAG + StringDecoder._se_v1("").intern() + localException.toString());
    }
    return true;
  }
}
