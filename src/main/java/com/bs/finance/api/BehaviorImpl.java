/*
 * Records user actions as tracking events in the local database. Each static method builds one new
 * Behavior, fills a fixed set of fields, and saves it through the shared MyApplication.db handle.
 * The fields are place code, page type, page id, creation time, network type, channel id, function
 * id and description. Most methods hard-code the place, function id and description for one
 * button, while f_10000 and f_10000_226 take these values from the caller. sendBroadcast only
 * posts a local "log_upload" intent and does not touch the saved rows.
 */
package com.bs.finance.api;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bs.finance.MyApplication;
import com.bs.finance.bean.log.Behavior;
import com.bs.finance.utils.NetworkUtils;
import com.bs.finance.utils.TimeUtils;

import org.xutils.ex.DbException;

/**
 * Holds no fields of its own, and no method depends on another, so events can be logged from any
 * screen in any order.
 */
public class BehaviorImpl {

    /**
     * 首页, 底部按钮
     * M000A000,首页，底部按钮 15/10///M000A000/"首页底部按钮"
     */
    public static void f_15() {
        // Each call creates a fresh Behavior, so no event object is shared between calls or
        // threads.
        Behavior behavior = new Behavior();
        // The appPlace string matches the number in the method name (15 here); f_10000 and
        // f_10000_226 both use "10000".
        behavior.setAppPlace("15");
        behavior.setFromType("10");//页面类型
        behavior.setFromId("");//页面id“”
        // Concatenating with "" turns the long millisecond count into its decimal text, e.g. 1500L
        // becomes "1500", because the setter takes a String.
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("M000A000");//功能id
        behavior.setRemarkData("首页底部按钮");//功能描述

        try {
            // A DbException from the save is caught and only printed, so the method returns
            // normally and the caller is not told that the event was not written.
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 首页排行榜按钮
     * M000A001,首页排行榜按钮，16/10///M000A001/"首页排行榜按钮"
     */
    public static void f_16() {
        // Same steps as f_15; only the place code "16", the function id and the description
        // change.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("16");
        behavior.setFromType("10");//页面类型
        behavior.setFromId("");//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("M000A001");//功能id
        behavior.setRemarkData("首页排行榜按钮");//功能描述

        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 比收益按钮
     * M000A002,比收益按钮,17/10///M000A002/"首页比收益按钮"
     */
    public static void f_17() {
        // Same fixed layout with place "17"; fromId stays empty because no product or page id is
        // passed in.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("17");
        behavior.setFromType("10");//页面类型
        behavior.setFromId("");//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("M000A002");//功能id
        behavior.setRemarkData("首页比收益按钮");//功能描述

        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 安全开户按钮
     * M000A003,安全开户按钮,18/10///M000A003/"首页安全开户按钮"
     */
    public static void f_18() {
        // Fixed home-screen event with place "18"; it takes no arguments, so every call writes an
        // identical row apart from time and network type.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("18");
        behavior.setFromType("10");//页面类型
        behavior.setFromId("");//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("M000A003");//功能id
        behavior.setRemarkData("首页安全开户按钮");//功能描述

        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记账按钮
     * M000A004,记账按钮,19/10///M000A004/"首页记账按钮"
     */
    public static void f_19() {
        // Place "19", with the same empty fromId and sourceId defaults as the other home-screen
        // buttons.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("19");
        behavior.setFromType("10");//页面类型
        behavior.setFromId("");//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("M000A004");//功能id
        behavior.setRemarkData("首页记账按钮");//功能描述

        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 活动按钮
     * M000A005,活动按钮,20/10///M000A005/"首页活动按钮"
     */
    public static void f_20(String url) {
        // Same as the fixed home-screen events, but it also records the url that was tapped.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("20");
        behavior.setFromType("10");//页面类型
        behavior.setFromId("");//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("M000A005");//功能id
        behavior.setRemarkData("首页活动按钮");//功能描述
        // The "" prefix stores a null url as the text "null", not as null or an empty string; an
        // empty url stays empty.
        behavior.setSourceUrl("" + url);

        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 小额理财（1分起）切换按钮
     * M000A006,小额理财（1分起）切换按钮,21/10///M000A006/"首页小额理财（1分起）切换按钮"
     */
    public static void f_21() {
        // Place "21"; no caller data is recorded beyond the time and network type.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("21");
        behavior.setFromType("10");//页面类型
        behavior.setFromId("");//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("M000A006");//功能id
        behavior.setRemarkData("首页小额理财（1分起）切换按钮");//功能描述

        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 银行理财（5万起）切换按钮
     * M000A007,银行理财（5万起）切换按钮,22/10///M000A007/"首页银行理财（5万起）切换按钮"
     */
    public static void f_22() {
        // Place "22"; identical shape to f_21, only the function id and description differ.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("22");
        behavior.setFromType("10");//页面类型
        behavior.setFromId("");//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("M000A007");//功能id
        behavior.setRemarkData("首页银行理财（5万起）切换按钮");//功能描述
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 活动浮层入口
     * B000A055,活动浮层入口,43/10/{id}/B000A055/{URL}/"活动浮层入口"
     */
    public static void f_43(String id, String url) {
        // Unlike the other page-type-10 home events, this one fills fromId and sourceUrl from the
        // caller.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("43");
        behavior.setFromType("10");
        // The id goes through the "" prefix, so a null id is saved as "null".
        behavior.setFromId("" + id);
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("B000A055");//功能id
        behavior.setRemarkData("活动浮层入口");
        behavior.setSourceUrl("" + url);

        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 产品详情页――记账助手按钮
     * B000A053,产品详情页――记账助手按钮,30/10///B000A053/"产品详情页记账助手按钮"
     */
    public static void f_30() {
        // Shares place "30" and function id B000A053 with the f_30(String) overload below; this
        // no-argument version leaves fromId empty.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("30");
        behavior.setFromType("10");//页面类型
        behavior.setFromId("");//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("B000A053");//功能id
        behavior.setRemarkData("产品详情页记账助手按钮");//功能描述
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 产品详情页——分享按钮
     * B000A007,产品详情页——分享按钮,35/10/{productDetailInfo.fromId}/B000A007/"产品详情页分享按钮"
     */
    public static void f_35(String fromId) {
        Behavior behavior = new Behavior();
        behavior.setAppPlace("35");
        behavior.setFromType("10");//页面类型
        // fromId is passed as given, without the "" prefix, so a null here reaches the setter as
        // null rather than as "null".
        behavior.setFromId(fromId);//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("B000A007");//功能id
        behavior.setRemarkData("产品详情页分享按钮");//功能描述
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 产品详情页——分享渠道
     * B000A008,产品详情页——分享渠道,36/11/{productDetailInfo.fromId}/B000A008/{渠道}/"产品详情页分享渠道"
     */
    public static void f_36(String fromId, String sourceId, String channelName) {
        // Logs which share channel was chosen on the product detail screen, keyed by the product's
        // fromId.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("36");
        // Page type "11" is used only by the three channel events f_36, f_38 and f_40, which also
        // take a sourceId; every other method with a fixed type uses "10".
        behavior.setFromType("11");//页面类型
        behavior.setFromId(fromId);//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        // The channel id comes from the caller here instead of the empty default the other methods
        // use.
        behavior.setSourceId(sourceId);//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("B000A008");//功能id
        // The channel name is appended directly to the fixed description, e.g. channelName "abc"
        // yields the description followed by "abc"; a null name appends "null".
        behavior.setRemarkData("产品详情页分享渠道" + channelName);//功能描述
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 产品详情页——比收益按钮
     * B000A047,产品详情页——比收益按钮,29/10/{productId}/B000A047/"产品详情页比收益按钮"
     */
    public static void f_29(String fromId) {
        Behavior behavior = new Behavior();
        behavior.setAppPlace("29");
        behavior.setFromType("10");//页面类型
        // The product id from the caller is stored unchanged, so null stays null.
        behavior.setFromId(fromId);//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("B000A047");//功能id
        behavior.setRemarkData("产品详情页比收益按钮");//功能描述
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 产品详情页——参与活动按钮
     * B000A045,产品详情页——参与活动按钮,27/10/{productId}/B000A045/{URL}/"产品详情页参与活动按钮"
     */
    public static void f_27(String fromId, String url) {
        // Records both the product id and the activity url for this button.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("27");
        behavior.setFromType("10");//页面类型
        behavior.setFromId(fromId);//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("B000A045");//功能id
        behavior.setRemarkData("产品详情页参与活动按钮");//功能描述
        // As in f_20, a null url is stored as the text "null".
        behavior.setSourceUrl("" + url);
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 预计账详情页提交按钮
     * B000A054,预计账详情页提交按钮,31/10/{productId}/B000A054/元/"预计账详情页提交按钮"
     */
    public static void f_31(String fromId, String money) {
        // The only fixed-id method that fills itemValue; it carries the entered amount.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("31");
        behavior.setFromType("10");//页面类型
        behavior.setFromId(fromId);//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("B000A054");//功能id
        behavior.setRemarkData("预计账详情页提交按钮");//功能描述
        // The amount is stored as text and is not parsed or checked as a number here, e.g. "1000"
        // stays "1000" and null becomes "null".
        behavior.setItemValue("" + money);
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 记账助手按钮
     * B000A053,记账助手按钮,30/10/{productId}/B000A053/"产品详情页记账助手按钮"
     */
    public static void f_30(String fromId) {
        // Overload of f_30 that records the product id; the place, function id and description are
        // the same as in the no-argument version.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("30");
        behavior.setFromType("10");//页面类型
        behavior.setFromId(fromId);//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("B000A053");//功能id
        behavior.setRemarkData("产品详情页记账助手按钮");//功能描述
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 产品详情页——评论按钮
     * B000A046,产品详情页——评论按钮,42/10/{productId}/B000A046/"产品详情页评论按钮"
     */
    public static void f_42(String fromId) {
        // Place "42"; the product id is passed through unchanged into fromId.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("42");
        behavior.setFromType("10");//页面类型
        behavior.setFromId(fromId);//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("B000A046");//功能id
        behavior.setRemarkData("产品详情页评论按钮");//功能描述
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }


    }

    /**
     * 知道底部按钮
     * M000A009,知道底部按钮,23/10///M000A009/"知道底部按钮"
     */
    public static void f_23() {
        // Event for a bottom tab of a different screen, but it uses the same page type "10" and
        // empty ids as the home-screen buttons.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("23");
        behavior.setFromType("10");//页面类型
        behavior.setFromId("");//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("M000A009");//功能id
        behavior.setRemarkData("知道底部按钮");//功能描述

        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 知道抢爆款按钮
     * M000A010,知道抢爆款按钮,24/10///M000A010/"知道抢爆款按钮"
     */
    public static void f_24() {
        // Place "24"; only the function id and description set it apart from f_23.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("24");
        behavior.setFromType("10");//页面类型
        behavior.setFromId("");//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("M000A010");//功能id
        behavior.setRemarkData("知道抢爆款按钮");//功能描述
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 知道新手专享按钮
     * M000A011,知道新手专享按钮,25/10///M000A011/"知道新手专享按钮"
     */
    public static void f_25() {
        // Place "25"; no caller data, as with f_23 and f_24.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("25");
        behavior.setFromType("10");//页面类型
        behavior.setFromId("");//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("M000A011");//功能id
        behavior.setRemarkData("知道新手专享按钮");//功能描述
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 知道新品上架按钮
     * M000A012,知道新品上架按钮,26/10///M000A012/"知道新品上架按钮"
     */
    public static void f_26() {
        // Place "26"; the last of the four fixed-id events in this group.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("26");
        behavior.setFromType("10");//页面类型
        behavior.setFromId("");//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("M000A012");//功能id
        behavior.setRemarkData("知道新品上架按钮");//功能描述
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 热点详情页分享按钮
     * B000A026,热点详情页分享按钮,37/10/{hotCompareId}/B000A026/"比财热点详情页分享按钮"
     */
    public static void f_37(String fromId) {
        Behavior behavior = new Behavior();
        behavior.setAppPlace("37");
        behavior.setFromType("10");//页面类型
        // Unlike f_35, fromId here goes through the "" prefix, so a null id becomes "null".
        behavior.setFromId("" + fromId);//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("B000A026");//功能id
        behavior.setRemarkData("比财热点详情页分享按钮");//功能描述
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 热点详情页分享渠道
     * B000A027,热点详情页分享渠道,38/11/{id}/B000A027/{渠道}/"比财热点详情页分享渠道"
     */
    public static void f_38(String fromId, String sourceId) {
        // Channel event for the hot-topic share, using page type "11" like f_36.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("38");
        behavior.setFromType("11");//页面类型
        behavior.setFromId("" + fromId);//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        // sourceId is stored unchanged while fromId gets the "" prefix, so a null sourceId stays
        // null but a null fromId becomes "null"; unlike f_36, no channel name is added to the
        // description.
        behavior.setSourceId(sourceId);//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("B000A027");//功能id
        behavior.setRemarkData("比财热点详情页分享渠道");//功能描述
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 我的底部按钮
     * M000A014,我的底部按钮,33/10///M000A014/"我的底部按钮"
     */
    public static void f_33() {
        // Place "33"; a fixed event with empty page and channel ids.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("33");
        behavior.setFromType("10");//页面类型
        behavior.setFromId("");//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("M000A014");//功能id
        behavior.setRemarkData("我的底部按钮");//功能描述
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 我的——我的投资按钮
     * M000A015,我的——我的投资按钮,32/10///M000A015/"我的投资按钮"
     */
    public static void f_32() {
        Behavior behavior = new Behavior();
        behavior.setAppPlace("32");
        // Only the comment on this line differs; the stored page type is the same "10" as
        // elsewhere.
        behavior.setFromType("10");//区分是哪个页面的埋点数
        behavior.setFromId("");//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("M000A015");//功能id
        behavior.setRemarkData("我的投资按钮");//功能描述
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录
     * B000A043,退出登录,34/10///B000A043/"退出登录按钮"
     */
    public static void f_34() {
        // Logs the logout button; it only writes the event and does not clear any login state
        // itself.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("34");
        behavior.setFromType("10");//页面类型
        behavior.setFromId("");//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("B000A043");//功能id
        behavior.setRemarkData("退出登录按钮");//功能描述
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 我的推荐给好友按钮
     * M000A021,我的推荐给好友按钮,39/10///M000A021/"我的推荐给好友按钮"
     */
    public static void f_39() {
        // Place "39"; the matching channel choice is logged separately by f_40.
        Behavior behavior = new Behavior();
        behavior.setAppPlace("39");
        behavior.setFromType("10");//页面类型
        behavior.setFromId("");//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("");//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("M000A021");//功能id
        behavior.setRemarkData("我的推荐给好友按钮");//功能描述
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 我的推荐给好友渠道
     * M000A022,我的推荐给好友渠道,40/11///M000A022/{渠道}/"我的推荐给好友渠道"
     */
    public static void f_40(String sourceId, String channelName) {
        Behavior behavior = new Behavior();
        behavior.setAppPlace("40");
        behavior.setFromType("11");//页面类型
        // "" + "" is just the empty string, the same fromId value the fixed methods use.
        behavior.setFromId("" + "");//页面id“”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId(sourceId);//来源渠道id,意外制定渠道传"";
        behavior.setFunctionId("M000A022");//功能id
        // As in f_36, the channel name is appended to the description, and a null name appends
        // "null".
        behavior.setRemarkData("我的推荐给好友渠道" + channelName);//功能描述
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用埋点方法，不需要传入的参数传 ""
     *
     * @param fromType     页面类型，如：首页
     * @param fromId       页面id “”
     * @param sourceId     来源渠道id ，不需要传入“”
     * @param sourceUrl    来源 url 。 没有传“”
     * @param functionId   功能id
     * @param remarkData   功能描述
     * @param item_value2  事件上传的值
     */
    public static void f_10000(String fromType, String fromId, String sourceId, String sourceUrl, String functionId, String remarkData, String item_value2) {
        Behavior behavior = new Behavior();
        // Every caller of this method shares place "10000", so its events are told apart by
        // functionId and the other passed fields.
        behavior.setAppPlace("10000");
        // Each argument is prefixed with "", so an unused value must be passed as "" to stay
        // empty; passing null stores the text "null".
        behavior.setFromType("" + fromType);//页面类型，如：首页
        behavior.setFromId("" + fromId);//页面id “”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("" + sourceId);//来源渠道id ，不需要传入“”
        behavior.setSourceUrl("" + sourceUrl);// 来源 url 。 没有传“”
        behavior.setFunctionId("" + functionId);//功能id
        behavior.setRemarkData("" + remarkData);//功能描述
        // item_value2 is written to itemValue, the same field f_31 uses for its amount.
        behavior.setItemValue("" + item_value2);//事件上传的值
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param fromType        页面类型，如：首页
     * @param fromId          页面id “”
     * @param sourceId        来源渠道id ，不需要传入“”
     * @param sourceUrl       来源 url 。 没有传“”
     * @param functionId      功能id
     * @param remarkData      功能描述
     * @param item_value2     事件上传的值
     * @param functionStatus  功能状态
     * @param functionDate    功能日期
     * @param itemValue1      item_value1
     * @param item_value3     item_value2
     */
    public static void f_10000_226(String fromType, String fromId, String sourceId, String sourceUrl, String functionId, String remarkData, String item_value2, String functionStatus, String functionDate, String itemValue1, String item_value3) {
        Behavior behavior = new Behavior();
        // Same place "10000" as f_10000; it adds status, date and two more item values on top of
        // the same fields.
        behavior.setAppPlace("10000");
        behavior.setFromType("" + fromType);//页面类型，如：首页
        behavior.setFromId("" + fromId);//页面id “”
        behavior.setCreateTime("" + TimeUtils.getNowTimeMills());//毫秒
        behavior.setNetworkType(NetworkUtils.isMobileData() ? "1" : "2");//网络类型 1：移动网络,2：其他
        behavior.setSourceId("" + sourceId);//来源渠道id ，不需要传入“”
        behavior.setSourceUrl("" + sourceUrl);// 来源 url 。 没有传“”
        behavior.setFunctionId("" + functionId);//功能id
        behavior.setRemarkData("" + remarkData);//功能描述
        // Parameter names and fields are offset: item_value2 goes to itemValue, itemValue1 to
        // itemValue1, and item_value3 to itemValue2.
        behavior.setItemValue("" + item_value2);//事件上传的值
        // Status and date are stored as text after the "" prefix, and no format is checked here.
        behavior.setFunctionStatus("" + functionStatus);//功能状态
        behavior.setFunctionDate("" + functionDate);//功能日期
        behavior.setItemValue1("" + itemValue1);//item_value1
        behavior.setItemValue2("" + item_value3);//item_value2
        try {
            MyApplication.db.saveBindingId(behavior);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送日志上传的本地广播
     */
    public static void sendBroadcast() {

        // LocalBroadcastManager delivers this only inside the app process, to receivers registered
        // for "log_upload"; if none is registered, nothing happens.
        Intent intent = new Intent();
        intent.setAction("log_upload");
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);


    }

}
