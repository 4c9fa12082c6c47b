/*
 * Binds a list of product rows, each a map of string fields, into list rows with an icon, names
 * and three formatted figures, and lets each row expand a hidden detail section. Which rows are
 * expanded is kept by position in one map, edited by the bulk open methods and by each row's
 * toggle before a redraw. The buy button stores the row's ids in fields, then either looks up the
 * institution's app details directly when a saved token exists, or first asks the server whether
 * an activity dialog must be shown, whose callback returns to the same lookup. The lookup launches
 * an installed app, downloads and installs an APK while toasting progress, or opens a web page.
 */
package com.bs.finance.adapter.rank.newrank;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.utils.AppUtils;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.RankBankLoginDailog;
import com.bs.finance.widgets.ToastUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RankPureDebtAdapter extends BaseAdapter implements RankBankLoginDailog.ItemsOnClick {
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Keys are row positions whose detail section is open; only key presence is checked, the
     * stored value is never read.
     */
    private Map<Integer, Integer> isShow = new HashMap<>();
    private boolean isAllshow = false;
    private Activity context;
    private ImageOptions imageOptions;
    /**
     * Hold the ids of the row whose buy button was pressed last, because getData runs later from
     * network and dialog callbacks that get no row.
     */
    private String mID = "";
    private String mOrgId = "";

    public RankPureDebtAdapter(Activity context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
        imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)
                .setFailureDrawableId(R.mipmap.icon_common_bank_default).build();
    }


    /**
     * Chooses the caption under the second figure in getView; only "8", "6" and "9" change it.
     */
    private String sortType;

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * 清除状态
     */
    public void clearState() {
        isShow.clear();
    }


    /**
     * 展开或关闭所有
     */
    public void setBottomOpen(boolean isOpen) {
        if (list != null && list.size() > 0) {
            if (isOpen) {
                clearState();
                for (int i = 0; i < list.size(); i++) {

                    isShow.put(i, i);
                }
                notifyDataSetChanged();
            } else {
                clearState();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 从指定位置起展开其后所有项
     */
    public void setBottomOpenMore(boolean isOpen, int initial) {
        if (list != null && initial < list.size()) {
            if (isOpen) {
                for (int i = initial; i < list.size(); i++) {

                    isShow.put(i, i);
                }
            }
        }

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row view already carries its injected ViewHolder as its tag, so injection
        // runs only for newly inflated views.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.rank_pure_debt_item, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bound map is also captured by the buy listener below, so each click reads the ids of
        // the row as it was when the view was bound.
        if (list.size() > 0) {
            final Map<String, String> map = list.get(index);
            x.image().bind(holder.mIcon, CalvovexApi.CALVOVEX_IMG_URL + map.get("LOGO_URL"), imageOptions);
            holder.mPrdName.setText(map.get("PRD_NAME"));
            holder.mName.setText(map.get("ORG_NAME"));

            // The first and third figures go through formatDouble4 with no suffix and the rate
            // through formatDouble2 with a "%" suffix.
            String Value0 = com.bs.finance.widgets.NumFormat.formatDouble4(map.get("TOTAL_NET"), "");//最新规模
            String Value1 = NumFormat.formatDouble2(map.get("RATE"), "%");
            String Value2 = com.bs.finance.widgets.NumFormat.formatDouble4(map.get("UNIT_NET"), "");
            holder.mValue0.setText(Value0);
            holder.mValue1.setText(Value1);
            holder.mValue2.setText(Value2);
            if ("8".equals(sortType)) {
                holder.value_1_bottom.setText("近一个月涨幅");
            } else if ("6".equals(sortType)) {
                holder.value_1_bottom.setText("近三个月涨幅");
            } else if ("9".equals(sortType)) {
                holder.value_1_bottom.setText("近半年涨幅");
            }

            //点击更多展示、关闭
            holder.mShowMore.setTag(index);
            // A recycled view can come from a different position, so the visibility and arrow are
            // set on both branches rather than relying on the view's previous state.
            if (isShow.containsKey(index)) {
                holder.mMore.setVisibility(View.VISIBLE);
                holder.mArrow.setImageResource(R.mipmap.icon_rank_more_arrow_up);
            } else {
                holder.mMore.setVisibility(View.GONE);
                holder.mArrow.setImageResource(R.mipmap.icon_rank_more_arrow_down);
            }
            final ViewHolder finalHolder = holder;
            holder.mShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check uses the captured index while the edit uses the tag; both hold the
                    // same position for this binding, and the redraw then re-runs getView so the
                    // arrow and section follow isShow.
                    if (isShow.containsKey(index)) {
                        isShow.remove((Integer) finalHolder.mShowMore.getTag());
                    } else {
                        isShow.put((Integer) finalHolder.mShowMore.getTag(), index);
                    }
                    notifyDataSetChanged();
                }
            });

            holder.tv_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是否登录
                    mID = map.get("ID");
                    mOrgId = map.get("ORG_ID");
                    String mToken = MyApplication.spUtils.getString("TOKEN");
                    // A non-empty saved token goes straight to the institution lookup; otherwise
                    // the activity check decides whether a dialog comes first.
                    if (mToken != null && !"".equals(mToken))
                        getData();
                    else
                        getActivityData();
                }
            });


        }
        return convertView;
    }

    @Override
    public void itemsOnClick(int position) {
        // Called by the dialog; only choice 3 continues to the lookup, using the ids stored by the
        // last buy click, and any other value does nothing.
        int positionTemp = position;
        switch (positionTemp) {
            case 3:
                getData();
                break;
        }
    }

    private void getData() {
        // Requests details for mOrgId; the head's CODE must be "0" for anything to happen, and any
        // other code ends silently.
        CalvovexApi.rank_GET_ORG_INFO(mOrgId,new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("A", result);
                Map<String, String> map = JsonUtil.parseJsonStr(result);
                Map<String, String> map_head = JsonUtil.parseJsonStr(
                        map.get("head"));
                String CODE = map_head.get("CODE");
                // 判断错误码
                if ("0".equals(CODE)) {
                    Map<String, String> map_data = JsonUtil.parseJsonStr(
                            JsonUtil.parseJsonStr(result).get("data"));

                    String packageName = map_data.get("PACKAGE_NAME_ANDRIOD");// 包名
                    String AppUrl = map_data.get("ONLINE_URL_ANDRIOD");// 下载地址或下载ID
                    String h5Url = map_data.get("H5_URL_ANDRIOD");
                    // Order of preference: an installed app with a non-blank package name is
                    // launched; otherwise a non-blank download value is fetched; otherwise a
                    // non-blank web address is opened; a blank-only value counts as missing in
                    // each case.
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(packageName.trim())
                            && AppUtils.isInstallApp(context, packageName)) {
                        AppUtils.launchApp(context, packageName);
                    } else if (!TextUtils.isEmpty(AppUrl) && !TextUtils.isEmpty(AppUrl.trim())) {
                        // A value containing "http" is used as a full address; anything else is
                        // treated as an ID appended to a fixed download address.
                        if (AppUrl.contains("http")) {
                            down(AppUrl);
                        } else {
                            down("https://downloads.example:8989/down?ID=" + AppUrl);
                        }
                    } else if (!TextUtils.isEmpty(h5Url) && !TextUtils.isEmpty(h5Url.trim())) {
                        AppUtils.openBrower(h5Url, context);
                    } else {
                        // Reached only when neither a download value nor a web address is usable,
                        // so the toast tells the user to go to the institution's site instead.
                        if ((h5Url == null || TextUtils.isEmpty(h5Url.trim()))
                                && (AppUrl == null || TextUtils.isEmpty(AppUrl.trim()))) {
                            ToastUtils.showShortToast("该行没有app，请至官网进行操作");
                        }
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

    private void down(String downurl) {
        final RequestParams params = new RequestParams(downurl);
        // Files are saved under a folder on external storage, and auto-rename lets a repeated
        // download get a new name rather than reuse an existing file.
        params.setSaveFilePath(Environment.getExternalStorageDirectory() + "/myapp/");
        params.setAutoRename(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // A missing or zero-length file is reported as a failed download instead of being
                // handed to the installer.
                if (result != null && result.length() > 0) {
                    AppUtils.installApk(result, context);
                } else {
                    ToastUtils.showShortToast("下载失败请重试");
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

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, final long current, boolean isDownloading) {
                final NumberFormat numberFormat = NumberFormat.getInstance();
                numberFormat.setMaximumFractionDigits(0);
                numberFormat.setGroupingUsed(false);
                // A zero or unknown total returns early, which also avoids dividing by zero below.
                if (total <= 0) {
                    return;
                }

                // No grouping and no fraction digits give a plain integer string that
                // Integer.valueOf can parse: 30 of 120 bytes gives 25.0, formatted as "25".
                final String result = numberFormat.format((double) current / total * 100.0);
                if (!TextUtils.isEmpty(result)) {
                    // Each progress callback starts a thread that waits 200 ms and then posts the
                    // percentage to mHandler, so the toast is shown on the handler's thread.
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
        });
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that constructs the
     * adapter.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int Prgess = (int) msg.obj;
                    // Progress of 100 shows no toast, since the install follows through the
                    // success callback.
                    if (Prgess < 100) {
                        ToastUtils.showShortToast("应用下载进度：" + Prgess + "%");
                    }
                    break;
            }
        }
    };

    private void getActivityData() {
        CalvovexApi.rank_GET_DISPLAY_ACTIVITYPAGE(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("De", result);
                Map<String, String> map = JsonUtil.parseJsonStr(result);
                Map<String, String> map_head = JsonUtil.parseJsonStr(map.get("head"));
                String CODE = map_head.get("CODE");// 错误码

                // A non-"0" code shows the server's MSG as a long toast; appending "" turns a
                // missing message into the text "null" rather than passing null.
                if ("0".equals(CODE)) {
                    Map<String, String> map_data = JsonUtil.parseJsonStr(
                            JsonUtil.parseJsonStr(result).get("data"));
                    // Any ActivityPage value other than "0" opens the dialog for ACTITY_ID with
                    // this adapter as its callback, which later reaches itemsOnClick; "0" skips
                    // the dialog and goes straight to the lookup.
                    if (!map_data.get("ActivityPage").equals("0")) {
                        RankBankLoginDailog logindailog = new RankBankLoginDailog(context, map_data.get("ACTITY_ID"));
                        logindailog.setmItemsOnClick(RankPureDebtAdapter.this);
                        logindailog.show();
                    } else {
                        getData();
                    }

                } else {
                    ToastUtils.showLongToast(map_head.get("MSG") + "");
                }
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

    //Holder
    static class ViewHolder {
        @ViewInject(R.id.iv_icon)
        ImageView mIcon;

        @ViewInject(R.id.tv_buy)
        TextView tv_buy;//买它

        @ViewInject(R.id.value_1_bottom)
        TextView value_1_bottom;

        @ViewInject(R.id.tv_name)
        TextView mName;

        @ViewInject(R.id.tv_prd_name)
        TextView mPrdName;

        @ViewInject(R.id.value_0)
        TextView mValue0;

        @ViewInject(R.id.value_1)
        TextView mValue1;

        @ViewInject(R.id.value_2)
        TextView mValue2;

        @ViewInject(R.id.arrow)
        ImageView mArrow;

        @ViewInject(R.id.show_more)
        LinearLayout mShowMore;

        @ViewInject(R.id.more)
        LinearLayout mMore;
    }

}
