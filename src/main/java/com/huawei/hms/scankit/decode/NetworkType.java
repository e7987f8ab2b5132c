/*
 * Reports the current connection as a short label string. It returns an empty string when the
 * context is null, when the permission check fails, or when no network is connected.
 * getNetworkType checks the permission and queries ConnectivityManager for the active network. For
 * network type 0 it hands the subtype code and subtype name to mapNetworkSubtype, which maps
 * groups of known codes to fixed labels and otherwise keeps the given name.
 */
package com.huawei.hms.scankit.decode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import apkmanager.stringen.v1.StringDecoder;

public class NetworkType
{
    public static String mapNetworkSubtype(int sub, String bandType) {
        switch (sub) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                bandType = StringDecoder._se_v1("").intern();
                break;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                bandType = StringDecoder._se_v1("").intern();
                break;
            case 13:
                bandType = StringDecoder._se_v1("").intern();
                break;
            default:
                // For an unlisted code, the name passed in is kept unless it matches one of three
                // fixed names, ignoring case, in which case it is replaced by a fixed label.
                if (bandType.equalsIgnoreCase(StringDecoder._se_v1("").intern())
                        || bandType.equalsIgnoreCase(StringDecoder._se_v1("").intern())
                        || bandType.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
                    bandType = StringDecoder._se_v1("").intern();
                }
        }
        return bandType;
    }

    public static String getNetworkType(Context context) {
        String bandType = "";
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            String pkgName =context.getPackageName();
            // Any result other than 0, the PackageManager granted value, returns "" before
            // ConnectivityManager is touched.
            if (pm.checkPermission(StringDecoder._se_v1("").intern(), pkgName) != 0) {
                Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return "";
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            if (connectivityManager != null) {
                NetworkInfo networkInformation = connectivityManager.getActiveNetworkInfo();
                // With no active network or a disconnected one, bandType stays "".
                if (networkInformation != null && networkInformation.isConnected()) {
                    // Types 1 and 16 get fixed labels, and type 0 is resolved from its subtype.
                    // Any other type returns "".
                    if (networkInformation.getType() == 1) {
                        bandType = StringDecoder._se_v1("").intern();
                    } else if (networkInformation.getType() == 0) {
                        String subTypeName = networkInformation.getSubtypeName();
                        Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + subTypeName);
                        int networkType = networkInformation.getSubtype();
                        bandType = mapNetworkSubtype(networkType, subTypeName);
                    } else if (networkInformation.getType() == 16) {
                        bandType = StringDecoder._se_v1("").intern();
                        Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + bandType);
                    }
                }
            }
            return bandType;
        } else {
            Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
    }
}
