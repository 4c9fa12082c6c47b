/*
 * A numeric password keypad view that inflates its layout, collects the ten digit keys and labels
 * them with the digits in shuffled order. Each constructor calls initView. initView inflates the
 * layout, wires clicks and then relabels the keys. After that, every click goes to the
 * OnKeyViewListener, if one is set, as a digit, a delete or a close event.
 */
package com.bs.finance.widgets.password.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bs.finance.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PwdKeyBoardView extends FrameLayout implements View.OnClickListener {
    private View view;
    private Context mContext;
    /**
     * initText replaces this field with the shuffled copy. The array first assigned here is
     * emptied to nulls by doSort.
     */
    private String[] texts = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    private List<TextView> tvKeys;  //10个数字的键

    private OnKeyViewListener onKeyListener;

    public void setOnKeyListener(OnKeyViewListener onListener) {
        this.onKeyListener = onListener;
    }

    public PwdKeyBoardView(Context context) {
        super(context);
        initView(context);
    }

    public PwdKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PwdKeyBoardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        addView(getKeyBoardView());
    }

    private View getKeyBoardView() {
        // The layout is inflated without a parent; initView then adds it as this FrameLayout's
        // only child.
        view = LayoutInflater.from(mContext).inflate(R.layout.custom_pwdkeyboardview, null);
        if (view != null) {
            tvKeys = new ArrayList<>();
            // List order only pairs each key with a slot in the shuffled array. The list must end
            // with ten entries, or initText leaves the layout's own labels.
            tvKeys.add(findTextViewById(R.id.tv_keyboard_1));
            tvKeys.add(findTextViewById(R.id.tv_keyboard_2));
            tvKeys.add(findTextViewById(R.id.tv_keyboard_3));
            tvKeys.add(findTextViewById(R.id.tv_keyboard_4));
            tvKeys.add(findTextViewById(R.id.tv_keyboard_5));
            tvKeys.add(findTextViewById(R.id.tv_keyboard_6));
            tvKeys.add(findTextViewById(R.id.tv_keyboard_7));
            tvKeys.add(findTextViewById(R.id.tv_keyboard_8));
            tvKeys.add(findTextViewById(R.id.tv_keyboard_9));
            tvKeys.add(findTextViewById(R.id.tv_keyboard_0));
            initListener();
            initText();
        }
        return view;
    }

    private void initListener() {
        for (int i = 0; i < tvKeys.size(); i++) {
            tvKeys.get(i).setOnClickListener(this);
        }
        view.findViewById(R.id.fl_keyboard_del).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    private void initText() {
        texts = doSort(texts);
        // Labels are written only when the digit count matches the key count, here 10 and 10.
        if (texts.length == tvKeys.size()) {
            for (int i = 0; i < texts.length; i++) {
                tvKeys.get(i).setText(texts[i]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_keyboard_del:
                if (onKeyListener != null) {
                    onKeyListener.onDelete();
                }
                break;
            case R.id.iv_close:
                if (onKeyListener != null) {
                    onKeyListener.onClose();
                }
                break;
            // Any other clicked view is a digit key. Its current label, the shuffled digit, is
            // reported, not its position in the layout.
            default:
                if (onKeyListener != null) {
                    onKeyListener.onInput(((TextView) v).getText().toString());
                }
                break;
        }
    }

    @Nullable
    public TextView findTextViewById(@IdRes int id) {
        // Returns null before the layout has been inflated.
        return view == null ? null : (TextView) view.findViewById(id);
    }

    /**
     * Shuffles by picking random indices until an unused entry turns up, then nulling it out in
     * sArr so it cannot be picked again. Each element is used exactly once. For example, with 10
     * digits, slot 0 takes its first pick, while slot 9 retries until it finds the one entry left.
     * The caller's array is left all null. The random seed is the current time in milliseconds.
     */
    public String[] doSort(String[] sArr) {
        String[] temp = new String[sArr.length];
        Random random = new Random(new Date().getTime());
        for (int i = 0; i < temp.length; i++) { //需要填充10个不同的数字
            while (temp[i] == null) {
                int tempIndex = random.nextInt(sArr.length);
                if (sArr[tempIndex] != null) {
                    temp[i] = sArr[tempIndex];
                    sArr[tempIndex] = null; //标记为已使用
                }
            }
        }
        return temp;
    }
}
