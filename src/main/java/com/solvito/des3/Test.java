/*
 * Command-line entry point whose main method has an empty body, so running it performs no work.
 */
package com.solvito.des3;

public class Test {

	public static void main(String[] args) throws Exception {
	}

}
