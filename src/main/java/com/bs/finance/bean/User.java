package com.bs.finance.bean;

/**
 * A user as read from JSON: only the name.
 */
public class User {
    private String name;

    public String getName() {
        return name;
    }
}
