/*
 * Orders Map.Entry objects by their String values. When either value is null it returns 1, so that
 * entry sorts as greater; values of any other type throw ClassCastException.
 */
package com.talbevo.wuliu;

import java.util.Comparator;
import java.util.Map;

class EntryValueComparator implements Comparator {
	public int compareValues(Map.Entry a, Map.Entry b) {
		return (a.getValue() != null) && (b.getValue() != null) ? ((String) a.getValue()).compareTo((String) b.getValue()) : 1;
	}

	public int compare(Object a, Object b) {
		return compareValues((Map.Entry) a, (Map.Entry) b);
	}
}
