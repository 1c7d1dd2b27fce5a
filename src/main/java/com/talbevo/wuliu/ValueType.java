/*
 * Declares four constants, Vint, VString, Vboolean and Vbytes, with no fields or behaviour.
 */
package com.talbevo.wuliu;

public enum ValueType {
	Vint, VString, Vboolean, Vbytes;
}
