// Stand-in for the log-to-file settings of the com.apkfuns.logutils library (not served here):
// enable flag, file path and the engine that writes each line.
package com.apkfuns.logutils;

import com.apkfuns.logutils.file.LogFileEngine;
import com.apkfuns.logutils.file.LogFileParam;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Log2FileConfig {
    private boolean enable;
    private String path;
    private LogFileEngine engine;

    Log2FileConfig() {
    }

    public synchronized Log2FileConfig configLog2FileEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public synchronized Log2FileConfig configLog2FilePath(String path) {
        this.path = path;
        return this;
    }

    public synchronized Log2FileConfig configLogFileEngine(LogFileEngine engine) {
        this.engine = engine;
        return this;
    }

    synchronized void write(String level, Object msg) {
        if (!enable || path == null || engine == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // Engines get an empty LogFileParam in this stub, while the library's LogFileParam carries
        // time, level, thread and tag.
        engine.writeToFile(new File(path), time + " " + level + " " + msg, new LogFileParam());
    }
}
