package com.bs.finance.bean.rank;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An investment booked on the charge screen by a user who was not logged in, kept in the local
 * database by phone number until it is uploaded to that phone's account.
 */
@Table(name = "CHARGE_RECORD")
public class ChargeRecord {
    @Column(name = "id", autoGen = true, isId = true, property = "NOT NULL")
    private int id;
    @Column(name = "phone")
    private String phone;
    @Column(name = "prdId")
    private String prdId;
    @Column(name = "prdTypeId")
    private String prdTypeId;
    @Column(name = "moneyText")
    private String moneyText;
    @Column(name = "dateStr")
    private String dateStr;

    /**
     * The database builds rows through this constructor.
     */
    public ChargeRecord() {
    }

    public ChargeRecord(String phone, String prdId, String prdTypeId, String moneyText, String dateStr) {
        this.phone = phone;
        this.prdId = prdId;
        this.prdTypeId = prdTypeId;
        this.moneyText = moneyText;
        this.dateStr = dateStr;
    }

    public int getId() {
        return id;
    }

    public String getPrdId() {
        return prdId;
    }

    public String getPrdTypeId() {
        return prdTypeId;
    }

    public String getMoneyText() {
        return moneyText;
    }

    public String getDateStr() {
        return dateStr;
    }
}
