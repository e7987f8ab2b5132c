/*
 * Appends one encrypted log record to a file, running on the file's handler thread where
 * FileLogDestination.log posts it. The key and IV are copied from the destination at construction,
 * on the caller's thread, because the destination overwrites those fields on each call. run locks
 * the file, writes a tagged record that names its key by a digest, and releases the stream, lock
 * and file in finally.
 */
package com.getui.gtc.base.log.file;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

final class WriteTask implements Runnable
{
    final FileLogDestination destination;
    final File file;
    final String message;
    final SecretKey secretKey;
    final IvParameterSpec iv;

    WriteTask(FileLogDestination destination, File file, String message)
    {
        this.destination = destination;
        this.file = file;
        this.message = message;
        // Read here rather than in run, so a later log call for another file cannot change the key
        // this message uses.
        this.secretKey = destination.secretKey;
        this.iv = destination.iv;
    }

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
            // Whole-file lock held while the record is appended, so records from other locking
            // writers do not interleave.
            fileLock = channel.lock();
            if (fileLock != null && fileLock.isValid())
            {
                outputStream = new DataOutputStream(new FileOutputStream(file, true));
                // The key digest lets a reader match each record to the header whose decrypted key
                // has the same digest.
                byte[] fp = CryptTools.digest(StringDecoder._se_v1("").intern(),
                        secretKey.getEncoded());
                // getBytes uses the platform default charset.
                byte[] content = CryptTools.encrypt(StringDecoder._se_v1("").intern(),
                        secretKey, iv, message.getBytes());
                int length = content.length;
                // Record layout is tag 0x70, key digest, 4-byte big-endian ciphertext length, then
                // the ciphertext; a 32-byte ciphertext adds 1 + digest length + 4 + 32 bytes.
                outputStream.write(0x70); // 数据包头标识：0x70
                outputStream.write(fp);
                outputStream.writeInt(length);
                outputStream.write(content);
            }
        } catch (Throwable t)
        {
            // On any failure the plaintext message and the stack trace go to standard output.
            System.out.println(StringDecoder._se_v1("").intern() + message);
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
}
