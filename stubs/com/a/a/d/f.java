// Stand-in for com.a.a (an obfuscated copy of xUtils 2.x, RequestParams): the form fields of a request.
package com.a.a.d;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class f {

    private final List<String[]> fields = new ArrayList<>();

    public f() {
    }

    /** Adds a form field. */
    public void a(String name, String value) {
        fields.add(new String[]{name, value});
    }

    /** The fields as an application/x-www-form-urlencoded body in UTF-8. */
    public String formBody() {
        StringBuilder body = new StringBuilder();
        try {
            for (String[] field : fields) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(field[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
