/*
 * Shows the detail page for one ranked product. On start, and on each resume while a token is
 * stored, it fetches the product's data by the id passed in the intent. From that data it fills
 * the title, follow state and count, buy label and share text, builds the share URL, and places
 * one of three fragments according to the product type. The follow button calls the concern or
 * cancel endpoint and adjusts the local count. The open-account button fetches the institution's
 * info and then launches its installed app, downloads and installs an APK with progress toasts
 * through mHandler, or opens a web page. orgId, pageType and sharedUrl are set only by a
 * successful detail load, so the actions that read them rely on that load having finished.
 */
package com.bs.finance.ui.rank;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.SharedImpl;
import com.bs.finance.base.BaseV4FragmentActivity;
import com.bs.finance.fragment.rank.prd.PrdFinancialProductsFragment;
import com.bs.finance.fragment.rank.prd.PrdMonetaryFundFragment;
import com.bs.finance.fragment.rank.prd.PrdPureDebtFundFragment;
import com.bs.finance.ui.bsy.BsyActivity;
import com.bs.finance.ui.home.HomeFestivalUrlActivity;
import com.bs.finance.ui.my.MyLoginActivity;
import com.bs.finance.utils.AppUtils;
import com.bs.finance.utils.DeviceUtils;
import com.bs.finance.utils.JsonUtil;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.widgets.NumFormat;
import com.bs.finance.widgets.SharedPopupWindow;
import com.bs.finance.widgets.ToastUtils;
import com.bs.finance.widgets.common.CommonLoadingDialog;
import com.tencent.tauth.Tencent;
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

@ContentView(R.layout.activity_rank_prd_details) public class RankPrdDetailsActivity
    extends BaseV4FragmentActivity {

  @ViewInject(R.id.open_account) private LinearLayout open_account;
  @ViewInject(R.id.ll_bottom) private LinearLayout ll_bottom;

  /**
   * Institution id taken from ORG_ID in the detail data; getData sends it to the org-info endpoint
   * and it stays null until the detail load succeeds.
   */
  private String orgId;
  private String detailsId;
  private String pageType;// 1--货币  2--理财  3--纯债
  private String sharedTitle;
  private String sharedContent;
  private String sharedUrl;
  /**
   * Performs the four kinds of share, and its qqShareListener also receives forwarded activity
   * results in onActivityResult.
   */
  private SharedImpl sharedImpl;
  /**
   * actionUrl is filled from H5_URL_ANDRIOD when that value is not blank; actionTitle and
   * actionDesc are read in goH5DirectOnclick but are not assigned anywhere in this class.
   */
  private String actionTitle;
  private String actionDesc;
  private String actionUrl;

  @ViewInject(R.id.tv_title) private TextView mTvTitle;
  @ViewInject(R.id.iv_follow) private ImageView mIvFollow;
  @ViewInject(R.id.tv_follow_nums) TextView mTvFollowNums;
  @ViewInject(R.id.h5_direct) private LinearLayout h5_direct;
  @ViewInject(R.id.tv_buy) private TextView mTvBuy;
  @ViewInject(R.id.specific_earnings) private LinearLayout specific_earnings;
  /**
   * These three come from intent extras and may become null there; urlHandle turns null into an
   * empty string before appending them to the share URL.
   */
  private String from_type = "";
  private String from_id = "";
  private String app_place = "";

  CommonLoadingDialog loadingDialog;
  String go_h5_url = "";
  /**
   * Mirrors the follow count shown on screen; it is parsed from CONCERN_COUNT and then moved by
   * one on each successful follow or unfollow.
   */
  int followCount = 0;

  /**
   * Opens BsyActivity with the product id and pageType; pageType is still null if the detail load
   * has not yet succeeded.
   */
  @Event(R.id.specific_earnings) private void specificEarningsOnclick(View view) {
    Intent it = new Intent(mContext, BsyActivity.class);
    it.putExtra("ID", detailsId);
    it.putExtra("PRD_TYPE_ID", pageType);
    startActivity(it);
  }

  @Event(R.id.tv_comment) private void commentOnclick(View view) {
    Intent it = new Intent(this, RankCommentActivity.class);
    it.putExtra("comment_type", "1");
    it.putExtra("details_id", detailsId);
    startActivity(it);
  }

  /**
   * A stored token decides the branch: with one, the current selected state of the follow icon
   * picks unfollow or follow; without one, the login screen opens with request code 0, and
   * onResume reloads the details after returning.
   */
  @Event(R.id.ll_fabulous) private void fabulousOnclick(View view) {
    String logionToken = MyApplication.spUtils.getString("TOKEN", "");
    if (!TextUtils.isEmpty(logionToken)) {
      if (mIvFollow.isSelected()) {
        disFollow();
      } else {
        follow();
      }
    } else {
      Intent it = new Intent(mContext, MyLoginActivity.class);
      startActivityForResult(it, 0);
    }
  }

  /**
   * Opens the in-app web page only when the detail data supplied a link, then reports the click
   * through callbackData with the fixed arguments "7", the product id and "12".
   */
  @Event(R.id.h5_direct) private void goH5DirectOnclick(View view) {
    if (!StringUtils.isEmpty(actionUrl)) {
      Intent actIt = new Intent(getApplicationContext(), HomeFestivalUrlActivity.class);
      actIt.putExtra("url", actionUrl);
      actIt.putExtra("title", actionTitle);
      actIt.putExtra("content", actionDesc);
      startActivity(actIt);
      callbackData("7", "" + detailsId, "12");
    } else {
      ToastUtils.showShortToast("获取数据失败！");
    }
  }

  /**
   * Does nothing without a stored token; with one it starts the org-info lookup whose result
   * decides between app launch, download or browser.
   */
  @Event(R.id.open_account) private void openAccountOnclick(View view) {
    String mToken = MyApplication.spUtils.getString("TOKEN");
    if (!TextUtils.isEmpty(mToken)) {
      getData();
      behaviorCall();
    }
  }

  @Event(R.id.iv_back) private void backOnclick(View view) {
    AppManager.getAppManager().finishActivity(this);
  }

  /**
   * The popup reports a position; positions 0 to 3 call doShareToFriends, doShareToCirlce,
   * doShareToQQ and doShareToQzone with the fields set by the detail load, and any other position
   * is ignored.
   */
  @Event(R.id.iv_shared) private void sharedOnclick(View view) {
    new SharedPopupWindow(this).setmItemsOnClick(new SharedPopupWindow.ItemsOnClick() {
      @Override public void itemsOnClick(int position) {
        switch (position) {
          case 0:
            sharedImpl.doShareToFriends(sharedTitle, sharedContent, sharedUrl);
            break;
          case 1:
            sharedImpl.doShareToCirlce(sharedTitle, sharedContent, sharedUrl);
            break;
          case 2:
            sharedImpl.doShareToQQ(sharedTitle, sharedContent, sharedUrl);
            break;
          case 3:
            sharedImpl.doShareToQzone(sharedTitle, sharedContent, sharedUrl);
            break;
        }
      }
    });
  }

  @Override protected void setStatusBar() {

  }

  @Override protected void initView() {

  }

  /**
   * Reads the product id and the three source fields from the intent, creates the share helper and
   * loading dialog, then starts the first detail load.
   */
  @Override protected void initData() {
    Intent it = getIntent();
    detailsId = it.getStringExtra("details_id");
    from_type = it.getStringExtra("from_type");
    from_id = it.getStringExtra("from_id");
    app_place = it.getStringExtra("APP_PLACE");
    sharedImpl = new SharedImpl(this);
    loadingDialog = new CommonLoadingDialog(this);
    if (getIntent().getStringExtra("bsy") != null) {
    }
    String CHK_STATUS = MyApplication.spUtils.getString("CHK_STATUS");
    if ("1".equals(CHK_STATUS)) {
    }
    getDetailData();
  }

  /**
   * Builds two page URLs for the product type, using genre fund for "1", finance for "2" and bond
   * for anything else. Both URLs carry the session id, device id, product id and source. The first
   * URL includes the stored token and showDown=0. The second URL has an empty TOKEN value and
   * showDown=1, and only this second one is stored, as sharedUrl.
   */
  private void urlHandle() {
    String url = "";
    String url2 = "";
    if ("1".equals(pageType)) {
      url = CalvovexApi.BASE_URL
          + "static/finsuit/vue/index.html#/ranklist/rankListDetail/?genre=fund"
          + "&showTitle=0"
          + "&"
          + "SESSION_ID"
          + "="
          + MyApplication.spUtils.getString("SESSION_ID", "")
          + "&"
          + "TOKEN"
          + '='
          + MyApplication.spUtils.getString("TOKEN", "")
          + "&"
          + "DEVICE_ID"
          + "="
          + DeviceUtils.getDeviceId()
          + "&ID="
          + detailsId
          + "&SOURCE=ANDROID" + "&showDown=0";
      url2 = CalvovexApi.BASE_URL
          + "static/finsuit/vue/index.html?1=1#/ranklist/rankListDetail/?genre=fund"
          + "&showTitle=0"
          + "&"
          + "SESSION_ID"
          + "="
          + MyApplication.spUtils.getString("SESSION_ID", "")
          + "&"
          + "TOKEN"
          + '='
          + "&"
          + "DEVICE_ID"
          + "="
          + DeviceUtils.getDeviceId()
          + "&ID="
          + detailsId
          + "&SOURCE=ANDROID"
          + "&showDown=1";
    } else if ("2".equals(pageType)) {
      url = CalvovexApi.BASE_URL
          + "static/finsuit/vue/index.html#/ranklist/rankListDetail/?genre=finance"

          + "&showTitle=0"
          + "&"
          + "SESSION_ID"
          + "="
          + MyApplication.spUtils.getString("SESSION_ID", "")
          + "&"
          + "TOKEN"
          + '='
          + MyApplication.spUtils.getString("TOKEN", "")
          + "&"
          + "DEVICE_ID"
          + "="
          + DeviceUtils.getDeviceId()
          + "&ID="
          + detailsId
          + "&SOURCE=ANDROID" + "&showDown=0";
      url2 = CalvovexApi.BASE_URL
          + "static/finsuit/vue/index.html?1=1#/ranklist/rankListDetail/?genre=finance"
          + "&showTitle=0"
          + "&"
          + "SESSION_ID"
          + "="
          + MyApplication.spUtils.getString("SESSION_ID", "")
          + "&"
          + "TOKEN"
          + '='
          + "&"
          + "DEVICE_ID"
          + "="
          + DeviceUtils.getDeviceId()
          + "&ID="
          + detailsId
          + "&SOURCE=ANDROID"
          + "&showDown=1";
    } else {
      url = CalvovexApi.BASE_URL
          + "static/finsuit/vue/index.html#/ranklist/rankListDetail/?genre=bond"
          + "&showTitle=0"
          + "&"
          + "SESSION_ID"
          + "="
          + MyApplication.spUtils.getString("SESSION_ID", "")
          + "&"
          + "TOKEN"
          + '='
          + MyApplication.spUtils.getString("TOKEN", "")
          + "&"
          + "DEVICE_ID"
          + "="
          + DeviceUtils.getDeviceId()
          + "&ID="
          + detailsId
          + "&SOURCE=ANDROID" + "&showDown=0";
      url2 = CalvovexApi.BASE_URL
          + "static/finsuit/vue/index.html?1=1#/ranklist/rankListDetail/?genre=bond"
          + "&showTitle=0"
          + "&"
          + "SESSION_ID"
          + "="
          + MyApplication.spUtils.getString("SESSION_ID", "")
          + "&"
          + "TOKEN"
          + '='
          + "&"
          + "DEVICE_ID"
          + "="
          + DeviceUtils.getDeviceId()
          + "&ID="
          + detailsId
          + "&SOURCE=ANDROID"
          + "&showDown=1";
    }
    // Null extras are replaced with empty strings so "null" never appears in the query; for
    // example from_type null, from_id "5", app_place null gives
    // "&FROM_TYPE=&FROM_ID=5&APP_PLACE=".
    if (from_type == null) {
      from_type = "";
    }
    String sFromType = "&FROM_TYPE=" + from_type;

    if (from_id == null) {
      from_id = "";
    }
    String sFromId = "&FROM_ID=" + from_id;
    if (app_place == null) {
      app_place = "";
    }
    String sApp_place = "&APP_PLACE=" + app_place;

    url = url + sFromType + sFromId + sApp_place;
    url2 = url2 + sFromType + sFromId + sApp_place;

    //分享的url
    sharedUrl = url2;
  }

  /**
   * Requests the product data and acts only when head.CODE is "0". It sets the title, orgId,
   * pageType and the share text, then the follow state and count, the web-link button and the buy
   * label. It then calls urlHandle and goPage, both of which depend on the pageType just set. A
   * network error shows a toast, and a non-zero code changes nothing.
   */
  private void getDetailData() {
    CalvovexApi.rank_GET_PRD_FOOT_DATA(detailsId, new Callback.CommonCallback<String>() {
      @Override public void onSuccess(String result) {
        Log.e("Foot", result);
        String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
        if ("0".equals(code)) {
          Map<String, String> dataMap =
              JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
          String prd_name = dataMap.get("PRD_NAME");
          mTvTitle.setText(prd_name);
          orgId = dataMap.get("ORG_ID");
          pageType = dataMap.get("PRD_TYPE_ID");
          sharedTitle = prd_name;
          // Each share-text segment is left empty when its value is "-1". For example, with type
          // "2", RATE "-1", MIN_AMOUNT "1000" and PERIOD "90", only the purchase-amount line and
          // the term line remain, joined by a newline.
          if (pageType.equals("1")) {
            String mOne = dataMap.get("RATE").equals("-1") ? "" : "七日年化：" + NumFormat.formatDouble4(dataMap.get("RATE"), "%") + "\n";
            String mTow = dataMap.get("RATE2").equals("-1") ? "" : "万份收益：" + NumFormat.formatDouble4(dataMap.get("RATE2"), "") + "\n";
            String mThree =
                dataMap.get("PERIOD").equals("-1") ? "" : "赎回到账日期：T+" + dataMap.get("PERIOD") + "天";
            sharedContent = mOne + mTow + mThree;
          } else if (pageType.equals("2")) {
            String mOne = dataMap.get("RATE").equals("-1") ? "" : "预期收益率：" + NumFormat.formatDouble2(
                dataMap.get("RATE"), "%") + "\n";
            String mTow =
                dataMap.get("MIN_AMOUNT").equals("-1") ? "" : "起购金额：" + dataMap.get("MIN_AMOUNT")
                    + "元" + "\n";
            String mThree =
                dataMap.get("PERIOD").equals("-1") ? "" : "理财期限：" + dataMap.get("PERIOD") + "天";
            sharedContent = mOne + mTow + mThree;
          } else {
            // The third product type handles markers differently: RATE and DAY_INCREASE of "-999"
            // show as "--", while an empty value leaves the label with nothing after it, so the
            // label line is always present.
            String mOne = "";
            if (!TextUtils.isEmpty(dataMap.get("RATE"))) {
              if ("-999".equals(dataMap.get("RATE"))) {
                mOne = "--";
              } else {
                mOne = NumFormat.formatDouble2(dataMap.get("RATE"), "%");
              }
            }
            mOne = "近三月涨幅：" + mOne + "\n";
            String mTow = dataMap.get("TOTAL_NET").equals("-1") ? ""
                : "累计净值：" + NumFormat.formatDouble4(dataMap.get("TOTAL_NET"), "") + "\n";
            String mThree = "";
            if (!TextUtils.isEmpty(dataMap.get("DAY_INCREASE"))) {
              if ("-999".equals(dataMap.get("DAY_INCREASE"))) {
                mThree += "--";
              } else {
                mThree += NumFormat.formatDouble2(dataMap.get("DAY_INCREASE"), "%");
              }
            }
            mThree = "日涨幅：" + mThree;
            sharedContent = mOne + mTow + mThree;
          }
          // CONCERNED equal to "2" marks the product as followed; any other value, null included,
          // shows it as not followed.
          if ("2".equals(dataMap.get("CONCERNED"))) {
            mIvFollow.setSelected(true);
          } else {
            mIvFollow.setSelected(false);
          }
          String count = dataMap.get("CONCERN_COUNT");
          // A count of "0" sets the text but hides it with INVISIBLE, which keeps its layout
          // space. The later follow and unfollow updates change only the text, so the visibility
          // stays as this load left it.
          if (!TextUtils.isEmpty(count)) {
            followCount = Integer.valueOf(count).intValue();
            mTvFollowNums.setText(count);
            mTvFollowNums.setVisibility(View.VISIBLE);
            if ("0".equals(count)) {
              mTvFollowNums.setVisibility(View.INVISIBLE);
            }
          } else {
            mTvFollowNums.setVisibility(View.INVISIBLE);
          }

          String h5_url_android = dataMap.get("H5_URL_ANDRIOD");
          // The link counts only if it is non-empty after trimming; otherwise the web-link button
          // is removed with GONE and actionUrl keeps its earlier value.
          if (!TextUtils.isEmpty(h5_url_android) && !TextUtils.isEmpty(h5_url_android.trim())) {
            go_h5_url = h5_url_android;
            actionUrl = h5_url_android;
            h5_direct.setVisibility(View.VISIBLE);
          } else {
            h5_direct.setVisibility(View.GONE);
          }
          String holding_limiat = dataMap.get("HOLDING_LIMIAT");
          // Values "1" and "2" give the purchase label and "3" gives the open-account label; any
          // other value, or an empty one, leaves the label from the layout.
          if (!TextUtils.isEmpty(holding_limiat)) {
            if ("1".equals(holding_limiat)) {
              mTvBuy.setText("购买");
            } else if ("2".equals(holding_limiat)) {
              mTvBuy.setText("购买");
            } else if ("3".equals(holding_limiat)) {
              mTvBuy.setText("抢先开户");
            }
          }
          urlHandle();

          goPage();
        }
      }

      @Override public void onError(Throwable ex, boolean isOnCallback) {
        ToastUtils.showShortToast("获取数据失败！");
      }

      @Override public void onCancelled(CancelledException cex) {
      }

      @Override public void onFinished() {
      }
    });
  }

  /**
   * All three fragments are constructed, but only the one matching pageType is placed, with "1"
   * for monetary fund, "2" for financial product and anything else for bond fund. replace is used,
   * so each reload through onResume swaps in a fresh fragment instead of stacking another one.
   */
  private void goPage() {
    FragmentManager manager = getSupportFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    PrdMonetaryFundFragment frg1 = new PrdMonetaryFundFragment();
    PrdFinancialProductsFragment frg2 = new PrdFinancialProductsFragment();
    PrdPureDebtFundFragment frg3 = new PrdPureDebtFundFragment();
    if (pageType.equals("1")) {
      transaction.replace(R.id.fragment_container, frg1);
    } else if (pageType.equals("2")) {
      transaction.replace(R.id.fragment_container, frg2);
    } else {
      transaction.replace(R.id.fragment_container, frg3);
    }
    transaction.commit();
  }

  /**
   * 取消关注
   */
  private void disFollow() {
    // On code "0" the icon is deselected and the count drops by one; errors and other codes leave
    // the icon and count unchanged.
    CalvovexApi.rank_CANCEL_CONCERN(detailsId, new Callback.CommonCallback<String>() {
      @Override public void onSuccess(String result) {
        Log.e("A", result);
        String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
        if ("0".equals(code)) {
          ToastUtils.showShortToast("取消关注成功");
          mIvFollow.setSelected(false);
          followCount--;
          mTvFollowNums.setText(followCount + "");
        }
      }

      @Override public void onError(Throwable ex, boolean isOnCallback) {

      }

      @Override public void onCancelled(CancelledException cex) {

      }

      @Override public void onFinished() {

      }
    });
  }

  /**
   * 关注
   */
  private void follow() {
    // On code "0" the icon is selected and the count rises by one, for example from 12 to 13;
    // other outcomes change nothing.
    CalvovexApi.rank_CONCERN(detailsId, new Callback.CommonCallback<String>() {
      @Override public void onSuccess(String result) {
        Log.e("A", result);
        String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
        if ("0".equals(code)) {
          ToastUtils.showShortToast("关注成功");
          mIvFollow.setSelected(true);
          followCount++;
          mTvFollowNums.setText(followCount + "");
        }
      }

      @Override public void onError(Throwable ex, boolean isOnCallback) {

      }

      @Override public void onCancelled(CancelledException cex) {

      }

      @Override public void onFinished() {

      }
    });
  }

  /**
   * Fire-and-forget click report: every callback is empty, so its result never affects the page.
   */
  private void callbackData(String from_type, String from_id, String app_place) {
    CalvovexApi.click_outside_url(from_type, from_id, app_place, new Callback.CommonCallback<String>() {
          @Override public void onSuccess(String result) {
          }

          @Override public void onError(Throwable ex, boolean isOnCallback) {
          }

          @Override public void onCancelled(CancelledException cex) {
          }

          @Override public void onFinished() {

          }
        }
    );
  }

  /**
   * Uses the institution data in priority order: launch the app if the package name is set and
   * installed; otherwise download when an online value exists; otherwise open the web URL in a
   * browser; if all are blank, show a toast. A download value containing "http" is used as the
   * URL, and any other value is treated as an id appended to the fixed download endpoint.
   */
  private void getData() {
    CalvovexApi.rank_GET_ORG_INFO(orgId, new Callback.CommonCallback<String>() {
      @Override public void onSuccess(String result) {
        Log.e("A_Info", result);
        String code = JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("head")).get("CODE");
        if ("0".equals(code)) {
          Map<String, String> dataMap =
              JsonUtil.parseJsonStr(JsonUtil.parseJsonStr(result).get("data"));
          String packageName = dataMap.get("PACKAGE_NAME_ANDRIOD");
          String downIdOrUrl = dataMap.get("ONLINE_URL_ANDRIOD");
          String h5Url = dataMap.get("H5_URL_ANDRIOD");
          if (!StringUtils.isTrimEmpty(packageName) && AppUtils.isInstallApp(mContext, packageName)) {
            AppUtils.launchApp(mContext, packageName);
          } else if (!StringUtils.isTrimEmpty(downIdOrUrl)) {
            if (downIdOrUrl.contains("http")) {
              down(downIdOrUrl);
            } else {
              down("https://downloads.example:8989/down?ID=" + downIdOrUrl);
            }
          } else if (!StringUtils.isTrimEmpty(h5Url)) {
            AppUtils.openBrower(h5Url, RankPrdDetailsActivity.this);
          } else if (StringUtils.isTrimEmpty(h5Url) && StringUtils.isTrimEmpty(downIdOrUrl)) {
            ToastUtils.showShortToast("该行没有app，请至官网进行操作");
          }
        }
      }

      @Override public void onError(Throwable ex, boolean isOnCallback) {
        ToastUtils.showShortToast("网络异常，请稍后重试");
      }

      @Override public void onCancelled(CancelledException cex) {

      }

      @Override public void onFinished() {

      }
    });
  }

  private void behaviorCall() {
  }

  /**
   * Without write permission for external storage, only a toast is shown and nothing is
   * downloaded. Otherwise the file is saved under "myapp" on external storage, with auto-rename so
   * an existing file of the same name is not overwritten. The install step runs only for a
   * non-empty file.
   */
  private void down(String url) {
    Boolean isHas =
        AndPermission.hasPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (!isHas) {
      ToastUtils.showLongToast("你未开启手机存储权限！");
    } else {

      RequestParams params = null;
      params = new RequestParams(url);

      params.setSaveFilePath(Environment.getExternalStorageDirectory() + "/myapp/");
      params.setAutoRename(true);
      x.http().get(params, new Callback.ProgressCallback<File>() {
        @Override public void onSuccess(File result) {
          if (result != null && result.length() > 0) {
            AppUtils.installApk(result, RankPrdDetailsActivity.this);
          } else {
            ToastUtils.showShortToast("下载失败请重试");
          }
        }

        @Override public void onError(Throwable ex, boolean isOnCallback) {
          ToastUtils.showShortToast("下载失败请重试");
        }

        @Override public void onCancelled(CancelledException cex) {

        }

        @Override public void onFinished() {

        }

        @Override public void onWaiting() {

        }

        @Override public void onStarted() {
        }

        @Override public void onLoading(long total, long current, boolean isDownloading) {
          // Skipping a non-positive total avoids dividing by zero when the server sends no length.
          if (total <= 0) {
            return;
          }
          // The percentage is rounded to whole digits; for example, 512 of 2048 bytes gives 25.
          NumberFormat numberFormat = NumberFormat.getInstance();
          numberFormat.setMaximumFractionDigits(0);
          String result = numberFormat.format((double) current / total * 100.0);
          if (!TextUtils.isEmpty(result)) {
            // progress toast is posted to the handler after a short delay
            new Thread(new Runnable() {
              @Override public void run() {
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
  }

  /**
   * Created while the activity is constructed, so it is bound to that thread's looper. It shows a
   * progress toast for message 0 only while progress is below 100, so a finished download produces
   * no percentage toast.
   */
  public Handler mHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      if (msg.what == 0) {
        int progress = (int) msg.obj;
        if (progress < 100) {
          ToastUtils.showShortToast("正在为您下载安全加固的银行APP..." + progress + "%");
        }
      }
    }
  };

  /**
   * Reports a share for this product, with the type code chosen by pageType: "1" maps to "9", "2"
   * maps to "10", and anything else maps to "27". The response is ignored.
   */
  private void ShareDataBack() {
    String share_type;
    if ("1".equals(pageType)) {
      share_type = "9";
    } else if ("2".equals(pageType)) {
      share_type = "10";
    } else {
      share_type = "27";
    }
    CalvovexApi.share_ADD_SHARE(share_type, detailsId, new Callback.CommonCallback<String>() {
          @Override public void onSuccess(String result) {
          }

          @Override public void onError(Throwable ex, boolean isOnCallback) {
          }

          @Override public void onCancelled(CancelledException cex) {

          }

          @Override public void onFinished() {

          }
        }
    );
  }

  /**
   * Request code 0 is the login screen opened by the follow button; its result is ignored here
   * because onResume reloads the details. Every other result is forwarded to the Tencent SDK with
   * the share listener. Request 10100 with result 10103, 10104 or 11103 is also passed to
   * handleResultData.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case 0:
        break;
      default:
        Tencent.onActivityResultData(requestCode, resultCode, data, sharedImpl.qqShareListener);
        if (requestCode == 10100 && (resultCode == 10103
            || resultCode == 10104 || resultCode
            == 11103)) {
          Tencent.handleResultData(data, sharedImpl.qqShareListener);
        }
        break;
    }
  }

  /**
   * Back dismisses a showing loading dialog, clears the reference and finishes through AppManager.
   * Every key returns false, and super.onKeyDown is not called.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
      loadingDialog = null;
      AppManager.getAppManager().finishActivity(this);
    }
    return false;
  }

  /**
   * Reloads the details on every resume while a token is stored, so the follow state and count
   * refresh after returning from login or other screens.
   */
  @Override protected void onResume() {
    super.onResume();
    String mToken = MyApplication.spUtils.getString("TOKEN");
    if (!TextUtils.isEmpty(mToken)) {
      getDetailData();
    }
  }

}
