// Replacement for the Logger library (com.orhanobut.logger 1.x), which no registry here serves: log levels.
package com.orhanobut.logger;

public enum LogLevel {
    FULL, NONE
}
