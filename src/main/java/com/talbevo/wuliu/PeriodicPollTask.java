/*
 * While activity.pendingCallbacks stays positive, sleeps 300000 ms (five minutes) and then, if
 * still positive, posts message 5 to the activity handler. An interrupt ends the loop.
 */
package com.talbevo.wuliu;

class PeriodicPollTask implements Runnable {
	final WuLiu activity;

	PeriodicPollTask(WuLiu activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			while (activity.pendingCallbacks > 0) {

				Thread.sleep(300000L);
				if (activity.pendingCallbacks > 0) {
					activity.handler.sendEmptyMessage(5);
				}
			}
			return;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
