/*
 * A recommend-to-friends screen: the share button opens a popup of four targets, each sending the
 * same title, content and link through SharedImpl. The content text depends on the CHK_STATUS
 * value kept in MyApplication.spUtils. onActivityResult passes QQ results to the Tencent SDK
 * together with SharedImpl's qqShareListener.
 */
package com.bs.finance.ui.my;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.MyApplication;
import com.bs.finance.R;
import com.bs.finance.api.CalvovexApi;
import com.bs.finance.api.SharedImpl;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.StatusBarUtil;
import com.bs.finance.widgets.SharedPopupWindow;
import com.tencent.tauth.Tencent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_shared_to_friends)
public class MySharedToFriendsActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    private SharedImpl sharedImpl;

    private String sharedTitle = "比财-直销银行理财收益比价平台";
    /**
     * This is the default text. initView may shorten it depending on CHK_STATUS.
     */
    private String sharedContent = "创新的直销银行理财收益比价平台，比较收益、一键购买。";
    private String sharedUrl = "";



    @Event(R.id.iv_back)
    private void backOnclick(View view){
        AppManager.getAppManager().finishActivity(this);
    }

    @Event(R.id.tv_shared)
    private void sharedOnclick(View view){
        // Built on each tap from CalvovexApi.BASE_URL, so all four share targets send the same
        // link.
        sharedUrl = CalvovexApi.BASE_URL+"static/finsuit/vue/index.html?1=1#/mine/shareApp?showTitle=0&SOURCE=ANDROID";
        new SharedPopupWindow(this).setmItemsOnClick(new SharedPopupWindow.ItemsOnClick() {
            @Override
            public void itemsOnClick(int position) {
                // Positions follow the popup's item order. Any position other than 0 to 3 does
                // nothing.
                switch (position){
                    case 0://微信好友
                        sharedImpl.doShareToFriends(sharedTitle,sharedContent,sharedUrl);

                        break;

                    case 1://微信朋友圈
                        sharedImpl.doShareToCirlce(sharedTitle,sharedContent,sharedUrl);
                        break;

                    case 2://QQ好友
                        sharedImpl.doShareToQQ(sharedTitle,sharedContent,sharedUrl);
                        break;

                    case 3://qq空间
                        sharedImpl.doShareToQzone(sharedTitle,sharedContent,sharedUrl);

                        break;
                }
            }
        });
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, Color.parseColor("#95aeda"), 0);
    }

    @Override
    protected void initView() {
        mTvTitle.setText("推荐给好友");

        // sharedImpl is created here, before any share tap or activity result can use it.
        sharedImpl = new SharedImpl(this);

        String chk_status = MyApplication.spUtils.getString("CHK_STATUS");
        // "1" keeps the full text and "0" uses the shorter one. An empty or any other value leaves
        // the default.
        if (!TextUtils.isEmpty(chk_status)) {
            if ("1".equals(chk_status)){
                sharedContent = "创新的直销银行理财收益比价平台，比较收益、一键购买。";
            }else if ("0".equals(chk_status)){
                sharedContent = "创新的直销银行理财收益比价平台";
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code of 0 is ignored. All other codes go to the Tencent SDK first.
        if(requestCode != 0){
            Tencent.onActivityResultData(requestCode, resultCode, data, sharedImpl. qqShareListener);
            // QQ share result codes
            if(requestCode == 10100 && (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)){
                Tencent.handleResultData(data, sharedImpl.qqShareListener);
            }
        }
    }
}
