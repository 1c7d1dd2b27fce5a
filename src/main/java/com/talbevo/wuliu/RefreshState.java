package com.talbevo.wuliu;

/*使用枚举来区分刷新头的状态*/
public enum RefreshState{
    /**
     * 复位
     */
	RESET,
    /**
     * 下拉刷新
     */
	PULL_TO_REFRESH,
    /**
     * 手指放开刷新
     */
	RELEASE_TO_REFRESH,
    /**
     * 正在刷新
     */
	REFRESHING
}
