/*
 * Applies a config command in a fixed order. Optional "name,seconds" entries become DelayTask
 * records with absolute expiry times and are saved, then the TaskExecutor is woken. When both a
 * location and a URL array are present, the location is set and a config download may be submitted
 * for the second built URL, subject to the current IDC URL list and GlobalState.lastIdcConfigTime.
 * NetworkCheck is started last if it is enabled.
 */
package com.igexin.push.core.command;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.NetEngine;
import com.igexin.net.socket.client.TaskExecutor;
import com.igexin.base.core.log.Logger2;
import com.igexin.push.config.ConfigConstants;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.download.ConfigDownloadTask;
import com.igexin.push.xfr.ComponentRegistry;
import com.igexin.push.data.model.DelayTask;
import com.igexin.push.util.NetworkCheck;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UrlConfigAction extends BaseAction
{
  private static final String TAG = ConfigConstants.LOG_TAG + StringDecoder._se_v1("").intern();

  /**
   * Runs the same location and URL steps as the inner block of handle, reading str1 as the
   * location and str2 as the array. It returns early unless both fields exist, and errors are
   * logged rather than thrown.
   */
  private static void applyUrlConfig(JSONObject paramJSONObject)
  {
    String str1 = StringDecoder._se_v1("").intern();
    if (!paramJSONObject.has(str1))
      return;
    String str2 = StringDecoder._se_v1("").intern();
    if (!paramJSONObject.has(str2))
      return;
    try
    {
      SDKUrlConfig.setLocation(paramJSONObject.getString(str1));
      String str3 = GlobalState.location;
      Logger2.log(TAG + StringDecoder._se_v1("").intern() + GlobalState.location);
      JSONArray localJSONArray = paramJSONObject.getJSONArray(str2);
      String[] arrayOfString = buildUrls(localJSONArray);
      // Only index 1 of the built list is used, so a list with fewer than two URLs does nothing.
      if ((arrayOfString != null) && (arrayOfString.length > 1))
      {
        String[] arrayOfString2 = SDKUrlConfig.getIdcConfigUrl();
        // Example: with a current list [p0, p1] and a new second URL equal to p1, no download is
        // made. A null current list always goes on to the time checks.
        if ((arrayOfString2 != null) && ((arrayOfString2.length <= 1) || (arrayOfString[1].equals(arrayOfString2[1]))))
        {
          Logger2.log(TAG + StringDecoder._se_v1("").intern());
          return;
        }
        if (GlobalState.lastIdcConfigTime == 0L)
        {
          submitTask(arrayOfString[1], localJSONArray);
          return;
        }
        // the IDC config is fetched again at most every two hours
        if (System.currentTimeMillis() - GlobalState.lastIdcConfigTime > 7200000L)
        {
          submitTask(arrayOfString[1], localJSONArray);
          return;
        }
        Logger2.log(TAG + StringDecoder._se_v1("").intern());
      }
      return;
    }
    catch (Exception localException)
    {
      Logger2.log(TAG + localException.toString());
    }
  }

  /**
   * Returns an array as long as the input, with each entry a fixed prefix followed by the element
   * string, so [a, b] becomes [prefix+a, prefix+b]. If a getString fails partway, the entries from
   * that index on stay null. A null input makes length() throw, and null is returned.
   */
  public static String[] buildUrls(JSONArray paramJSONArray)
  {
    String[] arrayOfString = null;
    try
    {
      arrayOfString = new String[paramJSONArray.length()];
      for (int i = 0; i < paramJSONArray.length(); i++)
        arrayOfString[i] = (StringDecoder._se_v1("").intern() + paramJSONArray.getString(i));
    }
    catch (Exception localException)
    {
      Logger2.log(TAG + StringDecoder._se_v1("").intern() + localException.toString());
    }
    return arrayOfString;
  }

  private static void saveDelayTasks(JSONObject paramJSONObject)
  {
    String str1 = StringDecoder._se_v1("").intern();
    // optLong yields 0 when the field is missing or unparsable, which resets configValue to 0.
    // Only a negative value leaves configValue unchanged.
    long l1 = paramJSONObject.optLong(str1);
    if (l1 >= 0L)
      GlobalState.configValue = l1;
    List<DelayTask> localArrayList = new ArrayList<>();
    JSONArray localJSONArray = paramJSONObject.optJSONArray(StringDecoder._se_v1("").intern());
    // Without the array, saveAll is never called.
    if (localJSONArray == null)
      return;
    StringBuilder localStringBuilder = new StringBuilder(StringDecoder._se_v1("").intern()).append(l1).append(StringDecoder._se_v1("").intern()).append(localJSONArray.toString());
    Logger2.log(localStringBuilder.toString());
    // each entry is "name,seconds"; the seconds are turned into an absolute expiry time
    for (int i = 0; i < localJSONArray.length(); i++)
    {
      String str2 = localJSONArray.optString(i);
      int j = str2.indexOf(',');
      // An entry with no comma (-1) or with a comma at index 0 (an empty name) is skipped.
      if (j <= 0)
        continue;
      String str3 = str2.substring(0, j);
      String str4 = str2.substring(j + 1);
      long l2 = System.currentTimeMillis();
      try
      {
        // Example: "x,60" read at time T gives key prefix+"x" and expireAt T + 60000 ms. A
        // non-numeric or space-padded seconds part throws NumberFormatException, and that entry is
        // dropped.
        long l3 = Long.parseLong(str4);
        DelayTask localDelayTask = new DelayTask();
        localDelayTask.key = (StringDecoder._se_v1("").intern() + str3);
        localDelayTask.expireAt = (l2 + 1000L * l3);
        localArrayList.add(localDelayTask);
      }
      catch (NumberFormatException localNumberFormatException)
      {
      }
    }
    ComponentRegistry.getInstance().getTaskStore().saveAll(localArrayList);
  }

  private static void submitTask(String paramString, JSONArray paramJSONArray)
  {
    try
    {
      Logger2.log(TAG + StringDecoder._se_v1("").intern() + paramString);
      // Submission errors are logged and not passed to the caller.
      NetEngine.getInstance().submit(new com.igexin.push.e.a.e(new ConfigDownloadTask(paramString, paramJSONArray)), false, true);
      return;
    }
    catch (Exception localException)
    {
      Logger2.log(TAG + localException.toString());
    }
  }

  @Override
  public final boolean handle(Object paramObject, JSONObject paramJSONObject)
  {
    String str1 = StringDecoder._se_v1("").intern();
    String str2 = StringDecoder._se_v1("").intern();
    Logger2.log(TAG + StringDecoder._se_v1("").intern() + paramJSONObject);
    try
    {
      // saveDelayTasks runs outside the inner try, so an exception there skips both the URL step
      // and the NetworkCheck start.
      saveDelayTasks(paramJSONObject);
      TaskExecutor.getInstance().wakeUp();
      // The inner try keeps a failure in the URL step from preventing the NetworkCheck step below.
      if ((paramJSONObject.has(str2)) && (paramJSONObject.has(str1)))
      {
        try
        {
          SDKUrlConfig.setLocation(paramJSONObject.getString(str2));
          String str3 = GlobalState.location;
          Logger2.log(TAG + StringDecoder._se_v1("").intern() + GlobalState.location);
          JSONArray localJSONArray = paramJSONObject.getJSONArray(str1);
          String[] arrayOfString = buildUrls(localJSONArray);
          if ((arrayOfString != null) && (arrayOfString.length > 1))
          {
            String[] arrayOfString2 = SDKUrlConfig.getIdcConfigUrl();
            if ((arrayOfString2 != null) && ((arrayOfString2.length <= 1) || (arrayOfString[1].equals(arrayOfString2[1]))))
            {
              Logger2.log(TAG + StringDecoder._se_v1("").intern());
            }
            else if (GlobalState.lastIdcConfigTime == 0L)
            {
              submitTask(arrayOfString[1], localJSONArray);
            }
            else if (System.currentTimeMillis() - GlobalState.lastIdcConfigTime > 7200000L)
            {
              submitTask(arrayOfString[1], localJSONArray);
            }
            else
            {
              Logger2.log(TAG + StringDecoder._se_v1("").intern());
            }
          }
        }
        catch (Exception localException2)
        {
          Logger2.log(TAG + localException2.toString());
        }
      }
      if (NetworkCheck.isEnabled())
      {
        Logger2.log(TAG + StringDecoder._se_v1("").intern());
        NetworkCheck.start();
      }
    }
    catch (Exception localException1)
    {
      Logger2.log(TAG + localException1.toString());
    }
    return true;
  }
}
