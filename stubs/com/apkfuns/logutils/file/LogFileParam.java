// Stand-in for LogFileParam of the com.apkfuns.logutils library (not served here): the per-line
// parameters handed to a LogFileEngine (none are read by this app).
package com.apkfuns.logutils.file;

public class LogFileParam {
}
