/*
 * Shows the bind success screen and sends the user on to the wallet screen. Card info comes from
 * WalletDataUtils, and the screen closes at once if there is none. The back button, system back
 * and both action buttons all start MyWalletActivity and then finish this activity. The two action
 * buttons differ only in the "open" extra they pass, and in whether they add the person's name and
 * id.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.wallet.BindBankCardInfo;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.utils.wallet.WalletDataUtils;
import com.bs.finance.widgets.wallet.WalletBindProgressView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的钱包--绑定银行卡--绑定成功
 */
@ContentView(R.layout.activity_wallet_bind_card4)
public class MyBankCardBind4Activity extends BaseActivity {

    @ViewInject(R.id.wallet_btn_bind_next)
    private TextView btnNext;

    @ViewInject(R.id.wallet_bind_progress_view)
    private WalletBindProgressView progressView;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    /**
     * Set in `initView`. `btnBindLeftClick` reads its name and personId fields.
     */
    private BindBankCardInfo cardInfo;

    @Event(R.id.back)
    private void backOnclick(View view) {
        startActivity(new Intent(MyBankCardBind4Activity.this,MyWalletActivity.class));
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.wallet_btn_bind_next)
    private void btnBindLeftClick(View view) {
        Intent intent = new Intent(MyBankCardBind4Activity.this, MyWalletActivity.class);
        // This button sends "open" = 2 plus the card holder's name and person id. The other button
        // sends "open" = 1 with no person data.
        intent.putExtra("open", 2);
        intent.putExtra("personName", cardInfo.name);
        intent.putExtra("personId", cardInfo.personId);
        startActivity(intent);
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.wallet_bind4_btn_to_recharge)
    private void btnBindRightClick(View view) {
        Intent intent = new Intent(MyBankCardBind4Activity.this, MyWalletActivity.class);
        intent.putExtra("open", 1);
        startActivity(intent);
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("添加银行卡");
        // Step 4, following the password step that sets 3.
        progressView.setStatus(4);

        cardInfo = WalletDataUtils.getBindBankCardInfo();
        // Without stored bind info there is nothing to show, so the activity closes.
        if (null == cardInfo) {
            finish();
            return;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // System back goes to the wallet screen, like the toolbar back button, instead of
        // returning to the password step.
        startActivity(new Intent(MyBankCardBind4Activity.this,MyWalletActivity.class));
        AppManager.getAppManager().finishActivity(this);
    }
}
