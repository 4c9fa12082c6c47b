/*
 * Shows recommended apps in a pinned-section list with a letter side bar, merging a hot list and a
 * full list. getAllData starts a new round: it bumps loadRound, resets state and sends both
 * requests; each response is dropped if a newer round has begun, otherwise it adds its rows to
 * datas and sets its flag, and the one that finds the other flag already set starts
 * UpdateDataAsyncTask. The task builds header and item rows off the main thread, copies them into
 * list_show and map_IsHead in onPostExecute, and sends 0 or 1 to handler, which closes the loading
 * dialog and picks the no-data or list state.
 */
package com.bs.finance.fragment.finsafe;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.R;
import com.bs.finance.adapter.finsafe.FinsafeV2RecommendApkAdapter;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.base.BaseV4Fragment;
import com.bs.finance.bean.finsafe.FinsafeRecommendResult;
import com.bs.finance.bean.finsafe.RecommendApkInfo;
import com.bs.finance.ui.finsafe.FinsafeV2RecommendResultActivity;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.AZExample.LetterIndexRecommendView;
import com.bs.finance.widgets.AZExample.PinnedSectionListView;
import com.bs.finance.widgets.common.CommonLoadingDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_finsafe_v2_recommend)
public class FinsafeV2RecommendFragment extends BaseV4Fragment {
    @ViewInject(R.id.phone_LetterIndexView)
    LetterIndexRecommendView letterIndexView;
    @ViewInject(R.id.phone_txt_center)
    TextView txt_center;
    @ViewInject(R.id.phone_listview)
    PinnedSectionListView mListView;
    private ArrayList<RecommendApkInfo> list_show;
    /**
     * Like list_show, filled only by clear and putAll after initAZ creates it, so the reference
     * handed to the adapter stays current.
     */
    public HashMap<String, Integer> map_IsHead;//索引列表，key为首字母（索引号），Value为整个list中的位置

    private FinsafeV2RecommendApkAdapter adapter;

    @ViewInject(R.id.nodata_layout)
    private LinearLayout mNoDataLayout;
    @ViewInject(R.id.net_layout)
    private LinearLayout mNetLayout;


    CommonLoadingDialog loadingDialog;
    /**
     * Both flags are reset in getAllData and must both be true before the row-building task runs.
     */
    public boolean isGetHotData = false;//热门APP数据
    public boolean isGetABData = false;//全部APP数据
    /**
     * Cleared only by the handler, so becoming visible does not reload until the first round has
     * finished.
     */
    public boolean isFirst = true;

    /**
     * Replaced with a new list each round rather than cleared, so a task that already captured the
     * old list keeps its own copy of the reference.
     */
    private List<RecommendApkInfo> datas = new ArrayList<>();
    private UpdateDataAsyncTask updateDataAsyncTask;
    /**
     * Round counter captured by each request. For example, tapping retry while round 1 is pending
     * makes it 2, and both round-1 responses then return without touching state.
     */
    private int loadRound = 0;
    /**
     * what 0 leads to the no-data layout and 1 to the list; both end the first load and dismiss
     * the dialog. An empty datas reaches case 0 twice, from doInBackground and again from
     * onPostExecute, and the repeat gives the same views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isFirst = false;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                    noDataFail();
                    break;
                case 1:
                    isFirst = false;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                    loadSuccess();
                    break;
            }
        }
    };

    @Event(R.id.search)
    private void searchOnclick(View v) {
        Intent intent = new Intent(getContext(), FinsafeV2RecommendResultActivity.class);
        startActivity(intent);
    }

    /**
     * Hides the retry layout first, then starts a new round that can show it again on failure.
     */
    @Event(R.id.net_layout)
    private void netOnclick(View v) {
        mNetLayout.setVisibility(View.GONE);
        getAllData();
    }

    public static FinsafeV2RecommendFragment newInstance() {
        FinsafeV2RecommendFragment fragment = new FinsafeV2RecommendFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must come first because getAllData cancels the task and clears list_show and
        // map_IsHead, all created there.
        initView();
        getAllData();
    }

    private void initView() {
        loadingDialog = new CommonLoadingDialog(getActivity());
        // Created here so the cancel in getAllData always has a task to act on; an AsyncTask can
        // be executed only once, so each round makes a new one.
        updateDataAsyncTask = new UpdateDataAsyncTask();
        initAZ();
    }

    private void initAZ() {
        letterIndexView.init(new LetterIndexRecommendView.OnTouchLetterIndex() {
            @Override
            public void touchLetterWitch(String letter) {
                txt_center.setVisibility(View.VISIBLE);
                txt_center.setText(letter); //显示在txt_center上
                // A letter with no header in the current rows is still shown in txt_center, but
                // the list does not move.
                if (adapter.map_IsHead.containsKey(letter)) {
                    mListView.setSelection(adapter.map_IsHead.get(letter)); //滑动到相应字母
                }
            }

            @Override
            public void touchFinish() {
                txt_center.setVisibility(View.GONE);
            }
        });

        mListView.setShadowVisible(false);
        datas = new ArrayList<>();
        list_show = new ArrayList<>();
        map_IsHead = new HashMap<>();
        adapter = new FinsafeV2RecommendApkAdapter(getContext(), list_show, map_IsHead);
        // The observer is also started in onResume and stopped in onPause, so it is active only
        // while the fragment is resumed.
        adapter.startObserver();
        mListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        if (null != adapter) {
            adapter.startObserver();
            adapter.notifyDataSetChangedAll();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (null != adapter) {
            adapter.stopObserver();
        }
        super.onPause();
    }

    /**
     * Incrementing loadRound first makes late replies from earlier rounds drop out before the
     * state they would touch is reset. Hot rows go in at index 0 and full rows are appended, so
     * datas holds hot rows first whichever reply arrives first: full [A,B] then hot [H] gives
     * [H,A,B].
     */
    private void getAllData() {
        loadRound++;
        updateDataAsyncTask.cancel(true);
        updateDataAsyncTask = new UpdateDataAsyncTask();
        isGetHotData = false;
        isGetABData = false;
        datas = new ArrayList<>();
        list_show.clear();
        map_IsHead.clear();
        adapter.notifyDataSetChanged();
        hotPageData();
        firstPageData();
    }

    /**
     * 第一页数据
     */
    private void firstPageData() {
        final int round = loadRound;
        CalvovexApi.GET_SAFE_APP_LIST(null, false, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (round != loadRound) {
                    return;
                }
                Log.e("recommend result", result);
                String msg = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(msg)) {
                    Gson gson = new Gson();
                    FinsafeRecommendResult finsafeRecommendResult = gson.fromJson(result, FinsafeRecommendResult.class);
                    // loadSuccess only hides the retry layout; list or no-data is chosen later by
                    // the handler.
                    if (null != finsafeRecommendResult && null != finsafeRecommendResult.data && null != finsafeRecommendResult.data.MEMBER_APP_LIST) {
                        loadSuccess();
                        List<RecommendApkInfo> retList = finsafeRecommendResult.data.MEMBER_APP_LIST;
                        if (null != retList && retList.size() > 0) {
                            mNetLayout.setVisibility(View.GONE);
                            mNoDataLayout.setVisibility(View.GONE);
                            datas.addAll(retList);
                        }
                    }
                    // Set even when the list is missing or empty, so an empty reply still lets the
                    // task run and end in the no-data state.
                    isGetABData = true;
                    if (isGetHotData) {
                        updateDataAsyncTask.execute();
                    }
                } else {
                    loadFail();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void hotPageData() {
        final int round = loadRound;
        CalvovexApi.GET_RECOMMEND_SAFE_APP_LIST(null, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (round != loadRound) {
                    return;
                }
                Log.e("recommend result", result);
                String msg = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
                if ("0".equals(msg)) {
                    Gson gson = new Gson();
                    FinsafeRecommendResult finsafeRecommendResult = gson.fromJson(result, FinsafeRecommendResult.class);
                    if (null != finsafeRecommendResult && null != finsafeRecommendResult.data && null != finsafeRecommendResult.data.MEMBER_APP_LIST) {
                        loadSuccess();
                        List<RecommendApkInfo> retList = finsafeRecommendResult.data.MEMBER_APP_LIST;
                        if (null != retList && retList.size() > 0) {
                            mNetLayout.setVisibility(View.GONE);
                            mNoDataLayout.setVisibility(View.GONE);
                            // Every hot entry gets the same section letter, so the task groups
                            // them under one header that the side bar can jump to.
                            for (RecommendApkInfo info : retList) {
                                info.APP_NAME_FIRST_LETTER = "热";
                            }
                            datas.addAll(0, retList);
                        }
                    }
                    // Whichever of the two successful replies comes second finds the other flag
                    // true and executes the task.
                    isGetHotData = true;
                    if (isGetABData) {
                        updateDataAsyncTask.execute();
                    }
                } else {
                    loadFail();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                loadFail();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    void loadSuccess() {
        mNetLayout.setVisibility(View.GONE);
    }

    /**
     * Dismisses the dialog here because the handler, which normally closes it, is never reached
     * when a request fails.
     */
    void loadFail() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        mNetLayout.setVisibility(View.VISIBLE);
        mNoDataLayout.setVisibility(View.GONE);
    }

    void noDataFail() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        mNoDataLayout.setVisibility(View.VISIBLE);
        mNetLayout.setVisibility(View.GONE);
    }

    /**
     * Becoming visible shows the loading dialog and, after the first load, starts a new round;
     * becoming hidden closes the dialog and redraws the current rows.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            if (!isFirst) {
                getAllData();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (null != updateDataAsyncTask && null != list_show && null != map_IsHead) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not call onPostExecute, so no rows are copied and no message
        // is sent after destruction.
        updateDataAsyncTask.cancel(true);
    }

    /**
     * Builds the rows and header map from datas off the main thread and copies them into
     * list_show and map_IsHead on the main thread. Returns 1 when rows were built, and 0 when
     * datas is empty or building throws.
     */
    class UpdateDataAsyncTask extends AsyncTask<Object, Object, Integer> {
        /**
         * source is the datas reference taken when execute is called; rows and heads are private
         * so the shown lists are never changed off the main thread.
         */
        private List<RecommendApkInfo> source;
        private final ArrayList<RecommendApkInfo> rows = new ArrayList<>();
        private final HashMap<String, Integer> heads = new HashMap<>();

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread during execute, so it captures datas before
            // getAllData can replace it.
            source = datas;
        }

        @Override
        protected Integer doInBackground(Object[] params) {
            try {
                if (null != source && source.size() > 0) {
                    List<RecommendApkInfo> src = FinsafeRecommendResult.getChangeData(source);
                    // Adds a header row (type 1) the first time a letter is seen and records its
                    // index. Letters [热,热,A,B] give rows [H热,热,热,HA,A,HB,B] and heads {热:0, A:3,
                    // B:5}; a letter that reappears after another letter gets no second header.
                    for (int i = 0; i < src.size(); i++) {
                        RecommendApkInfo info = src.get(i);
                        RecommendApkInfo info1 = null;
                        if (!heads.containsKey(info.APP_NAME_FIRST_LETTER)) {
                            info1 = new RecommendApkInfo();
                            info1.APP_NAME = info.APP_NAME;
                            info1.type = 1;
                            info1.APP_NAME_FIRST_LETTER = info.APP_NAME_FIRST_LETTER;
                            rows.add(info1);
                            heads.put(info1.APP_NAME_FIRST_LETTER, rows.size() - 1);
                        }
                        rows.add(info);
                    }
                } else {
                    // Sent from the worker thread; the handler delivers it on its own looper.
                    handler.sendEmptyMessage(0);
                    return 0;
                }
            } catch (Exception e) {
                return 0;
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Swaps in the new rows and header map together on the main thread, just before the
            // handler picks the visible state.
            if (integer == 1) {
                list_show.clear();
                list_show.addAll(rows);
                map_IsHead.clear();
                map_IsHead.putAll(heads);
                adapter.notifyDataSetChanged();
            }
            handler.sendEmptyMessage(integer);
        }
    }
}
