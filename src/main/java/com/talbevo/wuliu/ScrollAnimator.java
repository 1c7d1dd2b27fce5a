/*
 * Self-reposting runnable that scrolls a RefreshListView vertically from one position to another
 * in fixed steps every 10 ms. At the end it snaps to the target and notifies the listener.
 */
package com.talbevo.wuliu;

final class ScrollAnimator implements Runnable { 
	final RefreshListView listView;
	public ScrollAnimator(RefreshListView lv, int i, int j, int k,AnimationEndListener listener) {
		listView = lv;
		this.currentPosition=0;
	    this.frameDelay=10;
		this.startPosition=i;
		this.currentPosition=i;
		this.targetPosition=j;
		this.duration=k==0 ? 400 : k;
		this.endListener=listener;
		// Example: from 0 to -100 over the default 400 ms gives 40 frames and a step of -2.5. The
		// step is widened to -12.5 below, so the move takes about 8 frames.
		this.stepSize=(targetPosition-startPosition) / (duration / (float)frameDelay);
		// A zero step happens only when start equals target. It becomes 4, then 14 below, so the
		// end test can pass.
		stepSize=stepSize == 0 ? 4 : stepSize;
		stepSize=stepSize >= 0 ? stepSize+10 : stepSize-10;
	}
		private final int startPosition;
	    private final int targetPosition;
	    private final int duration;
	    private float stepSize;
	    private float currentPosition;
	    private final int frameDelay;
	    private AnimationEndListener endListener;
		public void run() {
			currentPosition += stepSize;
	        // The test allows overshoot; the snap below lands exactly on targetPosition.
	        if ((stepSize > 0 && currentPosition >= targetPosition)
	                || (stepSize < 0 && currentPosition <= targetPosition)) {
	            listView.scrollTo(0,targetPosition);
	            if (endListener != null) {
	            	endListener.onAnimationEnd();
	            }
	        } else {
	        	listView.scrollTo(0,(int)currentPosition);
	        	// Reschedules itself while still short of the target.
	        	listView.postDelayed(this, frameDelay);
	        }
		}
	
}
