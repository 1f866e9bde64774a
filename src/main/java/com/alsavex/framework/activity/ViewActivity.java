/*
 * Builds the whole screen in code as a vertical stack: a top bar with a back button, a centred
 * title and a settings button, a main area that stretches, and a bottom bar. onCreate runs three
 * steps in a fixed order. getDrawableUrl picks an asset folder by screen density, initDrawable
 * decodes the bar images from that folder and scales them, and initView builds the views that use
 * them. Any exception in these steps is printed and the content view is left unset. Subclasses put
 * their content into mainView or override the create methods.
 */
package com.alsavex.framework.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavex.framework.activity.holder.TopBarViewHolder;

import java.io.InputStream;

public abstract class ViewActivity extends Activity {
	
	protected RelativeLayout topBarView = null;
	
	protected RelativeLayout bottomBarView = null;
	
	protected LinearLayout mainView = null;
	
	protected TopBarViewHolder topBarViewHolder = null;
	
	private Drawable topBarBgDrawable;
	
	private Drawable topLeftButtonDrawable;
	
	private Drawable topRightButtonDrawable;
	
	private Drawable bottomBarBgDrawable;
	
	/**
	 * Asset folder prefix such as "large/", or "" for densities without their own folder.
	 */
	protected  String screenResUrl;
	
	private final String topBarBg = "top_bar_bg.jpg";

	private final String topLeftButton = "top_left_button.png";

	private final String topRightButton = "top_right_button.png";

	private final String bottomBarBg = "bottom_bar_bg.jpg";
	
	/**
	 * Scale matrix shared by all image loads. postScale multiplies onto any earlier scale, so
	 * calling initDrawable again compounds the scaling.
	 */
	private Matrix matrix = new Matrix();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			screenResUrl = getDrawableUrl();
			initDrawable();
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For example, on a high-density screen (density 1.5) the images load from
	 * "large/top_bar_bg.jpg" and the others, each enlarged by 1.5 in both directions.
	 */
	public void initDrawable() throws Exception{
		float density = getDisplayMetrics().density;
		matrix.postScale(density, density);
		topBarBgDrawable = createImageFromAsset(screenResUrl + topBarBg,topBarBg);
		topLeftButtonDrawable = createImageFromAsset(screenResUrl + topLeftButton,topLeftButton);
		topRightButtonDrawable = createImageFromAsset(screenResUrl + topRightButton,topRightButton);
		bottomBarBgDrawable = createImageFromAsset(screenResUrl + bottomBarBg,bottomBarBg);
	}
	
	/**
	 * Opens the asset, decodes it and closes the stream, then draws a filtered copy through the
	 * shared matrix. A missing asset throws IOException, and a stream that cannot be decoded gives
	 * a null bitmap, so getWidth throws. Both propagate to onCreate's catch.
	 */
	public Drawable createImageFromAsset(String url,String srcName)throws Exception {
		InputStream in = getAssets().open(url);
		Bitmap orgBitmap = BitmapFactory.decodeStream(in);
		in.close();
		Bitmap newBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), matrix, true);
		Drawable drawable = new BitmapDrawable(newBitmap);
		return drawable;
	}
	
	/**
	 * Each create method assigns its field before the view is added, so the create calls must come
	 * before the matching addView calls.
	 */
	public void initView() throws Exception{
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		
		this.createTopBarView();
		LinearLayout.LayoutParams lp_top = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		screen.addView(this.topBarView, lp_top);
		
		this.createMainView();
		LinearLayout.LayoutParams lp_main = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A weight of 1 lets the main area take all height left between the two wrap-content bars,
		// which keeps the bottom bar at the bottom of the screen.
		lp_main.weight = 1;
		screen.addView(this.mainView,lp_main );

		this.createBottomBarView();
		LinearLayout.LayoutParams lp_bottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
		screen.addView(this.bottomBarView, lp_bottom);
		
		this.setContentView(screen, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * The three braced blocks build the left button, the title and the right button in turn. Each
	 * one attaches its view to topBarView and stores it in topBarViewHolder so setHeaderTitle and
	 * subclasses can reach it later.
	 */
	public View createTopBarView()throws Exception {
		//top bar
		this.topBarView = new RelativeLayout(this);
		this.topBarView.setBackgroundDrawable(topBarBgDrawable);
		this.topBarViewHolder = new TopBarViewHolder();
		{
			this.topBarViewHolder.leftButton = new Button(this);
			this.topBarViewHolder.leftButton.setBackgroundDrawable(topLeftButtonDrawable);
			this.topBarViewHolder.leftButton.setTextColor(Color.WHITE);
			this.topBarViewHolder.leftButton.setTextSize(17);
			this.topBarViewHolder.leftButton.setText("返回");
			
			// The left button goes through onBack, like the hardware back key.
			this.topBarViewHolder.leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewActivity.this.onBack();
				}
			});
			
			RelativeLayout.LayoutParams lp_left= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			lp_left.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			// For example, at density 1.5 the call dipToPx(5) gives (int)(7.5 + 0.5) = 8 pixels.
			lp_left.leftMargin = this.dipToPx(5);
			this.topBarView.addView(this.topBarViewHolder.leftButton, lp_left);
		}
		
		{
			this.topBarViewHolder.centerView = new TextView(this);
			this.topBarViewHolder.centerView.setTextColor(Color.WHITE);
			this.topBarViewHolder.centerView.setTextSize(22);
			this.topBarViewHolder.centerView.setText("示例应用");
			RelativeLayout.LayoutParams lp_center= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The title is centred in the whole bar, so its position does not depend on the button
			// widths.
			lp_center.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			this.topBarView.addView(this.topBarViewHolder.centerView, lp_center);
		}
		
		{
			this.topBarViewHolder.rightButton = new Button(this);
			this.topBarViewHolder.rightButton.setBackgroundDrawable(topRightButtonDrawable);
			this.topBarViewHolder.rightButton.setTextColor(Color.WHITE);
			this.topBarViewHolder.rightButton.setTextSize(17);
			this.topBarViewHolder.rightButton.setText("设置");
			
			RelativeLayout.LayoutParams lp_right= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lp_right.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			lp_right.rightMargin = this.dipToPx(10);
			this.topBarView.addView(this.topBarViewHolder.rightButton, lp_right);
		}
		
		return this.topBarView;
	}
	
	public RelativeLayout createBottomBarView(){
		
		this.bottomBarView = new RelativeLayout(this);
		this.bottomBarView.setBackgroundDrawable(bottomBarBgDrawable);
		this.bottomBarView.setGravity(Gravity.CENTER);
		
		return this.bottomBarView;
	}
	
	public LinearLayout createMainView(){
		
		this.mainView = new LinearLayout(this);
		this.mainView.setOrientation(LinearLayout.VERTICAL);
		
		return this.mainView;
	}
	
	public String getDrawableUrl(){
		DisplayMetrics dm = getDisplayMetrics();
		// Medium density maps to "normal/", high to "large/" and low to "small/". Any other
		// density, such as 320 dpi, gets "" and reads images from the asset root, for example
		// "top_bar_bg.jpg".
		return (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM?"normal/":(dm.densityDpi == DisplayMetrics.DENSITY_HIGH?"large/":(dm.densityDpi == DisplayMetrics.DENSITY_LOW?"small/":""))); 
	}
	
	public int dipToPx(int dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
		// + 0.5 = 5.
		return (int) (dip * getDisplayMetrics().density + 0.5f);
	}
	
	public DisplayMetrics getDisplayMetrics(){
		return getResources().getDisplayMetrics();
	}
	
	/**
	 * Must run only after initView has succeeded, because topBarView is null until then.
	 */
	public void hideTopBarView(){
		this.topBarView.setVisibility(View.GONE);
	}
	
	public void hideBottomBarView(){
		this.bottomBarView.setVisibility(View.GONE);
	}
	
	/**
	 * Needs topBarViewHolder, which createTopBarView creates.
	 */
	public void setHeaderTitle(String title){
		this.topBarViewHolder.centerView.setText(title);
	}
}
