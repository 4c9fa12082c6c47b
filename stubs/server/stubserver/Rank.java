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
import static stubserver.More.eqOrEmpty;
import static stubserver.More.org;
import static stubserver.Types.matches;
import static stubserver.Types.memberId;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.FinanceServer.Fail;
import stubserver.FinanceServer.Handler;
import stubserver.FinanceServer.Req;

/**
 * TYPEs of the stand-in finance backend for the rankings and product details (rank), the
 * member's own holdings (invest: tables invests and invest_records) and bookkeeping (bsy).
 * PRD_TYPE 1 is a money fund (MF), 2 a wealth product (FI), 3 a pure-debt fund (BF).
 */
final class Rank {

    private Rank() {
    }

    static final String[] FAMILY = {"", "MF", "FI", "BF"};
    /** Product fields the detail screens test against the "-1" placeholder. */
    static final String NUM_KEYS = "RATE,RATE2,RATE3,PERIOD,PERIOD_ACCOUNT,MIN_AMOUNT,INCRE_AMOUNT,RISK_LEVEL,"
            + "TOTAL_NET,UNIT_NET,DAY_INCREASE";
    static final String TEXT_KEYS = "PRD_NAME,UPD_TIME,DEPICT,IS_INTERVIEW,HOLDING_LIMIAT,COLLECT_START_DATE,"
            + "COLLECT_END_DATE,FIN_START_DATE,FIN_END_DATE,TRANSACTION_STATUS,FUND_CODE,RATE_RG,RATE_SG,RATE_SH";

    static void register(Map<String, Handler> t) {
        // ---- bank ranking
        t.put("GET_ORG_RANK", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : table("orgs")) {
                rows.add(orgItem(o));
            }
            Map<String, Object> max = maxes();
            String q = r.p("QRY_TYPE");
            if ("2".equals(q) || "3".equals(q) || "4".equals(q)) {
                rows = sortNum(rows, "2".equals(q) ? "MAX_RATE" : "3".equals(q) ? "CONCERN_NUM" : "PRD_NUM", true);
            } else {
                rows.sort(Comparator.comparingDouble(o -> -(num(o.get("MAX_RATE")) / nz(max.get("ALL_ORG_MAX_RATE"))
                        + num(o.get("PRD_NUM")) / nz(max.get("ALL_ORG_MAX_PRD"))
                        + num(o.get("CONCERN_NUM")) / nz(max.get("ALL_ORG_MAX_GZD")))));
            }
            max.put("PAGE", page(rows, r));
            return max;
        });
        t.put("GET_ONE_ORG_RANK_INFO", r -> {
            Map<String, Object> o = get("orgs", "ORG_ID", r.need("ORG_ID", "机构"), "机构不存在");
            List<Map<String, Object>> nums = new ArrayList<>();
            for (String type : new String[] {"1", "2", "3"}) {
                nums.add(map("PRD_TYPE_ID", type, "PRD_NUM", String.valueOf(where("products",
                        p -> o.get("ORG_ID").equals(p.get("ORG_ID")) && type.equals(str(p.get("PRD_TYPE")))).size())));
            }
            Map<String, Object> data = maxes();
            data.put("orgInfo", orgItem(o));
            data.put("orgPrdNumList", nums);
            return data;
        });
        t.put("SEARCH", r -> {
            String key = r.p("SEARCH_KEY");
            Map<String, Object> data = maxes();
            List<Map<String, Object>> orgs = new ArrayList<>();
            List<Map<String, Object>> prds = new ArrayList<>();
            if ("1".equals(r.p("SEARCH_TYPE"))) {
                for (Map<String, Object> o : where("orgs", o -> matches(o, key, "ORG_NAME", "ORG_DES"))) {
                    orgs.add(orgItem(o));
                }
            } else {
                prds = items(where("products", p -> matches(p, key, "PRD_NAME") || matches(org(p), key, "ORG_NAME")));
            }
            data.put("orgList", orgs);
            data.put("prdList", prds);
            return data;
        });
        t.put("GET_ORG_INFO", r -> {
            Map<String, Object> o = get("orgs", "ORG_ID", r.need("ORG_ID", "机构"), "机构不存在");
            return pick(o, Types.ORG_KEYS + ",ORG_LEVEL,PACKAGE_NAME_ANDRIOD,ONLINE_URL_ANDRIOD,H5_URL_ANDRIOD");
        });

        // ---- product rankings
        t.put("GET_PRD_RANK", r -> {
            String q = r.p("QRY_TYPE");
            List<Map<String, Object>> rows = where("products", p -> enabled(p)
                    && eqOrEmpty(r.p("ORG_ID"), p.get("ORG_ID")) && eqOrEmpty(r.p("PRD_TYPE"), p.get("PRD_TYPE"))
                    && eqOrEmpty(r.p("SEARCH_PERIOD"), p.get("SEARCH_PERIOD"))
                    && eqOrEmpty(r.p("SEARCH_RISK_LEVEL"), p.get("RISK_LEVEL"))
                    && (matches(p, r.p("SEARCH_NAME"), "PRD_NAME") || matches(org(p), r.p("SEARCH_NAME"), "ORG_NAME"))
                    && (!"1".equals(q) || "1".equals(str(p.get("IS_RECOMMEND"))))
                    && (!"3".equals(q) || buyCount(p) > 0));
            List<Map<String, Object>> list = items(rows);
            String s = r.p("SORT_TYPE");
            if ("3".equals(s)) {
                list = sortNum(list, "CONCERN_COUNT", true);
            } else if ("4".equals(s)) {
                list = sortNum(list, "PERIOD", false);
            } else if (!s.isEmpty()) {
                list = sortNum(list, "2".equals(s) ? "RATE2" : "5".equals(s) ? "TOTAL_NET" : "7".equals(s) ? "UNIT_NET" : "RATE", true);
            } else if ("2".equals(q)) {
                list.sort((a, b) -> str(b.get("CREATE_TIME")).compareTo(str(a.get("CREATE_TIME"))));
            } else if ("3".equals(q)) {
                list = sortNum(list, "BUY_COUNT", true);
            } else {
                list = sortNum(list, "RATE", true);
            }
            return map("PAGE", page(list, r));
        });
        t.put("GET_EXPLOSION", r -> {
            String type = "0".equals(r.p("PRD_TYPE")) ? "" : r.p("PRD_TYPE");
            String flag = "2".equals(r.p("QRY_TYPE")) ? "IS_NEW_ENABLED" : "IS_HOT";
            return map("PAGE", page(sortNum(items(where("products", p -> enabled(p)
                    && eqOrEmpty(type, p.get("PRD_TYPE")) && "1".equals(str(p.get(flag))))), "RATE", true), r));
        });
        t.put("GET_ALL_PRD", r -> {
            String q = r.p("QRY_TYPE");
            List<String> out = Arrays.asList(r.p("GET_OUT_LIST").split(","));
            return map("PAGE", page(sortNum(items(where("products", p -> enabled(p) && !out.contains(str(p.get("ID")))
                    && ("99".equals(q) ? !"3".equals(str(p.get("PRD_TYPE"))) : eqOrEmpty(q, p.get("PRD_TYPE"))))),
                    "RATE", true), r));
        });

        // ---- product details
        t.put("GET_PRD_FOOT_DATA", r -> {
            Map<String, Object> p = product(r.need("ID", "产品"));
            Map<String, Object> u = r.optUser();
            Map<String, Object> data = or(p, NUM_KEYS, "-1");
            data.putAll(pick(p, "PRD_NAME,ORG_ID,FUND_CODE,H5_URL_ANDRIOD,ACT_SHOW_FLAG,ACT_URL,ACT_TITLE,ACT_MEMO,"
                    + "HOLDING_LIMIAT,IS_ENABLED"));
            data.put("PRD_TYPE_ID", str(p.get("PRD_TYPE")));
            data.put("CONCERNED", u != null && Types.concerned(u, str(p.get("ID"))) ? "2" : "1");
            data.put("CONCERN_COUNT", String.valueOf(More.concernCount(str(p.get("ID")))));
            return data;
        });
        t.put("GET_PRD_INFO", r -> {
            Map<String, Object> p = product(r.need("ID", "产品"));
            track("prd_view_log", r);
            Map<String, Object> data = or(p, NUM_KEYS, "-1");
            data.putAll(or(p, TEXT_KEYS, ""));
            data.putAll(pick(org(p), "ORG_NAME,ORG_DES,LOGO_URL"));
            data.put("ORG_LEVEL", str(or(org(p), "ORG_LEVEL", "0").get("ORG_LEVEL")));
            data.put("ID", str(p.get("ID")));
            data.put("PRD_TYPE_ID", str(p.get("PRD_TYPE")));
            data.put("BUY_COUNT", String.valueOf(buyCount(p)));
            return data;
        });
        t.put("GET_PRD_INFO_INCOME", r -> {
            Map<String, Object> p = product(r.need("ID", "产品"));
            double amt = amount(r.p("AMOUNT"), true);
            double base = income(amt, num(p.get("RATE")), days(p));
            List<Map<String, Object>> coupons = new ArrayList<>();
            Map<String, Object> u = r.optUser();
            for (Map<String, Object> c : u == null ? new ArrayList<Map<String, Object>>() : myCoupons(u, "1", p)) {
                double extra = income(amt, num(c.get("RATE")), num(c.get("RATE_PERIOD")));
                coupons.add(map("COUPON_ID", c.get("ID"), "TITLE", c.get("TITLE"), "RATE", c.get("RATE"),
                        "RATE_PERIOD", c.get("RATE_PERIOD"), "COUPON_INCOME", money(extra),
                        "TOTAL_INCOME", money(base + extra)));
            }
            return map("income_30d", money(base), "HOLDING_LIMIAT", str(p.get("HOLDING_LIMIAT")),
                    "income_coupon", coupons);
        });
        t.put("GET_MF_HIS_RATE", r -> {
            Map<String, Object> p = product(r.need("PRD_INDEX_ID", "产品"));
            List<Map<String, Object>> rows = where("rate_history", "PRD_INDEX_ID", str(p.get("ID")));
            rows.sort(Comparator.comparing(h -> str(h.get("CREATE_DATE"))));
            List<Map<String, Object>> out = new ArrayList<>();
            if (!rows.isEmpty()) {
                LocalDate last = LocalDate.parse(str(rows.get(rows.size() - 1).get("CREATE_DATE")));
                String q = r.p("QRY_TYPE");
                LocalDate from = "1".equals(q) ? last.minusMonths(1) : "2".equals(q) ? last.minusMonths(3)
                        : "3".equals(q) ? last.minusMonths(6) : "4".equals(q) ? last.minusYears(1)
                        : "5".equals(q) ? last.withDayOfYear(1) : LocalDate.MIN;
                boolean wan = "2".equals(r.p("MONEY_TYPE"));
                for (Map<String, Object> h : rows) {
                    if (!LocalDate.parse(str(h.get("CREATE_DATE"))).isBefore(from)) {
                        out.add(map("ID", h.get("ID"), "PRD_TYPE_ID", str(p.get("PRD_TYPE")), "CREATE_DATE", h.get("CREATE_DATE"),
                                "RATE", h.get(wan ? "RATE2" : "RATE"), "YEB_RATE", h.get(wan ? "YEB_RATE2" : "YEB_RATE")));
                    }
                }
            }
            return map("MF_HIS_LIST", out);
        });
        t.put("OPEN_ACCOUNT", r -> {
            product(r.need("ID", "产品"));
            return track("open_account_log", r);
        });
        t.put("ADD_SHARE", r -> {
            r.need("SHARE_TYPE", "分享类型");
            r.need("SHARE_OBJ_ID", "分享对象");
            return track("shares", r);
        });
        t.put("CLICK_OUTSIDE_URL", r -> track("click_log", r));
        t.put("GET_NEWS_INFO_FOOT_DATA", r -> {
            Map<String, Object> n = get("news", "ID", r.need("ID", "资讯ID"), "资讯不存在");
            Map<String, Object> u = r.optUser();
            String id = str(n.get("ID"));
            return map("LIKE_COUNT", str(or(n, "LIKE_COUNT", "0").get("LIKE_COUNT")),
                    "COMMENT_COUNT", String.valueOf(where("comments", c -> "1".equals(str(c.get("COMMENT_TYPE")))
                            && id.equals(str(c.get("OBJ_ID")))).size()),
                    "IS_STORE", u != null && More.stored(u, "1", id) ? "1" : "0");
        });

        // ---- login activity
        t.put("GET_DISPLAY_ACTIVITYPAGE", r -> {
            String now = now();
            for (Map<String, Object> a : where("activities", "HD_CODE", r.p("HD_CODE"))) {
                if (str(a.get("BEGIN_TIME")).compareTo(now) <= 0 && now.compareTo(str(a.get("END_TIME"))) <= 0) {
                    return map("ActivityPage", "1", "ACTITY_ID", str(a.get("ACTITY_ID")));
                }
            }
            return map("ActivityPage", "0", "ACTITY_ID", "");
        });
        t.put("GET_ACTIVITY_PAGEINFO", r -> map("ActivityPage", pick(get("activities", "ACTITY_ID",
                r.need("ACTITY_ID", "活动"), "活动不存在"), "ACTITY_ID,HD_CODE,GIFT_NAME,BEGIN_TIME,END_TIME")));

        // ---- credit cards
        t.put("GET_DISPLAYCARDPAGE", r -> map("cardPage", table("cards").isEmpty() ? "0" : "1",
                "infoGift", giftFlag(r.optUser())));
        t.put("GET_CARD_LIST", r -> map("infoGift", giftFlag(r.optUser()),
                "cardList", pick(table("cards"), "ID,CARD_NAME,CARD_DES,CARD_IMG")));
        t.put("GET_CARD_GIFTLIST", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : where("card_gifts", "MEMBER_ID", memberId(r.user()))) {
                Map<String, Object> m = pick(g, "ID,ACTITY_NAME,GIFT_NAME,OPEN_CARD_GIFT_IMG,EXCHANGE_END_TIME");
                m.put("EXCHANGE_STATUS", giftStatus(g));
                out.add(m);
            }
            return map("giftList", out);
        });

        // ---- bookkeeping (charge) and coupons
        t.put("GET_MY_COUPON_PRD_LIST", r -> map("MY_COUPON_LIST",
                myCoupons(r.user(), r.p("STATUS"), product(r.need("ID", "产品")))));
        t.put("GET_PRD_INFO_ACCOUNTING", r -> {
            Map<String, Object> p = product(r.need("ID", "产品"));
            Map<String, Object> data = pick(p, "PRD_NAME,RATE,MIN_AMOUNT,IS_JOIN_ACTITY");
            data.putAll(pick(org(p), "ORG_NAME,LOGO_URL"));
            data.put("PRD_TYPE_ID", str(p.get("PRD_TYPE")));
            Map<String, Object> u = r.optUser();
            List<Map<String, Object>> held = u == null ? new ArrayList<>() : where("invests", i -> memberId(u).equals(i.get("MEMBER_ID"))
                    && str(p.get("ID")).equals(i.get("PRD_INDEX_ID")) && "1".equals(i.get("STATUS")));
            if (!held.isEmpty()) {
                Map<String, Object> inv = held.get(held.size() - 1);
                Map<String, Object> c = find("member_coupons", "ID", str(inv.get("COUPON_ID")));
                data.put("INVEST_ATONE_TYPE_AMT", money(num(inv.get("BALANCE"))));
                data.put("COUPON_ID", c == null ? "" : str(c.get("ID")));
                data.put("COUPON_RATE", c == null ? "" : str(coupon(c).get("RATE")));
                data.put("EXPECTED_EARNINGS", money(earnings(p, num(inv.get("BALANCE")), c)));
            }
            return data;
        });
        t.put("GET_PRD_ACCOUNTING_AMT", r -> {
            Map<String, Object> p = product(r.need("ID", "产品"));
            double amt = amount(r.p("INVEST_ATONE_TYPE_AMT"), false);
            Map<String, Object> c = r.p("COUPON_ID").isEmpty() ? null : usableCoupon(r.user(), r.p("COUPON_ID"), p);
            return map("EXPECTED_EARNINGS", money(earnings(p, amt, c)));
        });

        // ---- my investments
        t.put("ADD_MY_PRD_INVEST", r -> {
            Map<String, Object> u = r.user();
            double amt = amount(r.p("INVEST_ATONE_TYPE_AMT"), false);
            if ("2".equals(r.p("INVEST_ATONE_TYPE"))) {
                Map<String, Object> inv = holding(u, r.need("ID", "投资记录"));
                double bal = num(inv.get("BALANCE"));
                if ("2".equals(r.p("INVEST_OVER"))) {
                    if (amt != bal) {
                        change(inv, "INCOME", amt - bal);
                        record(inv, "3", amt - bal, amt);
                    }
                    inv.put("BALANCE", money(amt));
                    close(inv);
                } else {
                    if (amt > bal) {
                        throw new Fail("1", "赎回金额不能大于持有金额");
                    }
                    if (amt == bal) {
                        close(inv);
                    }
                }
                change(inv, "BALANCE", -Math.min(amt, num(inv.get("BALANCE"))));
                record(inv, "2", amt, num(inv.get("BALANCE")));
            } else if (!r.p("ID").isEmpty()) {
                Map<String, Object> inv = holding(u, r.p("ID"));
                change(inv, "PRINCIPAL", amt);
                change(inv, "BALANCE", amt);
                record(inv, "1", amt, num(inv.get("BALANCE")));
            } else {
                Map<String, Object> p = product(r.need("PRD_INDEX_ID", "产品"));
                Map<String, Object> c = r.p("COUPON_ID").isEmpty() ? null : usableCoupon(u, r.p("COUPON_ID"), p);
                if (c != null) {
                    c.put("STATUS", "2");
                }
                open(u, p, amt, date(r.p("INVEST_ATONE_TYPE_START_DATE")), c == null ? "" : str(c.get("ID")));
            }
            return null;
        });
        t.put("ADD_MY_SEARCH_PRD", r -> {
            Map<String, Object> u = r.user();
            double amt = amount(r.p("INVEST_ATONE_TYPE_AMT"), false);
            List<Map<String, Object>> prds = new ArrayList<>();
            for (String id : r.need("PRD_INDEX_IDS", "产品").split(",")) {
                prds.add(product(id.trim()));
            }
            for (Map<String, Object> p : prds) {
                open(u, p, amt, date(r.p("INVEST_ATONE_TYPE_START_DATE")), "");
            }
            return null;
        });
        for (int i = 1; i <= 3; i++) {
            String type = String.valueOf(i);
            t.put("GET_MY_" + FAMILY[i] + "_INVEST", r -> {
                String member = memberId(r.user());
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> inv : invests(member, type, r.p("QRY_TYPE"))) {
                    rows.add(investItem(inv));
                }
                Map<String, Object> data = totals(member, type);
                data.put("PAGE", page(rows, r));
                r.outHead.put("RESPONSE_DATE", LocalDate.now().toString());
                return data;
            });
        }
        t.put("GET_MY_ALL_INVEST", r -> {
            Map<String, Object> u = r.user();
            double all = 0;
            double add = 0;
            double ytd = 0;
            Map<String, Object> data = new LinkedHashMap<>();
            for (int i = 1; i <= 3; i++) {
                Map<String, Object> tot = totals(memberId(u), String.valueOf(i));
                all += num(tot.get(FAMILY[i] + "_ALL_INVEST_TOTAL_AMT"));
                add += num(tot.get(FAMILY[i] + "_ALL_ADD_AMT"));
                data.put(FAMILY[i].toLowerCase() + "_invest_info", tot);
            }
            for (Map<String, Object> inv : invests(memberId(u), "", "1")) {
                ytd += income(num(inv.get("BALANCE")), num(product(str(inv.get("PRD_INDEX_ID"))).get("RATE")), 1);
            }
            data.put("ALL_YTD_HAPPEN_AMT", money(ytd));
            data.put("ALL_INVEST_TOTAL_AMT", money(all));
            data.put("ALL_ADD_AMT", money(add));
            data.put("HEAD_ING_URL", str(u.get("HEAD_ING_URL")));
            return data;
        });
        t.put("GET_MY_PRD_INVEST_DETAIL", r -> {
            Map<String, Object> inv = holding(r.user(), r.need("ID", "投资记录"));
            List<Map<String, Object>> rows = where("invest_records", x -> inv.get("ID").equals(x.get("INVEST_ID"))
                    && eqOrEmpty(r.p("QRY_TYPE"), x.get("AMT_FROM")));
            rows.sort((a, b) -> Double.compare(num(b.get("ID")), num(a.get("ID"))));
            return map("PAGE", page(pick(rows, "ID,AMT_FROM,HAPPEN_AMT,LEFT_AMT,CREATE_TIME"), r));
        });
        t.put("MY_PRD_INVEST_BALANACE", r -> {
            Map<String, Object> inv = holding(r.user(), r.need("ID", "投资记录"));
            double amt = amount(r.need("BALANACE_AMT", "对账金额").replace(",", ""), true);
            if (!"1".equals(inv.get("STATUS"))) {
                throw new Fail("1", "该投资已结束");
            }
            if (month().equals(inv.get("BALANCE_MONTH"))) {
                throw new Fail("1", "本月已对账");
            }
            double diff = amt - num(inv.get("BALANCE"));
            change(inv, "INCOME", diff);
            inv.put("BALANCE", money(amt));
            inv.put("BALANCE_MONTH", month());
            record(inv, "4", diff, amt);
            return null;
        });
        t.put("SEARCH_ORG", r -> {
            String type = r.p("PRD_TYPE_ID");
            List<Map<String, Object>> rows = where("orgs", o -> matches(o, r.p("SEARCH_ORG_NAME"), "ORG_NAME", "ORG_DES")
                    && (type.isEmpty() || !where("products", p -> o.get("ORG_ID").equals(p.get("ORG_ID"))
                    && type.equals(str(p.get("PRD_TYPE")))).isEmpty()));
            rows.sort(Comparator.comparing(o -> str(o.get("ORG_NAME_FIRST_LETTER"))));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : rows) {
                Map<String, Object> m = pick(o, Types.ORG_KEYS);
                m.put("ID", str(o.get("ORG_ID")));
                out.add(m);
            }
            return map("PAGE", page(out, r));
        });
        t.put("SEARCH_PRD_INVEST", r -> {
            Map<String, Object> u = r.optUser();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : where("products", p -> matches(p, r.p("SEARCH_PRD_NAME"), "PRD_NAME")
                    && eqOrEmpty(r.p("ORG_ID"), p.get("ORG_ID")) && eqOrEmpty(r.p("PRD_TYPE_ID"), p.get("PRD_TYPE")))) {
                Map<String, Object> m = item(p);
                m.putAll(pick(p, "COLLECT_START_DATE,COLLECT_END_DATE,INCRE_AMOUNT"));
                m.put("COUPON_DATA", u == null ? new ArrayList<>() : pick(myCoupons(u, "1", p), "ID,TITLE,RATE,RATE_PERIOD"));
                out.add(m);
            }
            return map("PAGE", page(out, r));
        });
        t.put("MY_SEARCH_PRD", r -> {
            Map<String, Object> u = r.optUser();
            double amt = amount(r.p("INVEST_ATONE_TYPE_AMT"), true);
            long days = Math.max(0, ChronoUnit.DAYS.between(date(r.p("INVEST_START_DATE")), date(r.p("INVEST_END_DATE"))));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : sortNum(where("products", p -> enabled(p) && num(p.get("RATE")) >= num(r.p("RATE"))
                    && (r.p("SEARCH_RISK_LEVEL").isEmpty() || num(p.get("RISK_LEVEL")) <= num(r.p("SEARCH_RISK_LEVEL")))
                    && (amt == 0 || num(p.get("MIN_AMOUNT")) <= amt)), "RATE", true)) {
                Map<String, Object> m = item(p);
                String id = str(p.get("ID"));
                m.put("END_DATE", date(r.p("INVEST_END_DATE")).toString());
                m.put("RANK_RATE", str(p.get("RATE")));
                m.put("QJ_INCOME", money(income(amt, num(p.get("RATE")), days)));
                m.put("ORG_TYPE", str(org(p).get("ORG_LEVEL")));
                m.put("HAS_BUY", u != null && !where("invests", i -> memberId(u).equals(i.get("MEMBER_ID"))
                        && id.equals(i.get("PRD_INDEX_ID")) && "1".equals(i.get("STATUS"))).isEmpty() ? "1" : "0");
                m.put("HAS_CONCERN", u != null && Types.concerned(u, id) ? "1" : "0");
                out.add(m);
            }
            return map("retList", out);
        });

        // ---- bsy: income comparison
        t.put("GET_COMPARE_INCOME", r -> {
            boolean cz = "2".equals(r.p("COMPARE_TYPE"));
            String q = r.p("QRY_TYPE");
            String sel = r.p("ID");
            Predicate<Map<String, Object>> scope = p -> enabled(p) && !sel.equals(str(p.get("ID")))
                    && (cz ? "3".equals(str(p.get("PRD_TYPE"))) : !"3".equals(str(p.get("PRD_TYPE"))) && eqOrEmpty(q, p.get("PRD_TYPE")));
            String sortKey = !cz ? "RATE" : "1".equals(q) ? "RATE2" : "2".equals(q) ? "RATE3" : "RATE";
            Map<String, Object> u = r.optUser();
            Map<String, Object> cfg = FinanceServer.config();
            return map("HUOQI", str(cfg.get("HUOQI_RATE")), "YUERBAO", str(cfg.get("YUERBAO_RATE")),
                    "THIS_SEL_PRD", sel.isEmpty() ? new ArrayList<>() : items(Collections.singletonList(product(sel))),
                    "RECOMM_LIST", sortNum(items(where("products", p -> scope.test(p)
                            && "1".equals(str(p.get("IS_RECOMMEND"))))), sortKey, true),
                    "CONCERN_LIST", u == null ? new ArrayList<>() : sortNum(items(where("products", p -> scope.test(p)
                            && Types.concerned(u, str(p.get("ID"))))), sortKey, true));
        });
    }

    // ---------------------------------------------------------------- products and orgs

    static Map<String, Object> product(String id) {
        return get("products", "ID", id, "产品不存在");
    }

    static boolean enabled(Map<String, Object> p) {
        return !"2".equals(str(p.get("IS_ENABLED")));
    }

    /** Each named key of the row as text, or dflt when the row lacks it. */
    static Map<String, Object> or(Map<String, Object> row, String keys, String dflt) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys.split(",")) {
            m.put(k, row.get(k) == null || str(row.get(k)).isEmpty() ? dflt : str(row.get(k)));
        }
        return m;
    }

    static int buyCount(Map<String, Object> p) {
        return where("invests", "PRD_INDEX_ID", str(p.get("ID"))).size();
    }

    static Map<String, Object> item(Map<String, Object> p) {
        Map<String, Object> m = More.items(Collections.singletonList(p)).get(0);
        m.putAll(pick(p, "CREATE_TIME,RATE3,MIN_AMOUNT"));
        m.put("PRD_ID", str(p.get("ID")));
        m.put("BUY_COUNT", String.valueOf(buyCount(p)));
        return m;
    }

    static List<Map<String, Object>> items(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : rows) {
            out.add(item(p));
        }
        return out;
    }

    /** An org as the ranking row: product count, best rate and concerns over its products. */
    static Map<String, Object> orgItem(Map<String, Object> o) {
        List<Map<String, Object>> prds = where("products", p -> o.get("ORG_ID").equals(p.get("ORG_ID")));
        int concerns = 0;
        double max = 0;
        for (Map<String, Object> p : prds) {
            concerns += More.concernCount(str(p.get("ID")));
            max = Math.max(max, num(p.get("RATE")));
        }
        Map<String, Object> m = pick(o, "ORG_NAME,LOGO_URL,ZH_ORDER,OLD_CONCERN_COUNT");
        m.put("ID", str(o.get("ORG_ID")));
        m.put("DESCRIPT", str(o.get("ORG_DES")));
        m.put("PRD_NUM", String.valueOf(prds.size()));
        m.put("MAX_RATE", String.format("%.2f", max));
        m.put("CONCERN_NUM", String.valueOf(concerns));
        return m;
    }

    /** The highest rate, concern count and product count over all orgs. */
    static Map<String, Object> maxes() {
        double rate = 0;
        double gzd = 0;
        double prd = 0;
        for (Map<String, Object> o : table("orgs")) {
            Map<String, Object> m = orgItem(o);
            rate = Math.max(rate, num(m.get("MAX_RATE")));
            gzd = Math.max(gzd, num(m.get("CONCERN_NUM")));
            prd = Math.max(prd, num(m.get("PRD_NUM")));
        }
        return map("ALL_ORG_MAX_RATE", String.format("%.2f", rate), "ALL_ORG_MAX_GZD", String.valueOf((long) gzd),
                "ALL_ORG_MAX_PRD", String.valueOf((long) prd));
    }

    static double nz(Object max) {
        return num(max) == 0 ? 1 : num(max);
    }

    // ---------------------------------------------------------------- money

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** amount at rate percent a year over days. */
    static double income(double amount, double rate, double days) {
        return amount * rate / 100 * days / 365;
    }

    /** Days an income estimate covers: a wealth product's term, else 30. */
    static double days(Map<String, Object> p) {
        return "2".equals(str(p.get("PRD_TYPE"))) && num(p.get("PERIOD")) > 0 ? num(p.get("PERIOD")) : 30;
    }

    static double earnings(Map<String, Object> p, double amt, Map<String, Object> memberCoupon) {
        double e = income(amt, num(p.get("RATE")), days(p));
        if (memberCoupon != null) {
            Map<String, Object> c = coupon(memberCoupon);
            e += income(amt, num(c.get("RATE")), Math.min(num(c.get("RATE_PERIOD")), days(p)));
        }
        return e;
    }

    /** A money param; fails unless it is a number above zero (or zero, when allowed). */
    static double amount(String s, boolean zeroOk) {
        String v = s.replace(",", "").trim();
        if (v.isEmpty() && zeroOk) {
            return 0;
        }
        try {
            double d = Double.parseDouble(v);
            if (d > 0 || (zeroOk && d == 0)) {
                return d;
            }
        } catch (NumberFormatException e) {
            // falls through to the failure
        }
        throw new Fail("1", "请输入正确的金额");
    }

    static LocalDate date(String s) {
        try {
            return s.trim().isEmpty() ? LocalDate.now() : LocalDate.parse(s.trim().substring(0, Math.min(10, s.trim().length())));
        } catch (RuntimeException e) {
            throw new Fail("1", "日期格式不对");
        }
    }

    static String month() {
        return LocalDate.now().toString().substring(0, 7);
    }

    // ---------------------------------------------------------------- coupons (member_coupons + coupons)

    static Map<String, Object> coupon(Map<String, Object> memberCoupon) {
        Map<String, Object> c = find("coupons", "ID", str(memberCoupon.get("COUPON_ID")));
        return c == null ? map() : c;
    }

    /** The member's coupons of a status ("1" usable: also not yet expired) that fit the product. */
    static List<Map<String, Object>> myCoupons(Map<String, Object> u, String status, Map<String, Object> p) {
        String today = LocalDate.now().toString();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> mc : where("member_coupons", "MEMBER_ID", memberId(u))) {
            Map<String, Object> c = coupon(mc);
            String ids = str(c.get("PRD_IDS"));
            if ((status.isEmpty() || status.equals(str(mc.get("STATUS"))))
                    && !("1".equals(status) && str(mc.get("EXPIRY_DATE")).compareTo(today) < 0)
                    && (ids.isEmpty() || Arrays.asList(ids.split(",")).contains(str(p.get("ID"))))) {
                Map<String, Object> m = pick(c, "TITLE,RATE,RATE_PERIOD,RULE");
                m.putAll(pick(mc, "ID,COUPON_ID,STATUS,GET_DATE,EXPIRY_DATE"));
                out.add(m);
            }
        }
        return out;
    }

    /** The member's usable coupon row (member_coupons) of that ID for the product, or fails. */
    static Map<String, Object> usableCoupon(Map<String, Object> u, String id, Map<String, Object> p) {
        for (Map<String, Object> c : myCoupons(u, "1", p)) {
            if (id.equals(c.get("ID"))) {
                return find("member_coupons", "ID", id);
            }
        }
        throw new Fail("1", "加息券不可用");
    }

    // ---------------------------------------------------------------- holdings

    static Map<String, Object> holding(Map<String, Object> u, String id) {
        Map<String, Object> inv = find("invests", "ID", id);
        if (inv == null || !memberId(u).equals(inv.get("MEMBER_ID"))) {
            throw new Fail("1", "投资记录不存在");
        }
        return inv;
    }

    static void open(Map<String, Object> u, Map<String, Object> p, double amt, LocalDate start, String couponId) {
        Map<String, Object> inv = insert("invests", map("MEMBER_ID", memberId(u), "PRD_INDEX_ID", str(p.get("ID")),
                "PRD_TYPE_ID", str(p.get("PRD_TYPE")), "START_DATE", start.toString(), "END_DATE", "",
                "COUPON_ID", couponId, "STATUS", "1", "PRINCIPAL", money(amt), "BALANCE", money(amt),
                "INCOME", "0.00", "BALANCE_MONTH", ""));
        record(inv, "1", amt, amt);
    }

    static void close(Map<String, Object> inv) {
        inv.put("STATUS", "2");
        inv.put("END_DATE", LocalDate.now().toString());
    }

    static void change(Map<String, Object> inv, String key, double by) {
        inv.put(key, money(num(inv.get(key)) + by));
    }

    static void record(Map<String, Object> inv, String from, double amt, double left) {
        insert("invest_records", map("INVEST_ID", str(inv.get("ID")), "AMT_FROM", from, "HAPPEN_AMT", money(amt),
                "LEFT_AMT", money(left), "CREATE_TIME", now()));
    }

    /** The member's holdings of a type ("" any) and status ("1" holding, "2" ended, "" any). */
    static List<Map<String, Object>> invests(String member, String type, String status) {
        List<Map<String, Object>> l = where("invests", i -> member.equals(i.get("MEMBER_ID"))
                && eqOrEmpty(type, i.get("PRD_TYPE_ID")) && eqOrEmpty(status, i.get("STATUS")));
        l.sort((a, b) -> str(b.get("START_DATE")).compareTo(str(a.get("START_DATE"))));
        return l;
    }

    static Map<String, Object> totals(String member, String type) {
        String f = FAMILY[Integer.parseInt(type)];
        double total = 0;
        double add = 0;
        int count = 0;
        for (Map<String, Object> inv : invests(member, type, "")) {
            add += num(inv.get("INCOME"));
            if ("1".equals(inv.get("STATUS"))) {
                total += num(inv.get("BALANCE"));
                count++;
            }
        }
        return map(f + "_ALL_INVEST_TOTAL_AMT", money(total), f + "_ALL_ADD_AMT", money(add),
                "STROKE_COUNT", String.valueOf(count));
    }

    /** A holding as its family's list row (MF_/FI_/BF_ keys). */
    static Map<String, Object> investItem(Map<String, Object> inv) {
        Map<String, Object> p = product(str(inv.get("PRD_INDEX_ID")));
        String type = str(inv.get("PRD_TYPE_ID"));
        String f = FAMILY[Integer.parseInt(type)];
        boolean on = "1".equals(inv.get("STATUS"));
        String end = str(inv.get("END_DATE"));
        if (on && "2".equals(type)) {
            end = LocalDate.parse(str(inv.get("START_DATE"))).plusDays((long) num(p.get("PERIOD"))).toString();
        }
        Map<String, Object> m = map("ID", str(inv.get("ID")), "PRD_INDEX_ID", str(p.get("ID")), "PRD_TYPE_ID", type,
                "PRD_NAME", str(p.get("PRD_NAME")), "RATE", str(p.get("RATE")), "UNIT_NET", str(p.get("UNIT_NET")),
                "IS_ENABLED", enabled(p) ? "1" : "2", "INVEST_ATONE_TYPE_START_DATE", str(inv.get("START_DATE")),
                "UPD_TIME", end, "INVEST_BALANACE_STATUS", on && !month().equals(inv.get("BALANCE_MONTH")) ? "1" : "0");
        if ("2".equals(type)) {
            m.put("FI_DETAIL_INVEST_TOTAL_AMT", str(inv.get(on ? "BALANCE" : "PRINCIPAL")));
            m.put("FI_INCOME_AMT", str(inv.get("INCOME")));
        } else {
            m.put(f + "_DETAIL_TOTAL_AMT", str(inv.get("BALANCE")));
            m.put(f + "_DETAIL_ADD_AMT", str(inv.get("INCOME")));
            m.put(f + "_DETAIL_INVEST_TOTAL_AMT", str(inv.get("PRINCIPAL")));
        }
        return m;
    }

    // ---------------------------------------------------------------- logs and gifts

    /** Keeps the request's param, addParam and publicParam fields with the caller and time. */
    static Map<String, Object> track(String table, Req r) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String part : new String[] {"param", "addParam", "publicParam"}) {
            JSONObject o = r.all.getJSONObject(part);
            if (o != null) {
                for (String k : o.keySet()) {
                    row.put(k, str(o.get(k)));
                }
            }
        }
        Map<String, Object> u = r.optUser();
        row.put("MEMBER_ID", u == null ? "" : memberId(u));
        row.put("DEVICE_ID", str(r.head.get("DEVICE_ID")));
        row.put("TIME", now());
        insert(table, row);
        return null;
    }

    /** "0" waiting, "1" exchanged, "2" past its exchange end. */
    static String giftStatus(Map<String, Object> g) {
        String s = str(g.get("EXCHANGE_STATUS"));
        return "0".equals(s) && str(g.get("EXCHANGE_END_TIME")).compareTo(now()) < 0 ? "2" : s;
    }

    static String giftFlag(Map<String, Object> u) {
        return u != null && where("card_gifts", g -> memberId(u).equals(g.get("MEMBER_ID"))
                && "0".equals(giftStatus(g))).size() > 0 ? "1" : "0";
    }
}
