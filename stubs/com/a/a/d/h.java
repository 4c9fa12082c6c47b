// Stand-in for com.a.a (an obfuscated copy of xUtils 2.x, ResponseInfo): a response; field a is its result.
package com.a.a.d;

public class h<T> {

    public final T a;

    public h(T result) {
        this.a = result;
    }
}
