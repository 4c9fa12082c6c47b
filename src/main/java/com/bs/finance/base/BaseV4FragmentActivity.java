package com.bs.finance.base;

/**
 * 带v4 Fragment的Activity基类，与BaseActivity相同
 */
public abstract class BaseV4FragmentActivity extends BaseActivity {
}
