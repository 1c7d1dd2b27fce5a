/*
 * Runs on the toast thread's Looper; message 1 quits that Looper, so Looper.loop returns and the
 * crash is passed on.
 */
package com.talbevo.wuliu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CrashQuitHandler extends Handler
{
	final CrashToastThread toastThread;
	
	CrashQuitHandler(CrashToastThread t)
	{			
			toastThread	= t;		
	}
	
	@Override
	public void handleMessage(Message m)
	{
			if (m.what == 1)
			{
				Looper.myLooper().quit();
			}
	}
}
