/*
 * Response wrapper for the wallet page: the shared head, then data with the binding flag, the
 * balance as a string and the trade records.
 */
package com.bs.finance.bean.wallet;

import java.util.List;

public class MyWalletResult
{
    public HeadResult head;
    public MyWalletDetail data;

    public class MyWalletDetail
    {
        /** 是否绑定银行卡 */
        public int IS_BINDING;
        /** 银行卡的钱 */
        public String BALANCE;
        /** 交易记录 */
        public List<CashProgressInfo> TRADE_RECORD;
    }
    /**
     * 用户交易记录
     */
    public class CashProgressInfo
    {
        public String BC_ORDER_NUM;
        /** 交易状态 */
        public String TRADE_STATUS;
        /** 交易时间*/
        public String TRADE_TIME;
        public String AMOUNT;
    }
}
