/*
 * Appends lines to pushsdk.log in a given folder through a buffered writer. open must come before
 * write, and text may stay in the buffer until it fills or close runs.
 */
package com.meizu.cloud.pushsdk.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Appends log lines to the log file of a folder. */
class LogFileWriter {
    static final String FILE_NAME = "pushsdk.log";

    private BufferedWriter out;

    void open(String dir) throws IOException {
        File folder = new File(dir);
        // The mkdirs result is ignored; if the folder is missing afterwards, the FileWriter throws
        // IOException.
        folder.mkdirs();
        // The flag true appends to an existing file instead of truncating it.
        out = new BufferedWriter(new FileWriter(new File(folder, FILE_NAME), true));
    }

    void write(String line, String tag, String message) throws IOException {
        out.write(line + " " + tag + " " + message);
        out.newLine();
    }

    void close() throws IOException {
        if (out != null) {
            out.close();
            out = null;
        }
    }
}
