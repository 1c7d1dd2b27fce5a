/*
 * Posts every task to a Handler on the main looper, so tasks run later, in posting order, even
 * when execute is called from the main thread.
 */
package com.b.a.a.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs each task on the main thread, where the callbacks may touch views.
 */
public class DefaultExecutor implements Executor {
   private final Handler handler = new Handler(Looper.getMainLooper());

   @Override
   public void execute(Runnable task) {
      handler.post(task);
   }
}
