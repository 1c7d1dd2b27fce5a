/*
 * Callback that ScrollAnimator runs once the scroll reaches its target position.
 */
package com.talbevo.wuliu;

public interface AnimationEndListener {
	public void onAnimationEnd();
}
