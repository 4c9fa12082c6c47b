package com.bs.finance.utils;

import android.content.Context;

import org.xutils.x;

/**
 * Access to the application context from code that holds none.
 */
public class Utils {

    /**
     * The Application that MyApplication handed to x.Ext.init.
     */
    public static Context getContext() {
        return x.app();
    }
}
