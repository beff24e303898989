/*
 * Builds a full-screen activity in code that shows the items from
 * MbappSS.getInstance().getSLList() as a grid of tiles under a title bar with a Back button and
 * the MbappComm.spriteTitle text. Each tile comes from AppGridViewAdapter, which draws from the
 * same list the activity keeps, so a grid position indexes appInfoList directly. A tap passes the
 * item to MbappComm.onClick, reports it as "clickgrid" through MbappSS, and records it with
 * MbappComm.clickGridApp, in that order. When MbappComm.spriteTips is "y", a tip naming the store
 * picked from MbappComm.tjChannel is laid over the bottom of the screen. A "showgrid" report is
 * sent on each creation when the list is non-empty.
 */
package com.rensara.smartsystem;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 应用表格列表 视图
 */
public class AppGridView extends Activity {
    /**
     * The adapter and the click listener both read appInfoList, so it must stay the same list the
     * adapter was given for positions to match the tapped cell.
     */
    private GridView gridview = null;
    private List<SSItem> appInfoList = null;
    private AppGridViewAdapter appGridViewAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置标题
        String title_name = MbappComm.spriteTitle;

        // 动态创建整个布局
        FrameLayout frame = new FrameLayout(this);
        // 内容布局
        LinearLayout layout = new LinearLayout(this);
        // LayoutParams here resolves to FrameLayout.LayoutParams through the import, which matches
        // the FrameLayout that holds this content layout.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(frameParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 列表框整体背景
        layout.setBackgroundDrawable(ResourceManager.getAssertDrawable(AppGridView.this,
                "mbappsl_dialog_bg.png"));

        // 标题栏
        FrameLayout title_layout = new FrameLayout(AppGridView.this);
        // The title bar is a fixed 50dp high with 5dp of space below it. Back and the title are
        // FrameLayout children placed by gravity, so the title stays centred across the full width
        // whatever the button's size.
        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                MbappComm.dp2px(AppGridView.this, 50));
        tParams.bottomMargin = MbappComm.dp2px(AppGridView.this, 5);
        title_layout.setLayoutParams(tParams);
        title_layout.setBackgroundDrawable(ResourceManager.getAssertDrawable(AppGridView.this,
                "mbappsl_bar_bg.png"));
        // 返回按钮
        TextView back_icon = new TextView(AppGridView.this);
        back_icon.setBackgroundDrawable(ResourceManager.getAssertDrawable(AppGridView.this, "mbappsl_bar_back.png"));
        back_icon.setText("Back");
        back_icon.setTextColor(0xffffffff);
        back_icon.setGravity(Gravity.CENTER);
        // A square 50dp Back button pinned to the left edge and centred vertically; tapping it
        // closes this activity.
        LayoutParams bParams = new LayoutParams(MbappComm.dp2px(AppGridView.this, 50),
                MbappComm.dp2px(AppGridView.this, 50));
        bParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        back_icon.setLayoutParams(bParams);
        back_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_layout.addView(back_icon);
        // 加入标题
        TextView text = new TextView(AppGridView.this);
        text.setText(title_name);
        text.setTextSize(20);
        text.setTextColor(0xffffffff);
        LayoutParams teParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        teParams.gravity = Gravity.CENTER;
        text.setLayoutParams(teParams);
        title_layout.addView(text);
        // 加入标题栏
        layout.addView(title_layout);

        // 列表布局
        gridview = new GridView(this);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.gravity = Gravity.CENTER;
        gridview.setLayoutParams(listParams);
        // With AUTO_FIT the column count is roughly the available width divided by the 105dp
        // column width, rounded down. For example, 360dp of width gives 3 columns, and the 105dp
        // leaves 10dp around each 95dp cell built by the adapter.
        gridview.setNumColumns(GridView.AUTO_FIT);
        gridview.setColumnWidth(MbappComm.dp2px(this, 105));
        // This colour has zero alpha, so a tapped cell shows no highlight.
        gridview.setSelector(new ColorDrawable(0x000000));
        // 使用自定义适配类
        appInfoList = MbappSS.getInstance().getSLList();
        appGridViewAdapter = new AppGridViewAdapter(this, appInfoList);
        gridview.setAdapter(appGridViewAdapter);
        // 监听事件
        gridview.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This asks for every cell to be rebuilt. The grid redraws on a later layout pass,
                // after this handler returns, and getView calls MbappComm.isNewApp again, so each
                // new badge reflects the state the calls below leave.
                if (appGridViewAdapter != null) {
                    appGridViewAdapter.notifyDataSetChanged();
                }
                // The position indexes the same list the adapter draws, so the tapped cell and the
                // item agree as long as the list is unchanged.
                SSItem item = appInfoList.get(position);
                MbappComm.onClick(AppGridView.this, item);
                MbappSS.getInstance().reportTj(AppGridView.this, item, "clickgrid");
                // The item id must be a decimal integer string, or parseInt throws
                // NumberFormatException after the click and report above have already run.
                MbappComm.clickGridApp(AppGridView.this, Integer.parseInt(item.getId()), item.getAppVersion());
            }
        });
        layout.addView(gridview);

        // 加入主布局
        frame.addView(layout);

        // 添加提示语
        if (MbappComm.spriteTips.equals("y")) {
            TextView tips = new TextView(AppGridView.this);
            String channel = MbappComm.tjChannel;
            // The channel match ignores case, so "Samsung" or "SAMSUNG" selects the Samsung text.
            // Any other channel falls back to the Google Play text.
            if (channel.equalsIgnoreCase("samsung")) {
                tips.setText("Tips: All contents on this page will redirect you to Samsung Market.");
            } else if (channel.equalsIgnoreCase("amazon")) {
                tips.setText("Tips: All contents on this page will redirect you to Amazon Market.");
            } else {
                tips.setText("Tips: All contents on this page will redirect you to Google Play Market.");
            }

            tips.setTextSize(16);
            tips.setTextColor(0xffffffff);
            tips.setLineSpacing(3, 1.2f);
            FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            // The tip is added to the frame after the content layout, so it is drawn on top of the
            // grid at the bottom. It is inset 6dp on each side and has 8dp of inner padding.
            tipsParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            int dp_6 = MbappComm.dp2px(AppGridView.this, 6);
            tipsParams.setMargins(dp_6, dp_6, dp_6, dp_6);
            tips.setLayoutParams(tipsParams);
            tips.setBackgroundDrawable(ResourceManager.getAssertNinePatch(AppGridView.this, "mbappsl_tips_bg.9.png"));
            tips.setGravity(Gravity.CENTER_VERTICAL);
            int dp_8 = MbappComm.dp2px(AppGridView.this, 8);
            tips.setPadding(dp_8, dp_8, dp_8, dp_8);
            frame.addView(tips);
        }

        // 赋值
        setContentView(frame);

        // 页面显示统计
        if (appInfoList != null && appInfoList.size() > 0) {
            MbappComm.reportTypeTj(this, "showgrid");
        }
    }
}
