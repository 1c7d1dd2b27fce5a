/*
 * Declares one no-argument action, perform, for implementers to supply.
 */
package com.talbevo.wuliu;

public interface SimpleCallback {
	public void perform();
}
