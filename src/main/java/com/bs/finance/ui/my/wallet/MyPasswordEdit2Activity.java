/*
 * Takes the first entry of the new payment password and passes it to MyPasswordEdit3Activity as
 * the "password" extra. This screen stays open under the confirmation step. When an intent reaches
 * an existing instance, onNewIntent clears the input and reopens the keyboard. It also shows the
 * error row if a non-empty "msg" extra came with the intent and hides the row otherwise.
 */
package com.bs.finance.ui.my.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bs.finance.AppManager;
import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.utils.StringUtils;
import com.bs.finance.widgets.password.PwdInputView;
import com.bs.finance.widgets.password.view.OnPwdViewListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改支付密码
 */
@ContentView(R.layout.activity_my_password_edit2)
public class MyPasswordEdit2Activity extends BaseActivity implements OnPwdViewListener {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.pwd_input_view)
    private PwdInputView pwdInputView;
    @ViewInject(R.id.linear_error)
    private LinearLayout linearError;

    @Event(R.id.back)
    private void backOnclick(View v) {
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void setStatusBar() {}

    @Override
    protected void initView() {
        mTvTitle.setText("修改支付密码");
    }

    @Override
    protected void initData() {
        pwdInputView.showPwdKeyBoard();
        pwdInputView.setOnPwdViewListener(this);
    }

    /**
     * This is called only when an intent is delivered to an already running instance, as when
     * MyPasswordEdit3Activity sends the user back after a mismatch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The null checks guard against views that have not been injected yet.
        if(pwdInputView != null) {
            pwdInputView.showPwdKeyBoard();
            pwdInputView.reset();
        }

        String msg = intent.getStringExtra("msg");
        if(!StringUtils.isEmpty(msg)) {
            if(linearError != null)
                linearError.setVisibility(View.VISIBLE);
        } else {
            if(linearError != null)
                linearError.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinish(String pwdText) {
        // Hide any earlier mismatch notice before moving on to the confirmation step.
        linearError.setVisibility(View.GONE);
        Intent it = new Intent(this, MyPasswordEdit3Activity.class);
        it.putExtra("password", pwdText);
        // Not finished, so a mismatch in the next step can return to this same screen.
        startActivity(it);
    }

}
