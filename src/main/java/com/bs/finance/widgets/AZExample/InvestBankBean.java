package com.bs.finance.widgets.AZExample;

import android.icu.text.Transliterator;

import com.bs.finance.bean.bank.BankInfo;

import java.util.Locale;

/**
 * One row of the sectioned bank picker: a bank (type 0, the default) or a letter title (type 1).
 * Setting the name also sets its pinyin spelling (name_en), used for sorting, and its head char:
 * the first letter of the pinyin in upper case, or "#" when the name does not start with a letter
 * or a Chinese character.
 */
public class InvestBankBean extends BankInfo {

    /**
     * Chinese characters to toneless Latin pinyin; other characters pass through unchanged.
     */
    private static Transliterator toPinyin;

    private String name_en;

    private static synchronized String pinyin(String text) {
        if (toPinyin == null) {
            toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return toPinyin.transliterate(text);
    }

    /**
     * For example "招商银行" gives a name_en starting "zhao shang" and head char "Z"; "123" gives "#".
     */
    @Override
    public void setName(String name) {
        super.setName(name);
        this.name_en = name == null ? "" : pinyin(name).trim();
        String first = name_en.length() > 0 ? name_en.substring(0, 1).toUpperCase(Locale.US) : "";
        if (first.length() == 1 && first.charAt(0) >= 'A' && first.charAt(0) <= 'Z') {
            setHeadChar(first);
        } else {
            setHeadChar("#");
        }
    }

    public String getName_en() {
        return name_en;
    }
}
