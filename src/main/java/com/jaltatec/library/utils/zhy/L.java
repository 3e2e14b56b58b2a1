package com.jaltatec.library.utils.zhy;

import android.util.Log;

/**
 * Logger，方便使用及调试
 */
public class L
{

    /**
     * Lower value means more verbose. A call logs only when logLevel is at or below its own level,
     * so logLevel 0 (the field default) lets every level through and 4 keeps only errors.
     */
    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_ERRO = 4;

    /**
     * Throwing here also stops instantiation through reflection. The class is used only through
     * its static members.
     */
    private L() {/* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * if log need output
     */
    public static boolean isDebug = false;

    /**
     * define log level
     */
    public static int logLevel;


    /**
     * log tag
     */
    private static String TAG = "EGMLOG";

    /**
     * if show code location
     */
    private static boolean SHOW_CODE_LOCATION    = true;

    /**
     * code location show line
     */
    private static boolean SHOW_CODE_LOCATION_LINE = true;

    /**
     * code location show thread
     */
    private static boolean SHOW_CODE_LOCATION_THREAD = true;

    /**
     * @param isDebug                   if log need output
     * @param logLevel                  log level
     * @param tag                       log tag
     * @param showCodeLocation          if show code location
     * @param showCodeLocationThread    code location show thread
     * @param showCodeLocationLine      code location show line
     */
    public static void setUp(boolean isDebug,int logLevel,String tag,boolean showCodeLocation,boolean showCodeLocationThread,boolean showCodeLocationLine)
    {
        // Only c() checks isDebug; every other logging method is gated by logLevel alone.
        L.isDebug = isDebug;
        L.logLevel = logLevel;
        L.TAG = tag;
        L.SHOW_CODE_LOCATION = showCodeLocation;
        L.SHOW_CODE_LOCATION_LINE = showCodeLocationLine;
        L.SHOW_CODE_LOCATION_THREAD = showCodeLocationThread;
    }


    public static void setUp(boolean isDebug,int logLevel)
    {
        // Argument order is thread flag, then line flag, matching the full setUp. Unspecified
        // settings keep their current values.
        L.setUp(isDebug, logLevel,TAG,SHOW_CODE_LOCATION,SHOW_CODE_LOCATION_THREAD,SHOW_CODE_LOCATION_LINE);
    }

    public static void setUp(boolean isDebug, boolean showCodeLocationLine)
    {
        // showCodeLocationLine goes into the last slot, which the full setUp assigns to
        // SHOW_CODE_LOCATION_LINE.
        L.setUp(isDebug, logLevel,TAG,SHOW_CODE_LOCATION,SHOW_CODE_LOCATION_THREAD,showCodeLocationLine);
    }

    public static void setUp(boolean isDebug)
    {
        L.setUp(isDebug,logLevel,TAG,SHOW_CODE_LOCATION,SHOW_CODE_LOCATION_THREAD,SHOW_CODE_LOCATION_LINE);
    }

    /**
     * logging with the current code position, only when isDebug is set
     * eg.  [main.MainActivity.onCreate(MainActivity.java:32)] called...
     */
    public static void c()
    {
        // Needs both isDebug and verbose level, unlike the other methods.
        if (L.isDebug && logLevel<=LOG_LEVEL_VERBOSE)
        {
            Log.v(TAG, getCodeLocation().toString() + "called...");
        }
    }

    /**
     * logging with info level
     * @param format
     * @param args
     */
    public static void i(String format, Object... args)
    {
        if (logLevel <= LOG_LEVEL_INFO)
        {
            Log.i(TAG, getCodeLocation().toString() + formatMessage(format, args));
        }
    }

    /**
     * logging with debug level
     * @param format
     * @param args
     */
    public static void d(String format, Object... args)
    {
        if (logLevel <= LOG_LEVEL_DEBUG)
        {
            Log.d(TAG, getCodeLocation().toString() + formatMessage(format, args));
        }
    }

    /**
     * logging with error level
     * @param format
     * @param args
     */
    public static void e(String format, Object... args)
    {
        if (logLevel <= LOG_LEVEL_ERRO)
        {
            Log.e(TAG, getCodeLocation().toString() + formatMessage(format, args));
        }
    }

    /**
     * logging with error level and throw info
     * @param format
     * @param args
     */
    public static void e(Throwable t, String format, Object... args)
    {
        if (logLevel <= LOG_LEVEL_ERRO)
        {
            // Passing the Throwable as its own argument makes Log append its stack trace after the
            // message.
            Log.e(TAG, getCodeLocation().toString() + formatMessage(format, args), t);
        }
    }

    /**
     * log throw with erro level.
     * @param t
     */
    public static void e(Throwable t)
    {
        if(logLevel<=LOG_LEVEL_ERRO)
        {
            Log.e(TAG,getCodeLocation().toString(),t);
        }
    }

    /**
     * logging with verbose level
     * @param format
     * @param args
     */
    public static void v(String format, Object... args)
    {
        if (logLevel <= LOG_LEVEL_VERBOSE)
        {
            Log.v(TAG, getCodeLocation().toString() + formatMessage(format, args));
        }
    }

    /**
     * logging with warn level
     * @param format
     * @param args
     */
    public static void w(String format, Object... args)
    {
        if (logLevel <= LOG_LEVEL_WARN)
        {
            Log.w(TAG, getCodeLocation().toString() + formatMessage(format, args));
        }
    }

    /**
     * logging with info level
     * @param tag
     * @param format
     * @param args
     */
    public static void ii(String tag,String format, Object... args)
    {
        // Uses the caller's tag, but the level check still uses the global logLevel.
        if (logLevel <= LOG_LEVEL_INFO)
        {
            Log.i(tag, getCodeLocation().toString() + formatMessage(format, args));
        }
    }

    /**
     * logging with debug level
     * @param tag
     * @param format
     * @param args
     */
    public static void dd(String tag,String format, Object... args)
    {
        if (logLevel <= LOG_LEVEL_DEBUG)
        {
            Log.d(tag, getCodeLocation().toString() + formatMessage(format, args));
        }
    }

    /**
     * logging with erro level
     * @param tag
     * @param format
     * @param args
     */
    public static void ee(String tag,String format, Object... args)
    {
        if (logLevel <= LOG_LEVEL_ERRO)
        {
            Log.e(tag, getCodeLocation().toString() + formatMessage(format, args));
        }
    }

    /**
     * logging with erro level and throw info.
     * @param t     throw info
     * @param tag   log tag
     * @param format
     * @param args
     */
    public static void ee(Throwable t,String tag,String format, Object... args)
    {
        if (logLevel <= LOG_LEVEL_ERRO)
        {
            Log.e(tag, getCodeLocation().toString() + formatMessage(format, args), t);
        }
    }

    /**
     * logging with vesbose level
     * @param tag
     * @param format
     * @param args
     */
    public static void vv(String tag,String format, Object... args)
    {
        if (logLevel <= LOG_LEVEL_VERBOSE)
        {
            Log.v(tag, getCodeLocation().toString() + formatMessage(format, args));
        }
    }

    /**
     * logging with warn level
     * @param tag
     * @param format
     * @param args
     */
    public static void ww(String tag,String format, Object... args)
    {
        if (logLevel <= LOG_LEVEL_WARN)
        {
            // Built directly inside ww so the stack depth matches the other logging methods.
            String message = getCodeLocation().toString() + formatMessage(format, args);
            Log.w(tag, message);
        }
    }

    /**
     * helper to format string with args; the format is returned as is when there are no args
     *
     * @param format
     * @param args
     */
    private static String formatMessage(String format, Object... args)
    {
        // With no args the format is not parsed, so a literal '%' is safe. With args, a malformed
        // format makes String.format throw.
        return (args.length == 0) ? format : String.format(format, args);
    }

    private static CodeLocation getCodeLocation()
    {
        // Depth 3 skips getCodeLocation(int), this method and the public logging method, leaving
        // the caller at index 0. Adding another wrapper in between would report the wrong frame.
        return (getCodeLocation(3));
    }

    /**
     * code location from the StackTrace
     *
     *       <p/>
     *       eg, Classname.methodname(filename:linenumber)
     */
    private static CodeLocation getCodeLocation(final int stackDepth)
    {
        final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        // Assumes the stack has more than stackDepth frames. With fewer, the size is negative and
        // the array cannot be created.
        final StackTraceElement[] elements = new StackTraceElement[stackTrace.length - stackDepth];
        System.arraycopy(stackTrace, stackDepth, elements, 0, elements.length);
        return new CodeLocation(elements);
    }

    /**
     * Snapshot of one stack frame plus the current thread name, rendered as the log prefix.
     */
    private static class CodeLocation
    {
        /**
         * thread name
         */
        public final String mThread;

        /**
         * filename
         */
        public final String mFileName;


        /**
         * class name
         */
        public final String mClassName;

        /**
         * method name
         */
        public final String mMethod;

        /**
         * line number
         */
        public final int mLineNumber;

        /**
         * stacktrace array
         */
        public StackTraceElement[] mStackTrace;

        /**
         * Constructs the codelocation
         *
         * @param stackTraces
         *            <code>StackTraceElement</code> array used to obtain meta-data
         */
        CodeLocation(final StackTraceElement[] stackTraces)
        {
            mStackTrace = stackTraces;
            // Index 0 is the frame that called the logger. An empty array would throw here.
            StackTraceElement caller = stackTraces[0];
            // Name of the thread doing the logging, taken when the location is built.
            mThread = Thread.currentThread().getName();
            mFileName = caller.getFileName();
            final String fullname = caller.getClassName();
            // Keeps the text after the last dot: "com.x.MainActivity" becomes "MainActivity". With
            // no dot, lastIndexOf gives -1 and the whole name is kept.
            mClassName = fullname.substring(fullname.lastIndexOf('.') + 1);
            mMethod = caller.getMethodName();
            mLineNumber = caller.getLineNumber();
        }

        @Override
        public String toString()
        {
            StringBuilder locationBuidler = new StringBuilder();
            // Flags are read at format time, so setUp changes apply to the next call. With
            // SHOW_CODE_LOCATION off the prefix is empty. Full form:
            // "[main.MainActivity.onCreate(MainActivity.java:32)] ".
            if(SHOW_CODE_LOCATION)
            {
                locationBuidler.append('[');

                if (SHOW_CODE_LOCATION_THREAD)
                {
                    locationBuidler.append(mThread);
                    locationBuidler.append('.');
                }
                locationBuidler.append(mClassName);
                locationBuidler.append('.');
                locationBuidler.append(mMethod);
                if(SHOW_CODE_LOCATION_LINE)
                {
                    locationBuidler.append('(');
                    locationBuidler.append(mFileName);
                    locationBuidler.append(':');
                    locationBuidler.append(mLineNumber);
                    locationBuidler.append(')');
                }
                locationBuidler.append("] ");
            }
            return locationBuidler.toString();
        }
    }
}
