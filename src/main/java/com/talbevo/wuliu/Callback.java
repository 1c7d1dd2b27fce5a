/*
 * Declares one no-argument hook, onDone, for implementers to supply.
 */
package com.talbevo.wuliu;

public interface Callback {
	public void onDone();


}
