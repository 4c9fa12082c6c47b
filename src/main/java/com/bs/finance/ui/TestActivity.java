/*
 * Provides a test screen: clicking tv_my parses a literal JSON object into a string map, toasts
 * one of its values, then posts to a fixed URL and toasts the response body. A second helper
 * parses a literal result envelope whose data field is a user list and toasts the second user's
 * name.
 */
package com.bs.finance.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bs.finance.R;
import com.bs.finance.base.BaseActivity;
import com.bs.finance.bean.User;
import com.bs.finance.bean.base.JsonResult;
import com.bs.finance.utils.NoDoubleClickListener;
import com.bs.finance.widgets.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_test)
public class TestActivity extends BaseActivity {

    @ViewInject(R.id.tv_my)
    private TextView tv_my;

    protected void initContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        tv_my.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                test();
            }
        });
    }

    private void test() {
        String ss = "{\"1\":\"23\",\"2\":\"32\",\"3\":\"45\"}";
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic Map<String, String> type, so Gson
        // builds a string map; with this literal, get("1") returns "23".
        Map<String, String> stringStringMap = gson.fromJson(ss, new TypeToken<Map<String, String>>() {}.getType());
        ToastUtils.showShortToast(stringStringMap.get("1"));

        RequestParams requestParams = new RequestParams("http://www.host.example/Api/027Api.aspx?id=3&pageindex=3");
        // The post is asynchronous and test() returns at once; the response body arrives later in
        // onSuccess as a String.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showShortToast(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    private void myJson() {
        String json="{\"code\":\"0\",\"msg\":\"sss\",\"data\":[{\"name\":\"我\"},{\"name\":\"你\"}]}";
        Gson gson=new Gson();
        Type listType = new TypeToken<JsonResult<User>>() {}.getType();
        // This is the type used for parsing, because data in the literal is a JSON array, which
        // matches List<User> rather than a single User.
        Type newListType = new TypeToken<JsonResult<List<User>>>() {}.getType();
        JsonResult<List<User>> jsonResult = gson.fromJson(json, newListType);
        List<User> data = jsonResult.getData();
        if(data!=null){
            // Index 1 is the second element; the literal holds two users, so this is the last one.
            User user=data.get(1);
            if(user!=null){
                Toast.makeText(this,""+user.getName(),Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this,"w 效", Toast.LENGTH_SHORT).show();
            }

        }

    }

}
