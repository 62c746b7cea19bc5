package com.bramelor.apollologger.tracker;

/**
 * The trace calls the app makes; ApolloTracker writes them to the log files.
 */
public interface ApolloTrackerImpl {
    void logTrace(String tag, String level, String msg);

    void debugTrace(Class<?> cls, String level, String msg);

    void addTrace(Class<?> cls, String msg);
}
