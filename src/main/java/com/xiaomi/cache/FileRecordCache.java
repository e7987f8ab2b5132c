/*
 * Buffers command records in memory by type, appends them to files in the app's external files
 * directory, and later reads those files back and uploads their contents. add groups records into
 * a map that setPendingRecords must supply first. sendAll turns each group into length-prefixed
 * entries, optionally encrypted, through writeRecords and encodeRecord, then empties the map.
 * flush gathers the stored files, reads each with readRecordFile and decodeRecord, hands the
 * strings to uploadRecords and deletes the file. Writing and flushing each lock a companion file
 * named from the data file's path plus a fixed suffix.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.CharsetUtils;
import com.xiaomi.push.CryptoUtils;
import com.xiaomi.push.IntCodec;
import com.xiaomi.push.IoUtils;
import com.xiaomi.push.ReportUtils;
import com.xiaomi.report.data.BaseRecord;
import com.xiaomi.report.data.CommandRecord;
import com.xiaomi.report.manager.ConfigManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class FileRecordCache implements RecordStore {

    /**
     * Used for configuration, the encryption key, the external files directory and file size
     * formatting.
     */
    protected Context context;
    /**
     * Null until setPendingRecords is called; while null, add ignores records and sendAll does
     * nothing. Keys are the record type as a decimal string.
     */
    private HashMap<String, ArrayList<BaseRecord>> pendingRecords;

    public FileRecordCache(Context context) {
        this.context = context;
    }

    /**
     * Releases the lock only if it is still valid, then always closes the file, which also ends
     * any lock held through its channel; an IOException on release is logged and the close still
     * happens.
     */
    private static void releaseLock(RandomAccessFile randomAccessFile, FileLock fileLock) {
        if (fileLock != null && fileLock.isValid()) {
            try {
                fileLock.release();
            } catch (IOException e) {
                Logger.log(e);
            }
        }
        IoUtils.closeQuietly(randomAccessFile);
    }

    /**
     * Returns null for null or empty input. With encryption off the text is stored as plain bytes;
     * with it on, the bytes are Base64-encoded without line breaks (flag 2, NO_WRAP) and that
     * Base64 text is encrypted with the decoded key. A missing key, a payload or key of one byte
     * or less, or an encryption exception gives null, and writeRecords then skips that record.
     */
    private byte[] encodeRecord(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (!ConfigManager.getInstance(this.context).getConfig().encryptEnabled) {
            return CharsetUtils.stringToBytes(str);
        }
        String key = ReportUtils.getEncryptKey(this.context);
        byte[] data = CharsetUtils.stringToBytes(str);
        if (!TextUtils.isEmpty(key) && data != null && data.length > 1) {
            byte[] keyBytes = ReportUtils.decodeKey(key);
            if (keyBytes != null) {
                try {
                    if (keyBytes.length > 1) {
                        return CryptoUtils.encrypt(keyBytes, Base64.encode(data, 2));
                    }
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        }
        return null;
    }

    /**
     * Reverses encodeRecord: decrypt, Base64-decode, then build a string. The encryption setting
     * is read at decode time, not taken from the file. A missing or empty key or one of the listed
     * crypto exceptions yields null, which readRecordFile drops.
     */
    private String decodeRecord(byte[] data) {
        int length = data.length;
        if (length <= 0) {
            return null;
        }
        if (!ConfigManager.getInstance(this.context).getConfig().encryptEnabled) {
            return CharsetUtils.bytesToString(data);
        }
        String key = ReportUtils.getEncryptKey(this.context);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        byte[] keyBytes = ReportUtils.decodeKey(key);
        if (keyBytes == null) {
            return null;
        }
        int keyLength = keyBytes.length;
        if (keyLength <= 0) {
            return null;
        }
        try {
            return CharsetUtils.bytesToString(Base64.decode(CryptoUtils.decrypt(keyBytes, data), 2));
        } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
            Logger.log(e);
            return null;
        }
    }

    // Each stored record is a 4-byte marker, a 4-byte length and the payload; reading stops at the first malformed entry.
    private List<String> readRecordFile(String str) {
        // Records that decode to null or empty text are skipped but reading goes on; an exception
        // stops reading and the list built so far is returned.
        ArrayList<String> arrayList = new ArrayList<>();
        FileInputStream fileInputStream = null;
        byte[] markerBytes = new byte[4];
        byte[] lengthBytes = new byte[4];
        try {
            fileInputStream = new FileInputStream(new File(str));
            int markerRead;
            while ((markerRead = fileInputStream.read(markerBytes)) != -1) {
                // The marker must equal the constant writeRecords puts before every entry; a short
                // read or a different value means the stream is not at the start of an entry.
                if (markerRead != 4 || IntCodec.toInt(markerBytes) != -573785174) {
                    Logger.warn(StringDecoder._se_v1("").intern());
                    break;
                } else {
                    int read = fileInputStream.read(lengthBytes);
                    if (read == -1) {
                        break;
                    } else if (read != 4) {
                        Logger.warn(StringDecoder._se_v1("").intern());
                        break;
                    } else {
                        // The range 1 to 4096 mirrors the size check in writeRecords and also caps
                        // the buffer allocated below.
                        int recordLength = IntCodec.toInt(lengthBytes);
                        if (recordLength <= 0 || recordLength > 4096) {
                            Logger.warn(StringDecoder._se_v1("").intern());
                            break;
                        } else {
                            byte[] recordBytes = new byte[recordLength];
                            if (fileInputStream.read(recordBytes) != recordLength) {
                                Logger.warn(StringDecoder._se_v1("").intern());
                                break;
                            } else {
                                String decodeRecord = decodeRecord(recordBytes);
                                if (!TextUtils.isEmpty(decodeRecord)) {
                                    arrayList.add(decodeRecord);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }
        return arrayList;
    }

    // Appends the records to the first writable file; returns the records left over when that file fills up.
    private BaseRecord[] writeRecords(BaseRecord[] baseRecordArr) {
        // The first element sets the file name for the whole batch, so it must be non-null;
        // sendAll checks this before calling.
        BaseRecord baseRecord = baseRecordArr[0];
        File externalFilesDir = this.context.getExternalFilesDir(StringDecoder._se_v1("").intern());
        String valueOf = String.valueOf(baseRecord.type);
        String path = null;
        if (externalFilesDir != null) {
            String str = externalFilesDir.getAbsolutePath() + File.separator + valueOf;
            // Tries the type followed by an index from 0 to 99 and takes the first path
            // ReportUtils.isWritable accepts; if none is accepted, nothing is written and null
            // tells sendAll to stop.
            for (int i = 0; i < 100; i++) {
                String str2 = str + i;
                if (ReportUtils.isWritable(this.context, str2)) {
                    path = str2;
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        RandomAccessFile randomAccessFile = null;
        FileLock fileLock = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File file = new File(path + StringDecoder._se_v1("").intern());
            IoUtils.ensureFileExists(file);
            randomAccessFile = new RandomAccessFile(file, StringDecoder._se_v1("").intern());
            // Blocks until the lock on the companion file is free; flush locks a file named from
            // its data path before reading and deleting that data file.
            fileLock = randomAccessFile.getChannel().lock();
            // Opened in append mode so existing entries stay in place.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new File(path), true));
            // Counts every array slot visited, including nulls and skipped records, so it always
            // equals the index of the current record.
            int written = 0;
            for (BaseRecord baseRecord2 : baseRecordArr) {
                if (baseRecord2 != null) {
                    byte[] encodeRecord = encodeRecord(baseRecord2.serialize());
                    if (encodeRecord != null && encodeRecord.length > 0 && encodeRecord.length <= 4096) {
                        // Writability is checked again before each entry; if it fails, the current
                        // record and all after it are returned. Example: five records, the check
                        // fails at the third; written is 2, remaining is 3, and elements 2, 3 and
                        // 4 go back to sendAll, which calls writeRecords again to pick a path.
                        if (!ReportUtils.isWritable(this.context, path)) {
                            int remaining = baseRecordArr.length - written;
                            BaseRecord[] baseRecordArr2 = new BaseRecord[remaining];
                            System.arraycopy(baseRecordArr, written, baseRecordArr2, 0, remaining);
                            return baseRecordArr2;
                        }
                        // Entry layout is marker, length, payload, matching readRecordFile.
                        // Flushing each entry puts it on disk before the next isWritable check on
                        // this path.
                        bufferedOutputStream.write(IntCodec.toBytes(-573785174));
                        bufferedOutputStream.write(IntCodec.toBytes(encodeRecord.length));
                        bufferedOutputStream.write(encodeRecord);
                        bufferedOutputStream.flush();
                    } else {
                        // Records that cannot be encoded or exceed 4096 bytes are dropped, not
                        // returned.
                        Logger.warn(StringDecoder._se_v1("").intern());
                    }
                }
                written++;
            }
        } catch (Exception e) {
            // An exception ends the batch and null is returned, so records not yet written are not
            // retried.
            Logger.log(StringDecoder._se_v1("").intern(), e);
        } finally {
            // The stream is closed before the lock is released, so buffered bytes reach the file
            // while the lock is still held.
            IoUtils.closeQuietly(bufferedOutputStream);
            releaseLock(randomAccessFile, fileLock);
        }
        return null;
    }

    @Override
    public final void add(BaseRecord baseRecord) {
        // Only CommandRecord instances are kept; anything else, or any record arriving before a
        // map is set, is ignored.
        if (baseRecord instanceof CommandRecord) {
            if (this.pendingRecords != null) {
                CommandRecord commandRecord = (CommandRecord) baseRecord;
                String valueOf = String.valueOf(commandRecord.type);
                ArrayList<BaseRecord> arrayList = this.pendingRecords.get(valueOf);
                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                }
                arrayList.add(commandRecord);
                // Needed when the list was just created; for an existing list it stores the same
                // reference again.
                this.pendingRecords.put(valueOf, arrayList);
            }
        }
    }

    @Override
    public final void flush() {
        String sourceName = StringDecoder._se_v1("").intern();
        String targetName = StringDecoder._se_v1("").intern();
        ReportUtils.moveFiles(this.context, sourceName, targetName);
        File[] files = ReportUtils.listFiles(this.context, targetName);
        if (files != null && files.length > 0) {
            FileLock fileLock = null;
            RandomAccessFile randomAccessFile = null;
            File file2 = null;
            for (File file : files) {
                try {
                    if (file != null) {
                        // Oversized files are dropped and reported instead of uploaded.
                        if (file.length() > 5242880L) {
                            // 5242880 bytes is 5 MiB. The file's name and size are logged and sent
                            // as one new record built by ConfigManager, and the file is deleted
                            // without reading its entries.
                            Logger.warn(StringDecoder._se_v1("").intern() + file.getName() + StringDecoder._se_v1("").intern() + file.length());
                            String name = file.getName();
                            String size = Formatter.formatFileSize(this.context, file.length());
                            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
                            sb.append(name);
                            sb.append(StringDecoder._se_v1("").intern());
                            sb.append(size);
                            CommandRecord record = ConfigManager.getInstance(this.context).createRecord(sb.toString());
                            List<String> arrayList = new ArrayList<>();
                            arrayList.add(record.serialize());
                            uploadRecords(arrayList);
                            file.delete();
                        } else {
                            String absolutePath = file.getAbsolutePath();
                            // Companion lock file for this data file; writeRecords also locks a
                            // file named from its data path plus a suffix.
                            file2 = new File(absolutePath + StringDecoder._se_v1("").intern());
                            IoUtils.ensureFileExists(file2);
                            randomAccessFile = new RandomAccessFile(file2, StringDecoder._se_v1("").intern());
                            fileLock = randomAccessFile.getChannel().lock();
                            // The data file is deleted only after the upload returns without
                            // throwing; if it throws, the file stays for a later flush.
                            uploadRecords(readRecordFile(absolutePath));
                            file.delete();
                        }
                    }
                } catch (Exception e2) {
                    Logger.log(e2);
                } finally {
                    // The lock, file handle and companion file are declared outside the loop, so
                    // for an oversized file they still refer to the previous file's objects; the
                    // validity check and quiet close tolerate objects already released.
                    if (fileLock != null && fileLock.isValid()) {
                        try {
                            fileLock.release();
                        } catch (IOException e3) {
                            Logger.log(e3);
                        }
                    }
                    IoUtils.closeQuietly(randomAccessFile);
                    if (file2 != null) {
                        // The companion lock file is removed after each file, whether or not the
                        // upload succeeded.
                        file2.delete();
                    }
                }
            }
        }
    }

    /**
     * The one path through which flush sends both regular records and oversize reports; it is
     * public and not final, so a subclass can replace it.
     */
    public void uploadRecords(List<String> list) {
        ReportUtils.upload(this.context, list);
    }

    @Override
    public final void sendAll() {
        if (this.pendingRecords != null) {
            if (this.pendingRecords.size() > 0) {
                Iterator<String> it = this.pendingRecords.keySet().iterator();
                while (it.hasNext()) {
                    ArrayList<BaseRecord> arrayList = this.pendingRecords.get(it.next());
                    if (arrayList == null || arrayList.size() <= 0) {
                        continue;
                    } else {
                        BaseRecord[] baseRecordArr = new BaseRecord[arrayList.size()];
                        arrayList.toArray(baseRecordArr);
                        // Guards the precondition of writeRecords, which reads the type from
                        // element 0.
                        if (baseRecordArr.length == 0 || baseRecordArr[0] == null) {
                            Logger.log(StringDecoder._se_v1("").intern());
                        } else {
                            // Each call writes into one file and returns what did not fit; the
                            // loop repeats with the leftover until writeRecords returns null, an
                            // empty array, or one whose first element is null.
                            do {
                                baseRecordArr = writeRecords(baseRecordArr);
                            } while (baseRecordArr != null && baseRecordArr.length > 0 && baseRecordArr[0] != null);
                        }
                    }
                }
            }
            // The map is cleared even when writeRecords gave up, so records not written are gone;
            // because it is the caller's map, the caller sees it emptied too.
            this.pendingRecords.clear();
        }
    }

    @Override
    public final void setPendingRecords(HashMap<String, ArrayList<BaseRecord>> hashMap) {
        // Stores the caller's map by reference, so later add and sendAll calls change the caller's
        // object.
        this.pendingRecords = hashMap;
    }
}
