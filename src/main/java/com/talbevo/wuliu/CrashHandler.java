/*
 * Replaces the process-wide default uncaught-exception handler with itself and keeps the previous
 * one. On a crash it starts a CrashToastThread. That thread shows a toast, hands this object a
 * quitting Handler, and calls handleCrash. handleCrash builds a text report, sends it through
 * Wlapp.instance.requestClient.reportError and schedules the quit three seconds later, after which
 * the crash goes to the previous handler. handler is shared between the two classes and is set
 * only once that thread is running.
 */
package com.talbevo.wuliu;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {  

	/**
	 * The handler that was installed before this one, captured in the constructor; each crash ends
	 * up there, so the platform's normal handling still happens.
	 */
	Thread.UncaughtExceptionHandler defaultHandler;
	Handler handler;
	Application application;
	private static CrashHandler instance;  
	   
	 /**
	  * Constructing installs this object as the default handler, so creating an instance is what
	  * turns crash reporting on.
	  */
	 private CrashHandler(Context context) {
		 application = (Application)context.getApplicationContext(); 
		 defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); 
		 Thread.setDefaultUncaughtExceptionHandler(this);
	 }  
	   
	 /**
	  * Creates the single instance lazily under a class lock; later calls return it and ignore
	  * their context.
	  */
	 public static CrashHandler getInstance(Context context) {  
		 if (instance == null) {
			 synchronized (CrashHandler.class) {  
				 if (instance == null) {
					 instance = new CrashHandler(context.getApplicationContext());  
				 }
			 }  
		 }
		 return instance;  
	 }  
	
	 public void writeLog(String data)
	 {
		 Wlapp.instance.requestClient.reportError(data, null);
	 }
	 
	 
	 /**
	  * Builds the report with login, thread ids, device and version data, every Build field and
	  * the stack trace, then writes it through writeLog. Any exception while collecting is
	  * swallowed so the forwarding below still runs.
	  */
	 public void handleCrash(Thread thread, Throwable throwable) {  
		 StringWriter stringWriter = new StringWriter();  
		 String errorFile = Wlapp.getCacheDirPath() + "/error.log";
		 try {  
				 // A null throwable sends no report, though the quit message below is still
				 // scheduled.
				 if (throwable != null) 
				 {    	
					 PrintWriter printWriter = new PrintWriter(stringWriter);  
           
					 printWriter.print("Login: ");
           
					 if (Wlapp.userInfo.login != null)
						 printWriter.print(Wlapp.userInfo.login);
					 else
						 printWriter.print("null");
           
					 printWriter.println("");
	                  
					 printWriter.print(" main_thread_id:");
					 printWriter.print(Wlapp.mainThreadId);      	
					 printWriter.println("");
	           
					 printWriter.println("");
					 printWriter.print(" thread_id:");
					 printWriter.print(thread.getId()); 
	                
					 printWriter.println("");
					 printWriter.print("OS Version: ");  
					 printWriter.print(Build.VERSION.RELEASE);  
					 printWriter.print("_");  
					 printWriter.println(Build.VERSION.SDK_INT);
					 printWriter.print("Vendor: ");  
					 printWriter.println(Build.MANUFACTURER);  
					 printWriter.print("Model: ");
					 printWriter.println(Build.MODEL);     
					 printWriter.print("CPU ABI: ");         
					 printWriter.println(Build.CPU_ABI);
					 String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					 printWriter.print("time : ");
					 printWriter.println(time);
					 printWriter.print("versionCode : ");
					 printWriter.println(Wlapp.versionCode);
					 printWriter.print("versionName : ");
					 printWriter.println(Wlapp.versionName);
					 
					 // Every static Build field is dumped by reflection. The first field that
					 // cannot be read ends this loop and is logged, and the stack trace is still
					 // added.
					 try {  
						 Field[] fields = Build.class.getDeclaredFields();
						 for (Field field : fields) {  
							 field.setAccessible(true);  
							 printWriter.print(field.getName() + " : ");
							 printWriter.println(field.get(null).toString());
						 }
					 } catch (Exception e) {  
						 Log.i("CrashHandler","an error occured when collect crash info" + e);  
					 }   
           
					 throwable.printStackTrace(printWriter);  
					 StackTraceElement[] elements = throwable.getStackTrace();
					 for (StackTraceElement element : elements) {
						 printWriter.println(element.toString()); 
					 }
					 printWriter.close();	           
					 String result = stringWriter.toString(); 	                   
					 writeLog(result);
				 }
		 } catch (Exception e) { 
			 e.printStackTrace(); 
		 }
             
         // handler is set by CrashToastThread before this runs. Message 1 quits that thread's
         // Looper after the toast has shown; the thread then passes the crash on to defaultHandler.
         handler.sendEmptyMessageDelayed(1, 3000);
	 }  
	
	    /**
	     * Returns at once and does the work on a new thread, which prepares its own Looper so the
	     * toast and the delayed quit message can run there.
	     */
	    @Override  
	    public void uncaughtException(Thread thread, Throwable throwable) {
	    	CrashToastThread t = new CrashToastThread( this , thread,  throwable);
	    	t.start();
	    }  

}
