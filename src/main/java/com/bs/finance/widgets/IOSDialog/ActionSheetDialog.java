/*
 * Builds a bottom-anchored, full-width sheet whose item rows are generated from a list when it is
 * shown. The call order matters: builder() creates the dialog and the fixed cancel row and must
 * come before setCancelable and show. addSheetItem only records an item, and show() turns the
 * recorded items into rows, rebuilding them on each call. Item rows dismiss the dialog and then
 * call their own listener; the cancel row only dismisses.
 */
package com.bs.finance.widgets.IOSDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS-style action sheet at the bottom of the screen: the added items in one rounded group and a
 * separate "取消" button below. Used as
 * new ActionSheetDialog(ctx).builder().setCancelable(true).addSheetItem(...).show().
 * Tapping an item closes the sheet and then calls its listener with the item's 1-based index.
 */
public class ActionSheetDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;
    private List<SheetItem> sheetItems = new ArrayList<>();
    /**
     * Screen density read once in the constructor and used by dp() for every size.
     */
    private float density;

    public ActionSheetDialog(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Builds the dialog and its fixed parts (item group and cancel button).
     */
    public ActionSheetDialog builder() {
        // 10 dp spacing, used for the side and bottom padding and as the gap above the cancel row.
        int margin = dp(10);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, 0, margin, margin);

        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // roundRect makes a new drawable on each call, so the item group and the cancel row do not
        // share one.
        itemsLayout.setBackground(roundRect(Color.WHITE));
        root.addView(itemsLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        cancel.setTextColor(Color.parseColor(SheetItemColor.Blue.getName()));
        cancel.getPaint().setFakeBoldText(true);
        cancel.setBackground(roundRect(Color.WHITE));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel calls no item listener; it only closes the sheet.
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        cancelParams.topMargin = margin;
        root.addView(cancel, cancelParams);

        dialog = new Dialog(context);
        // Requested before setContentView, because window features must be requested before
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // A transparent window background lets the rounded corners and the gap between the two
        // groups show through.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        // With the decor padding removed, the MATCH_PARENT width below reaches both screen edges,
        // leaving only the root's 10 dp margin.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        // Uses the dialog made in builder(), so builder() has to run first.
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * @param strItem  text of the item
     * @param color    text colour
     * @param listener called with the item's 1-based position after the sheet closes
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        // Rows are not built here; the item appears at the next show().
        sheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // Rows are built just before showing, so items added after an earlier show() appear the
        // next time.
        setSheetItems();
        dialog.show();
    }

    private void setSheetItems() {
        // Clearing first stops repeated show() calls from stacking duplicate rows.
        itemsLayout.removeAllViews();
        // Counts from 1 so that index is the 1-based value passed to the listener; with three
        // items, dividers go before items 2 and 3.
        for (int i = 1; i <= sheetItems.size(); i++) {
            // index and sheetItem are final copies, so each row's listener keeps its own item and
            // position.
            final int index = i;
            final SheetItem sheetItem = sheetItems.get(i - 1);
            if (i > 1) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#E5E5E5"));
                itemsLayout.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor(sheetItem.color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sheetItem.itemClickListener.onClick(index);
                }
            });
            itemsLayout.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        }
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 2.75, dp(50) is 137.5 + 0.5 = 138 px and dp(10)
        // is 28 px.
        return (int) (value * density + 0.5f);
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * The only colour; getName gives a hex string that Color.parseColor turns into the text
         * colour.
         */
        Blue("#037BFF");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
