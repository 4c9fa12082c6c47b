// Part of the stand-in for the app's finance backend (the server behind CalvovexApi.BASE_URL), which cannot be had.
package stubserver;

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
import static stubserver.Types.matches;
import static stubserver.Types.memberId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.FinanceServer.Fail;
import stubserver.FinanceServer.Handler;

/** Further TYPEs of the stand-in finance backend: rank, news (find), my. */
final class More {

    private More() {
    }

    static void register(Map<String, Handler> t) {
        // ---- rank
        t.put("GET_PRD_RANK_NEW", r -> {
            List<Map<String, Object>> rows = where("products", p -> eqOrEmpty(r.p("PRD_TYPE"), p.get("PRD_TYPE"))
                    && eqOrEmpty(r.p("SMALL_SIGN"), p.get("SMALL_SIGN"))
                    && eqOrEmpty(r.p("SEARCH_PERIOD"), p.get("SEARCH_PERIOD"))
                    && (matches(p, r.p("SEARCH_NAME"), "PRD_NAME") || matches(org(p), r.p("SEARCH_NAME"), "ORG_NAME")));
            return map("PAGE", page(items(sorted(rows, r.p("SORT_TYPE"))), r));
        });
        t.put("CONCERN", r -> {
            Map<String, Object> u = r.user();
            String id = product(r.p("PRD_INDEX_ID"));
            if (Types.concerned(u, id)) {
                throw new Fail("1", "已关注");
            }
            insert("concerns", map("MEMBER_ID", memberId(u), "PRD_INDEX_ID", id, "CREATE_TIME", now()));
            return null;
        });
        t.put("CANCEL_CONCERN", r -> {
            Map<String, Object> u = r.user();
            String id = product(r.p("PRD_INDEX_ID"));
            if (!table("concerns").removeIf(c -> memberId(u).equals(str(c.get("MEMBER_ID")))
                    && id.equals(str(c.get("PRD_INDEX_ID"))))) {
                throw new Fail("1", "尚未关注");
            }
            return null;
        });
        t.put("GET_MY_CONCERN", r -> {
            Map<String, Object> u = r.user();
            List<Map<String, Object>> rows = where("products", p -> Types.concerned(u, str(p.get("ID")))
                    && eqOrEmpty(r.p("PRD_TYPE"), p.get("PRD_TYPE")));
            return map("MEM_CONCERNLIST", page(items(rows), r).get("retList"));
        });

        // ---- news (find) detail, likes, collections, comments
        t.put("GET_NEWS_INFO", r -> {
            Map<String, Object> n = get("news", "ID", r.need("ID", "资讯ID"), "资讯不存在");
            n.put("REAL_CLICK_COUNT", String.valueOf((long) num(n.get("REAL_CLICK_COUNT")) + 1));
            Map<String, Object> data = pick(n, "TITLE,DESCRIPT,SOURCE,CONTENT,LIKE_COUNT");
            data.put("NEW_TIME", str(n.get("CREATE_TIME")));
            Map<String, Object> u = r.optUser();
            data.put("IS_STORE", u != null && stored(u, "1", str(n.get("ID"))) ? "1" : "0");
            List<Map<String, Object>> three = items(sortNum(table("products"), "RATE", true));
            data.put("THREE_PRD_LIST", three.subList(0, Math.min(3, three.size())));
            return data;
        });
        t.put("CLICK_LIKE_OR_NOT", r -> {
            Map<String, Object> n = get("news", "ID", r.need("OBJ_ID", "资讯ID"), "资讯不存在");
            String col = "1".equals(r.p("QRY_TYPE")) ? "LIKE_COUNT" : "UNLIKE_COUNT";
            n.put(col, String.valueOf((long) num(n.get(col)) + 1));
            return null;
        });
        t.put("REQ_ADD_STORE", r -> {
            Map<String, Object> u = r.user();
            String type = r.need("STORE_TYPE", "收藏类型");
            String obj = r.need("OBJ_ID", "收藏对象");
            boolean has = stored(u, type, obj);
            if ("1".equals(r.p("QRY_TYPE"))) {
                if (has) {
                    throw new Fail("1", "已收藏");
                }
                insert("stores", map("MEMBER_ID", memberId(u), "STORE_TYPE", type, "OBJ_ID", obj, "CREATE_TIME", now()));
            } else {
                if (!has) {
                    throw new Fail("1", "尚未收藏");
                }
                table("stores").removeIf(s -> memberId(u).equals(str(s.get("MEMBER_ID")))
                        && type.equals(str(s.get("STORE_TYPE"))) && obj.equals(str(s.get("OBJ_ID"))));
            }
            return null;
        });
        t.put("ADD_COMMENT", r -> {
            Map<String, Object> u = r.user();
            insert("comments", map("COMMENT_TYPE", r.p("COMMENT_TYPE"), "OBJ_ID", r.need("OBJ_ID", "评论对象"),
                    "MEMBER_ID", memberId(u), "COMMENT", r.need("COMMENT", "评论内容").trim(), "CREATE_TIME", now()));
            return null;
        });
        t.put("GET_COMMENT_INFO", r -> {
            List<Map<String, Object>> rows = where("comments", c -> r.p("COMMENT_TYPE").equals(str(c.get("COMMENT_TYPE")))
                    && r.p("OBJ_ID").equals(str(c.get("OBJ_ID"))));
            rows.sort((a, b) -> str(b.get("CREATE_TIME")).compareTo(str(a.get("CREATE_TIME"))));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : rows) {
                Map<String, Object> u = find("users", "MEMBER_ID", str(c.get("MEMBER_ID")));
                Map<String, Object> m = u == null ? map() : pick(u, "HEAD_ING_URL,PHONE_NUM,OTHER_NAME");
                m.putAll(pick(c, "CREATE_TIME,COMMENT"));
                out.add(m);
            }
            return map("PAGE", page(out, r));
        });

        // ---- my
        t.put("ADD_SUGGEST", r -> {
            Map<String, Object> u = r.optUser();
            insert("suggestions", map("MEMBER_ID", u == null ? "" : memberId(u),
                    "SUGGEST", r.need("SUGGEST", "反馈内容").trim(), "CREATE_TIME", now()));
            return null;
        });
    }

    static boolean eqOrEmpty(String want, Object have) {
        return want.isEmpty() || want.equals(str(have));
    }

    static Map<String, Object> org(Map<String, Object> product) {
        Map<String, Object> o = find("orgs", "ORG_ID", str(product.get("ORG_ID")));
        return o == null ? map() : o;
    }

    /** The id of an existing product, or fails. */
    static String product(String id) {
        return str(get("products", "ID", id, "产品不存在").get("ID"));
    }

    static boolean stored(Map<String, Object> u, String type, String obj) {
        return !where("stores", s -> memberId(u).equals(str(s.get("MEMBER_ID")))
                && type.equals(str(s.get("STORE_TYPE"))) && obj.equals(str(s.get("OBJ_ID")))).isEmpty();
    }

    static int concernCount(String prdId) {
        return where("concerns", "PRD_INDEX_ID", prdId).size();
    }

    /** SORT_TYPE 1: rate, 2: RATE2 (per-10000 income), 3: concern count; all highest first. */
    static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, String sortType) {
        if ("3".equals(sortType)) {
            List<Map<String, Object>> l = new ArrayList<>(rows);
            l.sort((a, b) -> concernCount(str(b.get("ID"))) - concernCount(str(a.get("ID"))));
            return l;
        }
        return sortNum(rows, "2".equals(sortType) ? "RATE2" : "RATE", true);
    }

    /** Product rows as the list items the rank, concern and recommend adapters read. */
    static List<Map<String, Object>> items(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : rows) {
            Map<String, Object> m = pick(p, "ID,PRD_NAME,ORG_ID,RATE,RATE2,PERIOD,RISK_LEVEL,TOTAL_NET,UNIT_NET");
            m.put("PRD_INDEX_ID", str(p.get("ID")));
            m.put("PRD_TYPE_ID", str(p.get("PRD_TYPE")));
            m.putAll(pick(org(p), "ORG_NAME,LOGO_URL"));
            m.put("CONCERN_COUNT", String.valueOf(concernCount(str(p.get("ID")))));
            out.add(m);
        }
        return out;
    }
}
