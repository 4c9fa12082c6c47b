/*
 * Response wrapper for card management: the shared head, then data.MY_CARDS with the real-name
 * fields, the list of cards and a separate default card.
 */
package com.bs.finance.bean.wallet;

import java.util.List;

public class MyBankCardResult
{
    public HeadResult head;
    public MyBankCardInfo data;

    public class MyBankCardInfo
    {
        public MyCards MY_CARDS;
    }

    //银行卡管理页面银行卡列表
    public class MyCards
    {
        /** 是否绑定实名：是否绑定了真实姓名，投资信息，身份证号 */
        public String IS_BINDING;
        /** 实名认证的身份证号 */
        public String ID_NO;
        /** 实名认证的姓名 */
        public String ID_NAME;
        public List<BankCard> CARDS;
        /**
         * Uses the same BankCard type as the entries in CARDS.
         */
        public BankCard DEFAULT_CARD;
    }

    public class BankCard
    {
        public String ID;
        public String CARD_TYPE;
        public String BANK_NAME;
        /**
         * Starts as a relative image path, not a full URL, so a card whose response sets no logo
         * still has a path to show.
         */
        public String BANK_LOGO_URL = "ORG/acd98e8a-c31f-42ae-a34b-9ca49ba6948f.png";
        public String BANK_CARD_NO;
        public String ORG_CODE;
        public String ORG_NAME;
        public boolean isdefault = false;//针对adapter 额外加的参数，用于选择默认卡
    }
}
