/*
 * Blocks a caller on this object's monitor until it is notified.
 */
package com.solvito.thread;

public class SycnClass {
	
	public synchronized void getwait(){
		try{
			wait();
		}catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
