/*
 * Declares an empty public class with no fields or methods.
 */
package com.talbevo.wuliu;

public class EmptyHolder {
}
