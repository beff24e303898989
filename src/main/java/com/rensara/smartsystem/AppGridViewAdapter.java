/*
 * Supplies the tiles of the application grid from a list of SSItem, building each tile as a 95dp
 * square with the app icon, an optional new badge and a one-line title.
 */
package com.rensara.smartsystem;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AppGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<SSItem> appInfoList = null;

    /**
     * Keeps the caller's list reference, and count, items and tiles are read from it whenever the
     * grid asks. Changes to that list therefore appear after notifyDataSetChanged, and the list
     * must not be null.
     */
    public AppGridViewAdapter(Context context, List<SSItem> appInfoList) {
        this.context = context;
        this.appInfoList = appInfoList;
    }

    @Override
    public int getCount() {
        return appInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return appInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it follows the position rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 单个应用的背景
        LinearLayout appView = new LinearLayout(context);
        appView.setOrientation(LinearLayout.VERTICAL);
        appView.setGravity(Gravity.CENTER);

        // 内边框线
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(MbappComm.dp2px(context, 95),
                MbappComm.dp2px(context, 95));
        linearLayout.setLayoutParams(lParams);

        SSItem appInfo = appInfoList.get(position);

        // 图片和新标
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams fParams = new LinearLayout.LayoutParams(MbappComm.dp2px(context, 95),
                MbappComm.dp2px(context, 70));
        fParams.gravity = Gravity.CENTER;
        frameLayout.setLayoutParams(fParams);
        // 图片
        ImageView appIcon = MbappSL.getInstance().getAppIconImageView(context, appInfo.getPicName());
        // The 55dp icon sits at the bottom centre of the 70dp frame with a 5dp margin, so it spans
        // from 10dp to 65dp below the frame's top.
        FrameLayout.LayoutParams aParams = new FrameLayout.LayoutParams(MbappComm.dp2px(context, 55),
                MbappComm.dp2px(context, 55));
        aParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        aParams.bottomMargin = MbappComm.dp2px(context, 5);
        appIcon.setLayoutParams(aParams);
        frameLayout.addView(appIcon);
        // 新标
        if (MbappComm.isNewApp(Integer.parseInt(appInfo.getId()), appInfo.getAppVersion())) {
            ImageView newIcon = new ImageView(context);
            newIcon.setImageDrawable(ResourceManager.getAssertDrawable(context, "mbappsl_app_new.png"));
            FrameLayout.LayoutParams nParams = new FrameLayout.LayoutParams(MbappComm.dp2px(context, 40),
                    MbappComm.dp2px(context, 20));
            // A 40dp by 20dp badge anchored to the top right corner over the icon area.
            nParams.gravity = Gravity.RIGHT | Gravity.TOP;
            newIcon.setLayoutParams(nParams);
            frameLayout.addView(newIcon);
        }
        // 添加图片和新标
        linearLayout.addView(frameLayout);

        // 标题
        TextView appTitle = new TextView(context);
        // Each | in the name is turned into a newline character, but the view is then put in
        // single-line mode with marquee ellipsizing and a fading edge, so long titles are cut
        // rather than wrapped.
        appTitle.setText(appInfo.getName().replace("|", "\n"));
        appTitle.setTextColor(0xffffffff);
        appTitle.setTextSize(13);
        appTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        appTitle.setSingleLine(true);
        appTitle.setHorizontalFadingEdgeEnabled(true);
        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tParams.gravity = Gravity.CENTER_HORIZONTAL;
        appTitle.setLayoutParams(tParams);
        linearLayout.addView(appTitle);

        // 添加到主图层
        appView.addView(linearLayout);

        return appView;
    }

}
