/*
 * Shows the detail of one coupon passed in through the intent's "map" extra. initView reads that
 * SerializableMap, fills the title, status badge, rate badge and validity texts, then calls
 * getData to fetch the coupon's rule text by COUPON_ID. Tapping the title row opens
 * WinningProductsActivity with the same id, but only while STATUS is "1". The map and ID fields
 * are filled in initView, and getData and the click handler both rely on them.
 */
package com.bs.finance.ui.my.winning;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.common.SerializableMap;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.LeanTextView;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_winning_card_detail)
public class WinningCardDetailActivity extends BaseActivity {


    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    /**
     * COUPON_ID taken from the passed map; it is sent to the rule request and forwarded to
     * WinningProductsActivity.
     */
    private String ID;
    private Map<String, String> map;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_0)
    TextView tv_0;
    @ViewInject(R.id.tv_1)
    TextView tv_1;
    @ViewInject(R.id.tv_2)
    TextView tv_2;
    @ViewInject(R.id.tv_is)
    TextView tv_is;
    @ViewInject(R.id.iv_color)
    ImageView imageView;

    @ViewInject(R.id.image_text)
    LeanTextView image_text;

    @ViewInject(R.id.tv_content)
    TextView tv_content;


    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {
        Bundle bundles = this.getIntent().getExtras();
        // Callers must put a SerializableMap under the "map" key; nothing here handles a missing
        // or differently typed extra.
        SerializableMap sml = (SerializableMap) bundles.get("map");
        map = sml.getMap();
        ID = map.get("COUPON_ID");

        mTvTitle.setText(map.get("TITLE"));
        tv_name.setText(map.get("TITLE"));
        // STATUS "3", "2" and "1" share the highlighted style and differ only in badge text
        // (issued, pending review, to be used); every other value, "0" included, takes the greyed
        // expired style.
        if (map.get("STATUS").equals("3")) {
            tv_is.setText("已发放");
            tv_is.setTextColor(getResources().getColor(R.color.ff6450));
            tv_is.setBackgroundResource(R.drawable.winning_bg);
            imageView.setImageResource(R.mipmap.jxq);
        } else if (map.get("STATUS").equals("2")) {
            tv_is.setText("待审核");
            tv_is.setTextColor(getResources().getColor(R.color.ff6450));
            tv_is.setBackgroundResource(R.drawable.winning_bg);
            imageView.setImageResource(R.mipmap.jxq);
        } else if (map.get("STATUS").equals("1")) {
            tv_is.setText("待使用");
            tv_is.setTextColor(getResources().getColor(R.color.ff6450));
            tv_is.setBackgroundResource(R.drawable.winning_bg);
            imageView.setImageResource(R.mipmap.jxq);
        } else {
            tv_is.setText("已过期");
            tv_is.setTextColor(getResources().getColor(R.color.bcbcbc));
            tv_is.setBackgroundResource(R.drawable.winning_bg1);
            imageView.setImageResource(R.mipmap.jxq_n);
            tv_name.setTextColor(getResources().getColor(R.color.bcbcbc));
            tv_0.setTextColor(getResources().getColor(R.color.bcbcbc));
            tv_1.setTextColor(getResources().getColor(R.color.bcbcbc));
        }
        // Only "0" greys the rate badge, while the branch above greys the card for any unlisted
        // status. So STATUS "4" gets a grey card but an orange rate.
        if(map.get("STATUS").equals("0")){
            image_text.setText(map.get("RATE") + "%\n收益");
            image_text.setTextColor(getResources().getColor(R.color.bcbcbc));
        }else {
            image_text.setText(map.get("RATE") + "%\n收益");
            image_text.setTextColor(getResources().getColor(R.color.ff6450));
        }
        image_text.setmDegrees(16);
        // Example: RATE_PERIOD "30" yields "持续时间：核实后持续30天"; the two dates on the next line are
        // joined by "至" exactly as received.
        tv_0.setText("持续时间：核实后持续" + map.get("RATE_PERIOD") + "天");
        tv_1.setText("有  效  期：" + map.get("GET_DATE") + "至" + map.get("EXPIRY_DATE"));



        // Called last, after ID has been read from the map.
        getData();

    }

    @Override
    protected void initData() {

    }

    private void getData() {
        CalvovexApi.GET_ACTITYARCHIVE_RULE(ID, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("AQ", result);
                // The response is parsed twice into flat maps: once to pull the "head" JSON
                // string, then again for "data". Each nested string is parsed on its own to reach
                // CODE and RULE.
                String data = JsonUtil.parseJsonStr(result).get("head");
                Map<String, String> head = JsonUtil.parseJsonStr(data);
                String CODE = head.get("CODE");
                // The constant goes first, so a head without CODE takes the failure branch instead
                // of throwing.
                if ("0".equals(CODE)) {
                    String body = JsonUtil.parseJsonStr(result).get("data");
                    Map<String, String> resultListMap = JsonUtil.parseJsonStr(body);
                    tv_content.setText(resultListMap.get("RULE"));
                } else {
                    Log.e("AQ", "rule load failed, CODE=" + CODE);
                    Toast.makeText(WinningCardDetailActivity.this, "加载规则失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("AQ", "rule load error", ex);
                Toast.makeText(WinningCardDetailActivity.this, "网络异常，加载规则失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    // 返回
    @Event(R.id.back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.rl_title)
    private void titleOnclick(View view) {
        // Only a coupon still waiting to be used can open the applicable-products list; taps on
        // other statuses do nothing.
        if (map.get("STATUS").equals("1")) {
            Intent intent = new Intent(mContext, WinningProductsActivity.class);
            intent.putExtra("COUPON_ID", ID);
            startActivity(intent);
        }
    }
}
