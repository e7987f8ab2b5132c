/*
 * Each timer run flushes ScanReporter2.instance and logs any exception instead of throwing it,
 * since an uncaught exception would end the Timer's thread.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

import java.util.TimerTask;

public class FlushTask extends TimerTask {
    @Override
    public void run() {
        try {
            ScanReporter2.instance.flush();
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
    }
}
