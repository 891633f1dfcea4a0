// Stand-in for LogFileEngine of the com.apkfuns.logutils library (not served here): writes one log line to the file.
package com.apkfuns.logutils.file;

import java.io.File;

public interface LogFileEngine {
    void writeToFile(File logFile, String logContent, LogFileParam params);
}
