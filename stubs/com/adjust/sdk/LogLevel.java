/*
 * Stand-in for the Adjust SDK's log levels (see Adjust in this folder).
 */
package com.adjust.sdk;

public enum LogLevel {
    /**
     * Only VERBOSE; the SDK's enum has more levels.
     */
    VERBOSE
}
