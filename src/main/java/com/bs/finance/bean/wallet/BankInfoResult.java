/*
 * Response wrapper for the bindable bank list: the shared head, then data.BANK_LIST.BANKS, a list
 * of bank ID and name pairs.
 */
package com.bs.finance.bean.wallet;

import java.util.List;

/**
 * @描述 可绑定银行卡列表返回的信息
 */
public class BankInfoResult
{
    public HeadResult head;
    public BankListResult data;

    public class BankListResult
    {
        public BankListDetail BANK_LIST;
    }

    public class BankListDetail
    {
        public List<BankInfo> BANKS;
    }

    public static class BankInfo
    {
        public String ID;
        public String BANK_NAME;
    }
}
