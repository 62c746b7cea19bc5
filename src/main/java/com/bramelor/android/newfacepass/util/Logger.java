/*
 * Acts as a static logging facade: every public entry point passes a level constant, a tag and a
 * message to print, the one sink. Overloads turn null objects into "null", join varargs with a
 * separator, or expand a Throwable into one print per stack frame. The t methods measure elapsed
 * time: START stores the current time per name in traceMAP, END subtracts the stored time or the
 * last trace time, and sLastPrintTime moves forward on every trace call.
 */
package com.bramelor.android.newfacepass.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Logger {
    private static final String TAG_API_RESPONSE = "api_response";
    private static final String DEFAULT_TAG = "Huanuage";
    private static final int SHOW_CALLER_COUNT = 0;

    /**
     * These level constants are passed as the first argument to print.
     */
    public final static int INFO = 0;
    public final static int WARN = 1;
    public final static int DEBUG = 2;
    public final static int ERROR = 3;

    private static final int LOG_LEVEL = 0;
    /**
     * Holds the START time for each trace name. Entries are never removed, so several END calls
     * for one name all measure from the same START.
     */
    private static final Map<String, Long> traceMAP = new HashMap<String, Long>();

    /**
     * Set when the class loads. It is the baseline for t() and for an END whose name was never
     * started.
     */
    private static long sLastPrintTime = System.currentTimeMillis();

    public static final int LOG_MAX_LENGTH = 3500;

    /**
     * Splits text into chunks of LOG_MAX_LENGTH. For 8000 characters, size = ceil(8000/3500) = 3,
     * giving ranges 0–3500, 3500–7000 and 7000–8000; the last end is clamped to the length. An
     * empty string gives an empty list.
     */
    private static List<String> getStrings(String sub) {
        int size = (int) Math.ceil(sub.length() / (double)LOG_MAX_LENGTH);

        List<String> reStr = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            int start = i * LOG_MAX_LENGTH;
            int end = start + LOG_MAX_LENGTH;
            if (end > sub.length()) {
                end = sub.length();
            }
            reStr.add(sub.substring(start, end));
        }

        return reStr;
    }

    private static String getCallerMessage (StackTraceElement[] stack) {
        String message = "";
        return message;
    }

    /**
     * Builds "SimpleName.method():line" from the class name after its last dot. For example,
     * "com.a.Foo", "run" and 42 give "Foo.run():42". A class name with no dot is used whole, since
     * lastIndexOf returns -1 and the substring starts at 0.
     */
    private static String getStackTraceMessage(StackTraceElement stackTraceElement) {
        String fileName = stackTraceElement.getClassName();
        fileName = fileName.substring(fileName.lastIndexOf(".") + 1);
        String methodName = stackTraceElement.getMethodName();
        int lineNumber = stackTraceElement.getLineNumber();
        return fileName + "." + methodName + "():" + lineNumber;
    }

    // Log output is disabled.
    private static void print(int level, String tag, String msg) {
    }

    public static void debug(String msg) {
        print(DEBUG, DEFAULT_TAG, msg);
    }
    public static void debug(Object msg) {
        if (msg == null) {
            print(DEBUG, DEFAULT_TAG, "null");
        } else {
            print(DEBUG, DEFAULT_TAG, msg.toString());
        }
    }
    /**
     * Null elements are skipped, and each other element is followed by one backslash; the final
     * backslash is then removed. ("a", null, 5) prints "a\5". If every element is null, "" is
     * printed, while a null or empty array prints "null".
     */
    public static void debug(Object... msgs) {
        if (msgs == null || msgs.length <= 0) {
            print(DEBUG, DEFAULT_TAG, "null");
        } else {
            StringBuilder builder = new StringBuilder();
            for (Object msg : msgs) {
                if (msg == null)
                    continue;

                builder.append(msg.toString());
                builder.append("\\");
            }
            if (builder.length() > 0)
                builder.deleteCharAt(builder.length() - 1);
            print(DEBUG, DEFAULT_TAG, builder.toString());
        }
    }
    public static void info(String msg) {
        print(INFO, DEFAULT_TAG, msg);
    }

    public static void info(Object msg) {
        if (msg == null) {
            print(INFO, DEFAULT_TAG, "null");
        } else {
            print(INFO, DEFAULT_TAG, msg.toString());
        }
    }

    public static void error(String msg) {
        print(ERROR, DEFAULT_TAG, msg);
    }

    public static void error(Object msg) {
        if (msg == null) {
            print(ERROR, DEFAULT_TAG, "null");
        } else {
            print(ERROR, DEFAULT_TAG, msg.toString());
        }
    }

    /**
     * A null message is passed through to print as is.
     */
    public static void d() {
        print(DEBUG, DEFAULT_TAG, null);
    }

    public static void d(String tag) {
        print(DEBUG, tag, null);
    }

    public static void d(String tag, String msg) {
        print(DEBUG, tag, msg);
    }

    public static void i() {
        print(INFO, DEFAULT_TAG, null);
    }

    public static void i(String tag) {
        print(INFO, tag, null);
    }

    public static void i(String tag, String msg) {
        print(INFO, tag, msg);
    }

    public static void w() {
        print(WARN, DEFAULT_TAG, null);
    }

    public static void w(String tag) {
        print(WARN, tag, null);
    }

    public static void w(String tag, Object msg) {
        if (msg == null) {
            print(WARN, tag, "null");
        } else {
            print(WARN, tag, msg.toString());
        }
    }

    public static void w(String tag, String msg) {
        print(WARN, tag, msg);
    }

    public static void e() {
        print(ERROR, DEFAULT_TAG, null);
    }

    public static void e(String tag) {
        print(ERROR, tag, null);
    }

    public static void e(String tag, String msg) {
        print(ERROR, tag, msg);
    }

    /**
     * Prints the exception text first and then each stack frame in order, one print per frame. The
     * other three exception overloads do the same with the default tag or with an Error.
     */
    public static void exception(String tag, Exception e) {
        print(Logger.ERROR, tag, e.toString());
        StackTraceElement[] stackElements = e.getStackTrace();
        for (StackTraceElement stackElement : stackElements) {
            print(ERROR, tag, stackElement.toString());
        }
    }

    public static void exception(Exception e) {
        print(Logger.ERROR, DEFAULT_TAG, e.toString());
        StackTraceElement[] stackElements = e.getStackTrace();
        for (StackTraceElement stackElement : stackElements) {
            print(ERROR, DEFAULT_TAG, stackElement.toString());
        }
    }

    public static void exception(String tag, Error e) {
        print(Logger.ERROR, tag, e.toString());
        StackTraceElement[] stackElements = e.getStackTrace();
        for (StackTraceElement stackElement : stackElements) {
            print(ERROR, tag, stackElement.toString());
        }
    }

    public static void exception(Error e) {
        print(Logger.ERROR, DEFAULT_TAG, e.toString());
        StackTraceElement[] stackElements = e.getStackTrace();
        for (StackTraceElement stackElement : stackElements) {
            print(ERROR, DEFAULT_TAG, stackElement.toString());
        }
    }

    /**
     * Example: t("load", START) at 1000 stores 1000, and t("load", END) at 1250 gives waste 250.
     * waste stays -1 for START, so START lines carry no waste field. An END with a negative
     * difference also omits it.
     */
    public static void t(String who, EventType type) {
        long currentTime = System.currentTimeMillis();
        long waste = -1;

        if(type == EventType.END) {
            //end
            Long start;
            if(traceMAP.containsKey(who)) {
                start = traceMAP.get(who);
            } else {
                start = sLastPrintTime;
            }
            waste = currentTime - start;
        } else {
            //start
            traceMAP.put(who, currentTime);
        }

        if(waste < 0) {
            print(Logger.DEBUG, "Trace", who + "\t" + type + "\ttime:" + System.currentTimeMillis());
        } else {
            print(Logger.DEBUG, "Trace", who + "\t" + type + "\ttime:" + System.currentTimeMillis() + "\twaste:" + waste);
        }

        sLastPrintTime =  currentTime;
    }

    /**
     * Measures the time since the previous trace call of any kind, then moves the baseline to now.
     */
    public static void t() {
        long currentTime = System.currentTimeMillis();
        long waste = currentTime - sLastPrintTime;

        print(Logger.DEBUG, "Trace", "\t" + "\ttime:" + System.currentTimeMillis() + "\twaste:" + waste);

        sLastPrintTime=  currentTime;
    }

    public enum EventType {
        START,
        END,
    }

    /**
     * API responses use their own tag so they can be told apart from other debug output.
     */
    public static void api(String response) {
        print(Logger.DEBUG, TAG_API_RESPONSE, response);
    }
}
