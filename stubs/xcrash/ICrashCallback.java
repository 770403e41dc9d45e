/*
 * Stand-in for xCrash's crash callback (xcrash.ICrashCallback), called through the short name of a
 * shrunk build: a(logPath) gets the path of the crash log just written.
 */
package xcrash;

public interface ICrashCallback {
    void a(String logPath) throws Exception;
}
