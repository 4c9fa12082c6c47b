/*
 * Shows the wallet page's balance, card-binding state and latest withdrawal progress. Unless a
 * redirect is pending, each onResume requests the balance from CalvovexApi.GET_MY_BALANCE. A
 * successful reply sets isGetData, money and isBindCard and feeds the progress view. The bank
 * card, balance and password entries do nothing until isGetData is true, then route by isBindCard.
 * A separate income-record request from initData only sets isHaveDetail, which gates the
 * profit-detail button. onNewIntent stores an open type and the to_main_my flag: the next onResume
 * acts on the open type, and pageBack acts on the flag.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.wallet.MyWalletResult;
import com.bs.finance.ui.home.MainActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.utils.TimeUtils;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.wallet.TipPopWindow;
import com.bs.finance.widgets.wallet.WalletCashProgressView;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的钱包页面
 */
@ContentView(R.layout.activity_my_wallet)
public class MyWalletActivity extends BaseActivity {
    /**
     * Set from IS_BINDING on each successful balance reply; decides whether the card and password
     * entries open card screens or the binding flow.
     */
    private boolean isBindCard = false;
    /**
     * Becomes true only on a reply with CODE "0" and non-null data and is never reset, so a later
     * failed refresh keeps the earlier values usable.
     */
    private boolean isGetData = false;//是否获取到数据
    /**
     * Balance without the currency sign, "0.00" when missing or not positive; forwarded to
     * MyBalanceActivity.
     */
    private String money;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    /**
     * Shares pageBack with the hardware back key, so both honour toMainMy.
     */
    @Event(R.id.iv_back)
    private void backOnclick(View view) {
        pageBack();
    }

    @Event(R.id.tv_right)
    private void rightOnclick(View view) {
        // isHaveDetail is filled asynchronously; a tap before the income-record reply arrives, or
        // after it failed, shows the "no details" toast.
        if(isHaveDetail){
            Intent intent = new Intent(mContext, ProfitDetailActivity.class);
            startActivity(intent);
        }else{
            ToastUtils.showLongToast("暂无明细");
        }
        //我的收益明细
        BehaviorImpl.f_10000("10", "",
                          "",
                          "", "B000A065", "我的收益明细", "");
    }

    /**
     * Created lazily by showPopWindow and reused with a new title; dismissed in onDestroy if still
     * showing.
     */
    private TipPopWindow popWindow;
    @ViewInject(R.id.wallet_progress_view)
    private WalletCashProgressView progressView;
    @ViewInject(R.id.my_wallet_money)
    private TextView tvMoney;

    /**
     * These values arrive as the "open" extra in onNewIntent; 0 or any other value means onResume
     * simply reloads the balance.
     */
    public static final int TYPE_OPEN_MYCARDSLIST=1;//我的钱包我的绑定银行卡列表打开的
    public static final int TYPE_OPEN_ADDCARD=2;//添加储蓄卡打开的
    private int openType;//打开的类型 0为默认 1为添加绑定储蓄卡列表 2为添加储蓄卡
    /**
     * Read only when the open type is TYPE_OPEN_ADDCARD, then forwarded to AddBankCardActivity as
     * ID_NAME and ID_NO.
     */
    private String personName;
    private String personId;

    @Event(R.id.ll_bank_card)
    private void bankCardClick(View view) {
        BehaviorImpl.f_10000("10", "",
                          "",
                          "", "B000A051", "我的我的钱包银行卡", "");
        // Taps before the first successful balance reply are ignored silently, because the binding
        // state is still unknown.
        if (isGetData) {
            if (isBindCard) {
                startActivity(new Intent(this, MyBankCardListActivity.class));
            } else {
                MyBankCardBind1Activity.startActivity(this);
            }
        }

    }

    @Event(R.id.ll_my_balance)
    private void balanceClick(View view) {
        if (isGetData) {
            Intent intent = new Intent(this, MyBalanceActivity.class);
            // Both extras carry the values from the most recent successful balance reply.
            intent.putExtra("money", money);
            intent.putExtra("isBindCard", isBindCard);
            startActivity(intent);
        }

    }

    @Event(R.id.ll_password_manager)
    private void passwordChangeClick(View view) {
        if (isGetData) {
            if (isBindCard) {
                startActivity(new Intent(this, MyPasswordManagerActivity.class));
            } else {
                // With no bound card the password screen stays closed and the popup offers to
                // start card binding instead.
                showPopWindow("使用密码管理功能时需添加一张银行储蓄卡");
            }
        }
    }

    @Event(R.id.ll_exchange_detail)
    private void tradeClick(View view) {
        startActivity(new Intent(this, MyWalletTransactionListActivity.class));
        //我的钱包交易明细
        BehaviorImpl.f_10000("10", "",
                          "",
                          "", "B000A050", "我的我的钱包交易明细", "");
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95AEDA"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("我的钱包");
    }

    /**
     * 1 when the start intent or a later new intent carries to_main_my=1; makes pageBack open
     * MainActivity before finishing.
     */
    private int toMainMy=0;
    @Override
    protected void initData() {
        Intent it=getIntent();
        if(it!=null ){
            toMainMy=it.getIntExtra("to_main_my",0);
        }
        // Only the detail probe runs here; the balance itself is requested from onResume.
        isHaveDetailData();
    }
    private boolean isHaveDetail = false;

    /**
     * 是否存在收益明细
     */
    private void isHaveDetailData() {
        CalvovexApi.GET_MEM_INCOME_RECORD("", "0", "", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply nests JSON as text: head and data are parsed again, then PAGE inside
                // data and retList inside PAGE.
                Map<String, ?> resInfo = JsonUtil.parseJsonStr(result);
                Map<String, ?> ssResInfo = JsonUtil.parseJsonStr((String) resInfo.get("head"));
                String code = (String) ssResInfo.get("CODE");
                if ("0".equals(code)) {
                    //处理正常
                    Map<String, ?> data = JsonUtil.parseJsonStr((String) resInfo.get("data"));
                    Map<String, ?> page = JsonUtil.parseJsonStr((String) data.get("PAGE"));
                    List<Map<String,String>> retList =  JsonUtil.parseJsonStrToListmap((String) page.get("retList"));
                    // Any non-empty retList enables the detail button; a non-"0" code or an error
                    // leaves the previous value, false at first.
                    if(retList != null && retList.size() > 0){
                        isHaveDetail = true;
                    }else{
                        isHaveDetail = false;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    private void requestData() {
        CalvovexApi.GET_MY_BALANCE(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("mywallet", result);
                // Gson maps the whole body; head.CODE "0" with non-null data is the only path that
                // updates the page.
                MyWalletResult mwResult = new Gson().fromJson(result, MyWalletResult.class);
                if (mwResult != null) {
                    if ("0".equals(mwResult.head.CODE) && mwResult.data != null) {
                        isGetData = true;
                        // An empty or non-positive BALANCE shows ¥0.00; any other value goes
                        // through NumFormat.formatDouble2 and is shown with a ¥ prefix.
                        if (StringUtils.isEmpty(mwResult.data.BALANCE) || Double.parseDouble(mwResult.data.BALANCE) <= 0) {
                            MyWalletActivity.this.money = "0.00";
                            tvMoney.setText("¥0.00");
                        } else {
                            MyWalletActivity.this.money = NumFormat.formatDouble2(mwResult.data.BALANCE, "");
                            tvMoney.setText("¥" + MyWalletActivity.this.money);
                        }

                        // Any IS_BINDING other than 1 counts as unbound.
                        if (mwResult.data.IS_BINDING == 1) {
                            isBindCard = true;
                        } else {
                            isBindCard = false;
                        }

                        // A null record list hides the progress view here; an empty one is hidden
                        // inside setProgressView.
                        if (mwResult.data.TRADE_RECORD == null) {
                            progressView.setVisibility(View.GONE);
                        } else {
                            setProgressView(mwResult);
                        }
                    } else if(!StringUtils.isEmpty(mwResult.head.MSG)){
                        ToastUtils.showShortToast(mwResult.head.MSG);
                    }else{
                        ToastUtils.showShortToast(getString(R.string.error_network));
                    }
                } else {
                   ToastUtils.showShortToast(getString(R.string.error_network));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShortToast(getString(R.string.error_network));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 提现流程
     */
    private void setProgressView(MyWalletResult result) {
        // The guards repeat the caller's null check and also hide the view for an empty record
        // list.
        if (result == null || result.data == null || result.data.TRADE_RECORD == null
                    || result.data.TRADE_RECORD.size() == 0) {
            progressView.setVisibility(View.GONE);
            return;
        }
        //取最后一条记录
        MyWalletResult.CashProgressInfo info = result.data.TRADE_RECORD.get(
                                                       result.data.TRADE_RECORD.size() - 1);
        // The last record supplies the current status, the month header, the date and the amount.
        if (info == null || StringUtils.isEmpty(info.TRADE_STATUS)) {
            progressView.setVisibility(View.GONE);
            return;
        }
        int flag = Integer.valueOf(info.TRADE_STATUS);
        // Status must be 0 to 4; for example TRADE_STATUS "5" hides the whole view.
        if (flag < 0 || flag > 4) {
            progressView.setVisibility(View.GONE);
            return;
        }
        WalletCashProgressView.CashProgressInfo progressInfo = new WalletCashProgressView.CashProgressInfo();
        progressInfo.statusType = flag;
        // TRADE_TIME is read as epoch milliseconds; topDate uses a year-month pattern and date
        // uses TimeUtils' default pattern.
        progressInfo.topDate = TimeUtils.millis2String(Long.valueOf(info.TRADE_TIME), "yyyy年MM月");
        progressInfo.date = TimeUtils.millis2String(Long.valueOf(info.TRADE_TIME));
        progressInfo.money = NumFormat.formatDouble2(info.AMOUNT, "");
        // Each record, in list order, adds a date and a tip from WalletCashProgressView.TIPS
        // indexed by its status; one empty or out-of-range status hides the view, even when the
        // last record is valid.
        for (int i = 0; i < result.data.TRADE_RECORD.size(); i++) {
            String recordStatus = result.data.TRADE_RECORD.get(i).TRADE_STATUS;
            if (StringUtils.isEmpty(recordStatus)) {
                progressView.setVisibility(View.GONE);
                return;
            }
            int recordFlag = Integer.valueOf(recordStatus);
            if (recordFlag < 0 || recordFlag > 4) {
                progressView.setVisibility(View.GONE);
                return;
            }
            progressInfo.dates.add(TimeUtils.millis2String(Long.valueOf(result.data.TRADE_RECORD.get(i).TRADE_TIME)));
            progressInfo.tips.add(WalletCashProgressView.TIPS[recordFlag]);
        }
        // The view is fed only after every record has passed the checks.
        progressView.setData(progressInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup was shown from this activity, so it is closed here when still visible.
        if (popWindow != null && popWindow.isShowing())
            popWindow.dismiss();
    }

    private void showPopWindow(String title) {
        if (popWindow == null) {
            popWindow = new TipPopWindow(this, title, "取消", "添加储蓄卡");
            popWindow.setmItemsOnClick(new TipPopWindow.ItemsOnClick() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {
                    MyBankCardBind1Activity.startActivity(MyWalletActivity.this);
                }
            });
        }else{
            // A reused popup keeps its original buttons and listener; only the title changes.
            popWindow.setPopTitle(title);
        }
        popWindow.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // openType is consumed once and reset to 0, so returning from the opened screen triggers a
        // normal balance reload.
        if(openType==TYPE_OPEN_MYCARDSLIST) {//返回时直接到我的银行卡列表页面
            startActivity(new Intent(this, MyBankCardListActivity.class));
            openType=0;
        }else if(openType==TYPE_OPEN_ADDCARD) {//返回时直接到添加储蓄卡页面
            Intent intent = new Intent(this, AddBankCardActivity.class);
            intent.putExtra("ID_NAME",personName);
            intent.putExtra("ID_NO",personId);
            startActivity(intent);
            openType=0;
        }else {
            requestData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android calls onNewIntent before the following onResume, so the type stored here decides
        // what that resume does.
        openType=intent.getIntExtra("open",0);
        Intent it=intent;
        if(it!=null ){
            toMainMy=it.getIntExtra("to_main_my",0);
        }
        if (openType == TYPE_OPEN_ADDCARD){
            personName = intent.getStringExtra("personName");
            personId = intent.getStringExtra("personId");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it goes through pageBack instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pageBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void pageBack() {
        // With toMainMy 1, MainActivity is started with curr_indexes 3 before this page finishes;
        // otherwise the page only finishes.
        if(toMainMy==1){
            Intent it=new Intent(this,MainActivity.class);
            it.putExtra("curr_indexes",3);
            startActivity(it);
            AppManager.getAppManager().finishActivity(this);
        }else{
            AppManager.getAppManager().finishActivity(this);
        }
    }
}
