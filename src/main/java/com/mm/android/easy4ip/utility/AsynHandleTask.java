/*
 * Runs posted Runnables one after another on a single background HandlerThread, which the static
 * block starts when the class loads and every instance shares. Each getInstance call returns a new
 * instance with its own Handler that feeds that thread.
 */
package com.mm.android.easy4ip.utility;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * @Description:进行对AsynHandleTask的操作
 */
public class AsynHandleTask
{
	private static HandlerThread handlerThread = new HandlerThread("handlerThread");
	
	static
	{
		handlerThread.start();
	}
	
	//建立handler与handlerThread进行关联
	private Handler handler = new Handler(handlerThread.getLooper());
	
	private AsynHandleTask()
	{
	}
	
	public static AsynHandleTask getInstance()
	{
		return new AsynHandleTask();
	}
	
	/**
	 * 清除所有的handler任务
	 * 
	 */
	public void clearTask()
	{		
		// Passing null removes every pending callback and message posted through this instance's
		// Handler, and leaves tasks posted through other instances queued.
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 将任务投递到后台线程中执行
	 * @param handleTask 要执行的任务
	 * 
	 */
	public void handleTask(Runnable handleTask)
	{
		handler.post(handleTask);
	}
	
	public void quit()
	{
		// Stops the looper that all instances share, so tasks posted afterwards through any
		// instance no longer run.
		handlerThread.quit();
	}
}
