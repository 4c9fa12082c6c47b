package com.bs.finance.widgets;

import android.widget.Toast;

import com.bs.finance.utils.Utils;

/**
 * 全局提示：同一时间只显示一条，新提示替换旧提示的文字
 */
public class ToastUtils {

    private static Toast sToast;

    public static void showShortToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        show(Utils.getContext().getText(resId), Toast.LENGTH_LONG);
    }

    /**
     * Download progress: each call replaces the text in place, so a run of progress updates
     * shows as one changing toast.
     */
    public static void showDownToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    private static void show(CharSequence text, int duration) {
        if (sToast == null) {
            sToast = Toast.makeText(Utils.getContext(), text, duration);
        } else {
            sToast.setText(text);
            sToast.setDuration(duration);
        }
        sToast.show();
    }
}
