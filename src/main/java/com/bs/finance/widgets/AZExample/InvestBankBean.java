package com.bs.finance.widgets.AZExample;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * One row of the sectioned bank picker: a bank (type 0, the default) or a letter title (type 1).
 * Setting the name also sets its pinyin spelling (name_en), used for sorting, and its head char:
 * the first letter of the pinyin in upper case, or "#" when the name does not start with a letter
 * or a Chinese character.
 */
public class InvestBankBean {

    /**
     * Chinese characters to toneless Latin pinyin; other characters pass through unchanged.
     */
    private static Transliterator toPinyin;

    private String name;
    private String name_en;
    private String headChar;
    private String org_id;
    private String org_name;
    private String url;
    private int type;

    private static synchronized String pinyin(String text) {
        if (toPinyin == null) {
            toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return toPinyin.transliterate(text);
    }

    public String getName() {
        return name;
    }

    /**
     * For example "招商银行" gives a name_en starting "zhao shang" and head char "Z"; "123" gives "#".
     */
    public void setName(String name) {
        this.name = name;
        this.name_en = name == null ? "" : pinyin(name).trim();
        String first = name_en.length() > 0 ? name_en.substring(0, 1).toUpperCase(Locale.US) : "";
        if (first.length() == 1 && first.charAt(0) >= 'A' && first.charAt(0) <= 'Z') {
            this.headChar = first;
        } else {
            this.headChar = "#";
        }
    }

    public String getName_en() {
        return name_en;
    }

    public String getHeadChar() {
        return headChar;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
