/*
 * Home search screen that looks up either financial institutions (type 1, the default) or products
 * (type 2), picked from a popup. A search starts from the search button, the enter key or a tap on
 * the network-error layout. It clears the results and calls rank_SEARCH with the type and the
 * typed text. On a "0" head CODE, the list for the chosen type fills the results. The result,
 * no-data and network-error layouts are switched to match the outcome. Tapping a result opens the
 * bank detail or product screen by its ID. Each search and each result tap is also reported
 * through BehaviorImpl.f_10000.
 */
package com.bs.finance.ui.rank;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.adapter.rank.RankSearchAdapter;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.SearchTypePopupWindow;
import com.bs.finance.widgets.common.CommonLoadingDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页搜索
 */
@ContentView(R.layout.activity_rank_search)
public class RankSearchActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;
    @ViewInject(R.id.mLayout)
    private LinearLayout mLayout;

    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;
    @ViewInject(R.id.tips_text)
    private TextView mTipsText;

    /**
     * Backs the adapter and is changed in place, so the adapter shows each change after
     * notifyDataSetChanged.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    private RankSearchAdapter mAdapter;
    CommonLoadingDialog loadingDialog;
    /**
     * Maxima from the last successful response. They stay null until one arrives.
     */
    String max_rate;
    String max_gzd;
    String max_prd;

    /**
     * The arrow points down while the popup is open and up once an item is chosen or the popup is
     * dismissed. Position -1 keeps the current type. Any other choice clears the results, so rows
     * of the old type are never read with the new type. The adapter learns the new type only on
     * the next successful search.
     */
    @Event(R.id.ll_type_choose_onclick)
    private void llTypeChooseOnclick(View view) {
        mArrow.setImageResource(R.mipmap.icon_rank_search_search_down_arrow);
        SearchTypePopupWindow menuWindow = new SearchTypePopupWindow(RankSearchActivity.this, view);
        menuWindow.setmItemsOnClick(new SearchTypePopupWindow.ItemsOnClick() {
            @Override
            public void itemsOnClick(int position) {
                mArrow.setImageResource(R.mipmap.icon_rank_search_search_up_arrow);
                if (position == -1) {
                    return;
                }
                chooseType = position;
                if (1 == chooseType) {
                    mTypeChooseText.setText("机构");
                    mEtKey.setHint("搜索相关金融机构");
                    mTipsText.setText("金融机构");
                } else if (2 == chooseType) {
                    mTypeChooseText.setText("产品");
                    mEtKey.setHint("搜索相关金融产品");
                    mTipsText.setText("金融产品");
                }
                datas.clear();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Event(value = {R.id.rl_back})
    private void backOnclick(View view) {
        AppManager.getAppManager().finishActivity(this);
    }

    @ViewInject(R.id.tv_type_choose_text)
    private TextView mTypeChooseText;

    @ViewInject(R.id.arrow)
    ImageView mArrow;

    /**
     * The network-error layout doubles as a retry button that repeats the search.
     */
    @Event(value = R.id.net_layout)
    private void netOnclick(View view) {
        firstPageData();
    }

    @ViewInject(R.id.et_content)
    private EditText mEtKey;

    @Event(value = R.id.rl_search)
    private void searchOnclick(View view) {
        firstPageData();
        BehaviorImpl.f_10000("12", "", "" + chooseType, "", "S000A000", "首页搜索", "" + mEtKey.getText().toString());
    }

    /**
     * Every check compares against 1, so any other value is treated as a product search.
     */
    private int chooseType = 1;// 默认机构1， 2产品

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {

        loadingDialog = new CommonLoadingDialog(this);
        mAdapter = new RankSearchAdapter(this, datas);
        mAdapter.setChooseType(chooseType);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes datas, which holds the entries of the searched type's list.
                Map<String, String> map = datas.get(position);
                // chooseType still matches the rows in datas, because changing the type clears
                // them.
                if (1 == chooseType) {
                    toBank(map);
                    BehaviorImpl.f_10000("10", "" + map.get("ID"), "1", "", "B000A072", "首页搜索结果页面", "");
                } else {
                    toProduct(map);
                    BehaviorImpl.f_10000("10", "" + map.get("ID"), "2", "", "B000A072", "首页搜索结果页面", "");
                }
            }
        });

        mEtKey.setOnKeyListener(new EditText.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP runs one search per key press. Returning false lets
                // the EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    firstPageData();
                    BehaviorImpl.f_10000("12", "", "" + chooseType, "", "S000A000", "首页搜索", "" + mEtKey.getText().toString());
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void toBank(Map<String, String> map) {
        convertPercentage(map.get("PRD_NUM"), max_prd);
        convertPercentage(map.get("CONCERN_NUM"), max_gzd);
        convertPercentage(map.get("MAX_RATE"), max_rate);
        Intent it = new Intent(mContext, RankBankDetailActivity.class);
        // The institution ID is passed as "org_id" to the bank detail screen.
        it.putExtra("org_id", map.get("ID"));
        startActivity(it);
    }

    private void toProduct(Map<String, String> map) {
        Intent it = new Intent(mContext, RankBankSharedActivity.class);
        it.putExtra("details_id", map.get("ID"));
        startActivity(it);
    }

    /**
     * Every search clears the list before the request. If the request fails or returns a non-"0"
     * CODE, datas stays empty, and the adapter is notified of the clear at once.
     */
    private void firstPageData() {
        datas.clear();
        mAdapter.notifyDataSetChanged();
        loadingDialog.show();
        // The type is sent as its decimal text, "1" or "2".
        CalvovexApi.rank_SEARCH("" + chooseType, mEtKey.getText().toString(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.e("A", result);

                // The head object is parsed first, and its CODE gates everything else. A CODE
                // other than "0" leaves datas empty and the layouts unchanged, and the dialog is
                // still closed in onFinished.
                Map<String, String> resultMap = JsonUtil.parseJsonStr(result);
                Map<String, String> headMap = JsonUtil.parseJsonStr(resultMap.get("head"));
                String code = headMap.get("CODE");

                if ("0".equals(code)) {
                    // loadSuccess runs before the emptiness checks, so a later noData call
                    // overrides its visibility settings.
                    loadSuccess();
                    Map<String, String> dataMap = JsonUtil.parseJsonStr(resultMap.get("data"));
                    max_rate = dataMap.get("ALL_ORG_MAX_RATE");
                    max_gzd = dataMap.get("ALL_ORG_MAX_GZD");
                    max_prd = dataMap.get("ALL_ORG_MAX_PRD");
                    List<Map<String, String>> orgList = JsonUtil.parseJsonStrToListmap(dataMap.get("orgList"));
                    List<Map<String, String>> prdList = JsonUtil.parseJsonStrToListmap(dataMap.get("prdList"));
                    // Only the list of the searched type is appended. chooseType also decides
                    // which list, when empty, triggers noData.
                    if (1 == chooseType && orgList != null) {
                        datas.addAll(orgList);
                    }
                    if (1 != chooseType && prdList != null) {
                        datas.addAll(prdList);
                    }
                    // The adapter's type is updated together with the data it describes.
                    mAdapter.setChooseType(chooseType);
                    mAdapter.notifyDataSetChanged();

                    if (1 == chooseType) {
                        if (orgList != null && orgList.size() > 0) {
                            mTipsText.setText("金融机构");
                        } else {
                            noData();
                        }
                    } else {
                        if (prdList != null && prdList.size() > 0) {
                            mTipsText.setText("金融产品");
                        } else {
                            noData();
                        }
                    }

                    // When the response has neither list, noData has already run above, and only
                    // the tip text is set here.
                    if(orgList == null && prdList == null){
                        if (1 == chooseType) {
                            mTipsText.setText("金融机构");
                        } else {
                            mTipsText.setText("金融产品");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadFail();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    void loadSuccess() {
        mLayout.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
    }

    void loadFail() {
        mLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves mNetLayout as it is. When called from onSuccess, loadSuccess has already hidden it.
     */
    void noData() {
        mLayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns value as a whole percent of maxValue, rounded to two decimals and then truncated.
     * For example, 37 of 80 gives 0.4625, which formats as "0.46" (DecimalFormat rounds half-even
     * by default) and returns 46. A non-zero value over a zero maximum formats as infinity, which
     * Float.valueOf cannot parse. The format always uses a point, whatever the default locale.
     */
    int convertPercentage(String sValue, String maxValue) {

        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        float percentage = Float.valueOf(sValue) / Float.valueOf(maxValue);
        float value = Float.valueOf(df.format(percentage));
        return (int) (value * 100);
    }

}
