// Part of the stand-in for the app's finance backend (the server behind CalvovexApi.BASE_URL), which cannot be had.
package stubserver;

import static stubserver.FinanceServer.find;
import static stubserver.FinanceServer.insert;
import static stubserver.FinanceServer.map;
import static stubserver.FinanceServer.now;
import static stubserver.FinanceServer.num;
import static stubserver.FinanceServer.page;
import static stubserver.FinanceServer.pick;
import static stubserver.FinanceServer.sortNum;
import static stubserver.FinanceServer.str;
import static stubserver.FinanceServer.table;
import static stubserver.FinanceServer.where;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.FinanceServer.Fail;
import stubserver.FinanceServer.Handler;
import stubserver.FinanceServer.Req;

/**
 * The request TYPEs of the stand-in finance backend, each computed from the tables and the
 * request. Keys of each answer are those the app's callers read.
 */
final class Types {

    private Types() {
    }

    static final String AD_KEYS = "ID,ADV_TYPE,ADV_URL,PRD_INDEX_ID,ADV_TITLE,ADV_IMG_URL";
    static final String ACT_KEYS = "ID,ACT_IMG_URL,ACT_IMG_URL_TOP,ACT_IMG_URL_FLOAT,ACT_URL,ACT_WORD,"
            + "ACT_WORD_COLOR,ACT_TITLE,ACT_MEMO";
    static final String ORG_KEYS = "ORG_ID,ORG_NAME,ORG_DES,ORG_NAME_FIRST_LETTER,LOGO_URL";
    static final String PSON_KEYS = "MEMBER_ID,PHONE_NUM,OTHER_NAME,SIGN,SEX,WORK,PROVINCE,CITY,COUNTY,HEAD_ING_URL";
    static final String[][] MSG_KINDS = {{"sysVolist", "sys"}, {"pushVolist", "prd"}, {"actInfoVolist", "act"}};
    /** The home table's rows (HomeTabView) and the last day of each of its periods but the open last one. */
    static final int HOME_RANKS = 10;
    static final int[] HOME_PERIOD_DAYS = {1, 30, 90, 180, 365};

    static void register(Map<String, Handler> t) {
        // ---- start
        t.put("RECORD_DAYLIVE_INFO", r -> log("daylive_log", r));
        t.put("RECORD_GEO_INFO", r -> log("geo_log", r));
        t.put("TOKEN_VALIDATE", r -> map("VALI_CODE", r.optUser() != null ? "1" : "2"));
        t.put("GET_OPEN_ADV", Types::openAdv);
        t.put("SEND_GETUI_CLINETID", r -> {
            Map<String, Object> dev = device(r);
            dev.put("GETUI_CLIENT_ID", r.need("GETUI_CLIENT_ID", "推送ID"));
            return null;
        });
        t.put("BATCH_RECORD_FUNCTION_LOG_INFO", r -> {
            JSONArray logs = r.param.getJSONArray("FUNCTION_LOG_LIST");
            if (logs == null) {
                throw new Fail("1", "缺少FUNCTION_LOG_LIST");
            }
            for (Object o : logs) {
                Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) o);
                row.put("DEVICE_ID", str(r.head.get("DEVICE_ID")));
                insert("function_log", row);
            }
            return null;
        });

        // ---- main: red packet tips
        t.put("GET_GIFT_UNREAD", r -> {
            String member = memberId(r.user());
            for (Map<String, Object> g : where("gifts", "MEMBER_ID", member)) {
                if (!"1".equals(str(g.get("READ_FLAG")))) {
                    return map("IS_READ", "1", "REMIND_IMG", str(g.get("REMIND_IMG")), "ACTITY_ID", str(g.get("ACTITY_ID")));
                }
            }
            return map("IS_READ", "0");
        });
        t.put("UPDATE_GIFT_READFLAG", r -> {
            String member = memberId(r.user());
            String act = r.need("ACTITY_ID", "活动ID");
            List<Map<String, Object>> gifts = where("gifts", g -> member.equals(str(g.get("MEMBER_ID")))
                    && act.equals(str(g.get("ACTITY_ID"))));
            if (gifts.isEmpty()) {
                throw new Fail("1", "没有该活动的红包");
            }
            gifts.forEach(g -> g.put("READ_FLAG", "1"));
            return null;
        });

        // ---- home tab
        t.put("GET_ACTIVITY_BUTTON_LIST", r -> {
            boolean floating = "2".equals(r.p("ACT_FLOAT_FLAG"));
            List<Map<String, Object>> rows = where("act_buttons",
                    b -> floating == "2".equals(str(b.get("ACT_FLOAT_FLAG"))));
            return map("ACT_BUTTON_LIST", pick(rows, ACT_KEYS));
        });
        t.put("GET_PRD_RANK_HOME_PAGE", r -> {
            // The home table: HOME_RANKS rows of one cell per period (its columns 1天 ... 1年以上),
            // each the next-best product by rate of that period; an empty map where it has no more.
            String sign = r.need("SMALL_SIGN", "SMALL_SIGN");
            List<List<Map<String, Object>>> periods = new ArrayList<>();
            for (int i = 0; i <= HOME_PERIOD_DAYS.length; i++) {
                periods.add(new ArrayList<>());
            }
            for (Map<String, Object> p : sortNum(where("products", p -> sign.equals(str(p.get("SMALL_SIGN")))
                    && Rank.enabled(p)), "RATE", true)) {
                periods.get(homePeriod(num(p.get("PERIOD")))).add(p);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (int rank = 0; rank < HOME_RANKS; rank++) {
                for (List<Map<String, Object>> period : periods) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    if (rank < period.size()) {
                        m = pick(period.get(rank), "ID,RATE,HOLDING_LIMIAT,IS_NEW_ENABLED");
                        m.put("ORG_DES", orgDes(period.get(rank)));
                    }
                    out.add(m);
                }
            }
            return map("1".equals(sign) ? "SMALL_DATE" : "FUND_DATE", out);
        });
        t.put("GET_PRD_HOME_PAGE_MEM_CONCERN", r -> {
            Map<String, Object> u = r.optUser();
            List<Map<String, Object>> out = new ArrayList<>();
            if (u != null) {
                for (Map<String, Object> p : where("products", "SMALL_SIGN", r.p("SMALL_SIGN"))) {
                    out.add(map("ID", str(p.get("ID")), "IS_CONCERN", concerned(u, str(p.get("ID"))) ? "1" : "0"));
                }
            }
            return map("MEM_CONCERN_DATA", out);
        });
        t.put("PRD_ACT_SYS_INFO", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> data = new LinkedHashMap<>();
            for (String[] kind : MSG_KINDS) {
                List<Map<String, Object>> msgs = messages(u, kind[1]);
                List<Map<String, Object>> one = new ArrayList<>();
                if (!msgs.isEmpty()) {
                    Map<String, Object> m = msgItem(msgs.get(0), "id,title,pushTime,infoType");
                    boolean unread = msgs.stream().anyMatch(x -> !isRead(u, x));
                    m.put("readNum", unread ? "1" : "0");
                    one.add(m);
                }
                data.put(kind[0], one);
            }
            return data;
        });
        t.put("GET_PRD_ACT_SYS_INFOLIST", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> pg = page(messages(u, r.need("INFO_TYPE", "消息类型")), r);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Object o : (List<?>) pg.remove("retList")) {
                Map<String, Object> msg = (Map<String, Object>) o;
                items.add(msgItem(msg, "id,title,summary,pushTime,infoType,clickType,pushUrl,prdIndexId"));
                if (!isRead(u, msg)) {
                    table("message_reads").add(map("MEMBER_ID", memberId(u), "MSG_ID", str(msg.get("ID"))));
                }
            }
            return map("listActivityPushInfoVo", items, "page", pg);
        });

        // ---- bank tab
        t.put("GET_ORG_INFO_LIST", r -> {
            boolean noContracted = "2".equals(r.p("IS_CONTAIN_RECOMMEND"));
            List<Map<String, Object>> rows = where("orgs", o -> matches(o, r.p("QUERY_TEXT"), "ORG_NAME", "ORG_DES")
                    && !(noContracted && "1".equals(str(o.get("IS_CONTRACTED")))));
            rows.sort((a, b) -> str(a.get("ORG_NAME_FIRST_LETTER")).compareTo(str(b.get("ORG_NAME_FIRST_LETTER"))));
            return map("ORG_INFO_LIST", pick(rows, ORG_KEYS));
        });
        t.put("GET_CONTRACTED_ORG_INFO_LIST", r -> map("ORG_INFO_LIST", pick(where("orgs",
                o -> "1".equals(str(o.get("IS_CONTRACTED"))) && matches(o, r.p("QUERY_TEXT"), "ORG_NAME", "ORG_DES")),
                ORG_KEYS)));

        // ---- find tab
        t.put("GET_INDEX", r -> map("advList", pick(where("advs", "SEAT", "1"), AD_KEYS),
                "notice", pick(table("notices"), "CONTENT")));
        t.put("GET_BANNER_ADV_LIST", r -> map("advList",
                pick(where("advs", "SEAT", r.need("BANNER_SEAT", "广告位")), AD_KEYS)));
        t.put("GET_INDEX_NEW", r -> {
            List<Map<String, Object>> rows = where("news", n -> r.p("NEW_TYPE").isEmpty()
                    || r.p("NEW_TYPE").equals(str(n.get("NEW_TYPE"))));
            rows.sort((a, b) -> str(b.get("CREATE_TIME")).compareTo(str(a.get("CREATE_TIME"))));
            Map<String, Object> pg = page(pick(rows,
                    "ID,TITLE,IMG_URL,CREATE_TIME,REAL_CLICK_COUNT,NEW_SHOW_TYPE,ADV_PRD_INDEX_ID"), r);
            return map("PAGE", pg, "infoStreamAdvList", pick(where("advs", "SEAT", "stream"), AD_KEYS));
        });
        t.put("GET_LOTTPROMAINBEGIN", r -> {
            String now = now();
            for (Map<String, Object> l : table("lotteries")) {
                if (str(l.get("BEGIN_TIME")).compareTo(now) <= 0 && now.compareTo(str(l.get("END_TIME"))) <= 0) {
                    return map("choujiang", "1", "lottery_main_id", str(l.get("ID")));
                }
            }
            return map("choujiang", "0", "lottery_main_id", "");
        });

        // ---- my tab and login
        t.put("GET_PSON_INFO", r -> pick(r.user(), PSON_KEYS));
        t.put("LOGOUT", r -> {
            r.user().remove("TOKEN");
            return null;
        });
        t.put("SEND_SMS", r -> {
            String phone = phone(r.p("PHONE_NUM"));
            checkCaptcha(r, r.p("SAFT_CODE"));
            String code = FinanceServer.digits(6);
            FinanceServer.SMS.put(phone, code);
            insert("sms_log", map("PHONE_NUM", phone, "CODE", code, "TIME", now()));
            return null;
        });
        t.put("LOGIN", r -> {
            String phone = phone(r.p("PHONE_NUM"));
            checkCaptcha(r, r.p("SAFT_CODE"));
            String sms = FinanceServer.SMS.get(phone);
            if (sms == null || !sms.equals(r.p("PHONE_CODE").trim())) {
                throw new Fail("1", "短信验证码错误");
            }
            FinanceServer.SMS.remove(phone);
            Map<String, Object> u = find("users", "PHONE_NUM", phone);
            if (u == null) {
                u = insert("users", map("PHONE_NUM", phone, "REG_TIME", now()));
                u.put("MEMBER_ID", "M" + u.get("ID"));
            }
            String token = Long.toHexString(FinanceServer.RND.nextLong() & Long.MAX_VALUE) + FinanceServer.digits(4);
            u.put("TOKEN", token);
            r.outHead.put("TOKEN", token);
            return null;
        });
        t.put("ADD_UPD_INFO", r -> {
            Map<String, Object> u = r.user();
            // The screen sends every field with each edit (the residence empty unless picked in that
            // visit): a field sent empty keeps its stored value.
            for (String k : "OTHER_NAME,SEX,WORK,PROVINCE,CITY,COUNTY,ADDRESS,SIGN".split(",")) {
                if (!r.p(k).isEmpty()) {
                    u.put(k, r.p(k));
                }
            }
            // HEAD_ING_URL names the file on the phone; the uploaded file itself becomes the new head.
            if (r.file != null) {
                String path = "img/head/" + memberId(u) + "-" + FinanceServer.digits(6) + ".png";
                FinanceServer.UPLOADS.put(path, r.file);
                u.put("HEAD_ING_URL", path);
            }
            return null;
        });

        More.register(t);
        Wallet.register(t);
        Rank.register(t);
        Club.register(t);
    }

    // ---------------------------------------------------------------- shared pieces

    static Map<String, Object> log(String table, Req r) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String k : r.param.keySet()) {
            row.put(k, r.p(k));
        }
        row.put("DEVICE_ID", str(r.head.get("DEVICE_ID")));
        Map<String, Object> u = r.optUser();
        row.put("MEMBER_ID", u == null ? "" : memberId(u));
        row.put("TIME", now());
        insert(table, row);
        return null;
    }

    static Map<String, Object> openAdv(Req r) {
        List<Map<String, Object>> ads = table("open_ads");
        if (ads.isEmpty()) {
            return map("ADV_TYPE", "", "retList", new ArrayList<>());
        }
        Map<String, Object> first = ads.get(0);
        String type = str(first.get("ADV_TYPE"));
        Map<String, Object> data = map("ADV_TYPE", type,
                "retList", pick(where("open_ads", "ADV_TYPE", type), "ID,ADV_IMG_URL,ADV_URL"));
        if ("2".equals(type)) {
            data.putAll(pick(first, "SPJG,URL_LOCATION,PRD_INDEX_ID"));
        }
        return data;
    }

    static Map<String, Object> device(Req r) {
        String id = str(r.head.get("DEVICE_ID"));
        Map<String, Object> dev = find("devices", "DEVICE_ID", id);
        if (dev == null) {
            dev = insert("devices", map("DEVICE_ID", id));
        }
        Map<String, Object> u = r.optUser();
        if (u != null) {
            dev.put("MEMBER_ID", memberId(u));
        }
        return dev;
    }

    /** The home table's column of a term in days: 1天, 1个月, 1-3个月, 3-6个月, 6-12个月, 1年以上. */
    static int homePeriod(double days) {
        int i = 0;
        while (i < HOME_PERIOD_DAYS.length && days > HOME_PERIOD_DAYS[i]) {
            i++;
        }
        return i;
    }

    static String memberId(Map<String, Object> u) {
        return str(u.get("MEMBER_ID"));
    }

    static String orgDes(Map<String, Object> product) {
        Map<String, Object> org = find("orgs", "ORG_ID", str(product.get("ORG_ID")));
        return org == null ? "" : str(org.get("ORG_DES"));
    }

    static boolean concerned(Map<String, Object> u, String prdId) {
        return !where("concerns", c -> memberId(u).equals(str(c.get("MEMBER_ID")))
                && prdId.equals(str(c.get("PRD_INDEX_ID")))).isEmpty();
    }

    /** True when text is empty or found in one of the columns. */
    static boolean matches(Map<String, Object> row, String text, String... cols) {
        if (text == null || text.trim().isEmpty()) {
            return true;
        }
        for (String c : cols) {
            if (str(row.get(c)).contains(text.trim())) {
                return true;
            }
        }
        return false;
    }

    static String phone(String phone) {
        if (!phone.trim().matches("1\\d{10}")) {
            throw new Fail("1", "手机号格式不对");
        }
        return phone.trim();
    }

    static void checkCaptcha(Req r, String typed) {
        String code = FinanceServer.CAPTCHA.get(str(r.head.get("SESSION_ID")));
        if (code == null || !code.equalsIgnoreCase(typed.trim())) {
            throw new Fail("1", "图形验证码错误");
        }
    }

    /** Messages of one kind (sys, prd, act) for everyone or for this member, newest first. */
    static List<Map<String, Object>> messages(Map<String, Object> u, String kind) {
        List<Map<String, Object>> l = where("messages", m -> kind.equals(str(m.get("INFO_TYPE")))
                && (str(m.get("MEMBER_ID")).isEmpty() || memberId(u).equals(str(m.get("MEMBER_ID")))));
        l.sort((a, b) -> str(b.get("PUSH_TIME")).compareTo(str(a.get("PUSH_TIME"))));
        return l;
    }

    static boolean isRead(Map<String, Object> u, Map<String, Object> msg) {
        return !where("message_reads", x -> memberId(u).equals(str(x.get("MEMBER_ID")))
                && str(msg.get("ID")).equals(str(x.get("MSG_ID")))).isEmpty();
    }

    /** A message row (upper-case columns) as the app's camel-case item. */
    static Map<String, Object> msgItem(Map<String, Object> m, String keys) {
        Map<String, Object> row = map("id", m.get("ID"), "title", m.get("TITLE"), "summary", m.get("SUMMARY"),
                "pushTime", m.get("PUSH_TIME"), "infoType", m.get("INFO_TYPE"), "clickType", m.get("CLICK_TYPE"),
                "pushUrl", m.get("PUSH_URL"), "prdIndexId", m.get("PRD_INDEX_ID"));
        return pick(row, keys);
    }
}
