/*
 * Counts a progress value per page upward once a second on a background thread and reports each
 * step to a callback. The callback runs on the thread that called loadProgress, through the
 * Handler. loadProgress either returns the cached value for a page or starts a new MyThread; each
 * step is posted as a message and also stored in the cache. exitProgress sets the exit flag on
 * every thread started so far. The cache map is shared with the worker threads, so every read and
 * write locks on it.
 */
package com.solvito.util;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AsyncProgressLoader {

    /**
     * 内存缓存
     */
    private HashMap<Integer, SoftReference<Integer>> imageCache = new HashMap<Integer, SoftReference<Integer>>();

    Handler handler;
    MyThread thread;
    /**
     * 保存当前正在执行和以执行的线程
     */
    private ArrayList<MyThread> listThread = new ArrayList<MyThread>();


    /**
     * 加载进度条
     * @param postion			进度条所在页面的索引
     * @param schedule			进度条初始值
     * @param callback		接口
     * @param progress	进度条
     * @param loadingprogress  文字“加载中”
     * @return 缓存中的进度值，没有缓存时返回 null
     */
    public Integer loadProgress(final Integer postion, final Integer schedule,
                              final Callback callback,final ProgressBar progress, final TextView loadingprogress) {
    	//如果缓存中存在该页面的加载值就返回
        synchronized (imageCache) {
        // A cached value is returned only while its soft reference has not been cleared; otherwise
        // a new thread starts counting from schedule.
        if (imageCache.containsKey(postion)) {
        	SoftReference<Integer> softReference = imageCache.get(postion);
        	Integer integer = softReference.get();
            if (integer != null) {
                return integer;
            }
        }
        }

        // The shared handler field is replaced before the thread is built, because MyThread copies
        // this field when it is constructed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int schedule2 = message.getData().getInt("schedule");
                int postion2 = message.getData().getInt("postion");
                callback.loaded(postion2,schedule2,progress,loadingprogress);
            }
        };
        //开始线程
        thread = new MyThread(schedule,postion);
        thread.start();
        // 保存该线程
        listThread.add(thread);
        return null;
    }

    /**
     * 退出所有的线程
     */
    public void exitProgress(){
    	Iterator<MyThread> iterator = listThread.iterator();
    	while(iterator.hasNext()){
    		MyThread thread = iterator.next();
    		thread._run = true;// 结束线程
    	}
    }

    public class MyThread extends Thread{
        private int schedule = 0;
        private int postion;
        private final Handler handler = AsyncProgressLoader.this.handler;
        /**
         * When true, the remaining iterations skip sleeping and posting, so the loop finishes at
         * once.
         */
        boolean _run = false;//退出标志
        
		public MyThread(int schedule2, int postion2) {
			this.schedule = schedule2;
			this.postion=postion2;
		}
		
		/**
		 * Stores the negation of run: passing false halts further posting, and passing true lets
		 * it resume.
		 */
		public void stopThread(boolean run){
			_run=!run;
		}
		
        @Override
		public void run() {
			// Example: a starting schedule of 140 posts 140 through 149, one each second, and then
			// the thread ends.
			for (int i = schedule ; i < 150; i++) {
				if(_run==false){
				try {
					Thread.sleep(1000);
					if ( i < 150) {
						Message message = handler.obtainMessage();
						message.getData().putInt("schedule", i);
						message.getData().putInt("postion", postion);
						synchronized (imageCache) { imageCache.put(postion, new SoftReference<Integer>(i)); }
						handler.sendMessage(message);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				}
			}
		}
	}
    
    public interface Callback {
        public void loaded(Integer postion,Integer schedule,ProgressBar progress,TextView loadingprogress);
    }
}
