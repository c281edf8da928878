/*
 * Holds the custom permission name string this package declares, as a constant.
 */
package com.solvito.carrental.activity;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.solvito.carrental.activity.permission.JPUSH_MESSAGE";
  }
}
