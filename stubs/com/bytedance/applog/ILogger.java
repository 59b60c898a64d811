package com.bytedance.applog;

/** Stand-in for the AppLog SDK's logger: it receives each log line. */
public interface ILogger {
    void log(String message, Throwable throwable);
}
