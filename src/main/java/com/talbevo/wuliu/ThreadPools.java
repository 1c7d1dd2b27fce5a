/*
 * Holds three static executors that are created when the class is first initialized: one
 * single-threaded, one fixed at 14 threads and one cached. Because they are private, only code
 * inside this class can submit work to them.
 */
package com.talbevo.wuliu;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {

    /**
     * 单一线程池
     */
    private static ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
    /**
     * 固定线程大小的线程池
     */
    private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(14);
    /**
     * 可缓存线程池
     */
    private static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
}
