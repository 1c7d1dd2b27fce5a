/*
 * Callback for list refresh requests; implementers treat location 0 as the top and any other value
 * as loading more.
 */
package com.talbevo.wuliu;

public interface OnRefreshListener {
	public void onRefresh(int location);
}
