/*
 * Groups the system constants in nested interfaces: integer request codes, action strings,
 * behavior field keys, from-type values and app-place values. All fields are implicitly public
 * static final compile-time constants.
 */
package com.bs.finance.config;

/**
 * @描述 系统常量
 */

public interface SysConstants
{
    /**
     * Values are not in source order (11 comes before 10, 9 and 8), and MyCrazyAct jumps to 130.
     * Check every entry before adding a number so that no value is reused.
     */
    interface RequstCode
    {
        int MainActivity = 1;
        int ClubFragment = 2;
        int BsyFragment = 3;
        int ClubWebView = 4;
        int MyPersonZY = 5;//专业投资者
        int MyPersonGXQM = 6;//个性签名
        int MyPersonJZD = 7;
        int HomeSafe = 11;
        int RankMember = 10;//会员服务
        int RankMarketing = 9;//我要营销
        int MyPersonNC = 8;
        int MyInvest = 12;//我的投资
        int MyCrazyAct = 130;//疯抢列表
    }

    /**
     * Each value is a short lowercase word, not a dotted name.
     */
    interface Action
    {
        String LOG_UPLOAD = "log_upload";//日志
        String LOGIN = "login";//登录
        String LOGIN_SUCCESS = "login_success";//登陆成功
        String LOGOUT_SUCCESS = "logout_success";//登出成功
        String ACTION_NEW_MSG = "new_msg";//新消息
    }


    /**
     * Each key is the upper-case text of its own name, with BEHAVIOR._ID giving "_ID".
     */
    interface BEHAVIOR
    {
        String _ID = "_ID";
        String APP_PLACE = "APP_PLACE";
        String FROM_TYPE = "FROM_TYPE";
        String FROM_ID = "FROM_ID";
        String SOURCE_ID = "SOURCE_ID";
        String CREATE_TIME = "CREATE_TIME";
        String NETWORK_TYPE = "NETWORK_TYPE";
        String FUNCTION_ID = "FUNCTION_ID";
        String REMARK_DATA = "REMARK_DATA";
        String ITEM_VALUE = "ITEM_VALUE";
        String SOURCE_URL = "SOURCE_URL";
        String FUNCTION_STATUS = "FUNCTION_STATUS";
        String FUNCTION_DATE = "FUNCTION_DATE ";
        String ITEM_VALUE1 = "ITEM_VALUE1";
        String ITEM_VALUE2 = "ITEM_VALUE2";
    }

    /**
     * Each TYPE_n holds the string "n". NotificationClickReceiver passes TYPE_10 to
     * BehaviorImpl.f_10000_226 for push-message clicks.
     */
    interface FROM_TYPE
    {
        String TYPE_1 = "1";
        String TYPE_2 = "2";
        String TYPE_3 = "3";
        String TYPE_4 = "4";
        String TYPE_5 = "5";
        String TYPE_6 = "6";
        String TYPE_7 = "7";
        String TYPE_8 = "8";
        String TYPE_9 = "9";
        String TYPE_10 = "10";
        String TYPE_11 = "11";
        String TYPE_12 = "12";

    }

    /**
     * PLACE_n holds "n" for 1 through 49, then the list jumps to PLACE_10000 with "10000".
     */
    interface APP_PLACE
    {
        String PLACE_1 = "1";
        String PLACE_2 = "2";
        String PLACE_3 = "3";
        String PLACE_4 = "4";
        String PLACE_5 = "5";
        String PLACE_6 = "6";
        String PLACE_7 = "7";
        String PLACE_8 = "8";
        String PLACE_9 = "9";
        String PLACE_10 = "10";
        String PLACE_11 = "11";
        String PLACE_12 = "12";
        String PLACE_13 = "13";
        String PLACE_14 = "14";
        String PLACE_15 = "15";
        String PLACE_16 = "16";
        String PLACE_17 = "17";
        String PLACE_18 = "18";
        String PLACE_19 = "19";
        String PLACE_20 = "20";
        String PLACE_21 = "21";
        String PLACE_22 = "22";
        String PLACE_23 = "23";
        String PLACE_24 = "24";
        String PLACE_25 = "25";
        String PLACE_26 = "26";
        String PLACE_27 = "27";
        String PLACE_28 = "28";
        String PLACE_29 = "29";
        String PLACE_30 = "30";
        String PLACE_31 = "31";
        String PLACE_32 = "32";
        String PLACE_33 = "33";
        String PLACE_34 = "34";
        String PLACE_35 = "35";
        String PLACE_36 = "36";
        String PLACE_37 = "37";
        String PLACE_38 = "38";
        String PLACE_39 = "39";
        String PLACE_40 = "40";
        String PLACE_41 = "41";
        String PLACE_42 = "42";
        String PLACE_43 = "43";
        String PLACE_44 = "44";
        String PLACE_45 = "45";
        String PLACE_46 = "46";
        String PLACE_47 = "47";
        String PLACE_48 = "48";
        String PLACE_49 = "49";
        String PLACE_10000 = "10000";
    }
}
