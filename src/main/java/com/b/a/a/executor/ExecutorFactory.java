/*
 * Supplies a new DefaultExecutor as the Executor this factory hands out.
 */
package com.b.a.a.executor;

import java.util.concurrent.Executor;

class ExecutorFactory extends BaseExecutorFactory {
   @Override
   public Executor createExecutor() {
      return new DefaultExecutor();
   }
}
