/*
 * Turns a level string and a message into one SLF4J call on the ApolloTracker logger, with the
 * message prefixed by a tag or a class simple name.
 */
package com.bramelor.apollologger.tracker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes traces through SLF4J; the logback configuration sends them to ApolloLoggerAppender.
 */
public class ApolloTracker implements ApolloTrackerImpl {
    private static final Logger LOGGER = LoggerFactory.getLogger("ApolloTracker");

    @Override
    public void logTrace(String tag, String level, String msg) {
        log(level, tag + ": " + msg);
    }

    @Override
    public void debugTrace(Class<?> cls, String level, String msg) {
        log(level, cls.getSimpleName() + ": " + msg);
    }

    @Override
    public void addTrace(Class<?> cls, String msg) {
        log("INFO", cls.getSimpleName() + ": " + msg);
    }

    private void log(String level, String message) {
        // Levels match exactly: ERROR and DEBUG map to their own calls, while anything else goes
        // to info; a lowercase error logs as [error] Foo: msg.
        if ("ERROR".equals(level)) {
            LOGGER.error(message);
        } else if ("DEBUG".equals(level)) {
            LOGGER.debug(message);
        } else {
            LOGGER.info("[" + level + "] " + message);
        }
    }
}
