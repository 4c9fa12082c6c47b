/*
 * Shows a pinned-section list of banks: a hot group headed 热, followed by banks grouped by their
 * first letter, with a side letter index that jumps to a group. getAllData fires two independent
 * requests whose callbacks fill hot_all and first_all. Each onFinished sets its own flag, and
 * whichever request finishes second rebuilds list_show through updateDatas and ends the pull-down
 * refresh. list_show and map_IsHead are handed to BankListAdapter in initAZ and are then cleared
 * and refilled in place. Error and empty results toggle the network and no-data layouts.
 */
package com.bs.finance.fragment.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.adapter.bank.BankListAdapter;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.bean.bank.BankInfo;
import com.bs.finance.ui.bank.BankSearchActivity;
import com.bs.finance.ui.rank.RankBankDetailActivity;
import com.bs.finance.utils.BarUtils;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.AZExample.LetterIndexHomeBankView;
import com.bs.finance.widgets.AZExample.PinnedSectionListView;
import com.bs.finance.widgets.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 银行页面
 */
@ContentView(R.layout.fragment_bank)
public class BankFragment extends BaseV4Fragment implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	@ViewInject(R.id.net_layout)
	private LinearLayout mNetLayout;
	/**
	 * 无数据时显示的界面
	 */
	@ViewInject(R.id.nodata_layout)
	private LinearLayout mNoDataLayout;


	private int currPage = 1;
	private BankListAdapter adapter;
	@ViewInject(R.id.phone_LetterIndexView)
	LetterIndexHomeBankView letterIndexView;
	@ViewInject(R.id.phone_txt_center)
	TextView txt_center;
	/**
	 * 顶部的搜索栏布局
	 */
	@ViewInject(R.id.top_rl)
	RelativeLayout top_rl;


	/**
	 * Scratch list rebuilt on each merge, holding hot rows first and then letter rows.
	 */
	private ArrayList<BankInfo> list_all;//所有数据
	/**
	 * Maps each header letter to the index of its TITLE row in list_show; only updateDatas fills
	 * it.
	 */
	public HashMap<String, Integer> map_IsHead;//是否是头
	/**
	 * Rows the adapter draws, with TITLE rows interleaved between bank rows; it is passed to the
	 * adapter once and afterwards only cleared and refilled.
	 */
	private ArrayList<BankInfo> list_show;//所有展示的数据
	private ArrayList<BankInfo> hot_all; //热门数据
	private ArrayList<BankInfo>first_all; //字母数据
	/**
	 * Row type values stored on BankInfo: ITEM rows open a detail page, TITLE rows are section
	 * headers.
	 */
	public static final int ITEM = 0;
	public static final int TITLE = 1;
	@ViewInject(R.id.phone_listview)
	PinnedSectionListView mListView;
	/**
	 * 下拉刷新和上拉加载更多
	 */
	@ViewInject(R.id.refreshView)
	private PullToRefreshView mRefreshView;

	public BankFragment() {
		// Required empty public constructor
	}

	/**
	 * 网络没链接相应的点击事件
	 */
	@Event(R.id.net_layout)
	private void netOnclick(View view) {
		// Retries both requests after a failure left the page empty.
		getAllData();
	}

	/**
	 * 跳转到搜索界面
	 * @param view
	 */
	@Event(R.id.search_rl)
	private void searchOnclick(View view){
		startActivity(new Intent(mActivity, BankSearchActivity.class));

	}
	public static BankFragment newInstance() {
		BankFragment fragment = new BankFragment();
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initAdData();
	}

	private void initAdData() {
//获取top的RelativeLayout的LayoutParams
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(top_rl.getLayoutParams());
		// Pushes the search bar below the status bar; the new params copy the old width and
		// height.
		lp.setMargins(0,BarUtils.getStatusBarHeight(mActivity),0,0);
		top_rl.setLayoutParams(lp);

		// initAZ must run before getAllData because it creates the lists and the adapter that the
		// callbacks fill.
		initAZ();
		getAllData();
		//条目被点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows are TITLE, so taps on them are ignored; position indexes list_show,
				// which is the adapter's row list.
				if (list_show.get(position).getType()==ITEM){
					Intent data=new Intent(mActivity, RankBankDetailActivity.class);
					String org_id=list_show.get(position).getOrg_id();
					data.putExtra("org_id",org_id);
					startActivity(data);
					BehaviorImpl.f_10000("10",""+org_id,"","","B000A015","银行点击任一区域","");
				}
			}
		});


	}
//获取所有数据
	private void getAllData() {
		// Both flags are cleared before the requests start, so a true left over from the previous
		// round cannot trigger the merge before both new responses end.
		isGetHotData = false;
		isGetABData = false;
		hotPageData();
		firstPageData();
	}
//字母排序初始化
	private void initAZ() {
		mRefreshView.setmOnHeaderRefreshListener(this);
		mRefreshView.setmOnFooterRefreshListener(this);
		mRefreshView.onFooterRefreshComplete(true);
		mListView.setShadowVisible(false);
		list_all = new ArrayList<>();
		list_show = new ArrayList<>();
		hot_all = new ArrayList<>();
		first_all = new ArrayList<>();

		map_IsHead = new HashMap<>();
		adapter = new BankListAdapter(mActivity,list_show,map_IsHead);
		mListView.setAdapter(adapter);
		letterIndexView.init(new LetterIndexHomeBankView.OnTouchLetterIndex() {

			@Override
			public void touchLetterWitch(String letter) {
				txt_center.setVisibility(View.VISIBLE);
				txt_center.setText(letter);
				// A letter with no group in the current data is ignored and the list stays where
				// it is.
				if (adapter.map_IsHead.containsKey(letter)){
					mListView.setSelection(adapter.map_IsHead.get(letter));
				}
			}

			@Override
			public void touchFinish() {
				txt_center.setVisibility(View.GONE);
			}
		});


	}
//更新页面数据
	private void updateDatas() {
		list_all.clear();
		list_show.clear();
		map_IsHead.clear();
		list_all.addAll(hot_all);
		list_all.addAll(first_all);
		for (int i=0;i<list_all.size();i++){
			BankInfo cityBean = list_all.get(i);
			// A header is added only the first time a letter is met, so rows sharing a letter must
			// arrive together; a later row with that letter would show under whatever header
			// precedes it.
			if (!map_IsHead.containsKey(cityBean.getHeadChar())){
				BankInfo cityBean1 = new BankInfo();
				cityBean1.setHeadChar(cityBean.getHeadChar());
				cityBean1.setType(TITLE);
				list_show.add(cityBean1);
				// Records the header's index. For example, two hot rows and letter rows A, A, B
				// give rows 热, h, h, A, a, a, B, b and the map {热:0, A:3, B:6}.
				map_IsHead.put(cityBean1.getHeadChar(), list_show.size()-1);
			}
			list_show.add(cityBean);
		}
		adapter.notifyDataSetChanged();
	}
//获取字母排序
private void firstPageData() {
		CalvovexApi.GET_ORG_INFO_LIST("", "2", new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("ANameBank",result);
				// The response carries a head object with CODE and a data object with
				// ORG_INFO_LIST; any CODE other than "0" leaves first_all unchanged.
				String code=JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
				if ("0".equals(code)) {
					// Only this request hides the network layout; a successful hot request alone
					// does not.
					loadSuccess();
					List<Map<String, String>> ORG_INFO_LIST = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("ORG_INFO_LIST"));
					// Cleared only after a good response, so a failed refresh keeps the previous
					// letter rows.
					first_all.clear();
					for (int i = 0; i < ORG_INFO_LIST.size(); i++) {
						BankInfo cityBean = new BankInfo();
						cityBean.setName(ORG_INFO_LIST.get(i).get("ORG_NAME"));
						cityBean.setHeadChar(ORG_INFO_LIST.get(i).get("ORG_NAME_FIRST_LETTER"));
						cityBean.setOrg_id(ORG_INFO_LIST.get(i).get("ORG_ID"));
						cityBean.setOrg_name(ORG_INFO_LIST.get(i).get("ORG_DES"));
						cityBean.setUrl(ORG_INFO_LIST.get(i).get("LOGO_URL"));
						first_all.add(cityBean);
					}
					if (ORG_INFO_LIST != null && ORG_INFO_LIST.size() > 0) {
						mNoDataLayout.setVisibility(View.GONE);
					} else {
						// An empty letter list shows the no-data layout even when hot rows exist.
						noDataFail();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				loadFail();
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// onFinished runs after success, error or cancel, so the merge happens even when
				// one request failed, using whatever that list still holds.
				isGetABData = true;
				if (isGetHotData) {
					updateDatas();
					mRefreshView.onHeaderRefreshComplete();
				}
			}
		});

	}
//获取热门推荐
	public boolean isGetHotData = false;
	public boolean isGetABData = false;

	private void hotPageData() {
		CalvovexApi.GET_CONTRACTED_ORG_INFO_LIST("", new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("recommend result",result);
				String code=JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
				if("0".equals(code)){
					List<Map<String, String>> ORG_INFO_LIST = JsonUtil.parseJsonStrToListmap(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("ORG_INFO_LIST"));
					hot_all.clear();
					for (int i = 0; i < ORG_INFO_LIST.size(); i++) {
						BankInfo cityBean = new BankInfo();
						// Every recommended bank goes under the single header 热, which comes first
						// because updateDatas adds hot_all before first_all.
						cityBean.setHeadChar("热");
						cityBean.setName(ORG_INFO_LIST.get(i).get("ORG_NAME"));
						cityBean.setOrg_id(ORG_INFO_LIST.get(i).get("ORG_ID"));
						cityBean.setOrg_name(ORG_INFO_LIST.get(i).get("ORG_DES"));
						cityBean.setUrl(ORG_INFO_LIST.get(i).get("LOGO_URL"));
						hot_all.add(cityBean);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				loadFail();
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// Mirrors the letter request: the merge and the end of the refresh happen only in
				// whichever onFinished runs second.
				isGetHotData = true;
				if (isGetABData) {
					updateDatas();
					mRefreshView.onHeaderRefreshComplete();
				}
			}
		});


	}
//联网相关
	void loadSuccess() {
		mNetLayout.setVisibility(View.GONE);
	}

	void loadFail() {
		// The network layout appears only when neither list has rows, so data from an earlier load
		// stays visible after a failed refresh.
		if (first_all.size() == 0 && hot_all.size() == 0) {
			mNetLayout.setVisibility(View.VISIBLE);
		}
	}

	void noDataFail() {
		mNoDataLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down reloads both lists; the onFinished of the later request calls
		// onHeaderRefreshComplete.
		getAllData();

	}

}
