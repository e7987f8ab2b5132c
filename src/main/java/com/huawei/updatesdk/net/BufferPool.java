/*
 * Keeps one process-wide pool of 65536-byte read buffers. obtain() takes a pooled array or
 * allocates a new one, and recycle() returns an array to the pool. Both lock on the queue.
 */
package com.huawei.updatesdk.net;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.log.UpdateLog;

import java.util.ArrayDeque;
import java.util.Queue;

public final class BufferPool {
    private final Queue<byte[]> pool = new ArrayDeque(0);
    private static final BufferPool instance = new BufferPool();

    public void recycle(byte[] buffer) {
        // Only buffers handed out by obtain() are pooled
        if (buffer.length != 65536) {
            return;
        }
        synchronized (this.pool) {
            // The pool holds at most 32 arrays, and any array past that is dropped. The log fires
            // only if offer itself refuses.
            if (this.pool.size() < 32 && !this.pool.offer(buffer)) {
                UpdateLog.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            }
        }
    }

    private BufferPool() {
    }

    public static BufferPool getInstance() {
        return instance;
    }

    public byte[] obtain() {
        byte[] buffer;
        synchronized (this.pool) {
            buffer = this.pool.poll();
        }
        return buffer == null ? new byte[65536] : buffer;
    }
}
