// Part of the stand-in for the app's finance backend (the server behind CalvovexApi.BASE_URL), which cannot be had.
package stubserver;

import com.alibaba.fastjson.JSON;

import static stubserver.FinanceServer.digits;
import static stubserver.FinanceServer.find;
import static stubserver.FinanceServer.get;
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
import static stubserver.More.eqOrEmpty;
import static stubserver.Types.matches;
import static stubserver.Types.memberId;

import com.alibaba.fastjson.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.FinanceServer.Fail;
import stubserver.FinanceServer.Handler;
import stubserver.FinanceServer.Req;

/**
 * Further TYPEs of the stand-in finance backend: the club (activities sold by session, with stock
 * and the member's vouchers, and the orders they make) and the finance-safety apps.
 * <p>
 * Tables: club_advs (SEAT "banner": the club title banner, SEAT "category": the three category
 * pictures), club_movies (MOVIE_TYPE 1 film/documentary, 2 salon/talk, 3 chamber music/tea),
 * club_sessions (one bookable date and time of a movie: the PARITY_ID, with NOW_PRICE and STOCK),
 * club_orders, users.LEFT_PRESENTER_NUM (the member's vouchers), safe_apps, member_apps (the
 * member's IS_SAFE_OPENED flag per app) and app_versions (the releases of this app: the data file holds
 * only the current one, so the version check offers an update only when a test adds a newer row),
 * and the APK downloads those tables name.
 * <p>
 * The four TYPEs of FinsafeApi in {@link #LIST_TYPES} are read by callers that expect, beside the
 * usual head, a lower-case "code" and a "data" LIST at the top. Their handlers return
 * map({@link #LIST}, rows) and FinanceServer.deal passes every answer through
 * {@link #shape(String, Map)}, which moves that list to the top-level "data" and copies the head
 * CODE to "code" (a failure gives its CODE and an empty list).
 */
final class Club {

    private Club() {
    }

    static final List<String> LIST_TYPES = Arrays.asList("RANKING_LIST", "GET_APK_LIST", "GET_VERSION_UPDATE",
            "GET_APK_REMARK");
    static final String LIST = "LIST";
    static final String ADV_KEYS = "IMG_URL,TOUCH_TYPE,TOUCH_URL,MOVIE_ID";
    static final String ORDER_KEYS = "NAME,ORDER_NO,NOW_PRICE,TOTAL_NUM,PAY_TIME,ACTIVITY_DATE,PRESENTER_NUM,"
            + "REAL_TOTAL_AMT";
    static final String APK_KEYS = "APP_NAME,APP_PACKAGE,APP_DES,LOGO_URL,APK_FILE";
    static final String SAFE_KEYS = "APP_NAME,APP_PACKAGE,ORD_DES,LOGO_URL,APK_FILE,APP_NAME_FIRST_LETTER";

    static void register(Map<String, Handler> t) {
        // ---- club (CALVOVEX_CLUB_URL and direct posts; both reach this map)
        t.put("REQ_TYPE_INDEX", r -> map("ADV_LIST", pick(where("club_advs", "SEAT", "banner"), ADV_KEYS),
                "IMG_LIST", pick(where("club_advs", "SEAT", "category"), "IMG_URL")));
        t.put("REQ_TYPE_MOVIE", r -> {
            List<Map<String, Object>> rows = where("club_movies", m -> eqOrEmpty(r.p("MOVIE_TYPE"), m.get("MOVIE_TYPE")));
            // 1: recommended (RECOMMEND_SORT), 2: classic (most sold); both highest first
            rows = sortNum(rows, "2".equals(r.p("MOVE_ORDER_BY")) ? "SOLD_NUM" : "RECOMMEND_SORT", true);
            return page(pick(rows, "ID,NAME,IMG_URL"), r);
        });
        t.put("REQ_TYPE_MOVIEDETIAL", r -> {
            Map<String, Object> movie = get("club_movies", "ID", r.need("ID", "活动ID"), "活动不存在");
            Map<String, List<Map<String, Object>>> byDate = new LinkedHashMap<>();
            List<Map<String, Object>> open = where("club_sessions", s -> str(movie.get("ID")).equals(str(s.get("MOVIE_ID")))
                    && str(s.get("ACTIVITY_DATE")).compareTo(now().substring(0, 10)) >= 0 && num(s.get("STOCK")) > 0);
            open.sort((a, b) -> (str(a.get("ACTIVITY_DATE")) + str(a.get("START_TIME")))
                    .compareTo(str(b.get("ACTIVITY_DATE")) + str(b.get("START_TIME"))));
            for (Map<String, Object> s : open) {
                byDate.computeIfAbsent(str(s.get("ACTIVITY_DATE")), k -> new ArrayList<>())
                        .add(pick(s, "ID,START_TIME,END_TIME,NOW_PRICE,PRESENTER_NUM"));
            }
            List<Map<String, Object>> dates = new ArrayList<>();
            byDate.forEach((d, l) -> dates.add(map("ACTIVITY_DATE", d, "DATE_PARITY_LIST", l)));
            Map<String, Object> info = pick(movie, "ID,NAME,IMG_URL,MOVIE_CONTENT");
            info.put("MOVIE_STATUS", open.isEmpty() ? "2" : "1");
            Map<String, Object> data = map("MOVIE_INFO", info, "MOVIE_DATE_LIST", dates);
            Map<String, Object> u = r.optUser();
            if (u != null) {
                data.put("MEMBER_LEFT_PRESENTER_NUM", str(left(u)));
                data.put("PHONE_NUM", str(u.get("PHONE_NUM")));
            }
            return data;
        });
        t.put("REQ_TYPE_GO_ORDER_CONFIRM", r -> {
            Map<String, Object> u = r.user();
            session(r);
            return map("MEMBER_LEFT_PRESENTER_NUM", str(left(u)));
        });
        t.put("REQ_TYPE_SUBMIT_ORDER", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> s = session(r);
            int total = (int) num(r.p("TOTAL_NUM"));
            double price = num(s.get("NOW_PRICE"));
            double face = price * total;
            double real = r.p("REAL_TOTAL_AMT").trim().isEmpty() ? face : num(r.p("REAL_TOTAL_AMT"));
            double used = (face - real) / price;
            if (used < -0.001 || Math.abs(used - Math.round(used)) > 0.001) {
                throw new Fail("1", "实付金额不符");
            }
            int vouchers = (int) Math.round(used);
            if (vouchers > total || vouchers > left(u)) {
                throw new Fail("1", "兑换券不足");
            }
            s.put("STOCK", String.valueOf((int) num(s.get("STOCK")) - total));
            u.put("LEFT_PRESENTER_NUM", String.valueOf(left(u) - vouchers));
            Map<String, Object> movie = find("club_movies", "ID", str(s.get("MOVIE_ID")));
            movie.put("SOLD_NUM", String.valueOf((long) num(movie.get("SOLD_NUM")) + total));
            List<String> marks = new ArrayList<>();
            for (int i = 0; i < total; i++) {
                marks.add(digits(8));
            }
            String phone = r.p("PHONE_NUM").trim().isEmpty() ? str(u.get("PHONE_NUM")) : r.p("PHONE_NUM").trim();
            String orderNo = "C" + now().replaceAll("\\D", "") + digits(4);
            insert("club_orders", map("ORDER_NO", orderNo, "MEMBER_ID", memberId(u), "MOVIE_ID", str(movie.get("ID")),
                    "MOVIE_TYPE", str(movie.get("MOVIE_TYPE")), "NAME", str(movie.get("NAME")),
                    "PARITY_ID", str(s.get("ID")), "ACTIVITY_DATE", s.get("ACTIVITY_DATE") + " " + s.get("START_TIME")
                            + "-" + s.get("END_TIME"),
                    "NOW_PRICE", money(price), "TOTAL_NUM", String.valueOf(total), "PRESENTER_NUM", String.valueOf(vouchers),
                    "FACE_TOTAL_AMT", money(face), "REAL_TOTAL_AMT", money(real), "PHONE_NUM", phone,
                    "MARK_NUMS", String.join(",", marks), "PAY_TIME", now()));
            return map("ORDER_NO", orderNo);
        });
        t.put("GET_ORDER_LIST", r -> {
            Map<String, Object> u = r.user();
            List<Map<String, Object>> rows = where("club_orders", o -> memberId(u).equals(str(o.get("MEMBER_ID")))
                    && eqOrEmpty(r.p("QRY_TYPE"), o.get("MOVIE_TYPE")));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : sortNum(rows, "ID", true)) {
                Map<String, Object> m = pick(o, ORDER_KEYS);
                List<Map<String, Object>> marks = new ArrayList<>();
                for (String mark : str(o.get("MARK_NUMS")).split(",")) {
                    if (!mark.isEmpty()) {
                        marks.add(map("MARK_NUM", mark));
                    }
                }
                m.put("markNumList", marks);
                out.add(m);
            }
            return map("PAGE", page(out, r));
        });

        // ---- finance-safety apps (head/data answers)
        t.put("GET_SAFE_APP_LIST", r -> {
            boolean noRecommend = "2".equals(r.p("IS_CONTAIN_RECOMMEND"));
            return map("MEMBER_APP_LIST", safeItems(r.optUser(), where("safe_apps", a -> !(noRecommend
                    && "1".equals(str(a.get("IS_RECOMMEND")))) && matches(a, r.p("QUERY_TEXT"), "APP_NAME", "ORD_DES"))));
        });
        t.put("GET_RECOMMEND_SAFE_APP_LIST", r -> map("MEMBER_APP_LIST", safeItems(r.optUser(), where("safe_apps",
                a -> "1".equals(str(a.get("IS_RECOMMEND"))) && matches(a, r.p("QUERY_TEXT"), "APP_NAME", "ORD_DES")))));
        t.put("GET_SAFE_OPENED_APP_LIST", r -> {
            Map<String, Object> u = r.user();
            boolean opened = "1".equals(r.need("IS_OPENED", "IS_OPENED"));
            return map("MEMBER_APP_LIST", safeItems(u, where("safe_apps", a -> opened == (opened(u, a) == 1))));
        });
        t.put("MEMBER_APP_OPENED", r -> {
            Map<String, Object> u = r.user();
            JSONArray list = r.param.getJSONArray("APP_OPENED_DATA");
            if (list == null) {
                throw new Fail("1", "缺少APP_OPENED_DATA");
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Object o : list) {
                Map<String, Object> item = (Map<String, Object>) o;
                get("safe_apps", "ID", str(item.get("AP_APP_ID")), "应用不存在: " + item.get("AP_APP_ID"));
                if (!"1".equals(str(item.get("IS_SAFE_OPENED"))) && !"2".equals(str(item.get("IS_SAFE_OPENED")))) {
                    throw new Fail("1", "IS_SAFE_OPENED只能为1或2");
                }
                items.add(item);
            }
            for (Map<String, Object> item : items) {
                String app = str(item.get("AP_APP_ID"));
                Map<String, Object> row = memberApp(u, app);
                if (row == null) {
                    row = insert("member_apps", map("MEMBER_ID", memberId(u), "AP_APP_ID", app));
                }
                row.put("IS_SAFE_OPENED", str(item.get("IS_SAFE_OPENED")));
                row.put("UPDATE_TIME", now());
            }
            return null;
        });

        // ---- FinsafeApi ({"code","data":[...]} answers, see shape)
        t.put("RANKING_LIST", r -> {
            String type = r.need("LIST_TYPE", "LIST_TYPE");
            List<Map<String, Object>> rows = where("safe_apps", a -> matches(a, r.p("QUERY_TEXT"), "APP_NAME", "APP_DES"));
            if ("recommend".equals(type)) {
                rows = sortNum(flagged(rows, "IS_RECOMMEND"), "RECOMMEND_SORT", true);
            } else if ("renqi".equals(type)) {
                rows = sortNum(rows, "DOWNLOAD_COUNT", true);
            } else {
                throw new Fail("1", "未知的LIST_TYPE: " + type);
            }
            return map(LIST, apks((List<Map<String, Object>>) page(rows, r).get("retList")));
        });
        t.put("GET_APK_LIST", r -> map(LIST, apks(table("safe_apps"))));
        t.put("GET_VERSION_UPDATE", r -> {
            List<Map<String, Object>> v = sortNum(table("app_versions"), "VERSION_CODE", true);
            if (v.isEmpty()) {
                throw new Fail("1", "暂无版本信息");
            }
            return map(LIST, Arrays.asList(pick(v.get(0), "ID,VERSION_CODE,VERSION_NAME,IF_FORCE_UPD,APK_FILE")));
        });
        t.put("GET_APK_REMARK", r -> map(LIST, Arrays.asList(pick(get("app_versions", "ID", r.need("ID", "版本ID"),
                "版本不存在"), "UPGRADE_REMARK"))));
    }

    /**
     * The older WebView version's check (POST portal/versionIsNew with versionNo): result 0 with
     * appPath, content and isUpdate when the newest release is newer than versionNo, else result 1.
     */
    static synchronized String versionIsNew(String versionNo) {
        List<Map<String, Object>> v = sortNum(table("app_versions"), "VERSION_CODE", true);
        if (v.isEmpty() || compareVersions(str(v.get(0).get("VERSION_NAME")), versionNo == null ? "" : versionNo) <= 0) {
            return JSON.toJSONString(map("result", 1));
        }
        Map<String, Object> newest = v.get(0);
        return JSON.toJSONString(map("result", 0, "appPath", FinanceServer.baseUrl + str(newest.get("APK_FILE")),
                "content", str(newest.get("UPGRADE_REMARK")), "isUpdate", "Y".equals(str(newest.get("IF_FORCE_UPD"))) ? "1" : "0"));
    }

    /** Compares dotted version names part by part as numbers ("1.1.0" is newer than "1.0"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? (int) num(x[i]) : 0, i < y.length ? (int) num(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** The answer of a {@link #LIST_TYPES} TYPE gets top-level "code" and "data" (a list); others pass. */
    static Map<String, Object> shape(String type, Map<String, Object> answer) {
        if (LIST_TYPES.contains(type)) {
            Object rows = ((Map<?, ?>) answer.get("data")).get(LIST);
            answer.put("code", ((Map<?, ?>) answer.get("head")).get("CODE"));
            answer.put("data", rows == null ? new ArrayList<>() : rows);
        }
        return answer;
    }

    // ---------------------------------------------------------------- club pieces

    /** The member's vouchers left. */
    static int left(Map<String, Object> u) {
        return (int) num(u.get("LEFT_PRESENTER_NUM"));
    }

    /** The session (PARITY_ID) of MOVIE_ID the request books, checked against TOTAL_NUM, stock and price. */
    static Map<String, Object> session(Req r) {
        Map<String, Object> movie = get("club_movies", "ID", r.need("MOVIE_ID", "活动ID"), "活动不存在");
        Map<String, Object> s = get("club_sessions", "ID", r.need("PARITY_ID", "场次"), "场次不存在");
        if (!str(movie.get("ID")).equals(str(s.get("MOVIE_ID")))) {
            throw new Fail("1", "场次不属于该活动");
        }
        double total = num(r.p("TOTAL_NUM"));
        if (total < 1 || total != Math.floor(total)) {
            throw new Fail("1", "请选择购买数量");
        }
        if (total > num(s.get("STOCK"))) {
            throw new Fail("1", "库存不足，剩余" + (int) num(s.get("STOCK")) + "张");
        }
        if (!r.p("FACE_TOTAL_AMT").trim().isEmpty()
                && Math.abs(num(r.p("FACE_TOTAL_AMT")) - num(s.get("NOW_PRICE")) * total) > 0.005) {
            throw new Fail("1", "订单金额不符");
        }
        return s;
    }

    static String money(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    // ---------------------------------------------------------------- safe-app pieces

    /** The rows whose flag column is "1". */
    static List<Map<String, Object>> flagged(List<Map<String, Object>> rows, String flag) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if ("1".equals(str(row.get(flag)))) {
                out.add(row);
            }
        }
        return out;
    }

    static Map<String, Object> memberApp(Map<String, Object> u, String appId) {
        List<Map<String, Object>> l = where("member_apps", m -> memberId(u).equals(str(m.get("MEMBER_ID")))
                && appId.equals(str(m.get("AP_APP_ID"))));
        return l.isEmpty() ? null : l.get(0);
    }

    /** 1 when the member has marked an account opened in the app, else 2 (also when not logged in). */
    static int opened(Map<String, Object> u, Map<String, Object> app) {
        Map<String, Object> m = u == null ? null : memberApp(u, str(app.get("ID")));
        return m != null && "1".equals(str(m.get("IS_SAFE_OPENED"))) ? 1 : 2;
    }

    /** Apps as MEMBER_APP_LIST items, by first letter; AP_APP_ID and IS_SAFE_OPENED are numbers (Gson ints). */
    static List<Map<String, Object>> safeItems(Map<String, Object> u, List<Map<String, Object>> rows) {
        rows.sort((a, b) -> str(a.get("APP_NAME_FIRST_LETTER")).compareTo(str(b.get("APP_NAME_FIRST_LETTER"))));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : rows) {
            Map<String, Object> m = map("AP_APP_ID", (int) num(a.get("ID")));
            m.putAll(pick(a, SAFE_KEYS));
            m.put("IS_SAFE_OPENED", opened(u, a));
            out.add(m);
        }
        return out;
    }

    /**
     * The APK a download asks for, or null when no table names it: down?ID= (the product and
     * bank-app downloads on the fixed hosts) is a safe_apps row's ID; downFromPhone?path= (the
     * update) is an APK_FILE of app_versions or safe_apps, as is the tail of any other path ending
     * .apk (the WebView version's update, DownloadHelper's files under the image base).
     */
    static synchronized String apkFile(String path, Map<String, String> query) {
        if (path.endsWith("/down")) {
            Map<String, Object> app = find("safe_apps", "ID", str(query.get("ID")));
            return app == null ? null : str(app.get("APK_FILE"));
        }
        String wanted = path.endsWith("/downFromPhone") ? str(query.get("path")) : path;
        for (String t : Arrays.asList("app_versions", "safe_apps")) {
            for (Map<String, Object> row : table(t)) {
                String file = str(row.get("APK_FILE"));
                if (!file.isEmpty() && (wanted.equals(file) || wanted.endsWith("/" + file))) {
                    return file;
                }
            }
        }
        return null;
    }

    /** A small stand-in APK: a zip holding one text entry that names the file. */
    static byte[] apkBytes(String file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("stand-in for " + file + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Apps as ApkDetail items; ID is a number (Gson int). */
    static List<Map<String, Object>> apks(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : rows) {
            Map<String, Object> m = map("ID", (int) num(a.get("ID")));
            m.putAll(pick(a, APK_KEYS));
            out.add(m);
        }
        return out;
    }
}
