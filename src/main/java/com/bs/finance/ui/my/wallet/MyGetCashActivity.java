/*
 * Withdraws wallet balance to a bound bank card. initView reads the balance from the "money" extra
 * and attaches a watcher that enables the confirm button only for valid amounts. initData fetches
 * the bound cards, and updateView picks a default card, filling bindCardId, cards, personName and
 * personId. Confirm runs getCash, then showPasswordPop, then checkPassword, then sendGetCashData,
 * and a success opens MyGetCashSuccessActivity. moneyToBank, bindCardId and password are shared
 * fields that each step in this chain reads from the one before it.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.mine.wallet.GetCashBankCardListAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.wallet.MyBankCardResult;
import com.bs.finance.bean.wallet.VerifyPasswordResult;
import com.bs.finance.bean.wallet.WalletBaseResult;
import com.bs.finance.utils.KeyboardUtils;
import com.bs.finance.utils.SizeUtils;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.utils.TimeUtils;
import com.bs.finance.utils.listener.MoneyTextWatcher;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;
import com.bs.finance.widgets.wallet.BankCardListWindow;
import com.bs.finance.widgets.wallet.BankPasswordWindow;
import com.bs.finance.widgets.wallet.TipPopWindow;
import com.google.gson.Gson;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_get_cash)
public class MyGetCashActivity extends BaseActivity {

	/** 余额 */
	private String balance;

	@ViewInject(R.id.wallet_get_cash_tv_money_tip)
	private TextView tvMoneyTip;// 当前余额
	@ViewInject(R.id.wallet_get_cash_tv_all_money)
	private TextView tvAllMoney; // 全部提现
	@ViewInject(R.id.wallet_get_cash_et)
	private EditText etMoney;// 输入提现金额
	@ViewInject(R.id.wallet_get_cash_tv_bank_info)
	private TextView tvBankInfo; // 展示银行信息
	@ViewInject(R.id.wallet_btn_get_cash)
	private TextView tvGetCash; // 确认提现
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;

	/**
	 * Created on the first open of the card list and reused afterwards, so its footer and
	 * listeners are set up only once.
	 */
	private BankCardListWindow bankCardListWindow;// 展示绑定过的银行卡列表
	private GetCashBankCardListAdapter adapter;
	/**
	 * Replaced on each successful list response; the isdefault flag on each card is rewritten to
	 * mark the highlighted card.
	 */
	private List<MyBankCardResult.BankCard> cards;// 用于展示、选择的银行数据集合
	private CommonLoadingDialog loadingDialog;// 加载信息对话框
	private BankPasswordWindow passwordWindow;// 输入支付密码窗口
	private TipPopWindow tipPopWindow;// 提示信息窗口
	/**
	 * Rewritten on every text change by getNextStatus and again by getCash, then reformatted in
	 * showPasswordPop; that final value is what sendGetCashData sends.
	 */
	private String moneyToBank;// 提现金额
	/**
	 * Comes from the default card in updateView, then from the user's pick in updateSelectedView;
	 * it is sent with the withdrawal.
	 */
	private String bindCardId;// 绑定银行卡的ID
	/**
	 * Set when the footer opens the add-card screen, so onResume reloads the card list once on
	 * return and then clears it.
	 */
	private boolean isFreshForBankList = false;// 列表数据是否更新
	/**
	 * Holds the digits from the password window until both the verify and withdraw requests have
	 * used them.
	 */
	private String password;
	private String personName;// 用户名 所选银行卡的id_name
	private String personId;// 用户身份证id 所选银行卡的id_no

	@Event(R.id.tv_left)
	private void backOnclick(View v) {
		AppManager.getAppManager().finishActivity(MyGetCashActivity.this);
	}

	@Event(R.id.wallet_get_cash_tv_bank_info)
	private void bankInfoClick(View v) {
		showBankListViewPop();
	}

	@Event(R.id.wallet_get_cash_tv_all_money)
	private void allMoneyClick(View v) {
		// Setting the text fires NewMoneyTextWatcher, so the confirm button becomes enabled when
		// the balance passes getNextStatus.
		etMoney.setText(balance);

	}

	@Event(R.id.wallet_btn_get_cash)
	private void btnGetCashClick(View v) {
		getCash();
	}

	@Override
	protected void setStatusBar() {
		StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
	}

	@Override
	protected void initView() {
		mTvTitle.setText("余额提现");
		loadingDialog = new CommonLoadingDialog(this);
		// Kept as a string and parsed with Double.parseDouble in each amount check.
		balance = getIntent().getStringExtra("money");
		tvMoneyTip.setText("当前余额" + balance + "元");
		NewMoneyTextWatcher watcher = new NewMoneyTextWatcher(etMoney);
		// Passes the upper bound to the base MoneyTextWatcher, which does the handling for it.
		watcher.setMaxValue("10000000");
		etMoney.addTextChangedListener(watcher);// 加监听
		// Starts disabled; the watcher turns it back on once a valid amount is typed.
		setNextClickable(false);

	}

	@Override
	protected void initData() {
		// 请求银行卡列表信息
		requestBankListData();
	}

	/**
	 * 设置下一步按钮是否可用
	 */
	private void setNextClickable(boolean isnext) {
		// Clickability and background change together, so the look of the button always matches
		// its state.
		tvGetCash.setClickable(isnext);
		if (isnext) {
			tvGetCash.setBackgroundResource(R.drawable.wallet_bg_get_cash);
		} else {
			tvGetCash.setBackgroundResource(R.drawable.wallet_bg_get_cash_disable);
		}
	}

	/**
	 * 获取确认提现状态
	 */
	private boolean getNextStatus() {
		// Same checks as getCash, but silent, for live button state; with balance "100", input
		// "4.5" gives false, "50" gives true and "120" gives false.
		moneyToBank = etMoney.getText().toString();
		// 不能为空
		if (moneyToBank == null || StringUtils.isEmpty(moneyToBank.trim())) {
			return false;
		}
		// 金额大于等于5元
		if (Double.valueOf(moneyToBank) < 5) {
			return false;
		}
		// 小于等于当前余额
		if (Double.valueOf(moneyToBank) > Double.parseDouble(balance)) {
			return false;
		}
		return true;
	}

	/**
	 * 显示选择银行弹窗
	 */
	private void showBankListViewPop() {
		// Hides the soft keyboard first so it does not cover the popup.
		KeyboardUtils.hideSoftInput(this);
		// cards is only filled by a successful updateView, so before that the user just gets a
		// failure toast.
		if (cards != null && cards.size() > 0) {
			if (bankCardListWindow == null) {
				// getPopHight sizes the window from cards, so cards must be non-null here, which
				// the check above ensures.
				bankCardListWindow = new BankCardListWindow(MyGetCashActivity.this, getPopHight());
				// Replaced right away by initBankListPop, which builds the adapter that is
				// actually set on the list.
				adapter = new GetCashBankCardListAdapter(getApplicationContext(), cards);
				initBankListPop();
				bankCardListWindow.show();
				// Refreshes rows so the isdefault highlight changed by updateSelectedView or
				// updateView shows up.
				adapter.notifyDataSetChanged();
			} else {
				bankCardListWindow.show();
				adapter.notifyDataSetChanged();
			}
		} else {
			ToastUtils.showShortToast("获取银行列表失败!");
		}
	}

	/**
	 * 显示提示弹框 忘记密码（重置密码）或重新输入
	 */
	private void showTipPop() {
		KeyboardUtils.hideSoftInput(this);
		if (tipPopWindow == null) {
			// Built once; left button retries the password after a 200 ms delay, right button
			// opens the forgot-password screen.
			tipPopWindow = new TipPopWindow(MyGetCashActivity.this, "支付密码错误，请重试", "重试", "忘记密码");
			tipPopWindow.setmItemsOnClick(new TipPopWindow.ItemsOnClick() {
				@Override
				public void onLeftClick() {// 重试重新输入密码
					tipPopWindow.dismiss();
					// 延时显示（为了动画效果）
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							showPasswordPop();
						}
					}, 200);
				}

				@Override
				public void onRightClick() {// 忘记密码重置
					tipPopWindow.dismiss();
					startActivity(new Intent(MyGetCashActivity.this, MyPasswordForgetActivity.class));
				}
			});
		}
		tipPopWindow.show();
	}

	/**
	 * 显示输入支付密码弹框
	 */
	private void showPasswordPop() {
		KeyboardUtils.hideSoftInput(this);
		// Built once; on completion it closes, stores the entered password and starts
		// verification.
		if (passwordWindow == null) {
			passwordWindow = new BankPasswordWindow(MyGetCashActivity.this);
			passwordWindow.setOnFinishListener(new BankPasswordWindow.FinishListener() {
				@Override
				public void onFinish(String content) {
					passwordWindow.dismiss();// 关闭输入密码窗口
					password = content;// 获取密码
					// 校验密码
					checkPassword();
				}
			});
		}
		// 设置金额
		moneyToBank = NumFormat.formatNum2(moneyToBank, "");
		passwordWindow.setMoney(moneyToBank);
		passwordWindow.show();
	}

	/**
	 * 信息赋值、更新View
	 */
	private void updateView(MyBankCardResult result) {
		if (result != null && result.data != null && result.data.MY_CARDS != null) {
			// 未返回默认卡时，默认卡设置为列表第一项
			if (result.data.MY_CARDS.DEFAULT_CARD == null || result.data.MY_CARDS.DEFAULT_CARD.ORG_NAME == null) {
				if (result.data.MY_CARDS.CARDS != null && result.data.MY_CARDS.CARDS.size() > 0) {
					result.data.MY_CARDS.DEFAULT_CARD = result.data.MY_CARDS.CARDS.get(0);
				}
			}
			// 默认的银行卡信息
			if (result.data.MY_CARDS.DEFAULT_CARD != null && result.data.MY_CARDS.DEFAULT_CARD.BANK_CARD_NO != null
					&& result.data.MY_CARDS.DEFAULT_CARD.ORG_NAME != null) {
				// 拼接银行的信息
				String strBankInfo = getStrBankInfo(result.data.MY_CARDS.DEFAULT_CARD.ORG_NAME,
						result.data.MY_CARDS.DEFAULT_CARD.BANK_CARD_NO);
				tvBankInfo.setText(strBankInfo);
				// 设置绑定银行卡的ID
				bindCardId = result.data.MY_CARDS.DEFAULT_CARD.ID;
				tvBankInfo.setVisibility(View.VISIBLE);
				// 获取银行卡列表
				cards = result.data.MY_CARDS.CARDS;
				// 获取用户名、身份证号
				personName = result.data.MY_CARDS.ID_NAME;
				personId = result.data.MY_CARDS.ID_NO;
				// 如果选择卡是默认卡，高亮状态 否则正常状态
				for (MyBankCardResult.BankCard mCard : cards) {
					if (mCard.BANK_CARD_NO.equals(result.data.MY_CARDS.DEFAULT_CARD.BANK_CARD_NO)) {
						mCard.isdefault = true;
					} else {
						mCard.isdefault = false;
					}
				}
				// adapter exists only after the list popup has been opened once; giving it the new
				// list keeps a later open current.
				if (adapter != null) {
					adapter.setCards(cards);
				}
			} else {
				// Also reached when the response has cards but none of them has both a card number
				// and ORG_NAME.
				ToastUtils.showShortToast("获取默认银行卡信息失败！");
			}
		}
	}

	/**
	 * 提现
	 */
	private void getCash() {
		// 提现金额 不能为空
		moneyToBank = etMoney.getText().toString();
		// Checks run in order: empty, below 5, above balance; each failure shows its own toast and
		// stops before the password step.
		if (moneyToBank == null || StringUtils.isEmpty(moneyToBank.trim())) {
			ToastUtils.showShortToast("请输入取款金额");
			return;
		}
		// 金额大于等于5元
		if (Double.valueOf(moneyToBank) < 5) {
			ToastUtils.showShortToast("取现金额需>=5");
			return;
		}
		// 小于等于当前余额
		if (Double.valueOf(moneyToBank) > Double.parseDouble(balance)) {
			ToastUtils.showShortToast("余额不足～");
			return;
		}
		// 密码检验输入框
		showPasswordPop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set by the footer's add-card click; reloading here picks up a card bound on that screen.
		if (isFreshForBankList) {
			requestBankListData();// 重新请求银行卡列表
			isFreshForBankList = false;
		}
	}

	/**
	 * 自定义输入提现金额检测类
	 */
	private class NewMoneyTextWatcher extends MoneyTextWatcher {
		public NewMoneyTextWatcher(EditText editText) {
			super(editText);
		}

		@Override
		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
			// 检测金额是否可以提现
			setNextClickable(getNextStatus());
		}
	}

	// ===================================================== 网路请求 =====================================================
	/**
	 * 我的已绑定银行卡列表，部分信息
	 */
	private void requestBankListData() {
		// Shown only if not already visible, so overlapping requests do not open it twice.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		CalvovexApi.GET_MY_BINDING_CARDS(new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				Log.e("mywallet", s);
				Gson gson = new Gson();
				MyBankCardResult result = gson.fromJson(s, MyBankCardResult.class);
				if (result != null) {
					// Only CODE "0" with data goes to updateView; otherwise head.MSG is shown, or
					// the generic network message if MSG is empty.
					if ("0".equals(result.head.CODE) && result.data != null) {
						updateView(result);// 信息赋值、更新View
					} else {
						if (!StringUtils.isEmpty(result.head.MSG)) {
							ToastUtils.showShortToast(result.head.MSG);
						} else {
							ToastUtils.showShortToast(getString(R.string.error_network));
						}
					}
				} else {
					ToastUtils.showShortToast(getString(R.string.error_network));
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				ToastUtils.showShortToast(getString(R.string.error_network));
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			// Runs after success or error alike, so the dialog always closes.
			@Override
			public void onFinished() {
				// 关闭加载信息对话框
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});

	}

	/**
	 * 校验支付密码
	 */
	private void checkPassword() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		CalvovexApi.VERIFY_MY_PAYMENT_PWD(password, new Callback.CommonCallback<String>() {
			// One flag per verify request; once the withdrawal starts, onFinished leaves the
			// dialog open so it carries on into sendGetCashData, whose onFinished closes it.
			private boolean isWithdrawing = false;

			@Override
			public void onSuccess(String s) {
				Log.e("mywallet", s);
				Gson gson = new Gson();
				VerifyPasswordResult result = gson.fromJson(s, VerifyPasswordResult.class);
				if (result != null) {
					if ("0".equals(result.head.CODE) && result.data != null) {
						// 校验成功
						if ("0".equals(result.data.STATUS)) {
							isWithdrawing = true;
							sendGetCashData();
						} else {// 验证失败 显示提示窗口
							// 延时显示（为了动画效果）
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									showTipPop();
								}
							}, 200);
						}
					} else if ("1".equals(result.head.CODE)) {// 验证失败
						showTipPop();
						ToastUtils.showShortToast(getString(R.string.error_network));
					} else {
						ToastUtils.showShortToast(getString(R.string.error_network));
					}
				} else {
					ToastUtils.showShortToast(getString(R.string.error_network));
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				ToastUtils.showShortToast(getString(R.string.error_network));
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
				// 关闭加载信息对话框
				if (!isWithdrawing && loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 提现
	 */
	private void sendGetCashData() {
		// Usually still showing from checkPassword, so this show is normally skipped.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		// Sends the formatted amount, the selected card ID and the verified password.
		CalvovexApi.WITHDRAW_CASH(moneyToBank, bindCardId, password, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				Log.e("mywallet", s);
				Gson gson = new Gson();
				WalletBaseResult result = gson.fromJson(s, WalletBaseResult.class);
				if (result != null) {
					if ("0".equals(result.head.CODE) && result.data != null) {
						// 状态为 0、3、4 时跳转结果页面
						if ("0".equals(result.data.STATUS) || "3".equals(result.data.STATUS) || "4".equals(result.data.STATUS)) {
							Intent intent = new Intent(MyGetCashActivity.this, MyGetCashSuccessActivity.class);
							intent.putExtra("money", NumFormat.formatDouble2(moneyToBank, ""));
							intent.putExtra("date", TimeUtils.millis2String(System.currentTimeMillis()));
							startActivity(intent);
						} else {
							// Other statuses show STATUS_MSG, or the generic network message when
							// it is empty.
							if (!StringUtils.isEmpty(result.data.STATUS_MSG)) {
								ToastUtils.showShortToast(result.data.STATUS_MSG);
							} else {
								ToastUtils.showShortToast(getString(R.string.error_network));
							}
						}
					} else {
						if (!StringUtils.isEmpty(result.head.MSG)) {
							ToastUtils.showShortToast(result.head.MSG);
						} else {
							ToastUtils.showShortToast(getString(R.string.error_network));
						}
					}
				} else {
					ToastUtils.showShortToast(getString(R.string.error_network));
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				ToastUtils.showShortToast(getString(R.string.error_network));
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
				// 关闭加载信息对话框
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});

	}

	// 初始化选择银行卡弹框数据（更新信息）
	private void initBankListPop() {
		// Called only right after the window is created, so the footer is added just once.
		if (bankCardListWindow != null) {
			adapter = new GetCashBankCardListAdapter(getApplicationContext(), cards);
			bankCardListWindow.getListView().setAdapter(adapter);
			bankCardListWindow.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Closes the popup before updating the label and highlight for the chosen row.
					bankCardListWindow.dismiss();
					// 选择指定银行卡 （最后一项是使用新卡提现）
					updateSelectedView(position);
				}
			});
			bankCardListWindow.getListView().addFooterView(getFooterView());
		}
	}

	private int getPopHight() {
		// 1 card gives 168 dp, 2 cards give 228 dp, and 3 or more give 270 dp.
		return cards.size() == 1 ? SizeUtils.dp2px(168) : cards.size() == 2 ? SizeUtils.dp2px(228) : SizeUtils.dp2px(270);
	}

	// 选择银行卡列表添加页脚（使用新卡提现）
	private View getFooterView() {
		// Reuses the card-row layout; the logo is INVISIBLE so it keeps its space, while the card
		// number is GONE.
		View footer = LayoutInflater.from(this).inflate(R.layout.view_wallet_bank_card_list_item, null);
		footer.findViewById(R.id.wallet_bank_login).setVisibility(View.INVISIBLE);
		footer.findViewById(R.id.wallet_bank_card).setVisibility(View.GONE);
		TextView tv = (TextView) footer.findViewById(R.id.wallet_bank_name);
		tv.setText("使用新卡提现");
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before leaving so onResume reloads the list when the user comes back.
				isFreshForBankList = true;
				bankCardListWindow.dismiss();
				Intent intent = new Intent(mContext, AddBankCheckPassWordActivity.class);
				// 进入添加或绑定银行卡页面
				intent.putExtra("ID_NAME", personName);
				intent.putExtra("ID_NO", personId);
				startActivity(intent);
			}
		});
		return footer;
	}

	// 显示选中项
	private void updateSelectedView(int selectPosition) {
		// Positions at or past cards.size(), such as a footer row, are ignored.
		if (cards != null && cards.size() > 0 && cards.size() > selectPosition) {
			// 银行信息
			String strBankInfo = getStrBankInfo(cards.get(selectPosition).ORG_NAME, cards.get(selectPosition).BANK_CARD_NO);
			tvBankInfo.setText(strBankInfo);
			// ID
			bindCardId = cards.get(selectPosition).ID;
			// 设置高亮显示
			for (int i = 0; i < cards.size(); i++) {
				if (i == selectPosition) {
					cards.get(i).isdefault = true;
				} else {
					cards.get(i).isdefault = false;
				}
			}
		}
	}

	/**
	 * 拼接银行卡信息
	 */
	private String getStrBankInfo(String bankName, String bankCard) {
		// Returns "" if either part is empty; for bankName "X" and bankCard "1234567890" the
		// result is "X(7890)".
		String strBankInfo = "";
		if (!StringUtils.isEmpty(bankName) && !StringUtils.isEmpty(bankCard)) {
			String strBankCard = bankCard.substring(bankCard.length() - 4, bankCard.length());
			strBankInfo = bankName + "(" + strBankCard + ")";
		}
		return strBankInfo;
	}
}
