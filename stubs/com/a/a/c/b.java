// Stand-in for com.a.a (an obfuscated copy of xUtils 2.x, HttpException): a failed request.
package com.a.a.c;

public class b extends Exception {

    public b(String message, Throwable cause) {
        super(message, cause);
    }
}
