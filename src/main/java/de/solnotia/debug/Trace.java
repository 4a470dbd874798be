/*
 * Uses a new Throwable's stack trace to name the caller.
 */
package de.solnotia.debug;

/**
 * Names the code that is running, for debug messages.
 */
public final class Trace {

    private Trace() {
    }

    /**
     * "Class.method(File:line): " of the caller.
     */
    public static String location() {
        // Element 0 is location itself, element 1 its caller.
        StackTraceElement element = new Throwable().getStackTrace()[1];
        String name = element.getClassName();
        // Drops the package: "a.b.Foo" gives "Foo", and a name without dots stays whole because
        // lastIndexOf gives -1.
        return name.substring(name.lastIndexOf('.') + 1) + "." + element.getMethodName() + "("
                + element.getFileName() + ":" + element.getLineNumber() + "): ";
    }
}
