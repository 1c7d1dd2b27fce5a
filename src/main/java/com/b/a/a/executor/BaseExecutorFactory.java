/*
 * Defines the abstract source of the executor that HTTP callbacks run on; getDefault builds a new
 * ExecutorFactory on every call.
 */
package com.b.a.a.executor;

import java.util.concurrent.Executor;

/**
 * Makes the executor that the HTTP layer delivers its callbacks through.
 */
public abstract class BaseExecutorFactory {
   public abstract Executor createExecutor();

   /** The factory the HTTP layer uses: callbacks run on the main thread. */
   public static BaseExecutorFactory getDefault() {
      return new ExecutorFactory();
   }
}
