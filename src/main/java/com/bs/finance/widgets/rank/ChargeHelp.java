/*
 * Static helpers for investment records kept in the local xUtils database: save one, list them by
 * phone number, and delete one by id. chargeLoacal reads the token and phone from
 * MyApplication.spUtils. It shows a ChargeRecordUpPop offering to merge the records only when both
 * values are set and that phone has stored records.
 */
package com.bs.finance.widgets.rank;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.bs.finance.MyApplication;
import com.bs.finance.bean.rank.ChargeRecord;
import com.bs.finance.utils.StringUtils;

import java.util.List;

import org.xutils.ex.DbException;

/**
 * 充值帮助类
 */

public class ChargeHelp {
    /**
     * 提示将本地投资记录合并到当前登录帐号下
     * @param mActivity
     */
    public static void chargeLoacal(Activity mActivity) {
        // Nothing is shown when there is no activity or no stored token.
        if (mActivity == null || StringUtils.isEmpty(MyApplication.spUtils.getString("TOKEN")))
            return;
        String phone = MyApplication.spUtils.getString("phone");
        if (StringUtils.isEmpty(phone))
            return;
        //获取本地投资存储记录
        List<ChargeRecord> chargeRecords = getChargeRecords(phone);

        if (chargeRecords == null || chargeRecords.size() <= 0) {
            return;
        }
        ChargeRecordUpPop chargePop = new ChargeRecordUpPop(chargeRecords);
        // The popup is anchored to the focused view, so nothing appears if no view has focus. It
        // sits at the bottom with a y offset of 250 pixels.
        View parentView = mActivity.getCurrentFocus();
        if (chargePop == null || parentView == null) {
            return;
        }
        chargePop.showAtLocation(parentView, Gravity.BOTTOM, 0, 250);
    }

    /**
     * 保存投资记录
     * @param chargeRecord
     * @return
     */
    public static boolean saveChargeRecord(ChargeRecord chargeRecord) {
        try {
            // Any DbException is logged and reported as false instead of being thrown.
            MyApplication.db.saveBindingId(chargeRecord);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取所有投资记录
     * @param phone 获取同一手机号下的投资记录
     * @return
     */
    public static List<ChargeRecord> getChargeRecords(String phone) {
        List<ChargeRecord> chargeRecords = null;
        try {
            // Returns null when the query throws. chargeLoacal treats null and an empty list the
            // same way.
            chargeRecords = MyApplication.db.selector(ChargeRecord.class).where("phone", "=", phone).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chargeRecords;
    }

    /**
     * 删除历史投资记录
     * @param id
     * @return
     */
    public static boolean deleteChargeRecordById(int id) {
        try {
            // The id is the record's stored key; ChargeRecordUpPop passes it after a successful
            // upload.
            MyApplication.db.deleteById(ChargeRecord.class, id);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }
}
