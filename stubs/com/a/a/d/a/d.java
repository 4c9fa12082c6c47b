// Stand-in for com.a.a (an obfuscated copy of xUtils 2.x, RequestCallBack): told how a request ended.
package com.a.a.d.a;

import com.a.a.c.b;
import com.a.a.d.h;

public abstract class d<T> {

    public abstract void onSuccess(h<T> response);

    public abstract void onFailure(b error, String msg);
}
