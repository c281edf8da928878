/*
 * Declares an empty class with no fields or methods.
 */
package com.solvito.thread;

public class ProgressBarThread {
}
