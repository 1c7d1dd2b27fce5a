/*
 * Lets RefreshListView ask which list row to put back at the top after a refresh resets.
 */
package com.talbevo.wuliu;

public interface PositionProvider{
    /**
     * 获取第一可见条目的位置
     *
     */
	public int getFirstPosition();
}
