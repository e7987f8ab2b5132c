/*
 * Groups static helpers around a tagged byte format: toBytes prefixes Java-serialized data with 0
 * and parcel data with 1, and deserialize reads that tag to pick the decoder. Beside it sit
 * reflective telephony calls, shell output lookups, prefix-based alias lookup, permission and
 * network checks, file byte IO and a foreground test. Most helpers catch every Throwable, log it
 * through Log2 and return a fallback such as null, false or an empty string, while the byte and
 * file helpers let errors reach the caller.
 */
package com.getui.gtc.dim.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.igexin.base.util.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SystemUtils {

  // Maps value prefixes to the value returned for them by resolveAlias.
  private static final Map<String, String> replacements =
      new HashMap<String, String>() {
        {
          // Several keys share one value: four keys map to firstValue, three to secondValue and
          // three to thirdValue, followed by two standalone pairs.
          String firstKey = StringDecoder._se_v1("").intern();
          String firstValue = StringDecoder._se_v1("").intern();
          put(firstKey, firstValue);
          put(StringDecoder._se_v1("").intern(), firstValue);
          put(StringDecoder._se_v1("").intern(), firstValue);
          put(StringDecoder._se_v1("").intern(), firstValue);
          String secondKey = StringDecoder._se_v1("").intern();
          String secondValue = StringDecoder._se_v1("").intern();
          put(secondKey, secondValue);
          put(StringDecoder._se_v1("").intern(), secondValue);
          put(StringDecoder._se_v1("").intern(), secondValue);
          String thirdKey = StringDecoder._se_v1("").intern();
          String thirdValue = StringDecoder._se_v1("").intern();
          put(thirdKey, thirdValue);
          put(StringDecoder._se_v1("").intern(), thirdValue);
          put(StringDecoder._se_v1("").intern(), thirdValue);
          put(
              StringDecoder._se_v1("").intern(),
              StringDecoder._se_v1("").intern());
          put(
              StringDecoder._se_v1("").intern(),
              StringDecoder._se_v1("").intern());
        }
      };

  /**
   * Looks up a TelephonyManager method by name through findParameterTypes and invokes it with
   * slotId as its only argument. A negative slot or a missing service returns null without a call,
   * and any reflection failure, including an overload that needs other arguments, is logged and
   * also yields null.
   */
  public static Object invokeTelephony(int slotId, String method,
      Context context) {
    Object result = null;
    try {
      TelephonyManager manager = ((TelephonyManager) context
          .getSystemService(StringDecoder._se_v1("").intern()));
      if (manager != null && slotId >= 0) {
        Method m = manager.getClass()
            .getMethod(method, findParameterTypes(method));
        result = m.invoke(manager, slotId);
      }
    } catch (Throwable throwable) {
      Log2.warn(throwable);
    }
    return result;
  }

  // The first byte tags the format: 0 for Java serialization, 1 for a Parcel.
  public static Object deserialize(byte[] serialized) throws Exception {
    // An empty array throws ArrayIndexOutOfBoundsException here; everything after the tag byte is
    // copied out as the payload.
    byte tag = serialized[0];
    byte[] source = new byte[serialized.length - 1];
    System.arraycopy(serialized, 1, source, 0, serialized.length - 1);
    switch (tag) {
      case 0:
        // Gives null rather than an exception when Java deserialization fails, since
        // deserializeObject logs and swallows the error.
        return deserializeObject(source);
      case 1:
        // Parcel errors are not caught and reach the caller; a ParcelableList is unwrapped so
        // callers get back the same kind of list that toBytes accepted.
        Object container = unmarshallParcel(source);
        if (container instanceof ParcelableList) {
          return ((ParcelableList) container).items;
        }
        return container;
      default:
        throw new RuntimeException(StringDecoder._se_v1("").intern());
    }
  }

  /**
   * Emits the four bytes low byte first, each masked into 0 to 255 and joined by the separator;
   * for example 258 gives 2, 1, 0, 0 and -1 gives 255 four times.
   */
  public static String intToBytesString(int value) {
    String separator = StringDecoder._se_v1("").intern();
    StringBuilder sBuilder = new StringBuilder().append(value & 255)
        .append(separator)
        .append(value >> 8 & 255)
        .append(separator)
        .append(value >> 16 & 255)
        .append(separator)
        .append(value >> 24 & 255);
    return sBuilder.toString();
  }

  public static String resolveAlias(String value) {
    // This default is returned for a null or empty value and when no key is a prefix of it.
    String result = StringDecoder._se_v1("").intern();
    try {
      if (!TextUtils.isEmpty(value)) {
        // HashMap iteration has no fixed order, so if a value starts with more than one key, which
        // entry wins is not set by the order of the puts.
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
          if (value.startsWith(entry.getKey())) {
            result = entry.getValue();
            break;
          }
        }
      }
    } catch (Throwable throwable) {
      Log2.warn(throwable);
    }
    return result;
  }

  /**
   * Runs two fixed prefix parts followed by command as one exec string and joins every stdout line
   * with nothing between them. Output with no lines gives an empty string, while any exception,
   * such as a failed exec, returns defaultValue.
   */
  public static String execCommand(String command, String defaultValue) {
    Process process = null;
    StringBuilder sBuilder = new StringBuilder(StringDecoder._se_v1("").intern())
        .append(StringDecoder._se_v1("").intern())
        .append(command);
    String value = "";
    try {
      process = Runtime.getRuntime()
          .exec(sBuilder.toString());
      BufferedReader reader = new BufferedReader(
          new InputStreamReader(
              process.getInputStream()
          )
      );
      String line;
      while (true) {
        line = reader.readLine();
        if (line != null) {
          value = value + line;
          continue;
        }
        break;
      }
      return value;
    } catch (Exception e) {
      return defaultValue;
    }
  }

  /**
   * The ignoreError argument only matters when the permission check itself throws; otherwise it is
   * overwritten by the check result, so a denied permission throws IllegalStateException naming
   * the permission.
   */
  public static void requirePermission(Context context, String permission,
      boolean ignoreError) {
    try {
      ignoreError = context.getPackageManager()
          .checkPermission(permission, context.getPackageName())
          == PackageManager.PERMISSION_GRANTED;
    } catch (Throwable throwable) {
      Log2.warn(throwable);
    }
    if (!ignoreError) {
      String messagePrefix =
          StringDecoder._se_v1("").intern();
      String messageSuffix =
          StringDecoder._se_v1("").intern();
      throw new IllegalStateException(
          messagePrefix + permission + messageSuffix);
    }
  }

  /**
   * Returns false when there is no active network or when the lookup throws, for instance on a
   * missing service.
   */
  public static boolean isNetworkAvailable(Context context) {
    try {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) context.getSystemService(
              StringDecoder._se_v1("").intern()
          );
      NetworkInfo info = connectivityManager.getActiveNetworkInfo();
      if (info != null) {
        return info.isAvailable();
      }
    } catch (Throwable throwable) {
      Log2.warn(throwable);
    }
    return false;
  }

  /**
   * Unlike requirePermission, this reports true when the permission check throws, so only a
   * completed check can report false.
   */
  public static boolean hasPermission(Context context, String permission) {
    boolean hasPermission = true;
    try {
      hasPermission = context.getPackageManager()
          .checkPermission(
              permission, context.getPackageName()
          ) == PackageManager.PERMISSION_GRANTED;
    } catch (Throwable throwable) {
      Log2.warn(throwable);
    }
    return hasPermission;
  }

  /**
   * Null bytes return false without touching the file; otherwise the target is truncated and
   * rewritten in 521-byte chunks, and I/O errors propagate after both streams are closed.
   */
  public static boolean writeBytesToFile(byte[] bytes, File target)
      throws Exception {
    if (bytes == null) {
      return false;
    }
    ByteArrayInputStream inputStream = null;
    FileOutputStream outputStream = null;
    try {
      inputStream = new ByteArrayInputStream(bytes);
      outputStream = new FileOutputStream(target);
      byte[] buffer = new byte[521];
      int offset;
      while ((offset = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, offset);
      }
      outputStream.flush();
      return true;
    } finally {
      IOUtils.close(inputStream);
      IOUtils.close(outputStream);
    }
  }

  private static byte[] parcelToBytes(Parcelable parcelable) {
    Parcel parcel = null;
    try {
      // writeParcelable stores the class name ahead of the data, which lets unmarshallParcel
      // rebuild the object; the copy gains a leading 1 so deserialize picks the parcel branch.
      parcel = Parcel.obtain();
      parcel.writeParcelable(parcelable, 0);
      byte[] marshall = parcel.marshall();
      byte[] result = new byte[marshall.length + 1];
      result[0] = 1;
      System.arraycopy(marshall, 0, result, 1, marshall.length);
      return result;
    } finally {
      if (parcel != null) {
        parcel.recycle();
      }
    }
  }

  /**
   * Reads the whole file into memory in 521-byte chunks; open and read errors propagate to the
   * caller.
   */
  public static byte[] readFileBytes(File input) throws Exception {
    FileInputStream inputStream = null;
    ByteArrayOutputStream outputStream = null;
    try {
      inputStream = new FileInputStream(input);
      outputStream = new ByteArrayOutputStream();
      byte[] buffer = new byte[521];
      int offset;
      while ((offset = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, offset);
      }
      outputStream.flush();
      return outputStream.toByteArray();
    } finally {
      IOUtils.close(inputStream);
      IOUtils.close(outputStream);
    }
  }

  private static byte[] serializeToBytes(Serializable serializable)
      throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    ObjectOutputStream out = null;
    try {
      out = new ObjectOutputStream(bos);
      out.writeObject(serializable);
      byte[] serialized = bos.toByteArray();
      byte[] result = new byte[serialized.length + 1];
      result[0] = 0;
      System.arraycopy(serialized, 0, result, 1, serialized.length);
      return result;
    } finally {
      try {
        bos.close();
      } catch (Throwable ignored) {
      }
      if (out != null) {
        try {
          out.close();
        } catch (Throwable ignored) {
        }
      }
    }
  }

  /**
   * Checks run in a fixed order: a Parcelable, then a non-empty List whose first element is a
   * Parcelable, wrapped in ParcelableList, and only then any Serializable, so an ArrayList of
   * parcelables takes the parcel path while an empty list is Java-serialized. Anything else throws
   * IllegalArgumentException with its class name, and null throws NullPointerException from
   * getClass.
   */
  public static byte[] toBytes(Object serializable) throws Exception {
    if (serializable instanceof Parcelable) {
      return parcelToBytes((Parcelable) serializable);
    }
    if (serializable instanceof List) {
      List<?> target = (List<?>) serializable;
      if (!target.isEmpty() && target.get(0) instanceof Parcelable) {
        return parcelToBytes(new ParcelableList((List<Parcelable>) target));
      }
    }
    if (serializable instanceof Serializable) {
      return serializeToBytes((Serializable) serializable);
    }
    throw new IllegalArgumentException(
        StringDecoder._se_v1("").intern()
            + serializable.getClass().getName()
    );
  }

  /**
   * Requests meta-data and service entries together; returns null when the package is not
   * installed or the lookup fails.
   */
  public static PackageInfo getPackageInfo2(Context context,
      String localPackage) {
    try {
      return context.getPackageManager()
          .getPackageInfo(
              localPackage,
              PackageManager.GET_META_DATA
                  | PackageManager.GET_SERVICES
          );
    } catch (Throwable throwable) {
      Log2.warn(throwable);
    }
    return null;
  }

  /**
   * Decodes tag 0 payloads; any read failure, such as an unknown class, is logged and turns into
   * null.
   */
  private static Object deserializeObject(byte[] serialized) {
    ByteArrayInputStream bis = new ByteArrayInputStream(serialized);
    ObjectInputStream in = null;
    try {
      in = new ObjectInputStream(bis);
      return in.readObject();
    } catch (Throwable e) {
      Log2.warn(e);
    } finally {
      try {
        bis.close();
      } catch (Throwable ignored) {
      }
      if (in != null) {
        try {
          in.close();
        } catch (Throwable ignored) {
        }
      }
    }
    return null;
  }

  /**
   * Runs one fixed command and scans its output for a line whose first field equals params,
   * ignoring case, then returns that line's fifth field with one pattern stripped. Null, empty or
   * one reserved params value return an empty string at once, as does no match or any failure.
   */
  public static String queryShellValue(String params) {
    if (TextUtils.isEmpty(params)
        || StringDecoder._se_v1("").intern().equalsIgnoreCase(params)) {
      return "";
    }
    String result = "";
    int MAX_TIME = 256;
    Process process = null;
    BufferedReader bf = null;
    try {
      process = Runtime.getRuntime()
          .exec(StringDecoder._se_v1("").intern());
      InputStream is = process.getInputStream();
      InputStreamReader isr = new InputStreamReader(is);
      bf = new BufferedReader(isr);
      String readLine;
      int count = 0;
      while ((readLine = bf.readLine()) != null) {
        try {
          // Keeps only lines holding either of two markers and skips any line holding the third;
          // split lines with fewer than six fields are skipped too.
          if (!readLine.contains(StringDecoder._se_v1("").intern())
              && !readLine.contains(StringDecoder._se_v1("").intern())
              || readLine.contains(StringDecoder._se_v1("").intern())) {
            continue;
          }
          String[] pathS = readLine.split(StringDecoder._se_v1("").intern());
          if (pathS.length < 6) {
            continue;
          }
          // Gives up once more than MAX_TIME matching lines were checked.
          if (count++ > MAX_TIME) {
            // The count is compared before it grows, so counts 0 to 256 pass and the 258th
            // qualifying line stops the scan, leaving at most 257 lines compared.
            break;
          }
          // replaceAll treats the removed pattern as a regular expression.
          String value = pathS[4].replaceAll(StringDecoder._se_v1("").intern(), "");
          if (params.equalsIgnoreCase(pathS[0])) {
            result = value;
            break;
          }
        } catch (Throwable e) {
          Log2.warn(e);
        }
      }
    } catch (Throwable e) {
      Log2.warn(e);
    } finally {
      if (bf != null) {
        try {
          bf.close();
        } catch (IOException e) {
          Log2.warn(e);
        }
      }
      // Destroying the process ends the command even when the scan broke off early.
      if (process != null) {
        try {
          process.destroy();
        } catch (Throwable e) {
          Log2.warn(e);
        }
      }
    }
    return result;
  }

  /**
   * The active network must report the mobile type; no active network or a failure gives false.
   */
  public static boolean isMobileNetwork(Context context) {
    try {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) context.getSystemService(
              StringDecoder._se_v1("").intern()
          );
      NetworkInfo info = connectivityManager.getActiveNetworkInfo();
      if (info != null) {
        return info.getType() == ConnectivityManager.TYPE_MOBILE;
      }
    } catch (Throwable throwable) {
      Log2.warn(throwable);
    }
    return false;
  }

  private static Object unmarshallParcel(byte[] serialized) {
    Parcel parcel = null;
    try {
      parcel = Parcel.obtain();
      parcel.unmarshall(serialized, 0, serialized.length);
      // unmarshall leaves the read position at the end, so it is reset before reading.
      parcel.setDataPosition(0);
      // The app context class loader resolves the stored class name; failures here propagate
      // through deserialize.
      return parcel.readParcelable(
          GtcProvider.context()
              .getClassLoader()
      );
    } finally {
      if (parcel != null) {
        parcel.recycle();
      }
    }
  }

  /**
   * Same lookup as isMobileNetwork, but tests for the Wi-Fi type.
   */
  public static boolean isWifiNetwork(Context context) {
    try {
      ConnectivityManager connectivityManager =
          (ConnectivityManager) context
              .getSystemService(
                  StringDecoder._se_v1("").intern()
              );
      NetworkInfo info = connectivityManager.getActiveNetworkInfo();
      if (info != null) {
        return info.getType() == ConnectivityManager.TYPE_WIFI;
      }
    } catch (Throwable throwable) {
      Log2.warn(throwable);
    }
    return false;
  }

  /**
   * Returns the parameter types of the first declared TelephonyManager method with this name that
   * takes at least one parameter. If only zero-argument overloads match, an empty array comes
   * back, and if no name matches the result is null, so getMethod then looks for a no-argument
   * method.
   */
  @SuppressWarnings("rawtypes")
  private static Class[] findParameterTypes(String method) {
    Class[] parameterTypes = null;
    try {
      Method[] methods = TelephonyManager.class.getDeclaredMethods();
      for (int i = 0; i < methods.length; i++) {
        String name = methods[i].getName();
        if (!method.equals(name)
            || (parameterTypes =
            methods[i].getParameterTypes())
            .length <= 0) {
          continue;
        }
        return parameterTypes;
      }
    } catch (Throwable throwable) {
      Log2.warn(throwable);
    }
    return parameterTypes;
  }

  /**
   * True only when a running process named exactly as this package reports foreground importance;
   * a null process list or missing service gives false, and failures are logged at error level
   * rather than warn.
   */
  public static boolean isAppForeground(Context context) {
    try {
      ActivityManager am =
          (ActivityManager) context
              .getSystemService(StringDecoder._se_v1("").intern());
      if (am != null) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
            am.getRunningAppProcesses();
        if (runningAppProcesses == null) {
          return false;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
          if (processInfo.processName.equals(context.getPackageName())
              && processInfo.importance
              == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return true;
          }
        }
      }
    } catch (Throwable throwable) {
      Log2.error(throwable);
    }
    return false;
  }
}
