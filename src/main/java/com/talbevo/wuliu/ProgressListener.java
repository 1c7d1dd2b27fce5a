package com.talbevo.wuliu;

public abstract interface ProgressListener {
	public abstract void setProgress(int progress);
}
