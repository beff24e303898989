/*
 * Supplies the rows of a vertical app list from a list of SSItem, one row per item in list order.
 * Each row shows the icon with an optional new dot, a 145dp text column with the name and
 * description, and optional download and goto icons, followed by a thin divider. The item's ptype
 * string decides which optional parts appear. It is read as a binary number whose bits 1, 2 and 4
 * switch on the goto icon, the download icon and the favourite heart.
 */
package com.rensara.smartsystem;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.List;

/**
 * 应用列表
 */

public class ApplistAdapter extends BaseAdapter {
    private Context context = null;
    private List<SSItem> appInfoList = null;

    /**
     * Holds the caller's list reference, which getCount, getItem and getView read live, so it must
     * not be null.
     */
    public ApplistAdapter(Context context, List<SSItem> appInfoList) {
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
        // The position is returned as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 单个应用的背景
        LinearLayout rowView = new LinearLayout(context);
        rowView.setOrientation(LinearLayout.VERTICAL);
        int dp5 = MbappComm.dp2px(context, 5);
        rowView.setPadding(dp5, dp5, dp5, 0);
        // 创建单个应用主表
        SSItem appInfo = appInfoList.get(position);
        // ptype is parsed in base 2. For example, "101" gives 5, which sets the 4 bit (heart) and
        // the 1 bit (goto) but not the 2 bit (download). Any character other than 0 or 1, apart
        // from a leading sign, throws NumberFormatException.
        int pType = Integer.parseInt(appInfo.getPtype(), 2);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 图片加新标
        FrameLayout rlayout = new FrameLayout(context);
        LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rlayout.setLayoutParams(rParams);
        // 应用图标
        ImageView appIcon = MbappSL.getInstance().getAppIconImageView(context, appInfo.getPicName());
        // The 55dp icon is centred in a wrap-content frame, so the frame is 55dp square and the
        // 30dp new dot overlaps its top left corner.
        FrameLayout.LayoutParams aParams = new FrameLayout.LayoutParams(MbappComm.dp2px(context, 55),
                MbappComm.dp2px(context, 55));
        appIcon.setLayoutParams(aParams);
        aParams.gravity = Gravity.CENTER;
        rlayout.addView(appIcon);
        // 加入新标
        if (MbappComm.isNewApp(Integer.parseInt(appInfo.getId()), appInfo.getAppVersion())) {
            ImageView icon_new = new ImageView(context);
            icon_new.setImageDrawable(ResourceManager.getAssertDrawable(context, "mbappsl_new_point.png"));
            FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(MbappComm.dp2px(context, 30),
                    MbappComm.dp2px(context, 30));
            newParams.gravity = Gravity.LEFT | Gravity.TOP;
            icon_new.setLayoutParams(newParams);
            rlayout.addView(icon_new);
        }
        linearLayout.addView(rlayout);

        // 介绍
        LinearLayout introLayout = new LinearLayout(context);
        introLayout.setOrientation(LinearLayout.VERTICAL);
        // A fixed 145dp text column sits 5dp to the right of the icon and is centred vertically
        // against it. Names and descriptions wrap within this width, and each | in them becomes a
        // line break.
        LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(MbappComm.dp2px(context, 145),
                LayoutParams.WRAP_CONTENT);
        introParams.leftMargin = MbappComm.dp2px(context, 5);
        introParams.gravity = Gravity.CENTER_VERTICAL;
        introLayout.setLayoutParams(introParams);
        // 标题
        TextView appTitle = new TextView(context);
        appTitle.setText(appInfo.getName().replace("|", "\n"));
        appTitle.setTextColor(0xff000000);
        appTitle.setTextSize(17);
        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        appTitle.setLayoutParams(tParams);
        introLayout.addView(appTitle);
        // 副标
        LinearLayout descLayout = new LinearLayout(context);
        descLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        descLayout.setLayoutParams(descParams);
        // 收藏夹
        if ((pType & 4) > 0) {
            ImageView loveFlag = new ImageView(context);
            loveFlag.setImageDrawable(ResourceManager.getAssertDrawable(context, "mbappsl_love.png"));
            LinearLayout.LayoutParams lfParams = new LinearLayout.LayoutParams(MbappComm.dp2px(context, 16),
                    MbappComm.dp2px(context, 16));
            lfParams.gravity = Gravity.CENTER;
            loveFlag.setLayoutParams(lfParams);
            descLayout.addView(loveFlag);
        }

        TextView descText = new TextView(context);
        descText.setText(appInfo.getDesc().replace("|", "\n"));
        descText.setTextColor(0xff666666);
        descText.setTextSize(16);
        LinearLayout.LayoutParams dtParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        dtParams.gravity = Gravity.CENTER_VERTICAL;
        dtParams.leftMargin = MbappComm.dp2px(context, 2);
        descText.setLayoutParams(dtParams);
        descLayout.addView(descText);

        introLayout.addView(descLayout);

        linearLayout.addView(introLayout);

        // 是否要下载
        if ((pType & 2) > 0) {
            ImageView downloadIcon = new ImageView(context);
            downloadIcon.setImageDrawable(ResourceManager.getAssertDrawable(context, "mbappsl_download.png"));
            LinearLayout.LayoutParams dParams = new LinearLayout.LayoutParams(MbappComm.dp2px(context, 40),
                    MbappComm.dp2px(context, 40));
            dParams.gravity = Gravity.CENTER;
            downloadIcon.setLayoutParams(dParams);
            linearLayout.addView(downloadIcon);
        }

        // 是否显示跳转图标
        if ((pType & 1) > 0) {
            ImageView gotoIcon = new ImageView(context);
            gotoIcon.setImageDrawable(ResourceManager.getAssertDrawable(context, "mbappsl_goto.png"));
            LinearLayout.LayoutParams dParams = new LinearLayout.LayoutParams(MbappComm.dp2px(context, 30),
                    MbappComm.dp2px(context, 30));
            dParams.gravity = Gravity.CENTER;
            gotoIcon.setLayoutParams(dParams);
            linearLayout.addView(gotoIcon);
        }

        // 加入主图层
        rowView.addView(linearLayout);

        // 加入线条
        ImageView cutLine = new ImageView(context);
        cutLine.setBackgroundDrawable(ResourceManager.getAssertDrawable(context, "mbappsl_list_cutline.png"));
        // A 2dp divider sits 5dp below the content and stretches across the full row width.
        // LayoutParams here is LinearLayout.LayoutParams through the import.
        LayoutParams clParams = new LayoutParams(LayoutParams.MATCH_PARENT, MbappComm.dp2px(context, 2));
        clParams.topMargin = MbappComm.dp2px(context, 5);
        cutLine.setLayoutParams(clParams);
        rowView.addView(cutLine);

        return rowView;
    }

}
