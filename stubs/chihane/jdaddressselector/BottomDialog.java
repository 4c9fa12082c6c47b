// Stand-in for the chihane.jdaddressselector library: a small working address picker over a few made-up places.
package chihane.jdaddressselector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet that lists provinces, then the chosen province's cities, its counties and their
 * streets. A row of tabs shows what was chosen; a tap on a tab goes back to that level. When the
 * last level is chosen (or a county has no streets) the listener gets the address; the caller
 * dismisses the dialog.
 */
public class BottomDialog extends Dialog {

    /** Each row: province, city, county, then that county's streets (none for some). */
    private static final String[][] PLACES = {
            {"青川省", "云州市", "东湖区", "长乐街道", "新华街道"},
            {"青川省", "云州市", "西山区", "望江街道"},
            {"青川省", "石门市", "南城区", "府前街道", "春风街道"},
            {"白原省", "临河市", "北塘区", "河西街道"},
            {"白原省", "临河市", "松林县"},
            {"白原省", "安平市", "中和区", "文昌街道", "兴业街道"},
            {"海宁省", "东港市", "滨海区", "港口街道"},
    };
    private static final int LEVELS = 4;

    private final String[] chosen = new String[LEVELS];
    private int level;
    private final List<String> options = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final LinearLayout tabs;
    private OnAddressSelectedListener listener;

    /**
     * Every place comes from the fixed PLACES table in this stub, unlike the library, which reads
     * real regions from its own bundled address database.
     */
    public BottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        TextView title = new TextView(context);
        title.setText("所在地区");
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);

        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(tabs);

        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, options);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(options.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (400 * context.getResources().getDisplayMetrics().density));
            window.setGravity(Gravity.BOTTOM);
        }
        showLevel(0);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /** The names of the given level under the names chosen above it, in table order. */
    private List<String> namesAt(int lvl) {
        List<String> names = new ArrayList<>();
        for (String[] row : PLACES) {
            boolean under = true;
            for (int i = 0; i < lvl && i < 3; i++) {
                under &= row[i].equals(chosen[i]);
            }
            if (!under) {
                continue;
            }
            if (lvl < 3) {
                if (!names.contains(row[lvl])) {
                    names.add(row[lvl]);
                }
            } else {
                for (int i = 3; i < row.length; i++) {
                    names.add(row[i]);
                }
            }
        }
        return names;
    }

    private void showLevel(int lvl) {
        level = lvl;
        for (int i = lvl; i < LEVELS; i++) {
            chosen[i] = null;
        }
        options.clear();
        options.addAll(namesAt(lvl));
        adapter.notifyDataSetChanged();

        tabs.removeAllViews();
        int pad = (int) (10 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i <= lvl; i++) {
            TextView tab = new TextView(getContext());
            tab.setPadding(pad, pad, pad, pad);
            final int target = i;
            if (i < lvl) {
                tab.setText(chosen[i]);
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLevel(target);
                    }
                });
            } else {
                tab.setText("请选择");
                tab.setTextColor(Color.RED);
            }
            tabs.addView(tab);
        }
    }

    private void choose(String name) {
        chosen[level] = name;
        if (level + 1 < LEVELS && !namesAt(level + 1).isEmpty()) {
            showLevel(level + 1);
            return;
        }
        if (listener != null) {
            listener.onAddressSelected(province(chosen[0]), city(chosen[1]), county(chosen[2]), street(chosen[3]));
        }
    }

    private static Province province(String name) {
        if (name == null) {
            return null;
        }
        Province p = new Province();
        p.name = name;
        return p;
    }

    private static City city(String name) {
        if (name == null) {
            return null;
        }
        City c = new City();
        c.name = name;
        return c;
    }

    private static County county(String name) {
        if (name == null) {
            return null;
        }
        County c = new County();
        c.name = name;
        return c;
    }

    private static Street street(String name) {
        if (name == null) {
            return null;
        }
        Street s = new Street();
        s.name = name;
        return s;
    }
}
