/*
 * Holds two boolean flags and a SycnClass instance, each with a getter and setter; both flags
 * start false and the SycnClass starts as a fresh instance.
 */
package com.solvito.thread;

public class ThreadState {
	
	private boolean Thread_stop; //线程状态标志

	private boolean Thread_runiing;
	
	private SycnClass sycnClass = new SycnClass();

	public boolean isThread_stop() {
		return Thread_stop;
	}

	public void setThread_stop(boolean thread_stop) {
		Thread_stop = thread_stop;
	}

	public boolean isThread_runiing() {
		return Thread_runiing;
	}

	public void setThread_runiing(boolean thread_runiing) {
		Thread_runiing = thread_runiing;
	}

	public SycnClass getSycnClass() {
		return sycnClass;
	}

	public void setSycnClass(SycnClass sycnClass) {
		this.sycnClass = sycnClass;
	}

	
}
