package com.talbevo.wuliu;

public abstract interface SimpleCallback {
	public abstract void perform();
}
