package com.calvovex.social;

import android.app.Activity;

import com.bs.finance.api.SharedImpl;

/**
 * WeChat sharing for the WebView version's JavaScript bridge, done by the app's SharedImpl. The
 * picture argument is not sent: a text share carries the name, profile and URL.
 */
public class WXShareHelper {
    private SharedImpl sharedImpl;

    public WXShareHelper(Activity context) {
        this.sharedImpl = new SharedImpl(context);
    }

    public void shareToFriend(String name, String profile, String url, String picturePath) {
        sharedImpl.doShareToFriends(name, profile, url);
    }

    public void shareToFriendZone(String name, String profile, String url, String picturePath) {
        sharedImpl.doShareToCirlce(name, profile, url);
    }
}
