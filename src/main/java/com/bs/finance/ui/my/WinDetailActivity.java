/*
 * Shows one prize record, passed in the intent as a SerializableMap under dataMap, and lets the
 * user act on it. initData picks the layout from TYPE: "3" uses the ll_type3 template, "1" the
 * ll_type1 block and anything else ll_type2. Outside type 3, EXCHANGE_STATUS picks which bottom
 * sections show. The use button asks the server for the organisation's app details by orgId, then
 * launches the installed app, downloads an APK, opens an H5 page or shows a toast; separately it
 * reports the action with detailsId. Download progress travels from worker threads to mHandler,
 * which toasts it on the main thread.
 */
package com.bs.finance.ui.my;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.ui.my.wallet.MyWalletActivity;
import com.bs.finance.utils.AppUtils;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.text.NumberFormat;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的-抽奖-中奖详情页
 */
@ContentView(R.layout.activity_win_detail)
public class WinDetailActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.text_0)
    private TextView text_0;
    @ViewInject(R.id.text_1)
    private TextView text_1;
    @ViewInject(R.id.text_2)
    private TextView text_2;
    @ViewInject(R.id.text_3)
    private TextView text_3;
    @ViewInject(R.id.text_4)
    private TextView text_4;
    @ViewInject(R.id.text_5)
    private TextView text_5;
    @ViewInject(R.id.text_2_0)
    private TextView text_2_0;
    @ViewInject(R.id.text_2_1)
    private TextView text_2_1;

    @ViewInject(R.id.text_act_name)
    private TextView text_act_name;
    @ViewInject(R.id.text_act_money)
    private TextView text_act_money;

    @ViewInject(R.id.ll_type1)
    private LinearLayout ll_type1;//比财专享
    @ViewInject(R.id.ll_type2)
    private LinearLayout ll_type2;
    @ViewInject(R.id.ll_type3)
    private LinearLayout ll_type3;//新模版

    @ViewInject(R.id.ll_sjsy)
    private LinearLayout ll_sjsy;
    @ViewInject(R.id.ll_sjsy2)
    private LinearLayout ll_sjsy2;

    /**
     * 规则说明
     */
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    @ViewInject(R.id.tv_bottom)
    private TextView tv_bottom;
    @ViewInject(R.id.tv_des)
    private TextView tv_des;

    @ViewInject(R.id.ll_bottom2)
    private LinearLayout ll_bottom2;
    @ViewInject(R.id.ll_bottom3)
    private LinearLayout ll_bottom3;

    /**
     * Read from ORG_ID in initData; getData sends it to fetch the organisation's package name,
     * download and H5 addresses.
     */
    private String orgId;

    /**
     * Read from PRD_INDEX_ID in initData and sent by behaviorCall.
     */
    private String detailsId;

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        getIntent().getStringExtra("ID");
        SerializableMap serializableMap = (SerializableMap) getIntent().getExtras().get("dataMap");
        Map<String, String> dataMap = serializableMap.getMap();
        // A null map gives "0" for both ids, while a map that lacks the key gives null.
        try {
            orgId = dataMap != null ? dataMap.get("ORG_ID") : "0";//机构码 接口 rank_GET_ORG_INFO 用到
            detailsId = dataMap != null ? dataMap.get("PRD_INDEX_ID") : "0";//接口 rank_OPEN_ACCOUNT 用到
        } catch (Exception e) {
            e.printStackTrace();
        }

        String TYPE = dataMap.get("TYPE");
        if (StringUtils.isEmpty(TYPE)) {
            // Normalised to "" so the equals checks below never meet null; a missing TYPE falls to
            // the ll_type2 branch.
            TYPE = "";
        }

        // Type 3 shows ll_bottom, hides the other status-driven sections and ignores
        // EXCHANGE_STATUS entirely.
        if (TYPE.equals("3")){
            ll_sjsy.setVisibility(View.GONE);
            ll_sjsy2.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            ll_bottom3.setVisibility(View.GONE);
            ll_bottom2.setVisibility(View.GONE);

            ll_type1.setVisibility(View.GONE);
            ll_type2.setVisibility(View.GONE);

            ll_type3.setVisibility(View.VISIBLE);

            String GIFT_NAME = dataMap.get("GIFT_NAME");//奖券名称
            if (StringUtils.isEmpty(GIFT_NAME)) {
                // Empty fields fall back to "0", so a record without a name shows "0" as the
                // title.
                GIFT_NAME = "0";
            }
            mTvTitle.setText(GIFT_NAME);

            String actity_name = dataMap.get("ACTITY_NAME");
            if (StringUtils.isEmpty(actity_name)) {
                actity_name = "0";
            }
            text_act_name.setText(actity_name);

            String amount = dataMap.get("REAL_AMOUNT");
            if (StringUtils.isEmpty(amount)) {
                amount = "0";
            }
            // Empty amounts become "0" first because Double.parseDouble throws on an empty string;
            // the parsed value is then passed to NumFormat.qianweifenge for display.
            amount = NumFormat.qianweifenge(Double.parseDouble(amount));//实际收益 元
            text_act_money.setText(amount);

        }else {
            // Status "1" shows both ll_sjsy rows with ll_bottom; "2" shows ll_bottom3 with
            // DESCRIPTION in tv_des; any other or missing status shows ll_bottom2 with DESCRIPTION
            // in tv_bottom.
            String EXCHANGE_STATUS = dataMap.get("EXCHANGE_STATUS");
            if (StringUtils.isEmpty(EXCHANGE_STATUS)) {
                EXCHANGE_STATUS = "";
            }

            if (EXCHANGE_STATUS.equals("1")) {
                ll_sjsy.setVisibility(View.VISIBLE);
                ll_sjsy2.setVisibility(View.VISIBLE);

                ll_bottom.setVisibility(View.VISIBLE);

                ll_bottom3.setVisibility(View.GONE);
                ll_bottom2.setVisibility(View.GONE);

            } else if (EXCHANGE_STATUS.equals("2")) {

                ll_sjsy.setVisibility(View.GONE);
                ll_sjsy2.setVisibility(View.GONE);

                ll_bottom.setVisibility(View.GONE);
                ll_bottom3.setVisibility(View.VISIBLE);
                ll_bottom2.setVisibility(View.GONE);
                String s="";
                if (dataMap!=null){
                    s= dataMap.get("DESCRIPTION");
                }

                // A missing DESCRIPTION is shown as an empty string here, whereas the branch below
                // passes the raw value to setText.
                if (StringUtils.isEmpty(s)){
                    s="";
                }
                tv_des.setText(s);

            }
            else{
                ll_sjsy.setVisibility(View.GONE);
                ll_sjsy2.setVisibility(View.GONE);

                ll_bottom.setVisibility(View.GONE);
                ll_bottom3.setVisibility(View.GONE);

                ll_bottom2.setVisibility(View.VISIBLE);

                tv_bottom.setText(dataMap.get("DESCRIPTION"));
            }

            // Runs after the status block, so the type section and the bottom sections are chosen
            // independently; e.g. TYPE "1" with status "2" shows ll_type1 together with
            // ll_bottom3.
            if (TYPE.equals("1")) {
                mTvTitle.setText("比财奖励金红包");
                ll_type1.setVisibility(View.VISIBLE);
                ll_type2.setVisibility(View.GONE);
                ll_type3.setVisibility(View.GONE);

                text_0.setText(dataMap.get("GIFT_DESCRIPTION"));//奖品说明

                // Rate and period are shown as received with a unit appended; a missing value is
                // concatenated as the text null followed by the unit.
                text_1.setText(dataMap.get("RATE_PERIOD") + "天");//专享期限

                text_2.setText(dataMap.get("RATE") + "%");//预期年化收益率

                String amount = dataMap.get("BUY_AMOUNT");
                if (StringUtils.isEmpty(amount)) {
                    amount = "0";
                }
                amount = NumFormat.qianweifenge(Double.parseDouble(amount));//购买金额 元
                text_3.setText(amount);

                String amount1 = dataMap.get("TOTAL_AMOUNT");
                if (StringUtils.isEmpty(amount1)) {
                    amount1 = "0";
                }
                amount1 = NumFormat.qianweifenge(Double.parseDouble(amount1));//回款金额 元
                text_4.setText(amount1);

                String amount2 = dataMap.get("REAL_AMOUNT");
                if (StringUtils.isEmpty(amount2)) {
                    amount2 = "0";
                }
                amount2 = NumFormat.qianweifenge(Double.parseDouble(amount2));//实际收益 元
                text_5.setText(amount2);

            } else {
                //非比财红包
                mTvTitle.setText(dataMap.get("GIFT_NAME"));
                ll_type1.setVisibility(View.GONE);
                ll_type2.setVisibility(View.VISIBLE);
                ll_type3.setVisibility(View.GONE);

                text_2_0.setText(dataMap.get("GIFT_DESCRIPTION"));

                String amount = dataMap.get("REAL_AMOUNT");
                if (StringUtils.isEmpty(amount)) {
                    amount = "0";
                }
                amount = NumFormat.qianweifenge(Double.parseDouble(amount));//实际收益 元
                text_2_1.setText(amount);
            }
        }


    }

    @Event(R.id.back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 使用
     *
     * @param view
     */
    @Event(R.id.myWalletBuy)
    private void myWalletBuyClick(View view) {//使用
        // Both requests start at once, and neither waits for or depends on the other's reply.
        getData();//用A_INFO获取包名或者下载链接
        behaviorCall();//调用用户行为添加接口
    }

    /**
     * 我的钱包
     *
     * @param view
     */
    @Event(R.id.close_mywallet)
    private void myWalletClick(View view) {//我的钱包
        Intent it = new Intent(this, MyWalletActivity.class);
        // Opens the wallet with to_main_my set to 1 and finishes this screen, so going back from
        // the wallet does not return here.
        it.putExtra("to_main_my", 1);
        startActivity(it);
        finish();
    }

    private void getData() {
        // A non-zero CODE leads to no action at all; only a network error shows a toast.
        CalvovexApi.rank_GET_ORG_INFO(orgId, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("A_Info", result);
                String code = JsonUtil.parseJsonStr(result.toString()).get("head");
                String res_code = JsonUtil.parseJsonStr(code).get("CODE");//响应码
                if ("0".equals(res_code)) {//查询成功
                    String server_data = JsonUtil.parseJsonStr(
                            result.toString()).get("data");
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(server_data);
                    String packageName = dataMap.get("PACKAGE_NAME_ANDRIOD");//android包名
                    String downIdOrUrl = dataMap.get("ONLINE_URL_ANDRIOD");//下载链接

                    //h5下载链接
                    String h5Url = dataMap.get("H5_URL_ANDRIOD");
                    // Checked in order: an installed package is launched; otherwise a download id
                    // or address is fetched; otherwise the H5 address opens in a browser;
                    // otherwise a toast is shown. A package name that is set but not installed
                    // falls through to the download step.
                    if (!StringUtils.isTrimEmpty(packageName) && AppUtils.isInstallApp(mContext, packageName)) {//判断是否安装应用
                        //跳转第三方 有包名，并且有安装，就跳转。
                        AppUtils.launchApp(mContext, packageName);
                    } else if (!StringUtils.isTrimEmpty(downIdOrUrl)) {//未安装，但是有下载链接，就去下载
                        // A value containing http is used as a full address; anything else is
                        // treated as an id and appended as the ID parameter of the fixed download
                        // address.
                        if (downIdOrUrl.contains("http")) {
                            down(downIdOrUrl);
                        } else {
                            String url = "https://finsafe.example:8989/down?ID=" + downIdOrUrl;
                            down(url);
                        }
                    } else if (!StringUtils.isTrimEmpty(h5Url)) {
                        AppUtils.openBrower(h5Url, WinDetailActivity.this);//打开浏览器
                    } else if (StringUtils.isTrimEmpty(h5Url) && StringUtils.isTrimEmpty(downIdOrUrl)) {
                        ToastUtils.showShortToast("该行没有app，请至官网进行操作");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShortToast("网络异常，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void down(String url) {
        // 检测存储权限

        Boolean isHas = AndPermission.hasPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without storage permission only a long toast is shown and no download starts.
        if (!isHas) ToastUtils.showLongToast("你未开启手机存储权限！");
        else {
            RequestParams params = new RequestParams(url);
            // The APK is saved under a myapp folder in external storage and handed to
            // AppUtils.installApk on success.
            params.setSaveFilePath(Environment.getExternalStorageDirectory() + "/myapp/");
            params.setAutoRename(true);
            x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    // A null or zero-length file counts as a failed download.
                    if (result != null && result.length() > 0) {
                        AppUtils.installApk(result, WinDetailActivity.this);

                    } else {
                        ToastUtils.showShortToast("下载失败请重试");
                    }

                }

                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Skips updates whose total is zero or unknown, which would otherwise be a
                    // division by zero.
                    if (total <= 0) return;
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    numberFormat.setGroupingUsed(false);
                    numberFormat.setMaximumFractionDigits(0);
                    // Whole-number percentage with grouping off, so Integer.valueOf can parse it;
                    // e.g. 512 of 2048 bytes gives 25.0, formatted as "25", and 2047 of 2048 gives
                    // 99.95, rounded to "100".
                    String result = numberFormat.format((double) current / total * 100);
                    if (!TextUtils.isEmpty(result)) {
                        // Each update starts its own thread, which waits 200 ms before posting the
                        // value to mHandler, so every toast lags its update by at least that long.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(200);
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = Integer.valueOf(result);
                                    mHandler.sendMessage(msg);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showShortToast("下载失败请重试");
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it uses the main
     * thread's looper and can show toasts; only message 0 is handled.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int progress = (int) msg.obj;
                    // A value of 100 is not toasted, since a finished download moves on to the
                    // install step.
                    if (progress < 100) {
                        ToastUtils.showLongToast("正在为您下载安全加固的银行APP..." + msg.obj.toString() + "%");
                    }

                    break;
            }
        }

    };

    private void behaviorCall() {
        // Reports the action with detailsId and a fixed source id of "2"; every callback is empty,
        // so the reply and any error are ignored.
        String souceId = "2";
        CalvovexApi.rank_OPEN_ACCOUNT(detailsId, souceId, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }


}
