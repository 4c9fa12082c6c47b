/*
 * Callback type with one no-argument method, onChange, for reporting a change to a listener.
 */
package com.bs.finance.utils.wallet;

/**
 * 视图变化回调
 */
public interface ViewChangeListener {
    public void onChange();
}
