/*
 * Helpers for running work on the Android main thread and checking which thread code runs on. post
 * and postDelayed run the action inline when already on the main thread. Otherwise they queue it
 * on a shared Handler bound to the main looper, which is created the first time it is needed.
 * NonThreadSafe lets an object remember its creating thread and later test whether the caller is
 * that same thread.
 */
package com.welvarex.remondroid.util;

import android.os.Handler;
import android.os.Looper;

public class TaskSynchronizer
{
    private static Handler taskHandler = null;

    public static boolean isUiThread()
    {
        return (Looper.getMainLooper().getThread() == Thread.currentThread());
    }

    public static String getThreadInfo()
    {
        return "@[name=" + Thread.currentThread().getName() + ", id="
                + Thread.currentThread().getId() + "]";
    }

    public static void assertIsTrue(boolean condition)
    {
        if (!condition)
        {
            throw new AssertionError("Expected condition to be true");
        }
    }

    public static void post(Runnable action)
    {
        boolean isUiThread = isUiThread();
        if (isUiThread)
        {
            action.run();
        }
        else
        {
            if (taskHandler == null)
            {
                taskHandler = createTaskHandler();
            }

            taskHandler.post(action);
        }
    }

    /**
     * On the main thread the delay is ignored and the action runs at once; off it, a delay of zero
     * or less becomes an ordinary post.
     */
    public static void postDelayed(Runnable action, long delayMillis)
    {
        boolean isUiThread = isUiThread();
        if (isUiThread)
        {
            action.run();
        }
        else
        {
            if (taskHandler == null)
            {
                taskHandler = createTaskHandler();
            }

            if (delayMillis <= 0)
            {
                taskHandler.post(action);
            }
            else
            {
                taskHandler.postDelayed(action, delayMillis);
            }
        }
    }

    private static Handler createTaskHandler()
    {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    public static class NonThreadSafe
    {
        private final Long threadId;

        public NonThreadSafe()
        {
            // Store thread ID of creating thread.
            threadId = Thread.currentThread().getId();
        }

        public boolean calledOnValidThread()
        {
            // The ID is captured once in the constructor and compared by value, so a call from any
            // other thread returns false.
            return threadId.equals(Thread.currentThread().getId());
        }
    }
}
