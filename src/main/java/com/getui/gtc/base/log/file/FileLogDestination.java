/*
 * Appends encrypted log records to a file named from the package and the current date. One writer
 * thread, one symmetric key and one IV are kept per file in static maps shared by all instances.
 * log first makes sure a writable file exists, trying shared external storage, then the app's
 * external files directory, then its internal files directory. The first time a file is seen it
 * gets a HandlerThread, a fresh 128-bit key and a random 16-byte IV. A header holding the IV and
 * the public-key-encrypted key is queued, then each message is queued as a WriteTask on the same
 * thread, so the header is queued ahead of that file's records.
 */
package com.getui.gtc.base.log.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class FileLogDestination implements ILogDestination // 将日志加密写入文件
{

    /** 每个文件对应的Handler */
    private static Map<File, Handler> handlers = new ConcurrentHashMap<>();
    /**
     * Key and IV are per file, not per instance, so two instances writing one file share them, and
     * that file's header matches all its records.
     */
    private static Map<File, SecretKey> keys = new ConcurrentHashMap<>();
    private static Map<File, IvParameterSpec> ivs = new ConcurrentHashMap<>();

    public Context context;
    /** 日志信息存储文件 */
    public File file;
    /** 日志信息存储文件name */
    public String fileName;
    /** 写日志所用的Handler */
    private Handler handler;

    /**
     * Copied from the maps on each log call and read by the WriteTask constructor, which pins them
     * to that message.
     */
    SecretKey secretKey;
    IvParameterSpec iv;


    public FileLogDestination(Context context)
    {
        this.context = context.getApplicationContext();
        // The date is taken once here, so an instance keeps the same file name for its whole life.
        fileName = context.getPackageName() + StringDecoder._se_v1("").intern()
                + new SimpleDateFormat(StringDecoder._se_v1("").intern(),
                Locale.getDefault()).format(new Date())
                + StringDecoder._se_v1("").intern();
        // Only a first choice; log may move this to app storage when it cannot create or write it.
        file = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern(),
                fileName);
    }

    /**
     * 向日志文件写入头部信息：IV 以及用公钥加密后的密钥
     *
     * @param file 日志文件
     */
    private void writeHeader(final File file)
    {
        // Posted on the file's own handler so the header is serialised with that file's
        // WriteTasks; the handler field must already point at that file's handler.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                RandomAccessFile accessFile = null;
                FileLock fileLock = null;
                DataOutputStream outputStream = null;
                try
                {
                    accessFile = new RandomAccessFile(file, StringDecoder._se_v1("").intern());
                    FileChannel channel = accessFile.getChannel();
                    // Blocks until a lock on the whole file is held, so other writers that also
                    // lock cannot interleave bytes with this header.
                    fileLock = channel.lock();
                    if (fileLock != null && fileLock.isValid())
                    {
                        // Appends through a separate stream while the lock taken on the other
                        // channel is held.
                        outputStream = new DataOutputStream(new FileOutputStream(file, true));
                        PublicKey publicKey = CryptTools.parsePublicKey(StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1("").intern());
                        // Only the encrypted symmetric key is stored, so reading records needs the
                        // matching private key.
                        byte[] content = CryptTools.encrypt(StringDecoder._se_v1("").intern(),
                                publicKey, keys.get(file).getEncoded());
                        int length = content.length;
                        // Header layout is tag 0x00, 16 IV bytes, a 4-byte big-endian length, then
                        // that many bytes of encrypted key; a 256-byte ciphertext gives 1+16+4+256
                        // = 277 bytes.
                        outputStream.write(0); // 数据包头标识：0x00
                        outputStream.write(ivs.get(file).getIV());
                        outputStream.writeInt(length);
                        outputStream.write(content);
                    }
                } catch (Throwable t)
                {
                    System.out.println(StringDecoder._se_v1("").intern());
                    t.printStackTrace();
                } finally
                {
                    if (outputStream != null)
                    {
                        try
                        {
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException ignored)
                        {
                        }
                    }

                    // The lock is released only after the stream has flushed and closed, so
                    // another locking writer never sees a partial header.
                    if (fileLock != null && fileLock.isValid())
                    {
                        try
                        {
                            fileLock.release();
                        } catch (IOException ignored)
                        {
                        }
                    }

                    if (accessFile != null)
                    {
                        try
                        {
                            accessFile.close();
                        } catch (IOException ignored)
                        {
                        }
                    }
                }

            }
        });
    }

    @Override
    public void log(int priority, String tag, String msg)
    {
        // Covers both a missing file and one that has become unwritable since the last call.
        if (!file.exists() || !file.canWrite()) // 自定义外部目录文件
        {
            try
            {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (Throwable ignored)
            {
            }
            if (!file.exists() || !file.canWrite()) // 尝试应用专属外部存储
            {
                // Reassigns the field, so later calls go straight to this location while it stays
                // writable.
                file = new File(context.getExternalFilesDir(null), fileName);
                try
                {
                    file.createNewFile();
                } catch (Throwable ignored)
                {
                }
            }
            if (!file.exists() || !file.canWrite()) // 尝试应用内部存储
            {
                file = new File(context.getFilesDir(), fileName);
                try
                {
                    file.createNewFile();
                } catch (Throwable e)
                {
                    e.printStackTrace();
                    // Only a throw from the internal-storage attempt drops the message.
                    return;
                }
            }

            handler = handlers.get(file);
            // When handler, key and IV are all cached, the block below skips writeHeader, so a
            // recreated file gets its header here; handler is set first because writeHeader posts
            // on it.
            if (handler != null) writeHeader(file); // 如果已经存在了Handler，新建文件需要写一次头部信息
        }

        handler = handlers.get(file);
        secretKey = keys.get(file);
        iv = ivs.get(file);
        // Checked without the lock first; the synchronized block rechecks each map so concurrent
        // callers on one file create only one thread, key and IV.
        if (handler == null || secretKey == null || iv == null) // 一个Handler关联一份独立的file以及独立的key
        {
            synchronized (FileLogDestination.class)
            {
                handler = handlers.get(file);
                if (handler == null)
                {
                    // The thread is started and kept; each distinct file path adds one.
                    HandlerThread handlerThread = new HandlerThread(StringDecoder._se_v1("").intern());
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                    handlers.put(file, handler);
                }

                secretKey = keys.get(file);
                if (secretKey == null)
                {
                    try
                    {
                        // If generation fails the key stays absent, so the next log call reenters
                        // this block and retries.
                        secretKey = CryptTools.generateKey(StringDecoder._se_v1("").intern(), 128);
                        keys.put(file, secretKey);
                    } catch (NoSuchAlgorithmException e)
                    {
                        e.printStackTrace();
                    }
                }

                iv = ivs.get(file);
                if (iv == null)
                {
                    // Sixteen random bytes reused as the IV for every record in this file, since
                    // the header carries only one IV.
                    byte[] seed = new SecureRandom().generateSeed(16);
                    iv = new IvParameterSpec(seed);
                    ivs.put(file, iv);
                }
            }
            // Queued before the WriteTask below on the same handler, so the header precedes the
            // first record written after it.
            writeHeader(file);
        }
        handler.post(new WriteTask(this, file, msg));
    }
}
