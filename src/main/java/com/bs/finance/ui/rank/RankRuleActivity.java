/*
 * Shows a fund's trading rules in three tabs, taken from the RenGou, ShenGou and ShuHui intent
 * extras. Each extra is a JSON list that is parsed once into a list of maps and shown in a single
 * ListView. initData parses the lists, highlights tab 0 and creates the adapter. After that, tab
 * clicks restyle the headers and refresh the adapter with the chosen tab's list. The money column
 * label shows an amount for the first two tabs and a term for the third.
 */
package com.bs.finance.ui.rank;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.rank.RankRuleAdapter;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_rank_rule)
public class RankRuleActivity extends BaseActivity {

    @ViewInject(R.id.lv_data)
    private ListView mLvData;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.tv_lab_money)
    private TextView mTvLabMoney;

    @Event(value = R.id.rl_back)
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @ViewInject(R.id.item_0)
    private TextView item_0;
    @ViewInject(R.id.item_1)
    private TextView item_1;
    @ViewInject(R.id.item_2)
    private TextView item_2;

    @ViewInject(R.id.line_0)
    private View line_0;
    @ViewInject(R.id.line_1)
    private View line_1;
    @ViewInject(R.id.line_2)
    private View line_2;

    /**
     * The new tab is highlighted first, and the old one is dimmed only when it differs. If a click
     * on the selected tab dimmed the old tab, it would dim the tab just highlighted. Re-clicking
     * the selected tab therefore neither dims it nor reloads the list.
     */
    @Event(value = {R.id.tab_0, R.id.tab_1, R.id.tab_2})
    private void tabOnclick(View view){

        switch (view.getId()){
            case R.id.tab_0:
                currPosition = 0;
                setCurrPosition(0);
                mTvLabMoney.setText("金额");
                break;
            case R.id.tab_1:
                currPosition = 1;
                setCurrPosition(1);
                mTvLabMoney.setText("金额");
                break;
            case R.id.tab_2:
                currPosition = 2;
                setCurrPosition(2);
                mTvLabMoney.setText("期限");
                break;
        }

        if(currPosition != oldPosition){

            setOldPosition(oldPosition);
            switchDataView();
        }

        oldPosition = currPosition;

    }

    private int currPosition;

    /**
     * The tab whose highlight must be cleared on the next change. It is set to 0 in initData to
     * match the default currPosition.
     */
    private int oldPosition;

    /**
     * Each list stays null when its extra is empty. switchDataView then shows an empty list
     * instead.
     */
    private List<Map<String, String>> rgList;
    private List<Map<String, String>> sgList;
    private List<Map<String, String>> shList;

    private RankRuleAdapter rankRuleAdapter;

    /**
     * Only applies the highlight and never clears another tab, so callers must undim the previous
     * tab through setOldPosition.
     */
    void setCurrPosition(int currPosition){

        switch (currPosition){
            case 0:
                item_0.setTextColor(Color.parseColor("#0071bc"));
                line_0.setVisibility(View.VISIBLE);
                break;
            case 1:
                item_1.setTextColor(Color.parseColor("#0071bc"));
                line_1.setVisibility(View.VISIBLE);
                break;
            case 2:
                item_2.setTextColor(Color.parseColor("#0071bc"));
                line_2.setVisibility(View.VISIBLE);
                break;
        }

    }

    void setOldPosition(int currPosition){

        switch (currPosition){
            case 0:
                item_0.setTextColor(Color.parseColor("#666666"));
                line_0.setVisibility(View.INVISIBLE);
                break;
            case 1:
                item_1.setTextColor(Color.parseColor("#666666"));
                line_1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                item_2.setTextColor(Color.parseColor("#666666"));
                line_2.setVisibility(View.INVISIBLE);
                break;
        }

    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        intent.getStringExtra("PrdName");
        intent.getStringExtra("FundCode");
        String RenGou = intent.getStringExtra("RenGou");
        String ShenGou = intent.getStringExtra("ShenGou");
        String ShuHui = intent.getStringExtra("ShuHui");

        mTvTitle.setText("交易规则");
        // The lists must be parsed before switchDataView, which reads them to build the first
        // adapter.
        initList(RenGou, ShenGou, ShuHui);

        // Starting both positions at 0 means a first click on tab 0 does not reload the list it
        // already shows.
        oldPosition = 0;
        setCurrPosition(0);
        switchDataView();

    }

    private void initList(String RenGou, String ShenGou, String ShuHui){

        if(!StringUtils.isEmpty(RenGou)){
            rgList = JsonUtil.parseJsonStrToListmap(RenGou);
        }
        if(!StringUtils.isEmpty(ShenGou)){
            sgList = JsonUtil.parseJsonStrToListmap(ShenGou);
        }
        if(!StringUtils.isEmpty(ShuHui)){
            shList = JsonUtil.parseJsonStrToListmap(ShuHui);
        }

    }

    /**
     * Reads the currPosition field, so callers set it first. The adapter is created on the first
     * call, from initData, and later calls only refresh it. A null list is replaced by an empty
     * one, so the adapter is never handed null.
     */
    private void switchDataView(){

        List<Map<String, String>> mapList = null;
        switch (currPosition){
            case 0:
                mapList = rgList;
                break;
            case 1:
                mapList = sgList;
                break;
            case 2:
                mapList = shList;
                break;
        }

        if(mapList == null){
            mapList = new ArrayList<>();
        }

        if(rankRuleAdapter == null){
            rankRuleAdapter = new RankRuleAdapter(this, mapList);
            mLvData.setAdapter(rankRuleAdapter);
        }else {
            rankRuleAdapter.refresh(mapList);
        }

    }

}
