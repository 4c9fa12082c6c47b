/*
 * Shows the result after a withdrawal request. It reads the "money" and "date" extras and, only
 * when both are non-empty, gives the progress view a one-entry record with statusType 5. Both the
 * back and finish buttons open MyWalletActivity and then finish this screen.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.widgets.wallet.WalletCashProgressView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_get_cash_success)
public class MyGetCashSuccessActivity extends BaseActivity {

    @ViewInject(R.id.wallet_apply_progressview)
    private WalletCashProgressView progressView;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @Event(R.id.tv_left)
    private void backOnclick(View v) {
        // Back goes to MyWalletActivity rather than simply closing, then finishes this screen.
        startActivity(new Intent(MyGetCashSuccessActivity.this, MyWalletActivity.class));
        finish();
    }

    @Event(R.id.wallet_btn_get_cash_finish)
    private void btnFinishClick(View v) {
        startActivity(new Intent(MyGetCashSuccessActivity.this, MyWalletActivity.class));
        finish();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("提现申请成功");
        String money = getIntent().getStringExtra("money");
        String date = getIntent().getStringExtra("date");
        if (!StringUtils.isEmpty(money) && !StringUtils.isEmpty(date)) {
            WalletCashProgressView.CashProgressInfo info = new WalletCashProgressView.CashProgressInfo();
            info.statusType = 5;
            // dates and tips are filled as a matching pair, one entry each.
            info.dates.add(date);
            info.tips.add("提现申请成功" + money + "元");
            progressView.setData(info);
        }

    }

    @Override
    protected void initData() {
    }
}
