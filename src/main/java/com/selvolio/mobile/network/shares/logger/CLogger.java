/*
 * Static front over AppLogger that turns messages into strings before passing them on. Every
 * is*Enabled check returns true, so every call is forwarded.
 */
package com.selvolio.mobile.network.shares.logger;

import com.selvolio.mobile.AppLogger;

public class CLogger {

    public static boolean isErrorEnabled() {
        return true;
    }

    private static boolean isWarnEnabled() {
        return true;
    }

    public static boolean isInfoEnabled() {
        return true;
    }

    public static boolean isDebugEnabled() {
        return true;
    }

    /**
     * Calls toString on the message, so a null message throws here; only debug(Object) handles
     * null.
     */
    public static void error(Object message) {
        if (isErrorEnabled()) {
            AppLogger.e(message.toString());
        }
    }

    public static void error(String message, Throwable t) {
        if (isErrorEnabled()) {
            // Only this overload hands the Throwable itself to AppLogger; the others keep just its
            // message text.
            AppLogger.e(message, t);
        }
    }

    public static void error(Class<?> clazz, String message) {
        if (isErrorEnabled()) {
            // The class name is joined to the message with no separator: error(Foo.class, "bad")
            // logs "Foobad".
            AppLogger.e(clazz.getSimpleName() + message.toString());
        }
    }

    public static void debug(Object message) {
        if (isDebugEnabled()) {
            if (message == null) {
                AppLogger.d("NULL");
            } else {
                AppLogger.d(message.toString());
            }
        }
    }

    public static void debug(String message, Throwable t) {
        if (isDebugEnabled()) {
            // Debug and warn put a newline before the throwable's message; info joins the two
            // directly.
            AppLogger.d(message + "\n" + t.getMessage());
        }
    }

    public static void info(Object message) {
        if (isInfoEnabled()) {
            AppLogger.i(message.toString());
        }
    }

    public static void info(String message, Throwable t) {
        if (isInfoEnabled()) {
            AppLogger.i(message + t.getMessage());
        }
    }

    public static void warn(String message, Throwable t) {
        if (isWarnEnabled()) {
            AppLogger.w(message + "\n" + t.getMessage());
        }
    }

    public static void warn(Object message) {
        if (isWarnEnabled()) {
            AppLogger.w(message.toString());
        }
    }
}
