// Stand-in for com.a.a (an obfuscated copy of xUtils 2.x, HttpRequest.HttpMethod): the HTTP methods used.
package com.a.a.d.b;

public enum d {
    POST
}
