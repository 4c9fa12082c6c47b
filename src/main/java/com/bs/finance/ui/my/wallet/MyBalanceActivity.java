/*
 * Shows the wallet balance passed in by the caller and gates cash withdrawal on whether a card is
 * bound. The amount and the bound flag come from the launching Intent and are read once in
 * initView. The withdraw button opens the cash-out screen when a card is bound; otherwise it shows
 * a tip popup whose right button starts the card-binding flow.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.widgets.wallet.TipPopWindow;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 钱包余额
 */
@ContentView(R.layout.activity_my_wallet_balance)
public class MyBalanceActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;

	@ViewInject(R.id.wallet_tv_money)
	private TextView tvMoney;

	/**
	 * Read from the "isBindCard" extra and false when the caller omits it, so withdrawal then
	 * always goes through the popup.
	 */
	private boolean isBindCard;

	private String money;
	

	@Override
	protected void setStatusBar() {
		StatusBarUtil.setColor(this,Color.parseColor("#95aeda"),0);
	}

	@Override
	protected void initView() {
		mTvTitle.setText("余额");
		money = getIntent().getStringExtra("money");
		isBindCard = getIntent().getBooleanExtra("isBindCard", false);
		// Null or empty money shows ¥0.00; any other value is shown as given without formatting,
		// so "12.5" appears as ¥12.5.
		if (StringUtils.isEmpty(money)) {
			tvMoney.setText("¥0.00");
		}else {
			tvMoney.setText("¥"+money);
		}
	}

	@Override
	protected void initData() {

	}

	@Event(R.id.rel_back)
	private void backOnclick(View view) {
		AppManager.getAppManager().finishActivity(this);
	}

	@Event(R.id.btn_wallet_get_cash)
	private void btnGetCashClick(View view) {
		if (isBindCard) {
			Intent intent = new Intent(this,MyGetCashActivity.class);
			// The raw extra string is forwarded unchanged, so it may be null if the caller gave
			// none.
			intent.putExtra("money",money);
			startActivity(intent);
		}else {
			showPopWindow();
		}
	}


	/**
	 * Created lazily on the first unbound withdraw tap and reused for later taps.
	 */
	private TipPopWindow popWindow;

	private void showPopWindow() {
		if (popWindow == null) {
			popWindow = new TipPopWindow(this,"使用提现功能需添加一张支持提现的储蓄卡","取消","添加储蓄卡");
		}
		// The click callback is set again on every show; the left button adds no action of its own
		// here.
		popWindow.setmItemsOnClick(new TipPopWindow.ItemsOnClick() {
			@Override
			public void onLeftClick() {

			}

			@Override
			public void onRightClick() {
				// This entry point clears any saved bind-card info, so the flow starts with empty
				// fields.
				MyBankCardBind1Activity.startActivity(MyBalanceActivity.this);

			}
		});
		popWindow.show();
	}

}
