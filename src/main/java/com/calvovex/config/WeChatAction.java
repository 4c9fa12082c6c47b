package com.calvovex.config;

/**
 * What the pending WeChat request is, so its answer can be told apart:
 * 1 sign-in, 2 share to a friend, 3 share to Moments.
 */
public class WeChatAction {
    public static int action;
}
