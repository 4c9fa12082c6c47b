package com.bs.finance.ui.my;

import com.bs.finance.R;
import com.bs.finance.ui.msg.MsgUrlShowActivity;

import org.xutils.view.annotation.ContentView;

/**
 * Shows the beginner guide web page: the "url" extra, titled with the "title" extra. It works as
 * MsgUrlShowActivity does, in its own layout.
 */
@ContentView(R.layout.activity_my_beginner_guide_url)
public class MyBeginnerGuideUrlActivity extends MsgUrlShowActivity {
}
