package com.solvito.carrental.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
