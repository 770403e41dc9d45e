/*
 * Runs posted Runnables after a delay on one shared worker thread that checks them every 100 ms.
 * start() must run before postDelayed() or cancel(), since it creates the task list. stop() sets
 * the flag, wakes the worker and waits up to 100 ms for it. Tasks run on the worker while it holds
 * lock.
 */
package com.xiaomi.gamecenter.sdk;

import java.util.Iterator;
import java.util.LinkedList;

public final class DelayedTaskQueue {
  static final Object lock = new Object();
  static LinkedList<Task> tasks;
  static boolean stopped;
  static Thread worker;

  public static boolean enabled = false;

  public static void start() {
    stopped = false;
    tasks = new LinkedList<Task>();
    enabled = true;

    worker = new Thread() {
      @Override
      public void run() {
        super.run();

        while (true) {
          try {
            synchronized (lock) {
              // Waits only while the list is empty; a post or stop() wakes it through notify.
              if (tasks.size() == 0 && !stopped) {
                lock.wait();
              }
            }

            if (stopped) {
              break;
            }

            // Runs due tasks and counts down the others by one tick.
            synchronized (lock) {
              LinkedList<Task> due = new LinkedList<Task>();
              Iterator<Task> iterator = tasks.iterator();
              while (iterator.hasNext()) {
                Task task = iterator.next();
                if (task == null || task.runnable == null) {
                  // Ends the pass early, so tasks after it are neither run nor counted down.
                  break;
                }

                if (task.delay <= 0) {
                  due.add(task);
                  iterator.remove();
                } else {
                  // Example: a delay of 250 becomes 150, then 50, then -50 over three passes, and
                  // the task runs on the fourth pass, about 400 ms after posting.
                  task.delay -= 100;
                }
              }
              for (Task task : due) {
                task.runnable.run();
              }
            }

            Thread.sleep(100);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    };

    worker.start();
  }

  public static void stop() {
    stopped = true;

    synchronized (lock) {
      lock.notify();
    }

    try {
      worker.join(100L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  public static void postDelayed(Runnable task, float delay) {
    if (task == null) {
      return;
    }

    if (delay < 0) {
      delay = 0;
    }

    synchronized (lock) {
      Task t = new Task();
      t.delay = delay;
      t.runnable = task;
      tasks.add(t);
      lock.notify();
    }
  }

  public static boolean cancel(Runnable task) {
    if (task == null) {
      return false;
    }

    synchronized (lock) {
      Iterator<Task> iterator = tasks.iterator();
      while (iterator.hasNext()) {
        if (iterator.next().runnable == task) {
          iterator.remove();
        }
      }
    }

    // Returns true for any non-null runnable, whether or not a matching task was found; every task
    // holding that same instance is removed.
    return true;
  }

  static final class Task {
    public float delay;
    public Runnable runnable;
  }
}
