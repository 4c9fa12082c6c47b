/*
 * Saves one bound bank card record as Gson JSON under the key "BindBankCardInfo" in
 * MyApplication.spUtils, and reads it back. Saving null stores an empty string, which the getter
 * reports as null, so a cleared card and a never-saved card both read as null.
 */
package com.bs.finance.utils.wallet;

import com.bs.finance.MyApplication;
import com.bs.finance.bean.wallet.BindBankCardInfo;
import com.bs.finance.utils.StringUtils;
import com.google.gson.Gson;

public class WalletDataUtils {

    public static void saveBindBankCardInfo(BindBankCardInfo bindBankCardInfo) {
        if (bindBankCardInfo == null) {
            MyApplication.spUtils.putString("BindBankCardInfo", "");
            return;
        }
        // A new Gson per call; nothing is shared between calls.
        Gson gson = new Gson();
        String BindBankCardInfoStr = gson.toJson(bindBankCardInfo);
        MyApplication.spUtils.putString("BindBankCardInfo", BindBankCardInfoStr);
    }

    public static BindBankCardInfo getBindBankCardInfo() {
        String BindBankCardInfoStr = MyApplication.spUtils.getString("BindBankCardInfo", "");
        // An empty string covers both a stored null and a missing key, because of the "" default.
        if (StringUtils.isEmpty(BindBankCardInfoStr)) {
            return null;
        }
        Gson gson = new Gson();
        BindBankCardInfo bindBankCardInfo = gson.fromJson(BindBankCardInfoStr, BindBankCardInfo.class);
        return bindBankCardInfo;
    }
}
