/*
 * Backs a list of financial products, each row a string map, showing name, institution, period,
 * rate, follow count and risk level. One of the three values is highlighted according to sortType,
 * and each row has an expandable detail panel whose open state is kept by position in isShow.
 * Tapping buy stores the row's ID and ORG_ID in mID and mOrgId. If no TOKEN is stored, the server
 * is first asked whether an activity page should be shown, and a RankBankLoginDailog may call back
 * itemsOnClick; otherwise getData runs at once. getData fetches the institution's info and then
 * launches an installed app, downloads and installs an installer while toasting progress through
 * mHandler, opens a web page, or shows a toast.
 */
package com.bs.finance.adapter.rank.newrank;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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

public class FinancialNewAdapter extends BaseAdapter implements RankBankLoginDailog.ItemsOnClick {

    /**
     * 展示标识对象
     */
    private Map<Integer, Integer> isShow = new HashMap<>();
    private Activity context;
    /**
     * Replaced by the caller's list in the constructor; that reference is held as is, so rows
     * follow the caller's list whenever notifyDataSetChanged is called.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private boolean isAllshow = false;
    private ImageOptions imageOptions; //图片配置
    /**
     * Only "1", "3" and "4" are handled in getView; any other value leaves tv_type text and the
     * value colors as the recycled row had them.
     */
    private String sortType; //分类
    /**
     * mID and mOrgId hold the most recently tapped row; getData reads mOrgId, including when it
     * runs later from itemsOnClick, so these must be set before either path starts.
     */
    private String mID= "";
    private String mOrgId="";

    public FinancialNewAdapter(Activity context, List<Map<String, String>> data) {
        this.context = context;
        list=data;
        // Logos are center-cropped, and the default bank icon shows while loading and when loading
        // fails.
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.icon_common_bank_default)
                .setFailureDrawableId(R.mipmap.icon_common_bank_default).build();
    }

    /**
     * 设置哪种的类型的
     */
    public void  setSortType(String sType){
        sortType = sType;
    }

    /**
     * 清除状态
     */
    public void clearState() {
        isShow.clear();
    }

    /**
     * 全部展开清除状态
     */
    public void setBottomOpen(boolean bottomOpen) {
        // An empty or null list returns without a refresh.
        if (list == null || list.size() <= 0) {
            return;
        }
        if (bottomOpen) {
            clearState();
            // Marks every position as expanded; for example, three rows give keys 0, 1 and 2.
            for (int i = 0; i < list.size(); i++) {
                isShow.put(i, i);
            }
            notifyDataSetChanged();
        } else {
            clearState();
            notifyDataSetChanged();
        }
    }

    /**
     * 选择更多展开
     */
    public void setBottomOpenMore(boolean bottomOpen, int curr) {
        // Marks rows from curr to the end as expanded (curr 10 of 15 gives 10 to 14) without
        // clearing earlier entries and without calling notifyDataSetChanged, so the caller must
        // refresh; false changes nothing.
        if (list == null || curr >= list.size()) {
            return;
        }
        if (bottomOpen) {
            for (int i = curr; i < list.size(); i++) {
                isShow.put(i, i);
            }
        }
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, String> getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is just the position.
        return i;
    }

    @Override
    public View getView(final int index, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflation and xUtils injection happen only when no recycled view is passed; the holder
        // rides in the view's tag so reuse skips the lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.rank_financial_new_item, null);
            holder = new ViewHolder();
            //使用xUtil注入
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (list.size()>0) {
            final Map<String, String> map = list.get(index);
            //设置logo
            x.image().bind(holder.mIcon, CalvovexApi.CALVOVEX_IMG_URL + map.get("LOGO_URL"), imageOptions);

            //产品名称
            holder.mPrdName.setText(map.get("PRD_NAME"));
            //机构名称
            holder.mName.setText(map.get("ORG_NAME"));
            //默认的三个值
            String sValue0 = NumFormat.format(map.get("PERIOD"), "天");
            String sValue1 = map.get("RATE") + "%";
            String sValue2 = map.get("CONCERN_COUNT");

            holder.mValue0.setText(sValue0);
            holder.mValue1.setText(sValue1);
            holder.mValue2.setText(sValue2);

            //风险等级
            if (map.containsKey("RISK_LEVEL")){
                String RISK_LEVEL = map.get("RISK_LEVEL");
                if (RISK_LEVEL.equals("3")){
                    holder.tv_rating.setText("高");
                }else if (RISK_LEVEL.equals("2")){
                    holder.tv_rating.setText("中");
                }else {
                    holder.tv_rating.setText("低");
                }
            }
            //固化三个颜色
            if ("1".equals(sortType)) {
                holder.tv_type.setText(map.get("RATE") + "%");
                holder.mValue0.setTextColor(context.getResources().getColor(R.color._333333));
                holder.mValue1.setTextColor(context.getResources().getColor(R.color.rank_top_color));
                holder.mValue2.setTextColor(context.getResources().getColor(R.color._333333));
            } else if ("4".equals(sortType)) {
                //期数
                holder.tv_type.setText(NumFormat.format(map.get("PERIOD"), "天"));
                holder.mValue0.setTextColor(context.getResources().getColor(R.color.rank_top_color));
                holder.mValue1.setTextColor(context.getResources().getColor(R.color._333333));
                holder.mValue2.setTextColor(context.getResources().getColor(R.color._333333));
            } else if ("3".equals(sortType)) {//关注
                //关注量
                holder.tv_type.setText(map.get("CONCERN_COUNT"));
                holder.mValue0.setTextColor(context.getResources().getColor(R.color._333333));
                holder.mValue1.setTextColor(context.getResources().getColor(R.color._333333));
                holder.mValue2.setTextColor(context.getResources().getColor(R.color.rank_top_color));
            }

            //点击显示更多
            holder.mShowMore.setTag(index);
            // An expanded row shows the detail panel with an up arrow; any other row hides it with
            // a down arrow.
            if (isShow.containsKey(index)) {
                holder.mMore.setVisibility(View.VISIBLE);
                holder.mArrow.setImageResource(R.mipmap.icon_rank_more_arrow_up);
            } else {
                holder.mMore.setVisibility(View.GONE);
                holder.mArrow.setImageResource(R.mipmap.icon_rank_more_arrow_down);
            }

            // Each tap toggles the row's key in isShow, and notifyDataSetChanged redraws the rows
            // so the panel and arrow follow the map.
            holder.mShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isShow.containsKey(index)) {
                        isShow.remove((Integer) holder.mShowMore.getTag());
                    } else {
                        isShow.put((Integer) holder.mShowMore.getTag(), index);
                    }
                    notifyDataSetChanged();
                }
            });
            ///购买
            holder.tv_buy.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Saved before either branch, because the info request may run after an
                    // asynchronous check and a dialog tap.
                    mID = map.get("ID");
                    mOrgId = map.get("ORG_ID");
                    //登录
                    String mToken = MyApplication.spUtils.getString("TOKEN");
                    // A missing or empty token routes through the activity-page check instead of
                    // going straight to the institution lookup.
                    if (mToken == null || "".equals(mToken)) {
                        //执行查询登录活动
                        getActivityData();
                    } else {
                        getData();
                    }
                }
            });
        }


        return view;
    }

    /**
     * Fields are filled by xUtils injection from the view ids in their annotations.
     */
    static class ViewHolder {
        @ViewInject(R.id.iv_icon)
        ImageView mIcon;// logo
        @ViewInject(R.id.tv_prd_name) //产品名称
        TextView mPrdName;
        @ViewInject(R.id.tv_name)
        TextView mName;//机构名称
        @ViewInject(R.id.tv_type)
        TextView tv_type;//所属类型
        @ViewInject(R.id.value_0)
        TextView mValue0;//默认值1
        @ViewInject(R.id.value_1)
        TextView mValue1;//默认值2
        @ViewInject(R.id.value_2)
        TextView mValue2;//默认值3
        @ViewInject(R.id.show_more)
        LinearLayout mShowMore;//点击显示更多
        @ViewInject(R.id.more)
        LinearLayout mMore;//受下箭头控制的隐藏布局
        @ViewInject(R.id.arrow)
        ImageView mArrow;//三角箭头
        @ViewInject(R.id.tv_buy)//购买
        TextView tv_buy;
        @ViewInject(R.id.tv_rating)//风险等级
        TextView tv_rating;
    }
    //购买跳转
    @Override
    public void itemsOnClick(int id) {
        // Only id 3 from the dialog continues to the institution lookup; other ids do nothing
        // here.
        if (id == 3){
            getData();
        }
    }

    /**
     * Requests info for mOrgId; the response is parsed as JSON, then its head and data entries are
     * each parsed again as maps. Only CODE "0" goes on, and any other code is ignored without a
     * message.
     */
    private void getData(){
        CalvovexApi.rank_GET_ORG_INFO(mOrgId,new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {
                Log.e("A",result);
                Map<String, String> mapHead = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code= mapHead.get("CODE");
                if ("0".equals(code)){
                    Map<String, String> map = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));

                    String packageNameAndrioid = map.get("PACKAGE_NAME_ANDRIOD");
                    String onlineUrlAndroid = map.get("ONLINE_URL_ANDRIOD");
                    String h5UrlAndroid = map.get("H5_URL_ANDRIOD");
                    // Order of choice: a non-blank package that is installed is launched;
                    // otherwise a non-blank download value is fetched; otherwise a non-blank web
                    // address is opened in the browser; otherwise a toast is shown.
                    if (!TextUtils.isEmpty(packageNameAndrioid) && !TextUtils.isEmpty(packageNameAndrioid.trim()) && AppUtils.isInstallApp(context, packageNameAndrioid)) {
                        //去启动
                        AppUtils.launchApp(context, packageNameAndrioid);
                    } else if (!TextUtils.isEmpty(onlineUrlAndroid)&&!TextUtils.isEmpty(onlineUrlAndroid.trim())) {
                        //去下载
                        if (onlineUrlAndroid.contains("http")) {//http以下载链接来下载
                            down(onlineUrlAndroid);
                        } else {
                            down("https://downloads.example:8989/down?ID=" + onlineUrlAndroid);//如果接口返回id，需要作下载链接处理
                        }
                    } else if (!TextUtils.isEmpty(h5UrlAndroid)&&!TextUtils.isEmpty(h5UrlAndroid.trim())) {//去H5
                        AppUtils.openBrower(h5UrlAndroid, context);
                    } else {
                        // Reached only when neither download value nor web address is usable, so
                        // the toast sends the user to the institution's website.
                        if ((h5UrlAndroid == null || TextUtils.isEmpty(h5UrlAndroid.trim()))
                                && (onlineUrlAndroid == null || TextUtils.isEmpty(onlineUrlAndroid.trim()))) {
                            ToastUtils.showShortToast("该行没有app，请至官网进行操作");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure gives a retry toast; cancel and finish need no handling.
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
    /**
     * 开始下载 *
     */
    private void down(String url) {
        // The file goes to a myapp folder under the external storage root, with auto-rename
        // enabled on the request.
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(Environment.getExternalStorageDirectory() + "/myapp/");//保存到sd卡myapp目录下
        requestParams.setAutoRename(true);//自动为文件命名
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // A file with content is passed to the installer; a null or empty result counts as
                // a failed download.
                if (result != null && result.length() > 0) {
                    AppUtils.installApk(result , context) ;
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
            public void onLoading(long total, long current, boolean isDownloading) {
                // An unknown total (zero or less) gives no progress.
                if (total <= 0) {
                    return;
                }
                // Percent rounded to a whole number: 512 of 2048 bytes gives 25.
                NumberFormat numberFormat = NumberFormat.getInstance();
                numberFormat.setMaximumFractionDigits(0);
                final String result = numberFormat.format((double) current / total * 100.0);
                if (!TextUtils.isEmpty(result)) {
                    // Each progress callback starts a thread that waits 200 ms and then posts the
                    // percent to mHandler, whose handleMessage runs on the looper of the thread
                    // that created the adapter.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                Message message = Message.obtain();
                                message.what = 0;
                                // what 0 marks a progress message, and obj carries the percent as
                                // an Integer for handleMessage to unbox.
                                message.obj = Integer.valueOf(result);
                                mHandler.sendMessage(message);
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
     * 提示下载进度百分比
     **/
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 is handled; other messages are ignored.
            switch (msg.what) {
                case 0:
                    int percent = (int) msg.obj;
                    // Values below 100 are toasted; a finished download gives no progress toast.
                    if (percent < 100) {
                        ToastUtils.showShortToast("应用下载进度：" + percent + "%");
                    }
                    break;
            }
        }
    };
    /**
     * 跳转登录判断是否有活动
     **/
    private void getActivityData() {
        // Asks whether an activity page should show before buying; CODE other than "0" shows the
        // server's MSG, and network errors are not reported.
        CalvovexApi.rank_GET_DISPLAY_ACTIVITYPAGE(new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("De", result);
                Map<String, String> mapHead = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head"));
                String code = mapHead.get("CODE");
                if ("0".equals(code)) {
                    Map<String, String> map = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
                    // Any ActivityPage other than "0" opens the dialog for ACTITY_ID; "0" skips
                    // straight to the institution lookup.
                    if (!map.get("ActivityPage").equals("0")) {
                        RankBankLoginDailog loginDailog = new RankBankLoginDailog(context, map.get("ACTITY_ID"));
                        // The adapter becomes the dialog's click target, so choosing item 3 runs
                        // getData with the mOrgId saved at tap time.
                        loginDailog.setmItemsOnClick(FinancialNewAdapter.this);
                        loginDailog.show();
                    }else{
                        getData();
                    }
                } else {
                    ToastUtils.showLongToast("" + mapHead.get("MSG"));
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
}
