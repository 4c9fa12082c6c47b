/*
 * Activity for recording an investment holding. The radio group sets PRD_TYPE_ID, which is the
 * product type. Bank search (request 111) and product search (request 112) fill the shared
 * selection fields, and the product result also fills getMap with product details. The date picker
 * and the amount checks read getMap. The confirm button runs isNull, then upData posts the
 * holding. On success a panel offers to reset the form with setNull or to open the holdings list
 * for the current type.
 */
package com.bs.finance.ui.my.invest;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.TimeUtils;
import com.bs.finance.utils.listener.MoneyTextWatcher;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.wangchenlong.datescroller.widget.DateScrollerDialog;
import org.wangchenlong.datescroller.widget.data.Type;
import org.wangchenlong.datescroller.widget.listener.OnDateSetListener;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 新建持仓
 */

@ContentView(R.layout.activity_add_product)
public class AddProductActivity extends BaseActivity
{
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    /**
     * Set to true when the notice popup from showPopT is confirmed.
     */
    boolean mShow = false;

    /**
     * Coupon row; shown only when the picked product carries coupon data, and hidden again by
     * setNull.
     */
    @ViewInject(R.id.add_jxq)
    private LinearLayout add_jxq;

    /**
     * Bank id; passed to the product search as ORG_ID and compared against each new bank result to
     * tell whether the bank changed.
     */
    String ID ="";//所属银行ID

    /**
     * Purchase date text, filled by the date picker in yyyy-MM-dd form; empty means no date
     * chosen, which isNull rejects.
     */
    @ViewInject(R.id.et_date)
    private TextView et_date;
    /**
     * Success panel, made visible only when the server answers CODE "0".
     */
    @ViewInject(R.id.ll_success)
    private LinearLayout ll_success;


    @Event(R.id.back_tv)
    private void  backOnclick(View v){
        AppManager.getAppManager().finishActivity(this);
    }
    /**
     * Clears the selections but keeps PRD_TYPE_ID and the checked radio button, so the next entry
     * stays in the same type.
     */
    @Event(R.id.goon_tv)
    private void goon_tvOnclick(View v){
        setNull();
        ll_success.setVisibility(View.GONE);
    }

    @Event(R.id.whach_tv)
    private void  whach_tvOnclick(View v){
        // PRD_TYPE_ID only ever holds "1", "2" or "3" in this class; each case opens the matching
        // holdings list and closes this screen.
        switch(PRD_TYPE_ID){
            case "1"://货币基金
                Intent it=new Intent(this,MyInvestMonetaryFundActivity.class);
                startActivity(it);
                AppManager.getAppManager().finishActivity(this);
                break;
            case "2"://理财产品
                Intent i=new Intent(this,MyInvestFinancialProductsActivity.class);
                startActivity(i);
                AppManager.getAppManager().finishActivity(this);
                break;
            case "3"://纯债基金
                Intent in=new Intent(this,MyInvestPureDebtActivity.class);
                startActivity(in);
                AppManager.getAppManager().finishActivity(this);
                break;
        }

    }

    @Event(R.id.ll_ssyh)
    private void ll_ssyhOnclick(View view) {
        // The type is passed along; the result comes back in onActivityResult under request code
        // 111.
        Intent intent = new Intent(mContext, SearchBankActivity.class);
        intent.putExtra("PRD_TYPE_ID",PRD_TYPE_ID);
        startActivityForResult(intent,111);
    }
    @Event(R.id.ll_cpmc)
    private void ll_cpmcOnclick(View view) {
        // ID may still be empty here if no bank has been picked; the result comes back under
        // request code 112.
        Intent intent = new Intent(mContext, SearchNameActivity.class);
        intent.putExtra("ORG_ID",ID);
        intent.putExtra("PRD_TYPE_ID",PRD_TYPE_ID);
        startActivityForResult(intent,112);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both searches report a pick with result code 20; any other code leaves the form
        // unchanged.
        if(requestCode==111&&resultCode==20){
            String sName = data.getExtras().getString("name");
            mIsNull = data.getExtras().getString("isNull");
            // When a bank was already set and the new ORG_ID differs, the product name is cleared,
            // so isNull forces a new product pick. On the first pick the id is simply stored.
            if(!ID.equals("")) {
                if (!ID.equals(data.getExtras().getString("ORG_ID"))) {
                    ID = data.getExtras().getString("ORG_ID");
                    tv_cpmc.setText("");
                }
            }else{
                ID = data.getExtras().getString("ORG_ID");
            }

            tv_ssyh.setText(sName);
        }else  if(requestCode==112&&resultCode==20){
            // Product pick: the whole detail map is kept in getMap. Bank id and bank name come
            // from the product, so picking a product also sets the bank.
            SerializableMap serializableMap= (SerializableMap)  data.getExtras().get("dataMap");
            getMap = serializableMap.getMap();

            String sName = data.getExtras().getString("name");

            PRD_INDEX_ID =getMap.get("PRD_INDEX_ID");
            ORG_ID = getMap.get("ORG_ID");
            ID = getMap.get("ORG_ID");

            tv_cpmc.setText(sName);
            tv_ssyh.setText(getMap.get("ORG_NAME"));

            // Coupons arrive as a JSON string inside the map. The first coupon is preselected,
            // with its TITLE shown and its ID sent as JXQ_ID. With no coupons, JXQ_ID is emptied
            // so none is sent.
            COUPON_DATA = JsonUtil.parseJsonStrToListmap(getMap.get("COUPON_DATA"));

            if(COUPON_DATA!=null&&COUPON_DATA.size()>0){
                tv_jxq.setText(COUPON_DATA.get(0).get("TITLE"));
                JXQ_ID = COUPON_DATA.get(0).get("ID");
                add_jxq.setVisibility(View.VISIBLE);
            }else{
                JXQ_ID = "";
                add_jxq.setVisibility(View.GONE);
            }
        }
    }
    @Event(R.id.qd_btn)
    private void qdOnclick(View view){

        // Upload runs only when every check in isNull passes.
        if(isNull()){
            upData();
        }

    }

    @Event(R.id.date_Onclick)
    private void dateOnclick(View view){
        // The picker needs a chosen product. For type "2" the range runs from COLLECT_START_DATE
        // to COLLECT_END_DATE. A missing start falls back to a fixed earliest date and a missing
        // end to the current time string. The end gets a time part appended before showDate
        // converts it with TimeUtils.string2Millis. Other types use the fixed earliest date up to
        // now.
        if(PRD_INDEX_ID!=null&&!PRD_INDEX_ID.equals("")){
            if(PRD_TYPE_ID.equals("2")){
                String mStart = "";
                if(getMap.get("COLLECT_START_DATE") != null && !"".equals(getMap.get("COLLECT_START_DATE"))
                        ){
                    mStart = getMap.get("COLLECT_START_DATE");
                }else{
                    mStart = "2017-07-01";
                }


                String mendT = "";
                if(getMap.get("COLLECT_END_DATE") != null && !"".equals(getMap.get("COLLECT_END_DATE"))
                        ){
                    mendT = getMap.get("COLLECT_END_DATE");
                }else{
                    mendT = TimeUtils.getNowTimeString();
                }

                showDate(mStart,mendT+" 00:00:00");
            }else{
                showDate("2017-07-01",TimeUtils.getNowTimeString());
            }

        }else{
            ToastUtils.showLongToast("请先选择产品");
        }


    }


    /**
     * Shown while upData's request runs and dismissed in onFinished.
     */
    CommonLoadingDialog loadingDialog;
    String mIsNull;//是否为空
    /**
     * Set from the product search result. isNull reads it only after the product-name check
     * passes, and that name is only filled from the same result.
     */
    Map<String, String> getMap;//产品详情
    List<Map<String, String>> COUPON_DATA;//卡券
    @Override
    protected void setStatusBar() {

        // Pan mode moves the window up to keep the focused amount field visible instead of
        // resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
    /**
     * Product id sent by upData; empty means no product, which blocks the date picker.
     */
    String PRD_INDEX_ID = "";
    /**
     * Defaults to "1", matching the monetary-fund case in the radio listener and whach_tvOnclick.
     */
    String PRD_TYPE_ID = "1";
    String ORG_ID = "";
    /**
     * Coupon id sent by upData; an empty string when the product has no coupons.
     */
    String JXQ_ID = "";
    @ViewInject(R.id.et_je)
    private EditText et_je;
    @ViewInject(R.id.money_tv)
    private TextView money_tv;
    @ViewInject(R.id.rg_zclx)
    private RadioGroup rg_zclx;
    @Override
    protected void initView() {
        mTvTitle.setText("添加记账");
        loadingDialog = new CommonLoadingDialog(this);

        rg_zclx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Products are searched per type, so switching type relabels the amount field and
                // clears every selection.
                switch(checkedId){
                    case R.id.rb_hbjj:
                        PRD_TYPE_ID = "1";
                        money_tv.setText("申购金额");
                        setNull();
                        break;
                    case R.id.rb_lccp:
                        PRD_TYPE_ID = "2";
                        money_tv.setText("购买金额");
                        setNull();
                        break;
                    case R.id.rb_czjj:
                        PRD_TYPE_ID = "3";
                        money_tv.setText("购买金额");
                        setNull();
                        break;
                }
            }
        });



    }
    /**
     * Does not reset getMap, COUPON_DATA, mLastTime or PRD_TYPE_ID.
     */
    private void setNull(){
        PRD_INDEX_ID = "";
        tv_cpmc.setText("");
        tv_ssyh.setText("");
        et_je.setText("");
        et_date.setText("");
        ORG_ID = "";
        JXQ_ID = "";
        ID = "";

        add_jxq.setVisibility(View.GONE);
    }


    @Override
    protected void initData() {
        et_je.addTextChangedListener(new MoneyTextWatcher(et_je));
    }

    @ViewInject(R.id.tv_ssyh)
    private TextView tv_ssyh;
    @ViewInject(R.id.tv_cpmc)
    private TextView tv_cpmc;
    @ViewInject(R.id.tv_jxq)
    private TextView tv_jxq;
    /**
     * Modal message popup sized from the display with integer math. On a 1080x1920 screen,
     * 1080/5*4 gives 864 wide and 1920/4 gives 480 high. The window is dimmed to 0.5 alpha, and
     * poponDismissListener restores it when the popup is dismissed.
     */
    public void showPop(View v,String title,String con) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.add_zc_pop, null);
        TextView title_tv = (TextView) contentView.findViewById(R.id.title_tv);
        title_tv.setText(title);
        TextView title_content = (TextView) contentView.findViewById(R.id.title_content);
        title_content.setText(con);
        TextView title_qd = (TextView) contentView.findViewById(R.id.title_qd);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                getWindowManager().getDefaultDisplay().getWidth() / 5 * 4, getWindowManager()
                .getDefaultDisplay().getHeight() / 4, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new poponDismissListener());
        backgroundAlpha(0.5f);
        title_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.club_border));
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
    /**
     * Changes the alpha of the whole activity window. FLAG_DIM_BEHIND is added on every call and
     * stays set; only the alpha goes back to 1 on dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    private static final long HUNDRED_YEARS = 1576800000000L;
    // 日期
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Initial picker position; it starts at creation time and then remembers the last picked date,
     * so reopening the picker starts there.
     */
    private long mLastTime = System.currentTimeMillis();

    public void showDate(String starTime,String endTime) {

        // The upper bound of the picker comes from endTime.
        long max = TimeUtils.string2Millis(endTime);

        long time = System.currentTimeMillis();
        // Only the leading yyyy-MM-dd part of starTime is parsed, so a start value with a trailing
        // time still works. On a parse failure the minimum stays at the current time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dStar = sdf.parse(starTime);
            time = dStar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DateScrollerDialog dialog = new DateScrollerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setTitleStringId("")
                .setMinMilliseconds(time)
                .setMaxMilliseconds(max)
                .setCurMilliseconds(mLastTime)
                .setCallback(new OnDateSetListener() {
                    @Override
                    public void onDateSet(DateScrollerDialog timePickerView, long milliseconds) {
                        mLastTime = milliseconds;
                        String text = getDateToString(milliseconds);
                        et_date.setText(text);
                    }
                }).build();
        // Shows the dialog only if it is not already attached to the fragment manager.
        if (null != dialog) {
            if (!dialog.isAdded()) {
                dialog.show(getSupportFragmentManager(), "year_month_day");
            }
        }
    }
    /**
     * Uses the shared yyyy-MM-dd formatter; Locale.ENGLISH keeps the digits independent of the
     * device locale.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }
    /**
     * Shared by showPop and showPopT to undo the dimming from backgroundAlpha.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {

            backgroundAlpha(1f);
        }

    }
    /**
     * Returns true only when the form is complete and valid. It checks bank, product, amount and
     * date in that order; the first failure shows a message and returns false.
     */
    boolean isNull() {
        if(tv_ssyh.getText().toString().trim().equals("")){
            ToastUtils.showLongToast("请选择产品所属银行");
            return false;
        }else if(tv_cpmc.getText().toString().trim().equals("")){
            ToastUtils.showLongToast("请选择产品名称");
            return false;
        }else{
            //购买金额：【起点金额】
            String strJE = et_je.getText().toString().trim();
            // A lone "." is rejected here because Double.parseDouble(".") would throw.
            if(strJE.equals("")||strJE.equals(".")){
                ToastUtils.showShortToast("请输入购买金额");
                return false;
            }else{
                // A missing MIN_AMOUNT, or one of "-1.00", "0" or "0.00", falls back to 0.01. A
                // missing INCRE_AMOUNT or "-1.00" also falls back to 0.01, while "0" parses to 0
                // and turns off the step check below.
                Double INPUT_AMOUNT = Double.parseDouble(strJE);
                //【起点金额】
                Double MIN_AMOUNT =(getMap.get("MIN_AMOUNT")!=null&&!getMap.get("MIN_AMOUNT").equals("-1.00")&&!getMap.get("MIN_AMOUNT").equals("0")&&!getMap.get("MIN_AMOUNT").equals("0.00"))?Double.parseDouble(getMap.get("MIN_AMOUNT")):Double.parseDouble("0.01");
                //【递增单位】
                Double INCRE_AMOUNT = (getMap.get("INCRE_AMOUNT")!=null&&!getMap.get("INCRE_AMOUNT").equals("-1.00"))?Double.parseDouble(getMap.get("INCRE_AMOUNT")):Double.parseDouble("0.01");

                // Only type "2" checks the purchase step. BigDecimal.valueOf keeps decimal digits
                // exact, so with the 0.01 defaults, 100.05 - 0.01 = 100.04 leaves remainder 0 and
                // passes.
                if(PRD_TYPE_ID.equals("2")){
                    if(INPUT_AMOUNT<MIN_AMOUNT){
                        showPop(et_je,"请输入正确的购买金额","产品的起购金额是¥"+ NumFormat.formatDouble2(""+MIN_AMOUNT,"")+"元");
                        return false;
                    }
                    if(INCRE_AMOUNT!=0){
                        //递增不为0，需要校验递增
                        BigDecimal dA = BigDecimal.valueOf(INPUT_AMOUNT).subtract(BigDecimal.valueOf(MIN_AMOUNT)).remainder(BigDecimal.valueOf(INCRE_AMOUNT));
                        if(dA.signum() != 0){
                            //判断递增
                            //请输入正确递增金额
                            showPop(et_je,"请输入正确的递增金额","产品的递增金额是¥"+NumFormat.formatDouble2(""+INCRE_AMOUNT,"")+"元");
                            return false;
                        }
                    }
                }else{
                    // Types "1" and "3" check only the minimum.
                    if(INPUT_AMOUNT<MIN_AMOUNT){
                        showPop(et_je,"请输入正确的购买金额","产品的起购金额是¥"+NumFormat.formatDouble2(""+MIN_AMOUNT,"")+"元");
                        return false;
                    }
                }
            }


            if(et_date.getText().toString().equals("")){
                ToastUtils.showLongToast("请选择购买日期");
                return false;
            }else{
                return true;
            }
        }
    }
    /**
     * Amount and date are captured once, so the behaviour reports show what was sent even if the
     * fields change before the reply.
     */
    private void upData() {
        loadingDialog.show();
        final String mMoney = et_je.getText().toString();
        final String mDate = et_date.getText().toString();

        // The second argument is sent as an empty string.
        CalvovexApi.mine_ADD_MY_PRD_INVEST(JXQ_ID, "", PRD_INDEX_ID, PRD_TYPE_ID,mMoney,mDate,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is JSON whose "head" object holds CODE and MSG. CODE "0" is success,
                // CODE "1" shows the server's MSG, and anything else shows a generic failure. The
                // behaviour report passes "1" on success and "2" otherwise.
                Map<String,String> deMap = JsonUtil.parseJsonStr(result);
                Map<String,String> headMap = JsonUtil.parseJsonStr(deMap.get("head"));
                String code = headMap.get("CODE");
                if("0".equals(code)){
                    ToastUtils.showShortToast("添加产品成功");
                    ll_success.setVisibility(View.VISIBLE);
                    BehaviorImpl.f_10000_226("10", PRD_INDEX_ID+"", "", "", "B000A038","我的我的投资记账详情页", mMoney+"", "1",mDate+"",PRD_TYPE_ID+"","");
                }else
                if("1".equals(code)){
                    ToastUtils.showShortToast(headMap.get("MSG"));

                    BehaviorImpl.f_10000_226("10", PRD_INDEX_ID+"", "", "", "B000A038","我的我的投资记账详情页", mMoney+"", "2",mDate+"",PRD_TYPE_ID+"","");
                } else{
                    ToastUtils.showShortToast("添加产品失败");

                    BehaviorImpl.f_10000_226("10", PRD_INDEX_ID+"", "", "", "B000A038","我的我的投资记账详情页", mMoney+"", "2",mDate+"",PRD_TYPE_ID+"","");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShortToast("添加产品失败");

                BehaviorImpl.f_10000_226("10", PRD_INDEX_ID+"", "", "", "B000A038","我的我的投资记账详情页", mMoney+"", "2",mDate+"",PRD_TYPE_ID+"","");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Notice popup sized 4/5 of the display width and 1/5 of its height, dimmed and undimmed the
     * same way as showPop.
     */
    public void showPopT(View v){

        View contentView = LayoutInflater.from(this).inflate(R.layout.bsyadd_dialog, null);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.title);
        TextView tvYes = (TextView) contentView.findViewById(R.id.tv_yes);

        tvTitle.setText("银行未提供此产品完整申购/认购完整信息，系统将无法自动计算日收益！");
        final PopupWindow popupWindow = new PopupWindow(contentView,
                getWindowManager().getDefaultDisplay().getWidth() / 5 * 4, getWindowManager()
                .getDefaultDisplay().getHeight()/5, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new poponDismissListener());
        backgroundAlpha(0.5f);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sets mShow before dismissing; dismissing triggers
                // poponDismissListener.
                mShow = true;

                popupWindow.dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.club_border));
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

}
