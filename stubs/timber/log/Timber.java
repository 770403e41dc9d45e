/*
 * Stand-in for the Timber logging library (com.jakewharton.timber), which the app calls through
 * the short member names of a shrunk build: a = verbose (and plant), b = debug, c = info,
 * d = warn, e = error. Trees planted here get every message whose priority they accept.
 */
package timber.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Timber {
    private static final List<Tree> FOREST = new ArrayList<>();

    private Timber() {
    }

    public static void a(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    public static void b(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    public static void b(Throwable t) {
        log(Log.DEBUG, t, null);
    }

    public static void c(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public static void d(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    public static void a(Tree... trees) {
        plant(trees);
    }

    public static void plant(Tree... trees) {
        synchronized (FOREST) {
            FOREST.addAll(Arrays.asList(trees));
        }
    }

    private static void log(int priority, Throwable t, String message, Object... args) {
        Tree[] trees;
        synchronized (FOREST) {
            trees = FOREST.toArray(new Tree[0]);
        }
        for (Tree tree : trees) {
            tree.prepareLog(priority, t, message, args);
        }
    }

    /** A log destination. a(int, String, String, Throwable) writes one message. */
    public abstract static class Tree {
        protected boolean a(int priority) {
            return true;
        }

        protected abstract void a(int priority, String tag, String message, Throwable t);

        String tag() {
            return null;
        }

        void prepareLog(int priority, Throwable t, String message, Object... args) {
            if (!a(priority)) {
                return;
            }
            if (message != null && args != null && args.length > 0) {
                message = String.format(message, args);
            }
            if (t != null) {
                message = message == null ? Log.getStackTraceString(t) : message + "\n" + Log.getStackTraceString(t);
            }
            // Unlike Timber, which drops a call with neither a message nor a throwable, this stub
            // logs it as an empty message.
            a(priority, tag(), message == null ? "" : message, t);
        }
    }

    /** Tags each message with the simple name of the class that logged it. */
    public static class DebugTree extends Tree {
        protected String a(StackTraceElement element) {
            String tag = element.getClassName();
            tag = tag.substring(tag.lastIndexOf('.') + 1);
            int anonymous = tag.indexOf('$');
            return anonymous > 0 ? tag.substring(0, anonymous) : tag;
        }

        @Override
        String tag() {
            for (StackTraceElement element : new Throwable().getStackTrace()) {
                String name = element.getClassName();
                if (!name.startsWith(Timber.class.getName())) {
                    return a(element);
                }
            }
            return "Timber";
        }

        @Override
        protected void a(int priority, String tag, String message, Throwable t) {
            // One println for a message of any length, where Timber's DebugTree splits long
            // messages into chunks.
            Log.println(priority, tag, message);
        }
    }
}
