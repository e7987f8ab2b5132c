/*
 * Records a line by passing it to Logger2 and then appending it, prefixed by the current time in
 * milliseconds, to a file in the app's files folder. The one shared instance makes record
 * synchronized, so lines from different threads are written one after another. While no context is
 * set, only the logger gets the line.
 */
package com.igexin.base.framework.log.file;

import com.igexin.base.core.log.Logger2;
import com.igexin.push.core.GlobalState;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** The push service's record of what it did, one line each, in the app's files folder. */
public final class ServiceRegistry {
    private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    static final String FILE_NAME = "push_record.log";

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String line) {
        Logger2.log(line);
        if (GlobalState.context == null) {
            return;
        }
        // The writer opens in append mode, so earlier lines are kept. An IOException is logged and
        // dropped, so it never reaches the caller.
        try (FileWriter writer = new FileWriter(new File(GlobalState.context.getFilesDir(), FILE_NAME), true)) {
            writer.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException e) {
            Logger2.log(e.toString());
        }
    }
}
