/*
 * Lets the user redeem part of an investment. The item comes in as a SerializableMap under the
 * "map" extra, and its held amount is shown in tv_money. On submit, upData checks the typed
 * amount, then sends the item ids, the amount and a flag to the server: "2" if the checkbox is
 * ticked, otherwise "1". It then reacts to the head CODE of the reply: "0" closes the screen and
 * logs a success behaviour event, "1" shows the server's MSG, and anything else shows a generic
 * failure. A loading dialog covers the request from show until onFinished.
 */
package com.bs.finance.ui.my.invest;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.listener.MoneyTextWatcher;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.math.BigDecimal;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的投资赎回详情页
 *
 */
@ContentView(R.layout.activity_my_invest_redeem)
public class MyInvestRedeemActivity extends BaseActivity {
	@ViewInject(R.id.money)
	private EditText money;
	@ViewInject(R.id.chebox)
	private CheckBox chebox;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	CommonLoadingDialog loadingDialog;
	/**
	 * Filled from the incoming map in initView; PRR_INDEX_ID holds the map's PRD_INDEX_ID value.
	 */
	String ID,PRR_INDEX_ID,PRD_TYPE_ID;
	Map<String, String> getMap;

	@Override
	protected void setStatusBar() {
	}

	@Override
	protected void initView() {
		loadingDialog=new CommonLoadingDialog(this);
		Bundle mBundle = getIntent().getExtras();
		// Precondition: the intent must carry extras containing a SerializableMap under "map"; a
		// missing bundle or key fails here.
		SerializableMap serializableMap = (SerializableMap)mBundle.get("map");
		getMap=serializableMap.getMap();
		ID=getMap.get("ID");
		PRR_INDEX_ID=getMap.get("PRD_INDEX_ID");
		PRD_TYPE_ID=getMap.get("PRD_TYPE_ID");

		// If both amount keys exist, the BF value wins because it is read second; with neither,
		// "0" is shown. For example, a map with only MF_DETAIL_TOTAL_AMT = "1500" displays the
		// formatted 1500.
		String ATM="0";
		if(getMap.containsKey("MF_DETAIL_TOTAL_AMT")){
			ATM=getMap.get("MF_DETAIL_TOTAL_AMT");
		}
		if(getMap.containsKey("BF_DETAIL_TOTAL_AMT")){
			ATM=getMap.get("BF_DETAIL_TOTAL_AMT");
		}
		tv_money.setText(NumFormat.qianweifenge(Double.parseDouble(ATM)));
	}

	@Override
	protected void initData() {

		// Every edit of the amount field goes through MoneyTextWatcher.
		money.addTextChangedListener(new MoneyTextWatcher(money));
	}

	@Event(R.id.btn_back)
	private void backOnclick(View view){
		AppManager.getAppManager().finishActivity(this);
	}
	@Event(R.id.tv_up)
	private void upOnclick(View view){
		upData();
	}

	private void upData() {
		String mMoney = money.getText().toString();

		// An empty field only shows a toast; no request is made.
		if (TextUtils.isEmpty(mMoney)) {
			ToastUtils.showShortToast("输入金额不能为空！");
		} else {

			// new BigDecimal throws NumberFormatException if the text is not a decimal number.
			BigDecimal amt = new BigDecimal(mMoney);
			// compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero and are
			// rejected.
			int value = amt.compareTo(BigDecimal.ZERO);

			if (value == 0)
				ToastUtils.showShortToast("输入金额应大于0！");
			else {
				loadingDialog.show();
				String flag="1";
				if(chebox.isChecked()){
					flag="2";
				}
				// The raw typed text, not the BigDecimal, is what gets sent as the amount.
				CalvovexApi.mine_ADD_MY_PRD_INVEST2(ID, PRR_INDEX_ID, PRD_TYPE_ID, mMoney, flag, new CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						Log.e("我的赎回结果",""+result);
						Map<String, String> headMap= JsonUtil.parseJsonStr(result);
						String sCode=JsonUtil.parseJsonStr(headMap.get("head")).get("CODE");
						// On success the activity closes before the behaviour event is logged; the
						// event's status argument is "1" for success and "2" for both failure
						// branches.
						if("0".equals(sCode)){
							ToastUtils.showShortToast("赎回成功");
							AppManager.getAppManager().finishActivity(MyInvestRedeemActivity.this);
							BehaviorImpl.f_10000_226("10", ""+PRR_INDEX_ID, "", "", "B000A034","我的我的投资赎回详情页确定", ""+mMoney, "1", "", "", "");
						}else if("1".equals(sCode)){
							ToastUtils.showShortToast(JsonUtil.parseJsonStr(headMap.get("head")).get("MSG"));
							BehaviorImpl.f_10000_226("10", ""+PRR_INDEX_ID, "", "", "B000A034","我的我的投资赎回详情页确定", ""+mMoney, "2", "", "", "");
						}else{
							ToastUtils.showShortToast("赎回失败");
                            BehaviorImpl.f_10000_226("10", ""+PRR_INDEX_ID, "", "", "B000A034","我的我的投资赎回详情页确定", ""+mMoney, "2", "", "", "");
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						ToastUtils.showShortToast("赎回失败");
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onFinished() {
						// Runs after success, error or cancel, so the loading dialog is always
						// dismissed.
						loadingDialog.dismiss();
					}
				});
			}
		}
	}
}
