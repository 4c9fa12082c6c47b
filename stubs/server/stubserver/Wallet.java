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
import static stubserver.FinanceServer.str;
import static stubserver.FinanceServer.table;
import static stubserver.FinanceServer.where;
import static stubserver.More.eqOrEmpty;
import static stubserver.Types.memberId;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import stubserver.FinanceServer.Fail;
import stubserver.FinanceServer.Handler;
import stubserver.FinanceServer.Req;

/**
 * Further TYPEs of the stand-in finance backend: the member's wallet (balance, bound cards, payment
 * password, SMS codes, cash-out and its trade records, income records) and the "my" screens
 * (coupons, gifts, welfare tickets, lottery prizes, follows, saves).
 */
final class Wallet {

    private Wallet() {
    }

    static final String CARD_KEYS = "ID,CARD_TYPE,BANK_NAME,BANK_LOGO_URL,BANK_CARD_NO,ORG_CODE,ORG_NAME";
    static final String TRADE_KEYS = "ID,BC_ORDER_NUM,TRADE_STATUS,TRADE_TIME,AMOUNT,ORDER_CREATE_TIME";
    static final String GIFT_KEYS = "ID,ACTITY_ID,GIFT_NAME,TYPE,ACTITY_NAME,GIFT_DESCRIPTION,EXCHANGE_STATUS,ORG_ID,"
            + "PRD_INDEX_ID,REAL_AMOUNT,DESCRIPTION,RATE_PERIOD,RATE,BUY_AMOUNT,TOTAL_AMOUNT";
    static final String LOTTERY_KEYS = "ID,PRIZE_TYPE,PRIZE_NAME,PRIZE_DESCRIPTION,PRIZE_LOGO,LOTTERY_TIME,"
            + "EXTENDED_TIME,EXCHANGE_TIME";

    static void register(Map<String, Handler> t) {
        // ---- wallet: balance, cards, payment password
        t.put("GET_MY_BALANCE", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> w = wallet(u);
            List<Map<String, Object>> orders = orders(u);
            List<Map<String, Object>> last = orders.isEmpty() ? new ArrayList<>()
                    : steps(u, str(orders.get(0).get("BC_ORDER_NUM")));
            return map("IS_BINDING", cards(u).isEmpty() ? 0 : 1, "BALANCE", str(w.get("BALANCE")),
                    "TRADE_RECORD", pick(last, "BC_ORDER_NUM,TRADE_STATUS,TRADE_TIME,AMOUNT"));
        });
        t.put("GET_MY_BINDING_CARDS", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> w = wallet(u);
            Map<String, Object> cards = map("IS_BINDING", str(w.get("ID_NAME")).isEmpty() ? "0" : "1",
                    "ID_NO", str(w.get("ID_NO")), "ID_NAME", str(w.get("ID_NAME")), "CARDS", pick(cards(u), CARD_KEYS));
            Map<String, Object> def = card(u, str(w.get("DEFAULT_CARD_ID")));
            if (def != null) {
                cards.put("DEFAULT_CARD", pick(def, CARD_KEYS));
            }
            return map("MY_CARDS", cards);
        });
        t.put("GET_BINDING_BANK", r -> {
            List<Map<String, Object>> banks = new ArrayList<>();
            for (Map<String, Object> o : table("orgs")) {
                banks.add(map("ID", str(o.get("ORG_ID")), "BANK_NAME", str(o.get("ORG_NAME"))));
            }
            return map("BANK_LIST", map("BANKS", banks));
        });
        t.put("SEND_SMS_CODE", r -> {
            Map<String, Object> u = r.user();
            String phone = r.p("MOBILE").trim();
            boolean own = phone.equals(str(u.get("PHONE_NUM")));
            if (!phone.matches("1\\d{10}") || "2".equals(r.p("SMS_TYPE")) && !own) {
                return status("2", "手机号码错误");
            }
            String code = FinanceServer.digits(6);
            FinanceServer.SMS.put(phone, code);
            insert("sms_log", map("PHONE_NUM", phone, "CODE", code, "SMS_TYPE", r.p("SMS_TYPE"), "TIME", now()));
            return status("0", "发送成功");
        });
        t.put("VERIFY_SMS_CODE", refusedAs("1", r -> {
            Map<String, Object> u = r.user();
            String phone = r.need("MOBILE", "手机号").trim();
            if (!phone.equals(str(u.get("PHONE_NUM")))) {
                throw new Fail("1", "手机号与账户不符");
            }
            useSms(phone, r.need("SMS_CODE", "验证码"));
            wallet(u).put("PWD_UNLOCKED", "1");
            return status("0", "验证成功");
        }));
        t.put("VERIFY_MY_PAYMENT_PWD", refusedAs("1", r -> {
            Map<String, Object> w = wallet(r.user());
            checkPwd(w, r.need("PAYMENT_PWD", "支付密码"));
            w.put("PWD_UNLOCKED", "1");
            return status("0", "验证成功");
        }));
        t.put("SET_MY_PAYMENT_PWD", refusedAs("1", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> w = wallet(u);
            String pwd = r.need("PAYMENT_PWD", "支付密码");
            if (!pwd.matches("\\d{6}")) {
                throw new Fail("1", "支付密码须为6位数字");
            }
            if (!str(w.get("PAYMENT_PWD")).isEmpty() && !"1".equals(w.get("PWD_UNLOCKED"))) {
                throw new Fail("1", "请先验证原支付密码或短信验证码");
            }
            if (!r.p("BINDING_CARD_ID").isEmpty()) {
                w.put("DEFAULT_CARD_ID", str(ownCard(u, r.p("BINDING_CARD_ID")).get("ID")));
            }
            w.put("PAYMENT_PWD", pwd);
            w.remove("PWD_UNLOCKED");
            return status("0", "设置成功");
        }));
        t.put("BINDING_BANK_CARD", refusedAs("2", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> w = wallet(u);
            String no = r.need("BANK_CARD_NO", "银行卡号").replace(" ", "");
            Map<String, Object> bank = get("orgs", "ORG_NAME", r.need("BANK_NAME", "银行").trim(), "暂不支持该银行");
            String name = r.need("ID_NAME", "姓名").trim();
            String idNo = r.need("ID_NO", "身份证号").trim();
            String phone = Types.phone(r.p("MOBILE"));
            useSms(phone, r.need("VERIFY_CODE", "验证码"));
            if (cards(u).stream().anyMatch(c -> no.equals(str(c.get("BANK_CARD_NO"))))) {
                throw new Fail("1", "该银行卡已绑定");
            }
            Map<String, Object> c = insert("bank_cards", map("MEMBER_ID", memberId(u), "BANK_NAME", str(bank.get("ORG_NAME")),
                    "BANK_CARD_NO", no, "MOBILE", phone, "CARD_TYPE", "1", "BANK_LOGO_URL", str(bank.get("LOGO_URL")),
                    "ORG_CODE", str(bank.get("ORG_ID")), "ORG_NAME", str(bank.get("ORG_NAME")), "CREATE_TIME", now()));
            if (str(w.get("ID_NAME")).isEmpty()) {
                w.put("ID_NAME", name);
                w.put("ID_NO", idNo);
            }
            if (card(u, str(w.get("DEFAULT_CARD_ID"))) == null) {
                w.put("DEFAULT_CARD_ID", str(c.get("ID")));
            }
            Map<String, Object> data = status("1", "绑定成功");
            data.put("BINDING_CARD_ID", str(c.get("ID")));
            return data;
        }));

        // ---- wallet: cash-out and trade records
        t.put("WITHDRAW_CASH", refusedAs("1", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> w = wallet(u);
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.need("AMOUNT", "提现金额").trim()).setScale(2, RoundingMode.HALF_UP);
            } catch (NumberFormatException e) {
                throw new Fail("1", "提现金额不正确");
            }
            if (amount.signum() <= 0) {
                throw new Fail("1", "提现金额不正确");
            }
            Map<String, Object> c = ownCard(u, r.need("BINDING_CARD_ID", "提现银行卡"));
            checkPwd(w, r.need("PAYMENT_PWD", "支付密码"));
            BigDecimal balance = money(w.get("BALANCE"));
            if (amount.compareTo(balance) > 0) {
                throw new Fail("1", "余额不足");
            }
            w.put("BALANCE", balance.subtract(amount).toPlainString());
            String millis = String.valueOf(System.currentTimeMillis());
            String order = "BC" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + FinanceServer.digits(4);
            insert("trade_records", map("MEMBER_ID", memberId(u), "BC_ORDER_NUM", order, "BINDING_CARD_ID", str(c.get("ID")),
                    "AMOUNT", amount.toPlainString(), "ORDER_CREATE_TIME", millis, "TRADE_STATUS", "3", "TRADE_TIME", millis));
            Map<String, Object> data = status("3", "提现申请成功");
            data.put("BC_ORDER_NUM", order);
            return data;
        }));
        t.put("GET_MY_TRADE_RECORD", r -> {
            Map<String, Object> u = r.user();
            String month = new SimpleDateFormat("yyyy-MM").format(new Date());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : orders(u)) {
                if (month.equals(new SimpleDateFormat("yyyy-MM").format(new Date((long) num(o.get("ORDER_CREATE_TIME")))))) {
                    out.add(pick(o, "BC_ORDER_NUM,TRADE_STATUS,TRADE_TIME,AMOUNT"));
                }
            }
            return map("RECORDS", out);
        });
        t.put("GET_TRADE_RECORD_DETAIL", r -> {
            List<Map<String, Object>> steps = steps(r.user(), r.need("BC_ORDER_NUM", "交易订单号"));
            if (steps.isEmpty()) {
                throw new Fail("1", "交易记录不存在");
            }
            return map("RECORDS", pick(steps, TRADE_KEYS));
        });

        // ---- wallet: income records
        t.put("GET_MEM_INCOME_RECORD", r -> {
            Map<String, Object> u = r.user();
            String type = r.p("INCOME_TYPE");
            List<Map<String, Object>> rows = where("incomes", i -> memberId(u).equals(str(i.get("MEMBER_ID")))
                    && ("0".equals(type) || eqOrEmpty(type, i.get("TYPE"))));
            Map<String, BigDecimal> totals = new LinkedHashMap<>();
            for (Map<String, Object> i : rows) {
                totals.merge(month(i), money(i.get("AMOUNT")), BigDecimal::add);
            }
            rows.removeIf(i -> !eqOrEmpty(r.p("INCOME_DATE"), month(i)));
            rows.sort((a, b) -> str(b.get("CREATE_TIME")).compareTo(str(a.get("CREATE_TIME"))));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> i : rows) {
                Map<String, Object> m = pick(i, "ID,TYPE,TITLE,COUPON_NAME,PRD_NAME,ACTITY_NAME,AMOUNT,CREATE_TIME");
                m.put("MONTH", month(i));
                m.put("TOTAL_AMOUNT", totals.get(month(i)).toPlainString());
                out.add(m);
            }
            return map("PAGE", nextPage(out, r));
        });
        t.put("GET_MEM_INCOME_DATE", r -> {
            Map<String, Object> u = r.user();
            Map<String, TreeSet<String>> years = new TreeMap<>();
            for (Map<String, Object> i : where("incomes", "MEMBER_ID", memberId(u))) {
                String m = month(i);
                if (m.length() == 7) {
                    years.computeIfAbsent(m.substring(0, 4), k -> new TreeSet<>()).add(m.substring(5));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            years.forEach((y, ms) -> data.put(y, new ArrayList<>(ms)));
            return data;
        });

        // ---- my: coupons
        t.put("GET_MY_COUPON_LIST", r -> {
            Map<String, Object> u = r.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> mc : where("member_coupons", "MEMBER_ID", memberId(u))) {
                Map<String, Object> c = find("coupons", "ID", str(mc.get("COUPON_ID")));
                Map<String, Object> m = c == null ? map() : pick(c, "TITLE,RATE,RATE_PERIOD");
                m.putAll(pick(mc, "ID,COUPON_ID,GET_DATE,EXPIRY_DATE"));
                boolean expired = str(mc.get("EXPIRY_DATE")).compareTo(today()) < 0;
                m.put("STATUS", "1".equals(mc.get("STATUS")) && expired ? "0" : str(mc.get("STATUS")));
                out.add(m);
            }
            return map("MY_COUPON_LIST", out);
        });
        t.put("GET_ACTITYARCHIVE_RULE", r -> pick(get("coupons", "ID", r.need("ID", "ID"), "活动不存在"), "ID,TITLE,RULE"));
        t.put("GET_COUPON_PRD", r -> {
            Map<String, Object> c = get("coupons", "ID", r.need("COUPON_ID", "优惠券"), "优惠券不存在");
            List<String> ids = Arrays.asList(str(c.get("PRD_IDS")).split(","));
            List<Map<String, Object>> rows = where("products", p -> ids.contains(str(p.get("ID")))
                    && eqOrEmpty(r.p("PRD_TYPE_ID"), p.get("PRD_TYPE")));
            return map("PAGE", nextPage(More.items(rows), r));
        });

        // ---- my: red packets, welfare tickets, lottery prizes
        t.put("GET_ACTIVITY_GIFTINFO", r -> {
            Map<String, Object> u = r.user();
            List<Map<String, Object>> rows = where("gifts", "MEMBER_ID", memberId(u));
            rows.sort((a, b) -> str(b.get("CREATE_TIME")).compareTo(str(a.get("CREATE_TIME"))));
            return map("PAGE", nextPage(pick(rows, GIFT_KEYS), r));
        });
        t.put("GET_GIFT_LIST", r -> {
            Map<String, Object> u = r.user();
            Map<String, Map<String, Object>> kinds = new LinkedHashMap<>();
            for (Map<String, Object> tk : tickets(u, "CATEGORY", r.p("QRY_TYPE"))) {
                Map<String, Object> k = kinds.computeIfAbsent(str(tk.get("TICKET_TYPE")), x -> map("TICKET_TYPE", x,
                        "TICKET_TYPE_NAME", str(tk.get("TICKET_TYPE_NAME")), "TICKET_NUM", "0"));
                k.put("TICKET_NUM", String.valueOf(Integer.parseInt(str(k.get("TICKET_NUM"))) + 1));
            }
            return map("ticketSumInfo", new ArrayList<>(kinds.values()));
        });
        t.put("GET_GIFT_DETAIL_LIST", r -> {
            Map<String, Object> u = r.user();
            List<?> rows = (List<?>) page(tickets(u, "TICKET_TYPE", r.p("TICKET_TYPE")), r).get("retList");
            Map<String, Map<String, Object>> kinds = new LinkedHashMap<>();
            for (Object o : rows) {
                Map<String, Object> tk = (Map<String, Object>) o;
                Map<String, Object> k = kinds.computeIfAbsent(str(tk.get("TICKET_TYPE")), x -> map("TICKET_TYPE", x,
                        "TICKET_TYPE_NAME", str(tk.get("TICKET_TYPE_NAME")), "ticketInnerList", new ArrayList<>()));
                ((List<Object>) k.get("ticketInnerList")).add(pick(tk, "ID,TICKET_NO,GET_DATE,EXPIRY_DATE"));
            }
            return map("ticketDetailList", new ArrayList<>(kinds.values()));
        });
        t.put("GET_MYLOTTERYRESULT", r -> {
            Map<String, Object> u = r.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : where("lottery_logs", l -> memberId(u).equals(str(l.get("MEMBER_ID")))
                    && eqOrEmpty(r.p("ID"), l.get("LOTTERY_MAIN_ID")))) {
                Map<String, Object> m = pick(l, LOTTERY_KEYS);
                Map<String, Object> main = find("lotteries", "ID", str(l.get("LOTTERY_MAIN_ID")));
                m.put("PROGRAM_NAME", main == null ? "" : str(main.get("NAME")));
                m.put("EXCHANGE_STATUS", prizeStatus(l));
                out.add(m);
            }
            return map("lottLogDetailList", out);
        });
        t.put("GET_SAVEPRIZERECEIVEINFO", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> l = get("lottery_logs", "ID", r.need("LOTTERY_LOG_ID", "中奖记录"), "中奖记录不存在");
            if (!memberId(u).equals(str(l.get("MEMBER_ID")))) {
                throw new Fail("1", "中奖记录不存在");
            }
            String st = prizeStatus(l);
            if (!"0".equals(st)) {
                throw new Fail("1", "2".equals(st) ? "已超过兑奖期限" : "该奖品已兑换");
            }
            String name = r.need("RECEIVE_NAME", "姓名").trim();
            String phone = Types.phone(r.p("RECEIVE_MOBILE"));
            String address = "2".equals(str(l.get("PRIZE_TYPE"))) ? r.need("RECEIVE_ADDRESS", "详细地址").trim()
                    : r.p("RECEIVE_ADDRESS").trim();
            l.put("RECEIVE_NAME", name);
            l.put("RECEIVE_MOBILE", phone);
            l.put("RECEIVE_ADDRESS", address);
            l.put("EXCHANGE_STATUS", "1");
            l.put("EXCHANGE_TIME", now());
            return map("PRIZE_TYPE", str(l.get("PRIZE_TYPE")));
        });

        // ---- my: follows, saves, assistant
        t.put("GET_MY_CONCERN_EXPAND", r -> {
            Map<String, Object> u = r.user();
            String type = r.p("PRD_TYPE");
            Map<String, Object> data = new LinkedHashMap<>();
            for (String k : new String[] {"1", "2", "3"}) {
                if (type.isEmpty() || "0".equals(type) || type.equals(k)) {
                    data.put("MEM_CONCERNLIST_" + k, More.items(where("products",
                            p -> k.equals(str(p.get("PRD_TYPE"))) && Types.concerned(u, str(p.get("ID"))))));
                }
            }
            return data;
        });
        t.put("REQ_GET_STORE", r -> {
            Map<String, Object> u = r.user();
            List<Map<String, Object>> rows = where("stores", s -> memberId(u).equals(str(s.get("MEMBER_ID")))
                    && eqOrEmpty(r.p("STORE_TYPE"), s.get("STORE_TYPE")));
            rows.sort((a, b) -> str(b.get("CREATE_TIME")).compareTo(str(a.get("CREATE_TIME"))));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> s : rows) {
                Map<String, Object> n = "1".equals(str(s.get("STORE_TYPE"))) ? find("news", "ID", str(s.get("OBJ_ID"))) : null;
                Map<String, Object> m = n == null ? map() : pick(n, "TITLE,IMG_URL");
                m.putAll(pick(s, "ID,STORE_TYPE,OBJ_ID,CREATE_TIME"));
                out.add(m);
            }
            return map("PAGE", page(out, r));
        });
        t.put("GET_COMPANION_URL", r -> map("COMPANION_URL", str(FinanceServer.config().get("COMPANION_URL"))));
    }

    // ---------------------------------------------------------------- helpers

    /** The member's wallet row, made empty (balance 0) on first use. */
    static Map<String, Object> wallet(Map<String, Object> u) {
        Map<String, Object> w = find("wallets", "MEMBER_ID", memberId(u));
        return w != null ? w : insert("wallets", map("MEMBER_ID", memberId(u), "BALANCE", "0.00", "PAYMENT_PWD", "",
                "ID_NAME", "", "ID_NO", "", "DEFAULT_CARD_ID", ""));
    }

    static List<Map<String, Object>> cards(Map<String, Object> u) {
        return where("bank_cards", "MEMBER_ID", memberId(u));
    }

    /** One of the member's cards, or null. */
    static Map<String, Object> card(Map<String, Object> u, String id) {
        for (Map<String, Object> c : cards(u)) {
            if (id.equals(str(c.get("ID")))) {
                return c;
            }
        }
        return null;
    }

    static Map<String, Object> ownCard(Map<String, Object> u, String id) {
        Map<String, Object> c = card(u, id);
        if (c == null) {
            throw new Fail("1", "银行卡不存在");
        }
        return c;
    }

    static void checkPwd(Map<String, Object> w, String pwd) {
        if (str(w.get("PAYMENT_PWD")).isEmpty()) {
            throw new Fail("1", "尚未设置支付密码");
        }
        if (!str(w.get("PAYMENT_PWD")).equals(pwd)) {
            throw new Fail("1", "支付密码错误");
        }
    }

    /** Checks and uses up the SMS code sent to the phone. */
    static void useSms(String phone, String typed) {
        String sms = FinanceServer.SMS.get(phone);
        if (sms == null || !sms.equals(typed.trim())) {
            throw new Fail("1", "短信验证码错误");
        }
        FinanceServer.SMS.remove(phone);
    }

    /**
     * A TYPE whose screens read a refusal from data STATUS and STATUS_MSG under CODE "0": a refusal
     * of the handler is answered so, with that STATUS; a session gone (-2, -3) stays in the head.
     */
    static Handler refusedAs(String status, Handler h) {
        return r -> {
            try {
                return h.handle(r);
            } catch (Fail f) {
                if (f.code.startsWith("-")) {
                    throw f;
                }
                return status(status, f.getMessage());
            }
        };
    }

    static Map<String, Object> status(String status, String msg) {
        return map("STATUS", status, "STATUS_MSG", msg);
    }

    static BigDecimal money(Object o) {
        return BigDecimal.valueOf(num(o)).setScale(2, RoundingMode.HALF_UP);
    }

    /** The status steps of one of the member's cash-out orders, oldest first. */
    static List<Map<String, Object>> steps(Map<String, Object> u, String order) {
        List<Map<String, Object>> l = where("trade_records", x -> memberId(u).equals(str(x.get("MEMBER_ID")))
                && order.equals(str(x.get("BC_ORDER_NUM"))));
        l.sort((a, b) -> Double.compare(num(a.get("TRADE_TIME")), num(b.get("TRADE_TIME"))));
        return l;
    }

    /** The member's cash-out orders, each as its latest step, newest order first. */
    static List<Map<String, Object>> orders(Map<String, Object> u) {
        Map<String, Map<String, Object>> latest = new LinkedHashMap<>();
        for (Map<String, Object> x : where("trade_records", "MEMBER_ID", memberId(u))) {
            Map<String, Object> had = latest.get(str(x.get("BC_ORDER_NUM")));
            if (had == null || num(x.get("TRADE_TIME")) >= num(had.get("TRADE_TIME"))) {
                latest.put(str(x.get("BC_ORDER_NUM")), x);
            }
        }
        List<Map<String, Object>> l = new ArrayList<>(latest.values());
        l.sort((a, b) -> Double.compare(num(b.get("ORDER_CREATE_TIME")), num(a.get("ORDER_CREATE_TIME"))));
        return l;
    }

    /** "yyyy-MM" of an income row's CREATE_TIME. */
    static String month(Map<String, Object> income) {
        String t = str(income.get("CREATE_TIME"));
        return t.length() >= 7 ? t.substring(0, 7) : t;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A page whose currentPage is the page to ask for next (the screens send it back as is). */
    static Map<String, Object> nextPage(List<Map<String, Object>> rows, Req r) {
        Map<String, Object> pg = page(rows, r);
        pg.put("currentPage", String.valueOf(r.page() + 1));
        return pg;
    }

    static List<Map<String, Object>> tickets(Map<String, Object> u, String key, String value) {
        List<Map<String, Object>> l = where("tickets", x -> memberId(u).equals(str(x.get("MEMBER_ID")))
                && value.equals(str(x.get(key))));
        l.sort((a, b) -> str(b.get("GET_DATE")).compareTo(str(a.get("GET_DATE"))));
        return l;
    }

    /** 0 waiting, 1 exchanged, 2 past its EXTENDED_TIME without being exchanged. */
    static String prizeStatus(Map<String, Object> l) {
        String st = str(l.get("EXCHANGE_STATUS"));
        return "0".equals(st) && str(l.get("EXTENDED_TIME")).compareTo(now()) < 0 ? "2" : st;
    }
}
