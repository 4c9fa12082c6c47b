/*
 * Shows a paged ranking list for one organisation that can be sorted by three tabs and searched by
 * product name, and passes each item click to a behaviour call besides opening the detail screen.
 * Page one is rebuilt by firstPageData on start, tab change, retry, header pull or a new search
 * key, while moreData appends later pages on a footer pull. Both loaders write into datas, which
 * the adapter renders. requestSeq is raised only when page one restarts and lets late responses
 * detect that their list has been replaced. The period and risk-level arguments of the request are
 * always sent empty here.
 */
package com.bs.finance.fragment.rank;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.adapter.rank.RankMonetaryFundAdapter;
import com.bs.finance.api.BehaviorImpl;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.ui.rank.RankBankSharedActivity;
import com.bs.finance.ui.rank.RankProductTypesActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_rank_product_types_1)
public class MonetaryFundFragment extends BaseV4Fragment implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, RankProductTypesActivity.KeyQuery0 {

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

	@ViewInject(R.id.listView)
	private ListView mListView;
	private RankMonetaryFundAdapter mAdapter;

	@ViewInject(R.id.refreshView)
	private PullToRefreshView mRefreshView;
	@ViewInject(R.id.nodata_layout)
	private LinearLayout mNoDataLayout;
	@ViewInject(R.id.net_layout)
	private LinearLayout mNetLayout;

	private int currPosition;
	private int oldPosition;

	/**
	 * Read from the arguments in initData, defaulting to 0; it only selects which click_event code
	 * an item click passes on.
	 */
	private int mark_type = 0;

	private List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
	private int currPage = 1;// 当前页码
	private String sortType = "1";// 排序类型
	/**
	 * Compared with the seq each callback captured; a mismatch means page one was reloaded after
	 * the request left, so its result is dropped.
	 */
	private int requestSeq;// 当前列表请求序号
	private String orgId = "";// 机构id
	private String searchName = "";// 产品名称

	@Event(R.id.btn_load)
	private void netOnclick(View v) {
		firstPageData();
	}

	/**
	 * Tab 0 sorts with "2", tab 1 with "1" and tab 2 with "3"; the same code also decides
	 * click_area on item clicks.
	 */
	@Event({ R.id.tab_0, R.id.tab_1, R.id.tab_2 })
	private void tabOnclick(View v) {
		switch (v.getId()) {
		case R.id.tab_0:
			currPosition = 0;
			setCurrPosition(0);
			sortType = "2";
			break;
		case R.id.tab_1:
			currPosition = 1;
			setCurrPosition(1);
			sortType = "1";
			break;
		case R.id.tab_2:
			currPosition = 2;
			setCurrPosition(2);
			sortType = "3";
			break;
		}
		// Reloads only on a real change: from tab 1, tapping tab 2 greys tab 1, passes "3" to the
		// adapter and fetches page one, while tapping tab 1 again sends nothing.
		if (currPosition != oldPosition) {
			setOldPosition(oldPosition);
			mAdapter.setSortType(sortType);
			firstPageData();
		}
		oldPosition = currPosition;
	}

	/**
	 * Both values go into the arguments bundle and are read back in initData.
	 */
	public static MonetaryFundFragment newInstance(String orgId, int mark_type) {
		MonetaryFundFragment instance = new MonetaryFundFragment();
		Bundle bundle = new Bundle();
		bundle.putString("org_id", orgId);
		bundle.putInt("mark_type", mark_type);
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Tab 1 with sort "1" is the starting state; initView has to precede initData because
		// firstPageData clears and notifies mAdapter.
		oldPosition = 1;
		setCurrPosition(1);
		sortType = "1";
		initView();
		initData();
	}

	private void initData() {
		mark_type = getArguments().getInt("mark_type", 0);
		orgId = getArguments().getString("org_id");
		firstPageData();
	}

	/**
	 * mActivity is cast to RankProductTypesActivity to register for search keys, so this fragment
	 * only works inside that host.
	 */
	private void initView() {
		((RankProductTypesActivity) mActivity).setListener(this);
		mAdapter = new RankMonetaryFundAdapter(mActivity, datas);
		mAdapter.setSortType(sortType);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(mActivity, RankBankSharedActivity.class);
				String details_id = datas.get(position).get("ID");
				it.putExtra("details_id", details_id);
				startActivity(it);

				// 按当前排序确定点击来源
				String click_area = "";
				// Example: with tab 0 active sortType is "2", giving click_area "1"; a sortType
				// matching none of the three leaves click_area empty.
				if ("2".equals(sortType)) {
					click_area = "1";
				} else if ("1".equals(sortType)) {
					click_area = "2";
				} else if ("3".equals(sortType)) {
					click_area = "3";
				}
				// mark_type 0 picks the first code and any other value the second.
				String click_event = mark_type == 0 ? "B000A059" : "B000A017";// 客户端埋点类目
				// Runs after startActivity, passing the clicked row's ID, the sort-based area and
				// the chosen event code to BehaviorImpl.f_10000.
				BehaviorImpl.f_10000("10", "" + details_id, click_area, "", click_event, "银行货币详情类目点击", "");
			}
		});
		mRefreshView.setmOnHeaderRefreshListener(this);
		mRefreshView.setmOnFooterRefreshListener(this);
	}

	// 当前item
	void setCurrPosition(int index) {
		switch (index) {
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

	// 上一个item
	void setOldPosition(int index) {
		switch (index) {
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

	private void firstPageData() {
		currPage = 1;
		datas.clear();
		mAdapter.clearState();
		mAdapter.notifyDataSetChanged();
		// Raising the sequence before the request marks every in-flight first-page or next-page
		// callback as stale.
		final int seq = ++requestSeq;

		CalvovexApi.rank_GET_PRD_RANK(orgId, "1", "", sortType, searchName, "", "", currPage + "",
				new Callback.CommonCallback<String>() {

					@Override
					public void onCancelled(CancelledException arg0) {
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						// Stale errors are ignored so they cannot replace a newer list with the
						// network-error layout.
						if (seq != requestSeq) {
							return;
						}
						loadFail();
					}

					@Override
					public void onFinished() {
						// Stops the header indicator after this request ends, even for a stale
						// one.
						mRefreshView.onHeaderRefreshComplete();
					}

					@Override
					public void onSuccess(String result) {
						Log.e("A", result);
						if (seq != requestSeq) {
							return;
						}
						// CODE is read from the head object and rows from data.PAGE.retList; when
						// CODE is not "0" the list stays empty and no layout changes.
						String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
						if ("0".equals(code)) {
							loadSuccess();
							String page_str = JsonUtil
									.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE"))
									.get("retList");
							List<Map<String, String>> maps = JsonUtil.parseJsonStrToListmap(page_str);
							datas.addAll(maps);
							mAdapter.notifyDataSetChanged();
							// Rows found: scroll to the top and pass false to
							// onFooterRefreshComplete; none: pass true and show the no-data
							// layout.
							if (maps != null && maps.size() > 0) {
								mRefreshView.onFooterRefreshComplete(false);
								mListView.smoothScrollToPosition(0);
							} else {// 没有数据
								mRefreshView.onFooterRefreshComplete(true);
								noData();
							}
						}
					}
				});
	}

	/**
	 * currPage moves forward first and is stepped back on an error or a non-"0" CODE, so a failed
	 * page 4 leaves currPage at 3 and the next pull retries page 4.
	 */
	private void moreData() {
		currPage++;
		// The sequence is read, not raised, so only a later page-one reload turns this response
		// stale.
		final int seq = requestSeq;
		CalvovexApi.rank_GET_PRD_RANK(orgId, "1", "", sortType, searchName, "", "", currPage + "",
				new Callback.CommonCallback<String>() {

					@Override
					public void onCancelled(CancelledException arg0) {
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						if (seq != requestSeq) {
							return;
						}
						currPage--;
						mRefreshView.onFooterRefreshComplete(false);
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onSuccess(String result) {
						if (seq != requestSeq) {
							return;
						}
						String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
						if ("0".equals(code)) {
							String page_str = JsonUtil
									.parseJsonStr(JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data")).get("PAGE"))
									.get("retList");
							List<Map<String, String>> maps = JsonUtil.parseJsonStrToListmap(page_str);
							// Size before appending is the index of the first new row; with 10
							// rows loaded, the list scrolls to row 10.
							int oldBottomPositon = datas.size();
							datas.addAll(maps);
							mAdapter.notifyDataSetChanged();
							mListView.smoothScrollToPosition(oldBottomPositon);
							if (maps != null && maps.size() > 0) {
								mRefreshView.onFooterRefreshComplete(false);
							} else {// 到底没有
								mRefreshView.onFooterRefreshComplete(true);
							}
						} else {
							currPage--;
							mRefreshView.onFooterRefreshComplete(false);
						}
					}
				});
	}

	void loadSuccess() {
		mRefreshView.setVisibility(View.VISIBLE);
		mNetLayout.setVisibility(View.GONE);
		mNoDataLayout.setVisibility(View.GONE);
	}

	void loadFail() {
		mRefreshView.setVisibility(View.GONE);
		mNetLayout.setVisibility(View.VISIBLE);
	}

	void noData() {
		mRefreshView.setVisibility(View.GONE);
		mNoDataLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		moreData();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		firstPageData();
	}

	/**
	 * Replaces the name filter with key, keeps the current sort, and restarts from page one.
	 */
	@Override
	public void onRefresh(String key) {// key为搜索的产品名称
		searchName = key;
		firstPageData();
		mAdapter.clearState();
	}

}
