/*
 * Runs the first step of adding a bank card, collecting the holder's name and ID number and
 * requiring agreement to the service terms. Progress is kept in a BindBankCardInfo stored through
 * WalletDataUtils. It is reloaded on every onResume so the fields refill when returning from step
 * two, and saved again before moving on. A light check decides whether the next button is enabled,
 * while the full check runs on tap and shows the first problem found in the error row.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.wallet.BindBankCardInfo;
import com.bs.finance.utils.IDCardUtil;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.utils.wallet.EditTextHelp;
import com.bs.finance.utils.wallet.ViewChangeListener;
import com.bs.finance.utils.wallet.WalletDataUtils;
import com.bs.finance.widgets.wallet.WalletBindProgressView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wallet_bind_card1)
public class MyBankCardBind1Activity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;

	@ViewInject(R.id.wallet_bind_progress_view)
	private WalletBindProgressView progressView;

	@ViewInject(R.id.wallet_bind1_linear_error)
	private LinearLayout llError;
	@ViewInject(R.id.wallet_bind1_tv_error)
	private TextView tvError;
	@ViewInject(R.id.wallet_bind1_et_name)
	private EditText etName;
	@ViewInject(R.id.wallet_bind1_et_id)
	private EditText etID;
	@ViewInject(R.id.wallet_bind1_checkbox)
	private CheckBox checkbox;
	@ViewInject(R.id.wallet_btn_bind_next)
	private TextView tvNext;

	private EditTextHelp editTextHelp;
	private BindBankCardInfo cardInfo;

	/**
	 * Clearing the saved info first makes each new flow start blank; launching this activity with
	 * a plain Intent would instead refill fields from an earlier attempt.
	 */
	public static void startActivity(Context context) {
		WalletDataUtils.saveBindBankCardInfo(null);
		Intent intent = new Intent(context,MyBankCardBind1Activity.class);
		context.startActivity(intent);
	}


	@Override
	protected void setStatusBar() {
		StatusBarUtil.setColor(this,Color.parseColor("#95aeda"),0);
	}

	@Override
	protected void initView() {
		mTvTitle.setText("添加银行卡");
		progressView.setStatus(1);
		initViewOnFocus();
	}

	@Override
	protected void initData() {

	}


	/**
	 * Reloading here rather than in initView picks up data saved by later steps when the user
	 * comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setDataToView();
	}

	private void setDataToView() {
		cardInfo = WalletDataUtils.getBindBankCardInfo();
		if (cardInfo != null) {
			etName.setText(cardInfo.name);
			etID.setText(cardInfo.personId);
		}else {
			// A fresh object is needed so checkoutInfo can fill in name and personId without a
			// null check.
			cardInfo = new BindBankCardInfo();
		}
		setNextClickable(getNextStatus());
	}

	@Event(R.id.rel_back)
	private void backOnclick(View view) {
		AppManager.getAppManager().finishActivity(this);
	}

	@Event(R.id.tv_wallet_agree)
	private void tvAgreeClick(View view) {
		Intent i = new Intent(this,BindCardAgreeDetailActivity.class);
		startActivity(i);
	}

	@Event(R.id.wallet_btn_bind_next)
	private void btnBindclick(View view) {
		editTextHelp.hideKeyBoard(view,getApplicationContext());
		checkoutInfo();
	}

	/**
	 * Checks run in order (name, ID present, ID valid, terms agreed) and stop at the first
	 * failure, so only one message shows at a time.
	 */
	private void checkoutInfo() {
		String name = etName.getText().toString();
		if (name == null || name.trim().equals("")) {
			hintWarn("持卡人为空");
			return;
		}
		String id = etID.getText().toString();
		if (id == null || id.trim().equals("")) {
			hintWarn("身份证号为空");
			return;
		}
		// This is the full ID validation; getNextStatus only checks the length, so an 18-character
		// ID can enable the button yet still fail here.
		if (!IDCardUtil.validateCard(id)) {
			hintWarn("身份证错误，请重新输入");
			return;
		}
		if (!checkbox.isChecked()) {
			hintWarn("未同意《连连支付服务协议》");
			return;
		}
		cardInfo.name = name;
		cardInfo.personId = id;
		// The info is saved before step two starts, so that step and a later return to this one
		// both see it.
		WalletDataUtils.saveBindBankCardInfo(cardInfo);
		startActivity(new Intent(this,MyBankCardBind2Activity.class));
		BehaviorImpl.f_10000("10", "", "", "",
				"B000A052", "我的我的钱包身份信息步骤的下一步按钮","");
	}

	/**
	 * Decides only whether the button is enabled: for example, ID "12345" (length 5) returns
	 * false, and any 15- or 18-character ID passes as long as the name is filled in and the box is
	 * checked.
	 */
	private boolean getNextStatus() {
		String name = etName.getText().toString();
		if (name == null || name.trim().equals("")) {
			return false;
		}
		String id = etID.getText().toString();
		if (id == null || id.trim().equals("") || (id.length() !=18 && id.length() !=15)) {
			return false;
		}
		if (!checkbox.isChecked()) {
			return false;
		}
		return true;
	}


	private void setNextClickable(boolean ok) {
		// Disabling the click also changes the background, so the button looks unavailable until
		// getNextStatus allows it.
		tvNext.setClickable(ok);
		if (ok) {
			tvNext.setBackgroundResource(R.drawable.wallet_bg_get_cash);
		}else {
			tvNext.setBackgroundResource(R.drawable.wallet_bg_get_cash_disable);
		}
	}


	private void updateNextBtnStatus() {
		setNextClickable(getNextStatus());
	}

	/**
	 输入框的焦点监听
	 */
	private void initViewOnFocus() {
		editTextHelp = new EditTextHelp();
		editTextHelp.addFocusLieners(tvNext);
		editTextHelp.addNeedFocusView(etName,etID);
		// Any focus change on the name or ID field clears the current error.
		editTextHelp.setNeedFocusViewListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				hintWarn(null);
			}
		});
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				hintWarn(null);
				updateNextBtnStatus();
			}
		});
		// Each edit to either field clears the error and re-evaluates the button state.
		editTextHelp.addEditTextLinstener(new ViewChangeListener() {
			@Override
			public void onChange() {
				hintWarn(null);
				updateNextBtnStatus();
			}
		},etName,etID);
	}
	/**
	 * Null or empty msg hides the error row; INVISIBLE keeps its layout space, so the form does
	 * not shift when errors appear or clear.
	 */
	private void hintWarn(String msg) {
		if (StringUtils.isEmpty(msg)) {
			if (llError.getVisibility() == View.VISIBLE) {
				llError.setVisibility(View.INVISIBLE);
				tvError.setText("");
			}
		}else {
			tvError.setText(msg);
			llError.setVisibility(View.VISIBLE);
		}
	}

}
