package com.talbevo.wuliu;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread
{
	private final Thread crashThread;
	private final Throwable crashError;
	final CrashHandler owner;
	
	CrashToastThread(CrashHandler owner, Thread t, Throwable e)
	{
			super();
			this.owner = owner;
			crashThread = t;
			crashError = e;
	}
	
	/**
	 * prepare() must come before the Toast and the Handler. handler must be assigned before
	 * handleCrash, which sends message 1 to it. loop() blocks until that message arrives; then the
	 * crash goes on to the default handler.
	 */
	@Override
	public void run()
	{
			Looper.prepare();  
          	
			Toast.makeText(owner.application, "程序发生异常，即将关闭", Toast.LENGTH_LONG).show();
			owner.handler = new CrashQuitHandler(this);	                
			owner.handleCrash(crashThread, crashError); 
			Looper.loop(); 
			owner.defaultHandler.uncaughtException(crashThread, crashError);
	}		
}
