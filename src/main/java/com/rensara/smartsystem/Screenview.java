/*
 * Full-screen, untitled activity that shows the image view supplied by MbappSS over a translucent
 * dark backdrop. A Close button at the top right finishes it.
 */
package com.rensara.smartsystem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class Screenview extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		FrameLayout frameLayout = new FrameLayout(this);
		// Alpha is 192 of 255, so the backdrop is about three-quarters opaque.
		frameLayout.setBackgroundColor(Color.argb(192, 51, 51, 51));
		ImageView imageView = MbappSS.getInstance().getScreenImageView(this);
		if(imageView != null){
			frameLayout.addView(imageView);
		} else {
			// finish() does not return early, so the close button and content view are still set
			// up.
			this.finish();
		}
		// The close view is added after the image, so it draws on top.
		TextView closeImg = this.getRightTopCloseView(this);
		closeImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Screenview.this.finish();
			}
		});
		frameLayout.addView(closeImg);
		setContentView(frameLayout);
	}

	private TextView getRightTopCloseView(Context context) {
		TextView returnImage = new TextView(context);
		int btn_size = MbappComm.dp2px(context, 35);
		returnImage.setBackgroundDrawable(ResourceManager.getAssertDrawable(context, "mbappss_close.png"));
		returnImage.setText("Close");
		returnImage.setTextSize(10);
		returnImage.setTextColor(0xFFFFFFFF);
		returnImage.setGravity(Gravity.CENTER);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(btn_size,
				btn_size);
		// 设置Gravity，居右（垂直方向默认居上）。
		lp.gravity = Gravity.RIGHT;
		// These margins are raw pixels, not dp, unlike the 35dp button size.
		lp.rightMargin = 10;
		lp.topMargin = 10;
		returnImage.setLayoutParams(lp);
		return returnImage;
	}
}
