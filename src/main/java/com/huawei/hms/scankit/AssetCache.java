/*
 * Loads three asset files into static fields at most once per process and hands them out through
 * getters: two stay raw byte arrays, and one is turned into floats read four little-endian bytes
 * at a time by decodeFloat. Each loader logs, returns at once if its field is already set, and
 * otherwise reads the whole stream into a buffer sized by available(). On any exception it logs
 * and leaves the field null, so a later call can try again. A getter returns null until its
 * matching load method has succeeded with a Context.
 */
package com.huawei.hms.scankit;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.decode.Logger2;

import java.io.IOException;
import java.io.InputStream;

public class AssetCache {
    /**
     * Set only by loadAuxBytes; null until a load succeeds.
     */
    private static byte[] auxBytes;

    /**
     * Set only by loadDataBytes; null until a load succeeds.
     */
    private static byte[] dataBytes;

    /**
     * One float per four bytes of the asset given to loadFloatTable; null until a load succeeds.
     */
    private static float[] floatTable;

    /**
     * Nothing in this class assigns it after initialisation; getMaxSize only reads it.
     */
    private static int maxSize = 8136;

    // Reads a little-endian 32-bit IEEE 754 float
    public static float decodeFloat(byte[] bytes , int startIdx) {
        // Example: bytes 00 00 80 3F at startIdx give the bits 0x3F800000, which is 1.0f. The top
        // byte needs no mask because the shift by 24 pushes its sign-extended bits out. The caller
        // must ensure startIdx + 3 is inside the array.
        return Float.intBitsToFloat((bytes[startIdx] & 0xFF) | ((bytes[startIdx + 1] & 0xFF) << 8)
                | ((bytes[startIdx + 2] & 0xFF) << 16) | (bytes[startIdx + 3] << 24));
    }

    public static int getMaxSize() {
        return maxSize;
    }

    public static void loadDataBytes(Context context, String file) {
        Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + file);
        // The check comes after the log, so a later call with a different file name is still
        // logged but keeps the data loaded first.
        if (dataBytes != null) {
            return;
        }
        try {
            InputStream input = context.getAssets().open(file);
            Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + input);
            byte[] data = new byte[input.available()];
            input.read(data);
            input.close();
            dataBytes = data;
        } catch (IOException ioe) {
            // On a missing or unreadable asset, dataBytes stays null and the next call retries.
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    public static void loadAuxBytes(Context context, String file) {
        Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + file);
        if (auxBytes != null) {
            return;
        }
        try {
            InputStream input = context.getAssets().open(file);
            Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + input);
            byte[] data = new byte[input.available()];
            input.read(data);
            input.close();
            // Assigned only after the stream is read and closed, so a failed read never leaves a
            // partial array here.
            auxBytes = data;
        } catch (IOException ioe) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    public static byte[] getDataBytes() {
        return dataBytes;
    }

    public static void loadFloatTable(Context context, String file) {
        Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + file);
        if (floatTable != null) {
            return;
        }
        try {
            InputStream input = context.getAssets().open(file);
            Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + input);
            byte[] data = new byte[input.available()];
            input.read(data);
            input.close();
            // Trailing bytes beyond a multiple of four are dropped; for example, a 10-byte asset
            // yields 2 floats.
            floatTable = new float[data.length / 4];
            for (int i = 0; i < floatTable.length; ++i) {
                floatTable[i] = decodeFloat(data, i * 4);
            }
        } catch (IOException ioe) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    public static byte[] getAuxBytes() {
        return auxBytes;
    }

    public static float[] getFloatTable() {
        return floatTable;
    }
}
