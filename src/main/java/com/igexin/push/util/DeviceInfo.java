/*
 * Gathers device and app data for the push code: target SDK, installed packages, Wi-Fi scan
 * results and connection identifiers, several stored string values, build fields, the output of a
 * brand-specific shell command, and whether the brand is in a configured list. Most lookups go
 * through DimManager with a key from DimConstants.Keys. Each of those lookups catches exceptions,
 * so a failure gives null, an empty list or 0 instead of throwing. brandCode is static state that
 * getBrandCode fills and reuses, and getRomVersion shares it. refreshCachedValue writes
 * GlobalState.refreshedValue and schedules a settings sync when the value changes.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.dim.AllowSysCall;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.igexin.net.NetEngine;
import com.igexin.base.core.log.Logger2;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.GlobalState;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.core.storage.SettingsSyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceInfo {
   public static final String EMPTY_STRING = "";
   private static String brandCode;

   /**
    * Reads targetSdkVersion from the calling app's own PackageInfo, and returns 0 if the package
    * manager lookup throws.
    */
   public static int getTargetSdkVersion(Context context) {
      try {
         int targetSdk = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
         return targetSdk;
      } catch (Exception e) {
         return 0;
      }
   }

   /**
    * Starts a process whose command line is two decoded prefixes followed by cmd. Only stdout is
    * read, and any failure to start or read returns defValue.
    */
   private static String execCommand(String cmd, String defValue) {
      StringBuilder command = new StringBuilder(StringDecoder._se_v1("").intern());
      command.append(StringDecoder._se_v1("").intern());
      command.append(cmd);

      try {
         BufferedReader reader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec(command.toString()).getInputStream()));
         StringBuilder output = new StringBuilder("");

         // Lines are joined with their line breaks dropped, so output "x" then "y" returns "xy".
         while(true) {
            String line = reader.readLine();
            if(line == null) {
               return output.toString();
            }

            output.append(line);
         }
      } catch (Exception e) {
         return defValue;
      }
   }

   /**
    * First asks for PACKAGE_LIST. If that gives null or an empty list,
    * PushConfig.packageListStrategy picks a fallback: 2 asks for PACKAGE_LIST_DIRECT, 4 asks for
    * PACKAGE_LIST_COMBINED, and 0 or any other value only logs.
    */
   public static List<PackageInfo> getPackageList() {
      List<PackageInfo> packages = null;

      try {
         packages = (List<PackageInfo>)DimManager.getInstance().get((new DimRequest.Builder()).key(DimConstants.Keys.PACKAGE_LIST).ramCacheValidTime(0L).storageCacheValidTime(0L).allowSysCall(AllowSysCall.ALL_ALLOW).build());
      } catch (Exception e) {
      }

      // A non-empty first result skips the strategy fallback entirely.
      if(packages != null && packages.size() != 0) {
         Logger2.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
      } else {
         // Nothing cached, so the configured strategy decides whether to query directly
         try {
            int strategy = PushConfig.packageListStrategy;
            if(strategy != 0) {
               if(strategy != 2) {
                  if(strategy != 4) {
                     Logger2.log(StringDecoder._se_v1("").intern());
                  } else {
                     Logger2.log(StringDecoder._se_v1("").intern());
                     packages = (List<PackageInfo>)DimManager.getInstance().get((new DimRequest.Builder()).key(DimConstants.Keys.PACKAGE_LIST_COMBINED).ramCacheValidTime(0L).storageCacheValidTime(0L).allowSysCall(AllowSysCall.ALL_ALLOW).build());
                  }
               } else {
                  Logger2.log(StringDecoder._se_v1("").intern());
                  packages = (List<PackageInfo>)DimManager.getInstance().get((new DimRequest.Builder()).key(DimConstants.Keys.PACKAGE_LIST_DIRECT).ramCacheValidTime(0L).storageCacheValidTime(0L).allowSysCall(AllowSysCall.ALL_ALLOW).build());
               }
            } else {
               Logger2.log(StringDecoder._se_v1("").intern());
            }
         } catch (Exception e) {
         }
      }

      // Callers never get null here; null from every route becomes an immutable empty list.
      if(packages == null) {
         return Collections.emptyList();
      } else {
         return packages;
      }
   }

   public static List<ScanResult> getScanResults() {
      try {
         List<ScanResult> results = (List<ScanResult>)DimManager.getInstance().get(DimConstants.Keys.SCAN_RESULTS);
         return results;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Returns SSID first and BSSID second. A null WifiInfo throws inside the try and so yields
    * null.
    */
   public static Pair<String, String> getWifiInfo() {
      try {
         WifiInfo info = (WifiInfo)DimManager.getInstance().get(DimConstants.Keys.WIFI_INFO);
         Pair<String, String> pair = Pair.create(info.getSSID(), info.getBSSID());
         return pair;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * getCachedValueA, B and C set useExpiredCacheForReserve(true) on their request. Any exception,
    * including a ClassCastException for a non-String value, returns null.
    */
   public static String getCachedValueA() {
      String value = null;

      try {
         DimRequest request = (new DimRequest.Builder()).key(DimConstants.Keys.CACHED_VALUE_A).useExpiredCacheForReserve(true).build();
         value = (String)DimManager.getInstance().get(request);
         return value;
      } catch (Exception e) {
         return value;
      }
   }

   public static String getCachedValueB() {
      String value = null;

      try {
         DimRequest request = (new DimRequest.Builder()).key(DimConstants.Keys.CACHED_VALUE_B).useExpiredCacheForReserve(true).build();
         value = (String)DimManager.getInstance().get(request);
         return value;
      } catch (Exception e) {
         return value;
      }
   }

   public static String getCachedValueC() {
      String value = null;

      try {
         DimRequest request = (new DimRequest.Builder()).key(DimConstants.Keys.CACHED_VALUE_C).useExpiredCacheForReserve(true).build();
         value = (String)DimManager.getInstance().get(request);
         return value;
      } catch (Exception e) {
         return value;
      }
   }

   /**
    * getCachedValueD, E and F pass only the key, with no request options, and return null on
    * failure.
    */
   public static String getCachedValueD() {
      String value = null;

      try {
         value = (String)DimManager.getInstance().get(DimConstants.Keys.CACHED_VALUE_D);
         return value;
      } catch (Exception e) {
         return value;
      }
   }

   public static String getCachedValueE() {
      String value = null;

      try {
         value = (String)DimManager.getInstance().get(DimConstants.Keys.CACHED_VALUE_E);
         return value;
      } catch (Exception e) {
         return value;
      }
   }

   public static String getCachedValueF() {
      String value = null;

      try {
         value = (String)DimManager.getInstance().get(DimConstants.Keys.CACHED_VALUE_F);
         return value;
      } catch (Exception e) {
         return value;
      }
   }

   /**
    * True only from API 29 up; API 28 itself returns false.
    */
   private static boolean isAboveApi28() {
      return Build.VERSION.SDK_INT > 28;
   }

   public static String getBrand() {
      return Build.BRAND;
   }

   public static String getModel() {
      return Build.MODEL;
   }

   /**
    * Below API 21 reads the single CPU_ABI field. From API 21 on it takes the first SUPPORTED_ABIS
    * entry, and if that access throws it returns "".
    */
   public static String getCpuAbi() {
      String abi = "";
      String result;
      if(Build.VERSION.SDK_INT < 21) {
         result = Build.CPU_ABI;
      } else {
         try {
            result = Build.SUPPORTED_ABIS[0];
         } catch (Throwable e) {
            return abi;
         }
      }

      abi = result;
      return abi;
   }

   /**
    * Returns the cached brandCode when it is non-empty. Otherwise it lowercases Build.BRAND, looks
    * it up in a table of brand keys to command strings, runs the match through execCommand and
    * caches the output. An empty or unknown brand, or any failure, returns "" without caching, so
    * the next call tries again.
    */
   public static String getBrandCode() {
      // One command value that several brand keys share.
      String commonArgument = StringDecoder._se_v1("").intern();
      if(!TextUtils.isEmpty(brandCode)) {
         return brandCode;
      } else {
         try {
            String brand = Build.BRAND;
            if(TextUtils.isEmpty(brand)) {
               return "";
            }

            // Lowercasing makes "ABC" and "abc" pick the same entry, so only lowercase table keys
            // can ever match.
            brand = brand.toLowerCase();
            Map<String, String> commands = new HashMap<>();
            commands.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            commands.put(StringDecoder._se_v1("").intern(), commonArgument);
            commands.put(StringDecoder._se_v1("").intern(), commonArgument);
            commands.put(StringDecoder._se_v1("").intern(), commonArgument);
            commands.put(StringDecoder._se_v1("").intern(), commonArgument);
            commands.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            commands.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            commands.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            commands.put(StringDecoder._se_v1("").intern(), commonArgument);
            commands.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            commands.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            commands.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            commands.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            commands.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            commands.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            // Run the brand specific command once and cache its output
            if(commands.containsKey(brand)) {
               // An empty command output is stored, but the isEmpty check above treats it as not
               // cached, so the command runs again on the next call.
               brandCode = execCommand((String)commands.get(brand), "");
               return brandCode;
            }
         } catch (Throwable e) {
         }

         return "";
      }
   }

   /**
    * Upper-cases PushConfig.brands and Build.BRAND and tests whether the brand exactly equals one
    * piece of the list split by a decoded separator. A null brands string throws in toUpperCase,
    * and the exception is logged with the list and returns false.
    */
   public static boolean isInBrandList() {
      try {
         String brands = PushConfig.brands.toUpperCase();
         String brand = Build.BRAND.toUpperCase();
         boolean contained = Arrays.asList(brands.split(StringDecoder._se_v1("").intern())).contains(brand);
         return contained;
      } catch (Exception e) {
         StringBuilder message = new StringBuilder(StringDecoder._se_v1("").intern());
         message.append(PushConfig.brands);
         message.append(StringDecoder._se_v1("").intern());
         message.append(e.toString());
         Logger2.log(message.toString());
         return false;
      }
   }

   public static String getRomName() {
      return Build.DISPLAY;
   }

   /**
    * Delegates to getBrandCode, so it shares that method's cache and command.
    */
   public static String getRomVersion() {
      return getBrandCode();
   }

   /**
    * Requests REFRESH_VALUE with zero cache valid times and all system calls allowed. It returns
    * the value even when unchanged, and null on failure.
    */
   public static String refreshCachedValue() {
      String value = null;

      try {
         value = (String)DimManager.getInstance().get((new DimRequest.Builder()).key(DimConstants.Keys.REFRESH_VALUE).ramCacheValidTime(0L).storageCacheValidTime(0L).allowSysCall(AllowSysCall.ALL_ALLOW).build());
      } catch (Exception e) {
      }

      // Persist the value in the background when it changed
      if(!TextUtils.isEmpty(value) && !value.equals(GlobalState.refreshedValue)) {
         // Only a non-empty value that differs from GlobalState.refreshedValue gets here. The
         // global is set before the task is submitted, so a repeat call with the same value does
         // not queue a second sync.
         SettingsStore store = SettingsStore.getInstance();
         GlobalState.refreshedValue = value;
         NetEngine.getInstance().submit(new SettingsSyncTask(store), false, true);
      }

      return value;
   }
}
