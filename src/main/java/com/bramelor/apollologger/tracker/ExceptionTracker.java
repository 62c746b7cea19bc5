package com.bramelor.apollologger.tracker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Traces an exception the code caught and handled.
 */
public class ExceptionTracker {
    private static final Logger LOGGER = LoggerFactory.getLogger("ExceptionTracker");

    public static void logHandledException(Throwable throwable) {
        LOGGER.error("handled exception", throwable);
    }
}
