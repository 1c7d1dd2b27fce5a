/*
 * Static logging and release hooks whose bodies are empty, so calling them has no effect.
 */
package com.talbevo.wuliu;

public class StubUtils {

	public static void logMessage(String message) {
	}

	public static void release() {
	}

}
