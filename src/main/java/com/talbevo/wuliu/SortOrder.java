/*
 * Two-value ordering flag, up or down; DeleteResultCallback passes down to refresh.
 */
package com.talbevo.wuliu;

public enum SortOrder {
	up, down
}
