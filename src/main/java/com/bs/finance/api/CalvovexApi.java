/*
 * Builds and posts this app's server requests, one static method per server action, all as JSON
 * sent in a form field. Each builder puts its arguments, and sometimes fixed tracking values, into
 * a param map. It pairs that map with CommonParam.headParam(actionName) under head, serializes the
 * outer map with fastjson and hands it to sendPostRequest as the single form field param_key.
 * Nothing is returned: xUtils delivers the reply later on the caller's CommonCallback through
 * CalvovexNetCallBack, so callers must act on results only inside that callback. The only shared
 * state is the static URL fields, computed once at class initialization and read by the builders
 * at call time.
 */
package com.bs.finance.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bs.finance.MyApplication;
import com.bs.finance.bean.wallet.BindBankCardInfo;
import com.bs.finance.utils.DeviceUtils;
import com.bs.finance.utils.NetworkUtils;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.utils.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Has only static members and keeps no per-request state, so builders can be called in any order
 * and several requests may be in flight at once. Nothing in this class orders, queues or cancels
 * them.
 */
public class CalvovexApi {

    /**
     * These fields are static but not final. The URLs below are concatenated from BASE_URL and
     * IMG_BASE only once, when the class is initialized. Assigning a new BASE_URL later leaves
     * CALVOVEX_URL, CALVOVEX_CLUB_URL, VERIFICATION_CODE_URL and BESHPARP_LOGO on the old host
     * unless they are reassigned too.
     */
    public static String BASE_URL = System.getProperty("finance.base_url", "https://api.example/finsuit/");
    /**
     * Like BASE_URL, this can be overridden by a JVM system property that is read once at class
     * initialization. Both values are joined to path pieces by plain concatenation with no
     * separator added, so each must end with a slash for the derived addresses to be well formed.
     */
    public static String IMG_BASE = System.getProperty("finance.img_base", "https://img.example/");
    /**
     * Almost every request goes to this address. Only club_GET_MOVIES_JD uses CALVOVEX_CLUB_URL.
     */
    public static String CALVOVEX_URL = BASE_URL+"finsuitPhone/deal";
    /**
     * Derived from the same BASE_URL prefix as CALVOVEX_URL. Requests sent here use the same
     * head/param envelope and param_key field, and differ only in the path they are posted to.
     */
    public static String CALVOVEX_CLUB_URL = BASE_URL+"clubPhone/deal";
    /**
     * Captures the SESSION_ID stored in MyApplication.spUtils at the moment this class is
     * initialized, or an empty string when none is stored. A session id saved later is not picked
     * up unless this field is reassigned. Class initialization calls getString on
     * MyApplication.spUtils, so that object must already exist before any member of this class is
     * first touched.
     */
    public static String VERIFICATION_CODE_URL = BASE_URL+"finsuitSafeCode?SESSION_ID="+ MyApplication.spUtils.getString("SESSION_ID","");
    /**
     * Holds the text of IMG_BASE as it was at initialization. Reassigning IMG_BASE afterwards
     * updates neither this field nor CLUB_IMG_URL.
     */
    public static String CALVOVEX_IMG_URL = IMG_BASE;
    /**
     * IMG_BASE followed by the club/upload/ folder, joined once at initialization like the other
     * derived addresses.
     */
    public static String CLUB_IMG_URL = IMG_BASE+"club/upload/";
    /**
     * Derived from BASE_URL rather than IMG_BASE, so this logo is fetched from the API host, not
     * the image host.
     */
    public static String BESHPARP_LOGO = BASE_URL+"static/finsuit/img/icon_logo.png";
    /**
     * 公共接口区
     */
    public static void init_TOKEN_VALIDATE(Callback.CommonCallback<String> callback) {
        // The empty param map is still attached, so the server receives a param object with no
        // keys rather than no param at all. This sequence repeats in nearly every builder below:
        // fill a param map, put the head from CommonParam.headParam under head, serialize with
        // fastjson into param_key, then call sendPostRequest.
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("TOKEN_VALIDATE"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        // The whole envelope travels as one form field named param_key whose value is JSON text.
        // The server never sees head or param as separate form fields.
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        // Returns immediately. The outcome reaches callback later, so code after this call cannot
        // assume the token check has finished.
        sendPostRequest(params, callback);
    }

    public static void msg_SEND_GETUI_CLINETID(String getui_client_id, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // The id is stored exactly as given, with no emptiness check. Callers that have no id yet
        // would need to hold the call back themselves.
        paramMap.put("GETUI_CLIENT_ID", getui_client_id);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("SEND_GETUI_CLINETID"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    /**
     * 首页 接口区
     */
    public static void home_GET_BANNER_ADV_LIST(String banner_seat, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        // banner_seat is passed through unchanged. Which banner slot it selects is decided by the
        // server, not by this code.
        paramMap.put("BANNER_SEAT", banner_seat);
        listMap.put("head", CommonParam.headParam("GET_BANNER_ADV_LIST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void home_GET_INDEX( Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        // No arguments besides the callback, so only the head differs from other parameterless
        // calls such as credit_card_GET_CARD_LIST.
        listMap.put("head", CommonParam.headParam("GET_INDEX"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void home_GET_INDEX_NEW(String new_type, String currentPage, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        paramMap.put("NEW_TYPE", new_type);
        // currentPage is a String here and in every paged call in this class, so it is serialized
        // as a JSON string such as "2", not as a number. Its key is lower camel case, unlike the
        // upper-case keys around it.
        paramMap.put("currentPage", currentPage);
        listMap.put("head", CommonParam.headParam("GET_INDEX_NEW"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void home_GET_NEWS_INFO(String id, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // Sends the same single ID key as home_GET_NEWS_INFO_FOOT_DATA. The two requests differ
        // only in the head name.
        paramMap.put("ID", id);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_NEWS_INFO"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void home_GET_NEWS_INFO_FOOT_DATA(String id, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("ID", id);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        // Same ID-only payload as home_GET_NEWS_INFO under a different head name, so the two can
        // be fired together for one news id.
        listMap.put("head", CommonParam.headParam("GET_NEWS_INFO_FOOT_DATA"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void home_CLICK_LIKE_OR_NOT(String qry_type,String obj_id, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("QRY_TYPE", qry_type);
        // OBJ_TYPE is fixed to "1" for every like request from this method. Only QRY_TYPE and
        // OBJ_ID come from the caller.
        paramMap.put("OBJ_TYPE", "1");
        paramMap.put("OBJ_ID", obj_id);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("CLICK_LIKE_OR_NOT"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }
    public static void home_GET_OPEN_ADV(String app_market_code, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // The market code is taken from the argument here, whereas my_LOGIN and
        // RECORD_DAYLIVE_INFO read MyApplication.appMarketCode themselves.
        paramMap.put("APP_MARKET_CODE", app_market_code);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_OPEN_ADV"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }
    public static void home_RECORD_GEO_INFO(double longitude,double latitude, String adCode, String netWorkType,Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // The three system fields are read from DeviceUtils at call time, so the caller supplies
        // only location, district code and network type.
        paramMap.put("SYSTEM_VERSION", DeviceUtils.getSDKVersionName());
        paramMap.put("SYSTEM_MANUFACTURER", DeviceUtils.getManufacturer());
        paramMap.put("SYSTEM_MODEL", DeviceUtils.getModel());
        paramMap.put("DISTRICT_ADCODE", adCode);
        // The coordinates are boxed doubles, so fastjson writes them as JSON numbers. The string
        // fields are written as JSON strings.
        paramMap.put("LONGITUDE", longitude);
        paramMap.put("LATITUDE", latitude);
        paramMap.put("NETWORK_TYPE", netWorkType);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("RECORD_GEO_INFO"));
        listMap.put("param", paramMap);
        // Logs the full parameter map, including the coordinates, before the request is built.
        Log.e("设备信息", ""+paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    /**
     * 会员 接口区
     */
    public static void rank_GET_ORG_RANK(String qry_type, String currentPage, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        // qry_type and currentPage are sent as given. Paging starts wherever the caller's first
        // page value says.
        paramMap.put("QRY_TYPE", qry_type);
        paramMap.put("currentPage", currentPage);
        listMap.put("head", CommonParam.headParam("GET_ORG_RANK"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void rank_GET_PRD_RANK(String org_id, String prd_type, String qry_type, String sort_type, String search_name, String search_period, String search_risk_level, String currentPage, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        paramMap.put("ORG_ID", org_id);
        // PRD_TYPE is included only when prd_type is exactly "1", "2" or "3"; any other value
        // leaves the key out. For example, "0" or "" sends no PRD_TYPE at all. prd_type must not
        // be null, because equals is called on it before anything is sent.
        if (prd_type.equals("1") ||prd_type.equals("2") ||prd_type.equals("3")){
            paramMap.put("PRD_TYPE",prd_type);
        }
        // Unlike PRD_TYPE, the remaining filters are stored unconditionally, so an empty search
        // name still appears as an empty SEARCH_NAME value.
        paramMap.put("QRY_TYPE", qry_type);
        paramMap.put("SORT_TYPE", sort_type);
        paramMap.put("SEARCH_NAME", search_name);
        paramMap.put("SEARCH_PERIOD", search_period);
        paramMap.put("SEARCH_RISK_LEVEL", search_risk_level);
        paramMap.put("currentPage", currentPage);
        listMap.put("head", CommonParam.headParam("GET_PRD_RANK"));
        listMap.put("param", paramMap);
        // Logs the whole envelope, head included, before serialization.
        Log.e("会员", ""+listMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    public static void rank_GET_ALL_PRD( String currentPage, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        // Only the page number is sent. bsy_GET_ADDBank posts under this same GET_ALL_PRD head but
        // adds QRY_TYPE and GET_OUT_LIST.
        paramMap.put("currentPage", currentPage);
        listMap.put("head", CommonParam.headParam("GET_ALL_PRD"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    public static void rank_GET_EXPLOSION(String qry_type, String prd_type, String currentPage, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        paramMap.put("QRY_TYPE", qry_type);
        // PRD_TYPE is stored unconditionally here, unlike the filtered value in rank_GET_PRD_RANK.
        paramMap.put("PRD_TYPE", prd_type);
        paramMap.put("currentPage", currentPage);
        listMap.put("head", CommonParam.headParam("GET_EXPLOSION"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void rank_SEARCH(String search_type, String search_key, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        // Both values go through unchanged. Any trimming or empty-key handling of the search text
        // is left to the caller.
        paramMap.put("SEARCH_TYPE", search_type);
        paramMap.put("SEARCH_KEY", search_key);
        listMap.put("head", CommonParam.headParam("SEARCH"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void rank_GET_ORG_INFO(String org_id, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        // Sends ORG_ID under the GET_ORG_INFO head. rank_GET_ONE_ORG_RANK_INFO sends the same key
        // under its own head.
        paramMap.put("ORG_ID", org_id);
        listMap.put("head", CommonParam.headParam("GET_ORG_INFO"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void rank_ADD_COMMENT(String comment_type, String obj_id, String comment, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        // comment_type selects the kind of object that obj_id names. The same pair is used by
        // rank_GET_COMMENT_INFO to read comments back.
        paramMap.put("COMMENT_TYPE", comment_type);
        paramMap.put("OBJ_ID", obj_id);
        paramMap.put("COMMENT", comment);
        listMap.put("head", CommonParam.headParam("ADD_COMMENT"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void rank_GET_COMMENT_INFO(String comment_type, String obj_id, String currentPage, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        // Uses the same COMMENT_TYPE and OBJ_ID pair as rank_ADD_COMMENT, plus a page number, so a
        // newly posted comment is fetched back with the same identifiers.
        paramMap.put("COMMENT_TYPE", comment_type);
        paramMap.put("OBJ_ID", obj_id);
        paramMap.put("currentPage", currentPage);
        listMap.put("head", CommonParam.headParam("GET_COMMENT_INFO"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    public static void rank_CONCERN(String prd_index_id, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // Besides the product id, this builder adds a block of tracking fields with fixed codes.
        // It differs from rank_CANCEL_CONCERN only in its head name and SOURCE_ID.
        paramMap.put("PRD_INDEX_ID", prd_index_id);
        paramMap.put("APP_PLACE", "41");
        paramMap.put("FROM_TYPE", "10");
        // Concatenation turns the id into a String. A null id therefore becomes the text null in
        // FROM_ID while PRD_INDEX_ID keeps the null itself.
        paramMap.put("FROM_ID", prd_index_id+"");
        // Taken when the request is built, not when the server receives it, as the String form of
        // TimeUtils.getNowTimeMills().
        paramMap.put("CREATE_TIME", TimeUtils.getNowTimeMills()+"");
        // "1" when NetworkUtils.isMobileData() returns true and "2" otherwise. The same mapping is
        // used by every tracking block in this class.
        paramMap.put("NETWORK_TYPE", NetworkUtils.isMobileData()?"1":"2");
        // "1" here and "2" in rank_CANCEL_CONCERN. With the head name, this is how the two
        // otherwise identical payloads differ.
        paramMap.put("SOURCE_ID", "1");
        paramMap.put("FUNCTION_ID", "B000A044");
        paramMap.put("REMARK_DATA","产品详情页收藏按钮");

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("CONCERN"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void rank_CANCEL_CONCERN(String prd_index_id, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // Same tracking fields, fixed codes and remark as rank_CONCERN, so the follow and unfollow
        // actions are logged against the same place and function.
        paramMap.put("PRD_INDEX_ID", prd_index_id);
        paramMap.put("APP_PLACE", "41");
        paramMap.put("FROM_TYPE", "10");
        paramMap.put("FROM_ID", prd_index_id+"");
        paramMap.put("CREATE_TIME", TimeUtils.getNowTimeMills()+"");
        paramMap.put("NETWORK_TYPE", NetworkUtils.isMobileData() ? "1" : "2");
        // The second value of the pair started in rank_CONCERN, which sends "1".
        paramMap.put("SOURCE_ID", "2");
        paramMap.put("FUNCTION_ID", "B000A044");
        paramMap.put("REMARK_DATA", "产品详情页收藏按钮");

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("CANCEL_CONCERN"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    public static void rank_REQ_ADD_STORE(String qry_type, String store_type, String obj_id, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // All three values go through unchanged, including the caller's choice of STORE_TYPE.
        paramMap.put("QRY_TYPE", qry_type);
        paramMap.put("STORE_TYPE", store_type);
        paramMap.put("OBJ_ID", obj_id);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("REQ_ADD_STORE"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void rank_GET_PRD_INFO(String id,String from_type, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // Only ID goes in param. The origin of the visit travels separately under addParam.
        paramMap.put("ID", id);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_PRD_INFO"));
        // AddParam.addParam gets from_type with an empty from id, while click_outside_url passes a
        // real from_id. This envelope has head, addParam and param sections.
        listMap.put("addParam", AddParam.addParam(from_type, ""));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void rank_GET_MF_HIS_RATE(String id, String moneyType,String qureyType, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // The id argument is sent as PRD_INDEX_ID and qureyType as QRY_TYPE, so the argument names
        // do not match the keys.
        paramMap.put("PRD_INDEX_ID", id);
        paramMap.put("MONEY_TYPE", moneyType);
        paramMap.put("QRY_TYPE", qureyType);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_MF_HIS_RATE"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void rank_GET_PRD_FOOT_DATA(String id, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // Same ID-only payload shape as rank_GET_PRD_INFO but without the addParam section.
        paramMap.put("ID", id);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_PRD_FOOT_DATA"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void rank_OPEN_ACCOUNT(String id,String souceId, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("ID", id);
        // Tracking codes differ from the concern requests (APP_PLACE "28", FUNCTION_ID
        // "B000A048"), and SOURCE_ID comes from souceId instead of being fixed.
        paramMap.put("APP_PLACE", "28");
        paramMap.put("FROM_TYPE", "10");
        // As in the concern requests, a null id becomes the text null here through concatenation.
        paramMap.put("FROM_ID", id+"");
        paramMap.put("CREATE_TIME", TimeUtils.getNowTimeMills()+"");
        paramMap.put("NETWORK_TYPE", NetworkUtils.isMobileData()?"1":"2");
        paramMap.put("SOURCE_ID", souceId);
        paramMap.put("FUNCTION_ID", "B000A048");
        paramMap.put("REMARK_DATA","产品详情页购买按钮");

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("OPEN_ACCOUNT"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void rank_GET_ONE_ORG_RANK_INFO(String id, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // The id argument is sent as ORG_ID, the same key rank_GET_ORG_INFO uses.
        paramMap.put("ORG_ID", id);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_ONE_ORG_RANK_INFO"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    /**
     * 理财 接口区
     */
    public static void bsy_GET_ADDBank(String qry_type, String currentPage, String datas, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("QRY_TYPE", qry_type);
        paramMap.put("currentPage", currentPage);
        // datas is a String, so GET_OUT_LIST is sent as one JSON string, not as a JSON array.
        paramMap.put("GET_OUT_LIST",datas);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        // Posts under GET_ALL_PRD, the head also used by rank_GET_ALL_PRD. The server tells the
        // two apart only by the extra QRY_TYPE and GET_OUT_LIST keys.
        listMap.put("head", CommonParam.headParam("GET_ALL_PRD"));
        listMap.put("param", paramMap);
        Log.e(">>>>>", ""+ paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }
    public static void bsy_GET_LIST(String qry_type, String bID, String TYPE,String COMPARE_TYPE, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // A qry_type of "0" is sent as an empty string, and any other value is sent as is. For
        // example, "0" gives QRY_TYPE "" and "2" gives "2". A null qry_type throws before sending,
        // because equals is called on it.
        paramMap.put("QRY_TYPE", qry_type.equals("0")?"":qry_type);
        paramMap.put("ID", bID);
        paramMap.put("TYPE", TYPE);
        paramMap.put("COMPARE_TYPE",COMPARE_TYPE);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        // The head is GET_COMPARE_INCOME, although the method is named bsy_GET_LIST.
        listMap.put("head", CommonParam.headParam("GET_COMPARE_INCOME"));
        listMap.put("param", paramMap);
        Log.e("BBBB", ""+listMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }




    /**
     * 娱乐 接口区
     */
    public static void club_GET_MOVIES_JD(String currentPage, String MOVIE_TYPE,String MOVE_ORDER_BY, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // The argument MOVE_ORDER_BY is sent under the key MOVE_ORDER_BY, spelled as written, next
        // to MOVIE_TYPE.
        paramMap.put("currentPage", currentPage);
        paramMap.put("MOVIE_TYPE", MOVIE_TYPE);
        paramMap.put("MOVE_ORDER_BY",MOVE_ORDER_BY);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("REQ_TYPE_MOVIE"));
        listMap.put("param", paramMap);
        // This is the only call posted to CALVOVEX_CLUB_URL. Its head name REQ_TYPE_MOVIE differs
        // from the method name.
        RequestParams params = new RequestParams(CALVOVEX_CLUB_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }




    /**
     * 我 接口区
     */
    public static void my_LOGIN(String phone, String code,String msgCode,String HD_CODE,String ACTITY_ID, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // code is sent as SAFT_CODE and msgCode as PHONE_CODE, so the image safe code and the SMS
        // code travel together in one login request.
        paramMap.put("PHONE_NUM", phone);
        paramMap.put("SAFT_CODE", code);
        paramMap.put("PHONE_CODE", msgCode);
        // Read from the static MyApplication.appMarketCode at call time, so it must be set before
        // login is attempted for a real value to be sent.
        paramMap.put("APP_MARKET_CODE", MyApplication.appMarketCode);

        // Login tracking block: fixed place, type and function codes, an empty FROM_ID and the
        // current time and network type.
        paramMap.put("APP_PLACE", "14");
        paramMap.put("FROM_TYPE", "9");
        paramMap.put("FROM_ID", "");
        paramMap.put("CREATE_TIME", TimeUtils.getNowTimeMills()+"");
        paramMap.put("NETWORK_TYPE", NetworkUtils.isMobileData()?"1":"2");
        paramMap.put("SOURCE_ID", "1");
        paramMap.put("FUNCTION_ID", "B000A000");
        paramMap.put("REMARK_DATA","登录按钮");

        // The activity fields are stored even when empty or null, so logins outside an activity
        // still carry both keys.
        paramMap.put("HD_CODE", HD_CODE);
        paramMap.put("ACTITY_ID", ACTITY_ID);

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("LOGIN"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void my_SEND_SMS(String phone, String saftCode, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // Uses the keys PHONE_NUM and SAFT_CODE, unlike SEND_SMS_CODE, which sends MOBILE and
        // SMS_TYPE under a different head.
        paramMap.put("PHONE_NUM", phone);
        paramMap.put("SAFT_CODE", saftCode);

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("SEND_SMS"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }
    /**
     * 我的订单
     * */

    public static void mine_GET_ORDER(String currentPage,String qure, String TYPE,Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // qure is sent as QRY_TYPE and TYPE as TYPE. The head is GET_ORDER_LIST, not the method's
        // name.
        paramMap.put("TYPE", TYPE);
        paramMap.put("currentPage", currentPage);
        paramMap.put("QRY_TYPE",qure);

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_ORDER_LIST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        // Logged after the body parameter is added. The log has no effect on what is sent.
        Log.e("传参数----电影订单", ""+listMap);
        sendPostRequest(params, callback);
    }

    public static void mine_GET_GIFT_LIST(String currentPage,String qure, String TYPE,Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // TYPE and QRY_TYPE are taken from TYPE and qure, under the GET_GIFT_LIST head.
        paramMap.put("TYPE", TYPE);
        paramMap.put("QRY_TYPE",qure);

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_GIFT_LIST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }
    /**
     * 我 收藏接口GET_MY_CONCERN
     * */
    public static void mine_GET_MY_CONCERN(String prd_type, String currentPage,Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // The same "1"/"2"/"3" filter as rank_GET_PRD_RANK. Other values omit PRD_TYPE, and a null
        // prd_type throws before sending.
        if(prd_type.equals("1") ||prd_type.equals("2") ||prd_type.equals("3")){
            paramMap.put("PRD_TYPE",prd_type);
        }
        paramMap.put("currentPage", currentPage);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_MY_CONCERN"));
        listMap.put("param", paramMap);
        Log.e("获取当前关注列表", ""+listMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }
    /**
     * 我 投资接口GET_MY_MF_INVEST
     * */
    public static void mine_GET_MY_MF_INVEST(String qry_type, String currentPage,Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // Same payload shape as the FI and BF invest requests. Only the head name differs among
        // the three.
        paramMap.put("QRY_TYPE", qry_type);
        paramMap.put("currentPage", currentPage);

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_MY_MF_INVEST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        // Logs the RequestParams object, not the envelope map, so what appears depends on that
        // class's string form.
        Log.e("UUUU", ""+params);
        sendPostRequest(params, callback);
    }
    /**
     * 我 投资接口GET_MY_FI_INVEST
     * */
    public static void mine_GET_MY_FI_INVEST(String qry_type, String currentPage,Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // Same QRY_TYPE and page payload as mine_GET_MY_MF_INVEST, sent under GET_MY_FI_INVEST.
        paramMap.put("QRY_TYPE", qry_type);
        paramMap.put("currentPage", currentPage);

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_MY_FI_INVEST"));
        listMap.put("param", paramMap);
        Log.e("我的投资（理财）参数", ""+listMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    /**
     * 我 投资接口GET_MY_BF_INVEST
     * */
    public static void mine_GET_MY_BF_INVEST(String qry_type, String currentPage,Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // Same payload as the MF and FI variants, under GET_MY_BF_INVEST.
        paramMap.put("QRY_TYPE", qry_type);
        paramMap.put("currentPage", currentPage);

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_MY_BF_INVEST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    /**
     * 我 投资接口GET_MY_PRD_INVEST_DETAIL明细
     * */
    public static void mine_GET_MY_DETAIL_INVEST(String ID,String PRR_INDEX_ID,String PRD_TYPE_ID,String QRY_TYPE,String currentPage,Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // PRR_INDEX_ID is sent under the key PRD_INDEX_ID, so the argument and key names differ.
        paramMap.put("ID", ID);
        paramMap.put("PRD_INDEX_ID", PRR_INDEX_ID);
        paramMap.put("PRD_TYPE_ID", PRD_TYPE_ID);
        // As in bsy_GET_LIST, "0" becomes an empty QRY_TYPE, and a null QRY_TYPE throws before
        // sending.
        paramMap.put("QRY_TYPE",QRY_TYPE.equals("0")?"":QRY_TYPE);
        paramMap.put("currentPage", currentPage);

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_MY_PRD_INVEST_DETAIL"));
        listMap.put("param", paramMap);
        Log.e("明细参数", ""+listMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }




    /**
     * 我 投资接口ADD_MY_PRD_INVEST
     * */
    public static void mine_ADD_MY_PRD_INVEST(String COUPON_ID,String ID,String PRR_INDEX_ID,String PRD_TYPE_ID,String money,String mDate,Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // The only variant of ADD_MY_PRD_INVEST that sends a coupon and a start date. COUPON_ID is
        // stored even when the caller passes none.
        paramMap.put("COUPON_ID",COUPON_ID);
        paramMap.put("ID", ID);
        paramMap.put("PRD_INDEX_ID", PRR_INDEX_ID);
        paramMap.put("PRD_TYPE_ID", PRD_TYPE_ID);
        paramMap.put("INVEST_ATONE_TYPE_AMT", money);
        paramMap.put("INVEST_ATONE_TYPE_START_DATE",mDate);
        // The type is fixed to "1", shared with mine_ADD_MY_PRD_INVEST1. mine_ADD_MY_PRD_INVEST2
        // sends "2".
        paramMap.put("INVEST_ATONE_TYPE","1");

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("ADD_MY_PRD_INVEST"));
        listMap.put("param", paramMap);
        Log.e("追加我的投资参数", ""+listMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    public static void mine_ADD_MY_PRD_INVEST1(String ID,String PRR_INDEX_ID,String PRD_TYPE_ID,String money,Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // Same head and type "1" as mine_ADD_MY_PRD_INVEST, but without COUPON_ID or
        // INVEST_ATONE_TYPE_START_DATE, so the server sees neither key.
        paramMap.put("ID", ID);
        paramMap.put("PRD_INDEX_ID", PRR_INDEX_ID);
        paramMap.put("PRD_TYPE_ID", PRD_TYPE_ID);
        paramMap.put("INVEST_ATONE_TYPE_AMT", money);
        paramMap.put("INVEST_ATONE_TYPE","1");

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("ADD_MY_PRD_INVEST"));
        listMap.put("param", paramMap);
        Log.e("追加我的投资参数1", ""+listMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    public static void mine_ADD_MY_PRD_INVEST2(String ID,String PRR_INDEX_ID,String PRD_TYPE_ID,String money,String INVEST_OVER,Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // Same head as the two other ADD_MY_PRD_INVEST builders, but INVEST_ATONE_TYPE is "2" and
        // INVEST_OVER is added. Its log label calls this the redemption parameters.
        paramMap.put("ID", ID);
        paramMap.put("PRD_INDEX_ID", PRR_INDEX_ID);
        paramMap.put("PRD_TYPE_ID", PRD_TYPE_ID);
        paramMap.put("INVEST_ATONE_TYPE_AMT", money);
        // INVEST_OVER appears only in this variant and is passed through unchanged.
        paramMap.put("INVEST_OVER", INVEST_OVER);
        paramMap.put("INVEST_ATONE_TYPE","2");

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("ADD_MY_PRD_INVEST"));
        listMap.put("param", paramMap);
        Log.e("我的赎回参数", ""+listMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void mine_GET_ORG_LIST(String currentPage,String SEARCH_NAME,String PRD_TYPE_ID,Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // SEARCH_NAME is sent as SEARCH_ORG_NAME under the SEARCH_ORG head, so the same argument
        // name maps to a different key than in mine_SEARCH_PRD_INVEST.
        paramMap.put("currentPage", currentPage);
        paramMap.put("SEARCH_ORG_NAME",SEARCH_NAME);
        paramMap.put("PRD_TYPE_ID",PRD_TYPE_ID);

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("SEARCH_ORG"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void mine_SEARCH_PRD_INVEST(String currentPage, String SEARCH_NAME, String ORG_ID, String PRD_TYPE_ID, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("currentPage", currentPage);
        // Here SEARCH_NAME becomes SEARCH_PRD_NAME, and ORG_ID narrows the product search to one
        // organisation.
        paramMap.put("SEARCH_PRD_NAME",SEARCH_NAME);
        paramMap.put("ORG_ID",ORG_ID);
        paramMap.put("PRD_TYPE_ID",PRD_TYPE_ID);

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("SEARCH_PRD_INVEST"));
        listMap.put("param", paramMap);
        // Serializes the envelope for the log and then again for param_key, so the JSON is built
        // twice per call.
        Log.e("LLL", ""+ JSON.toJSONString(listMap));
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }




    /**
     * 抽奖 接口区
     */
    public static void prize_GET_LOTTPROMAINBEGIN(Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        // No arguments, so the draw request carries only its head and an empty param object.
        listMap.put("head", CommonParam.headParam("GET_LOTTPROMAINBEGIN"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    /**
     * 分享 接口区
     */
    public static void share_ADD_SHARE(String SHARE_TYPE, String SHARE_OBJ_ID,Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("SHARE_TYPE", SHARE_TYPE);
        paramMap.put("SHARE_OBJ_ID", SHARE_OBJ_ID);
        // SYSTEM_TYPE is fixed to "1" for every share sent from this builder.
        paramMap.put("SYSTEM_TYPE", "1");
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("ADD_SHARE"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    /**
     * 信用卡 接口区
     */
    public static void credit_card_GET_DISPLAYCARDPAGE(Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        // No arguments, so the payload is just the head and an empty param object.
        listMap.put("head", CommonParam.headParam("GET_DISPLAYCARDPAGE"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }
    public static void credit_card_GET_CARD_LIST(Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        // Same empty-param shape as credit_card_GET_DISPLAYCARDPAGE under a different head.
        listMap.put("head", CommonParam.headParam("GET_CARD_LIST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }
    public static void credit_card_GET_CARD_GIFTLIST(Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        // Same empty-param shape as the other two credit card requests.
        listMap.put("head", CommonParam.headParam("GET_CARD_GIFTLIST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    /**
     * 活动接口区
     */
    public static void rank_GET_DISPLAY_ACTIVITYPAGE(Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // HD_CODE is a fixed constant here, whereas my_LOGIN takes it from the caller.
        paramMap.put("HD_CODE", "lijikaihu");
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_DISPLAY_ACTIVITYPAGE"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }
    public static void rank_GET_ACTIVITY_PAGEINFO(String activity_id, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // activity_id is sent under the key ACTITY_ID, spelled as written, the same key my_LOGIN
        // and UPDATE_GIFT_READFLAG use.
        paramMap.put("ACTITY_ID", activity_id);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_ACTIVITY_PAGEINFO"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }
    public static void rank_GET_ACTIVITY_GIFTLIST(Callback.CommonCallback<String> callback) {
        // No param entry is put at all, so the JSON holds only head. This differs from builders
        // that send an empty param object.
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_ACTIVITY_GIFTLIST"));
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    /**
     * 助手接口区
     */
    public static void my_GET_COMPANION_URL(Callback.CommonCallback<String> callback) {
        // Like rank_GET_ACTIVITY_GIFTLIST, the envelope has only a head section and no param key.
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_COMPANION_URL"));
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    /**
     * 网络请求 Post方法
     */
    public static void sendPostRequest(RequestParams params, Callback.CommonCallback<String> callback) {
        // Every builder in this class ends here. xUtils posts asynchronously and returns at once.
        // It receives a CalvovexNetCallBack wrapping the caller's callback rather than the callback
        // itself.
        x.http().post(params, new CalvovexNetCallBack(callback));
    }

    /**
     * 排行榜
     *
     */
    public static void rank_GET_PRD_RANK_NEW(String currentPage, String PRD_TYPE,String SMALL_SIGN,String SEARCH_PERIOD,String SORT_TYPE,String SEARCH_NAME,Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // Every filter, PRD_TYPE included, is stored unconditionally. Unlike rank_GET_PRD_RANK,
        // any PRD_TYPE value is sent.
        paramMap.put("currentPage", currentPage);
        paramMap.put("PRD_TYPE",PRD_TYPE);
        paramMap.put("SMALL_SIGN", SMALL_SIGN);
        paramMap.put("SEARCH_PERIOD",SEARCH_PERIOD);
        paramMap.put("SORT_TYPE", SORT_TYPE);
        paramMap.put("SEARCH_NAME", SEARCH_NAME);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_PRD_RANK_NEW"));
        listMap.put("param", paramMap);
        // Logs the envelope before serialization.
        Log.e("排行新", ""+listMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    public static void home_GET_PRD_RANK_HOME_PAGE(String SMALL_SIGN, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // SMALL_SIGN is the only parameter. home_GET_PRD_HOME_PAGE_MEM_CONCERN sends the same key
        // under its own head.
        paramMap.put("SMALL_SIGN", SMALL_SIGN);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_PRD_RANK_HOME_PAGE"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void home_GET_PRD_HOME_PAGE_MEM_CONCERN(String SMALL_SIGN, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // Same SMALL_SIGN-only payload as home_GET_PRD_RANK_HOME_PAGE.
        paramMap.put("SMALL_SIGN", SMALL_SIGN);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_PRD_HOME_PAGE_MEM_CONCERN"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }
    public static void home_PRD_ACT_SYS_INFO(Callback.CommonCallback<String> callback) {
        // No arguments, so the payload is the head with an empty param object.
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("PRD_ACT_SYS_INFO"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }
    public static void GET_PRD_ACT_SYS_INFOLIST(String currentPage, String INFO_TYPE, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // INFO_TYPE and the page number go through unchanged.
        paramMap.put("INFO_TYPE", INFO_TYPE);
        paramMap.put("currentPage", currentPage);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_PRD_ACT_SYS_INFOLIST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    /**
     * 【通用流程】 活动浮动按钮
     */

    public static void GET_ACTIVITY_BUTTON_LIST(String act_float_flag, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // The flag goes through unchanged, so the caller decides which floating buttons are asked
        // for.
        paramMap.put("ACT_FLOAT_FLAG", act_float_flag);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_ACTIVITY_BUTTON_LIST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     *  1.点击外部链接
     */

    public static void click_outside_url(String  from_type,String  from_id,String  app_place, Callback.CommonCallback<String> callback) {
        // The param map stays empty. The click details travel in the addParam and publicParam
        // sections instead.
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("CLICK_OUTSIDE_URL"));
        // from_type and from_id are handed to AddParam.addParam, and its result is stored under
        // addParam.
        listMap.put("addParam", AddParam.addParam(from_type, from_id));
        // app_place goes to PublicParam.addParam, and its result becomes a third section named
        // publicParam. Only this builder sends that section.
        listMap.put("publicParam", PublicParam.addParam(app_place));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    /**
     * -------------------------------新增功能跟踪区---------------------------
     *  1.添加启动日活信息
     */

    public static void RECORD_DAYLIVE_INFO( Callback.CommonCallback<String> callback) {

        // Daily launch tracking: unlike the click and concern blocks, FROM_ID and SOURCE_ID are
        // empty strings, and the market code comes from MyApplication.appMarketCode at call time.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("APP_MARKET_CODE", MyApplication.appMarketCode);
        paramMap.put("APP_PLACE", "13");
        paramMap.put("FROM_TYPE", "8");
        paramMap.put("FROM_ID", "");
        paramMap.put("CREATE_TIME", TimeUtils.getNowTimeMills()+"");
        paramMap.put("NETWORK_TYPE", NetworkUtils.isMobileData()?"1":"2");
        paramMap.put("SOURCE_ID", "");
        // FUNCTION_ID starts with P here, while the button tracking blocks in this class use codes
        // starting with B.
        paramMap.put("FUNCTION_ID", "P000A000");
        paramMap.put("REMARK_DATA","启动页");

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("RECORD_DAYLIVE_INFO"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     *F . 安全软件接口
     */
    public static void GET_SAFE_APP_LIST(Callback.CommonCallback<String> callback) {

        // This overload sends an empty param object. The other GET_SAFE_APP_LIST overload adds
        // IS_CONTAIN_RECOMMEND and, optionally, QUERY_TEXT.
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_SAFE_APP_LIST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     *	1.公共-获取安全软件列表
     */
    public static void GET_SAFE_APP_LIST(String key,boolean isContainRecommend,Callback.CommonCallback<String> callback) {

        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        //值域概述：IS_CONTAIN_RECOMMEND1=包含推荐应用，2=不包含推荐应用
        if(isContainRecommend ){
            // Stored as the Integer 1 or 2, so fastjson writes a JSON number. GET_ORG_INFO_LIST
            // instead sends the same key as a caller-supplied String, which becomes a JSON string.
            paramMap.put("IS_CONTAIN_RECOMMEND", 1);
        }else{
            paramMap.put("IS_CONTAIN_RECOMMEND", 2);
        }
        // QUERY_TEXT is left out when StringUtils.isEmpty reports the key as empty, so a blank
        // search asks for the unfiltered list.
        if (!StringUtils.isEmpty(key)){
            paramMap.put("QUERY_TEXT",key);
        }
        listMap.put("head", CommonParam.headParam("GET_SAFE_APP_LIST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    /**
     *	2.个人中心-获取已开通APP列表
     */
    public static void GET_SAFE_OPENED_APP_LIST(String isOpen, Callback.CommonCallback<String> callback) {

        Map<String, Object> paramMap = new HashMap<>();
        // isOpen is a String and is sent as IS_OPENED without any check.
        paramMap.put("IS_OPENED",isOpen);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_SAFE_OPENED_APP_LIST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     *	3.获取个人中心推荐开通APP列表
     */
    public static void GET_RECOMMEND_SAFE_APP_LIST(String key,Callback.CommonCallback<String> callback) {

        Map<String, Object> paramMap = new HashMap<>();
        // A null key and a key that is only whitespace both omit QUERY_TEXT. For example, "  "
        // sends no QUERY_TEXT, while " ab" is sent untrimmed as " ab".
        if (key != null && !"".equals(key.trim())){
            paramMap.put("QUERY_TEXT",key);
        }
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_RECOMMEND_SAFE_APP_LIST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     *	4.记录已开通APP信息接口
     */
    public static void MEMBER_APP_OPENED(List<Map<String,Object>> datas, Callback.CommonCallback<String> callback) {

        Map<String, Object> paramMap = new HashMap<>();
        // The list is serialized as a JSON array, with each map becoming one JSON object inside
        // APP_OPENED_DATA. The entry keys come from the caller.
        paramMap.put("APP_OPENED_DATA",datas);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("MEMBER_APP_OPENED"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    /**
     *  G . 通用（会员中心跨度）机构列表
     */

    public static void GET_ORG_INFO_LIST(String QUERY_TEXT, String IS_CONTAIN_RECOMMEND, Callback.CommonCallback<String> callback) {

        Map<String, Object> paramMap = new HashMap<>();
        // Both values are stored unconditionally as Strings, so an empty QUERY_TEXT is still sent
        // as an empty string.
        paramMap.put("QUERY_TEXT",QUERY_TEXT);
        paramMap.put("IS_CONTAIN_RECOMMEND",IS_CONTAIN_RECOMMEND);

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_ORG_INFO_LIST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     * H . 通用 获取合作机构信息列表
     */


    public static void GET_CONTRACTED_ORG_INFO_LIST(String QUERY_TEXT,  Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // Stored unconditionally, unlike the optional QUERY_TEXT in the safe app requests.
        paramMap.put("QUERY_TEXT",QUERY_TEXT);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_CONTRACTED_ORG_INFO_LIST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }
    /**
     * I .  我的优惠券
     */

    public static void GET_MY_COUPON_LIST( Callback.CommonCallback<String> callback) {

        // No arguments, so the coupon list request is just the head and an empty param object.
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_MY_COUPON_LIST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

   /**
     * J .  获取活动已领用列表
     */
    public static void GET_ACTIVITY_GIFTINFO(String currentPage,  Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // The page number is the only parameter.
        paramMap.put("currentPage",currentPage);

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_ACTIVITY_GIFTINFO"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    /**
     * 【通用流程】 会员当月交易记录
     */

    public static void GET_MY_TRADE_RECORD( Callback.CommonCallback<String> callback) {

        // No arguments, so the head alone identifies this request.
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_MY_TRADE_RECORD"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     *【通用流程】 会员支付密码校验接口
     *
     */

    public static void VERIFY_MY_PAYMENT_PWD(String pwdText,  Callback.CommonCallback<String> callback) {

        Map<String, Object> paramMap = new HashMap<>();
        // The password text is placed in the JSON body unchanged. Any hashing or masking would
        // have to happen before this call.
        paramMap.put("PAYMENT_PWD",pwdText);

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("VERIFY_MY_PAYMENT_PWD"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     * 【通用流程】 设置会员的人民币账户支付密码
     * @param pwdText
     * @param bindCardId 绑定的银行卡id
     * @param callback
     */

    public static void SET_MY_PAYMENT_PWD(String pwdText, String bindCardId, Callback.CommonCallback<String> callback) {

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("PAYMENT_PWD",pwdText);
        // BINDING_CARD_ID is added only when StringUtils.isEmpty reports bindCardId as non-empty.
        // Otherwise only PAYMENT_PWD is sent.
        if (!StringUtils.isEmpty(bindCardId)){
            paramMap.put("BINDING_CARD_ID",bindCardId);
        }

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("SET_MY_PAYMENT_PWD"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     * 【通用流程】 给手机号发送短信验证码
     *
     */

    public static void SEND_SMS_CODE(String phoneNum, String type,String bankCard,  Callback.CommonCallback<String> callback) {

        Map<String, Object> paramMap = new HashMap<>();
        // The phone number goes under MOBILE and the type under SMS_TYPE. These keys match
        // VERIFY_SMS_CODE, so a code sent here is checked there with the same MOBILE.
        paramMap.put("MOBILE",phoneNum);
        paramMap.put("SMS_TYPE",type);
        // BANK_CARD is sent only for a non-empty bankCard. Other SMS types then carry only MOBILE
        // and SMS_TYPE.
        if (!StringUtils.isEmpty(bankCard)){
            paramMap.put("BANK_CARD",bankCard);
        }
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("SEND_SMS_CODE"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     * 【通用流程】 校验手机验证码
     * @param phoneNum
     * @param codeText
     * @param callback
     */

    public static void VERIFY_SMS_CODE(String phoneNum, String codeText,  Callback.CommonCallback<String> callback) {

        Map<String, Object> paramMap = new HashMap<>();
        // Uses the same MOBILE key as SEND_SMS_CODE, so the caller must pass the same number the
        // code was sent to.
        paramMap.put("MOBILE",phoneNum);
        paramMap.put("SMS_CODE",codeText);

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("VERIFY_SMS_CODE"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     * 【通用流程】 获取我的绑定卡
     *
     */

    public static void GET_MY_BINDING_CARDS( Callback.CommonCallback<String> callback) {

        // No arguments, so the head alone identifies this request.
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_MY_BINDING_CARDS"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     *【通用流程】 获取优惠券可用产品列表
     *
     */

    public static void GET_COUPON_PRD(String currentPage, String COUPON_ID, String PRD_TYPE_ID,  Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // All three values are stored unconditionally, so an empty PRD_TYPE_ID is sent as an empty
        // string.
        paramMap.put("currentPage",currentPage);
        paramMap.put("COUPON_ID",COUPON_ID);
        paramMap.put("PRD_TYPE_ID",PRD_TYPE_ID);

        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_COUPON_PRD"));
        listMap.put("param", paramMap);
        // Logs the envelope before serialization.
        Log.e("param", ""+listMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     * 【通用流程】 获取会员交易记录明细
     *
     */

    public static void GET_TRADE_RECORD_DETAIL(String bc_order_num, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // bc_order_num is sent as BC_ORDER_NUM, the only key of this request.
        paramMap.put("BC_ORDER_NUM",bc_order_num);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_TRADE_RECORD_DETAIL"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    public static void GET_MY_BALANCE(Callback.CommonCallback<String> callback) {
        // No arguments, so the balance request is the head and an empty param object.
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_MY_BALANCE"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void GET_BINDING_BANK(Callback.CommonCallback<String> callback) {
        // Same empty-param shape as GET_MY_BALANCE under a different head.
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_BINDING_BANK"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void BINDING_BANK_CARD(BindBankCardInfo info, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // Fields are read directly from BindBankCardInfo, so info must not be null. A null
        // bankName or name throws when getBytes is called on it.
        paramMap.put("BANK_CARD_NO", info.cardId);
        // String(byte[], String) declares the checked UnsupportedEncodingException, so the try is
        // needed to compile. If it were thrown, the keys after the failing line would be missing,
        // and the request would still go out.
        try {
            // getBytes() encodes with the platform default charset and the bytes are decoded again
            // as UTF-8. Where the default is UTF-8, as on Android, the text comes back unchanged.
            paramMap.put("BANK_NAME", new String(info.bankName.getBytes(), "utf-8"));
            paramMap.put("ID_NAME", new String(info.name.getBytes(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // ID_NO, MOBILE and VERIFY_CODE are stored outside the try, so they are present even when
        // the encoding step fails.
        paramMap.put("ID_NO", info.personId);
        paramMap.put("MOBILE", info.phoneNumber);
        paramMap.put("VERIFY_CODE", info.checkNumber);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("BINDING_BANK_CARD"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    public static void WITHDRAW_CASH(String amount, String bindCardId, String password, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // The amount stays a String, so the value is sent exactly as the caller formatted it, such
        // as "100.00", and no rounding happens here.
        paramMap.put("AMOUNT", amount);
        paramMap.put("BINDING_CARD_ID", bindCardId);
        // The password is placed in the body unchanged, under the same PAYMENT_PWD key used by
        // VERIFY_MY_PAYMENT_PWD and SET_MY_PAYMENT_PWD.
        paramMap.put("PAYMENT_PWD", password);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("WITHDRAW_CASH"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     * [记账] 获取产品记账信息
     */
    public static void GET_PRD_INFO_ACCOUNTING(String ID, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // The ID-only payload is shared with GET_ACTITYARCHIVE_RULE. Only the head separates the
        // two.
        paramMap.put("ID", ID);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_PRD_INFO_ACCOUNTING"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     * [记账] 计算投资金额对应的记账收益
     */
    public static void GET_PRD_ACCOUNTING_AMT(String ID, String INVEST_ATONE_TYPE_AMT, String COUPON_ID, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // Reuses the INVEST_ATONE_TYPE_AMT and COUPON_ID keys sent by mine_ADD_MY_PRD_INVEST, so a
        // computed result can be checked with the same values before the investment is added.
        paramMap.put("ID", ID);
        paramMap.put("INVEST_ATONE_TYPE_AMT", INVEST_ATONE_TYPE_AMT);
        paramMap.put("COUPON_ID", COUPON_ID);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_PRD_ACCOUNTING_AMT"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     * 【通用流程】 获取我的优惠券产品列表
     */
    public static void GET_MY_COUPON_PRD_LIST(String STATUS, String ID, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // STATUS and ID go through unchanged under the GET_MY_COUPON_PRD_LIST head.
        paramMap.put("STATUS", STATUS);
        paramMap.put("ID", ID);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_MY_COUPON_PRD_LIST"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     * 【通用流程】 批量记录功能访问日志
     */
    public static void BATCH_RECORD_FUNCTION_LOG_INFO(List<Map<String, Object>> datas, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // Like MEMBER_APP_OPENED, the list becomes a JSON array of objects, here under
        // FUNCTION_LOG_LIST. An empty list is sent as an empty array.
        paramMap.put("FUNCTION_LOG_LIST", datas);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("BATCH_RECORD_FUNCTION_LOG_INFO"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     * [我的炒股档案] 获取活动规则信息
     */
    public static void GET_ACTITYARCHIVE_RULE(String ID, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // A single ID selects the activity whose rules are requested.
        paramMap.put("ID", ID);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_ACTITYARCHIVE_RULE"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     * [我的炒股档案] 获取会员的实名信息
     */
    public static void GET_PSON_INFO(Callback.CommonCallback<String> callback) {
        // No arguments, so the head alone identifies this request.
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_PSON_INFO"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     * 【通用流程】获取产品收益信息
     */
    public static void GET_PRD_INFO_INCOME(String ID, String AMOUNT, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // ID and the investment AMOUNT are both Strings and are sent as the caller formatted them.
        paramMap.put("ID", ID);
        paramMap.put("AMOUNT", AMOUNT);//投资金额
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_PRD_INFO_INCOME"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     * 查询活动未读、已读数量
     */
    public static void GET_GIFT_UNREAD(Callback.CommonCallback<String> callback) {
        // No arguments, so the payload is the head and an empty param object.
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_GIFT_UNREAD"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }

    /**
     * [点亮吧]读取消息
     */
    public static void UPDATE_GIFT_READFLAG(String activityId, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // activityId is sent under ACTITY_ID, spelled as written, the same key used by
        // rank_GET_ACTIVITY_PAGEINFO.
        paramMap.put("ACTITY_ID", activityId);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("UPDATE_GIFT_READFLAG"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     * 【通用流程】点亮吧会员当月收益明细
     * @param currentPage
     * @param INCOME_TYPE
     * @param INCOME_DATE
     */
    public static void GET_MEM_INCOME_RECORD(String currentPage, String INCOME_TYPE, String INCOME_DATE, Callback.CommonCallback<String> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        // All three values are stored unconditionally. INCOME_DATE is sent in whatever text form
        // the caller uses, such as a value taken from a GET_MEM_INCOME_DATE reply.
        paramMap.put("currentPage", currentPage);
        paramMap.put("INCOME_TYPE", INCOME_TYPE);
        paramMap.put("INCOME_DATE", INCOME_DATE);
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_MEM_INCOME_RECORD"));
        listMap.put("param", paramMap);
        // Logs the envelope before serialization.
        Log.e("收益明细", ""+listMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }


    /**
     * 【通用流程】 点亮吧中有收益的日期
     */
    public static void GET_MEM_INCOME_DATE( Callback.CommonCallback<String> callback) {
        // No arguments, so the payload is just the head and an empty param object.
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Map<String, Object>> listMap = new HashMap<>();
        listMap.put("head", CommonParam.headParam("GET_MEM_INCOME_DATE"));
        listMap.put("param", paramMap);
        RequestParams params = new RequestParams(CALVOVEX_URL);
        params.addBodyParameter("param_key", JSON.toJSONString(listMap));
        sendPostRequest(params, callback);
    }



}
