/*
 * Every public helper finds its caller through caller(), which scans a fresh stack trace for the
 * first frame outside Log2. So helpers that call each other inside Log2 still report the outside
 * code. readLog runs the logcat command and collects its output as text.
 */
package de.solnotia.logging;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Static logging helpers. The prefixes and tags name the code that called them, taken from the
 * stack, and the dumps read the device log. Not final: subclasses reach the same statics under
 * their own name.
 */
public class Log2 {
    private static final String TAG = "Log2";

    protected Log2() {
    }

    /**
     * The stack frame of the code that called a public method of this class.
     */
    private static StackTraceElement caller() {
        // The trace starts at caller() itself and then the public helper; the loop skips both
        // because they are Log2 frames.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            // Matched by full class name, so a subclass's own methods count as callers. A static
            // call written as Sub.d() still runs in Log2 and reports the code that wrote it.
            if (!element.getClassName().equals(Log2.class.getName())) {
                return element;
            }
        }
        // Reached only when every frame belongs to Log2; the outermost frame is returned then.
        return stack[stack.length - 1];
    }

    private static String simpleName(StackTraceElement element) {
        String name = element.getClassName();
        // Keeps nested class names as Outer$Inner. A name without a dot is kept whole, since
        // lastIndexOf gives -1.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * "Class.method(File:line): " of the caller.
     */
    public static String prefix() {
        StackTraceElement element = caller();
        // getFileName can be null and getLineNumber negative when the trace lacks them; they print
        // as "null" and, e.g., -1.
        return simpleName(element) + "." + element.getMethodName() + "(" + element.getFileName() + ":"
                + element.getLineNumber() + "): ";
    }

    public static String getPrefix() {
        return prefix();
    }

    /**
     * "Class.method: " of the caller.
     */
    public static String tag() {
        return getCallerName() + ": ";
    }

    /**
     * "Class.method" of the caller.
     */
    public static String getCallerName() {
        StackTraceElement element = caller();
        return simpleName(element) + "." + element.getMethodName();
    }

    /**
     * The caller's class name without its package.
     */
    public static String getCallerTag() {
        return simpleName(caller());
    }

    /**
     * Writes the message to the debug log under the caller's class name.
     */
    public static void d(CharSequence message) {
        Log.d(getCallerTag(), String.valueOf(message));
    }

    public static void log(String message) {
        Log.i(getCallerTag(), message);
    }

    /**
     * The last maxLines lines of this device's log at the given level ("V", "D", "I", "W", "E")
     * and above. A log that cannot be read gives the reason instead.
     */
    public static StringBuilder readLog(String level, int maxLines) {
        StringBuilder text = new StringBuilder();
        try {
            // -d dumps the buffer and exits instead of following it, -t keeps the last maxLines
            // lines, and "*:" + level applies the level to every tag.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", String.valueOf(maxLines),
                    "*:" + level});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    text.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // An exec or read failure is logged and added to the text, so the caller always gets a
            // result.
            Log.w(TAG, "can not read the log", e);
            text.append("log not readable: ").append(e.getMessage()).append('\n');
        }
        return text;
    }

    public static StringBuilder dump(String level, int maxLines) {
        return readLog(level, maxLines);
    }
}
