/*
 * Shows three tab screens and, when started with an "imgUrl" extra, saves the ad image at that
 * address to local storage. The download runs on a worker thread that fills imgByte and posts
 * SHOW_GETADIMG; the handler on the main thread then decodes the bytes and writes a PNG under
 * UserMsg.path, named from the URL. initView builds the tabs, picks the first one from the
 * "actName" extra, and wires the RadioGroup listener and the broadcast receiver. Every tab switch
 * greys all three labels with resetTextColor and then turns the chosen one pink. The receiver is
 * registered in initView and unregistered in onDestroy, so initView must run exactly once per
 * onCreate.
 */
package com.example.mfg98;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Hosts three tab activities inside a TabHost through the local activity manager; the bottom
 * RadioGroup and TAB_CHANGE_ACTION broadcasts both choose which tab is shown.
 */
public class MainActivity extends ActivityGroup {
	
	/**
	 * Senders put "shop", "user" or "index" in the "actName" extra of a broadcast with this action
	 * to switch tabs from outside.
	 */
	private static final String TAB_CHANGE_ACTION = "com.byread.tabchange";
	// 管理多个TabActivity界面的 TabHost
	private TabHost mTabHost;
	// RadioGroup 用来监听用户点击tab的事件
	private RadioGroup mTabButtonGroup;
	// 定义RadioButton常量组来保存三个按钮对象
	private RadioButton tab_index;
	private RadioButton tab_shop;
	private RadioButton tab_user;

	/**
	 * Set from imgurl in onCreate and used by saveMyBitmap as the file name without its ".png"
	 * suffix.
	 */
	private String imgName = "";
	// 定义三个常量分别保存，三个界面的标识
	public static final String TAB_MAIN = "MAIN_ACTIVITY";
	public static final String TAB_SHOP = "SHOP_ACTIVITY";
	public static final String TAB_USER = "USER_ACTIVITY";
	private TabWidget tabWidget;
	
	/**
	 * Written by the download thread before it posts SHOW_GETADIMG and read by the handler on the
	 * main thread.
	 */
	public byte[] imgByte = null;
	private String imgurl = "";
	
	public static final int SHOW_GETADIMG = 0;
	
	/**
	 * Built as a field initializer, so it is tied to the looper of the thread that creates the
	 * activity, which lets the worker thread hand work back to it.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case SHOW_GETADIMG:
				Bitmap bp = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
				// A reply that is not an image decodes to null, so nothing is saved.
				if (bp != null)
				{
					try {
						saveMyBitmap(bp,imgName);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		
		//有广告图片地址时下载广告图片
		Intent intent = getIntent();
		if(intent.hasExtra("imgUrl"))
		{
			imgurl = intent.getStringExtra("imgUrl");
			imgName  = imgurl.replaceAll("[^\\w]", "");
			
			// The download starts before the views exist; this is fine because the thread and the
			// handler touch only imgByte and the file, not any view.
			returnADImg();
		}
		
		//初始化布局
		findViewById();
		initView();

	}
	

	@Override
	protected void onResume() {
		super.onResume();
	} 

	// 绑定控件
	private void findViewById() {
		// 通过控件ID得到RadioGroup对象
		mTabButtonGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
	}

	// 初始化布局
	@SuppressLint("InlinedApi")
	private void initView() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// One size for width and height, so each icon is drawn as a 22dp square in pixels.
		int xHeight = UserMsg.dip2px(this, 22);
		//初始化界面中RadioButton以及它的图标字段信息
		tab_index=(RadioButton) this.findViewById(R.id.home_tab_index);
		Drawable drawableIndex = getResources().getDrawable(
				R.drawable.main_tab_home_selector);
				drawableIndex.setBounds(0, 0, xHeight, xHeight);//第一0是距左边距离，第二0是距上边距离，xHeight分别是长宽
				// setCompoundDrawables, unlike setCompoundDrawablesWithIntrinsicBounds, draws with
				// the bounds already set on the drawable, so each setBounds call must come before
				// it.
				tab_index.setCompoundDrawables(null, drawableIndex, null, null);//只放上面
				
				
		tab_shop=(RadioButton) this.findViewById(R.id.home_tab_shop);
		Drawable drawableShop = getResources().getDrawable(
				R.drawable.main_tab_shop_selector);
				drawableShop.setBounds(0, 0, xHeight, xHeight);//第一0是距左边距离，第二0是距上边距离，xHeight分别是长宽
				tab_shop.setCompoundDrawables(null, drawableShop, null, null);//只放上面
				
				
		tab_user=(RadioButton) this.findViewById(R.id.home_tab_user);
		Drawable drawableUser = getResources().getDrawable(
				R.drawable.main_tab_user_selector);
				drawableUser.setBounds(0, 0, xHeight, xHeight);//第一0是距左边距离，第二0是距上边距离，xHeight分别是长宽
				tab_user.setCompoundDrawables(null, drawableUser, null, null);//只放上面
		
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// 初始化TabHost
		mTabHost.setup();
		// This overload is required for tabs whose content is an Intent; it lets the host start
		// IndexActivity, ShopActivity and UserActivity as embedded child activities.
		mTabHost.setup(this.getLocalActivityManager());

		// TabHost加入子TAB
		// 得到Intent对象 - 是一个意图
		Intent i_main = new Intent(this, IndexActivity.class);
		// 得到另一个Intent对象，负责切换到另一个布局
		Intent i_shop = new Intent(this, ShopActivity.class);
		Intent i_user = new Intent(this, UserActivity.class);

		// 把Intent传递给TabHost
		mTabHost.addTab(mTabHost.newTabSpec(TAB_MAIN)
				// 新TAB 标签
				.setIndicator(TAB_MAIN)
				// 内容
				.setContent(i_main));
		// setCurrentTabByTag looks up the tag given to newTabSpec, so these constants must match
		// the ones used in the switching code below and in the receiver.
		mTabHost.addTab(mTabHost.newTabSpec(TAB_SHOP)
				// 新TAB 标签
				.setIndicator(TAB_SHOP).setContent(i_shop));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_USER)
				// 新TAB 标签
				.setIndicator(TAB_USER).setContent(i_user));
		
		
		Intent intent = getIntent();
		// 设置默认的TAB
		if(intent.hasExtra("actName"))
		{
			String name = intent.getStringExtra("actName");
			// All labels go grey first, so only the chosen tab ends up pink; any actName other than
			// shop, user or index leaves the first added tab, TAB_MAIN, showing.
			resetTextColor();
			// The RadioGroup listener is only attached further down, so performClick here just
			// checks the button; the code has to switch the tab and colour the label itself.
			if(name.equals("shop"))
			{
				mTabHost.setCurrentTabByTag(TAB_SHOP);
				tab_shop.performClick();
				tab_shop.setTextColor(Color.argb(255,226,62,148));
			}else if(name.equals("user"))
			{
				mTabHost.setCurrentTabByTag(TAB_USER);
				tab_user.performClick();
				tab_user.setTextColor(Color.argb(255,226,62,148));
			}else if(name.equals("index"))
			{
				mTabHost.setCurrentTabByTag(TAB_MAIN);
				tab_index.performClick();
				tab_index.setTextColor(Color.argb(255,226,62,148));
			}
		}else
		{
			// With no "actName" extra, the index tab is selected and highlighted.
			resetTextColor();
			mTabHost.setCurrentTabByTag(TAB_MAIN);
			tab_index.performClick();
			tab_index.setTextColor(Color.argb(255,226,62,148));
		}

		
		mTabButtonGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each branch greys every label, shows the matching tab, then pinks only
						// the checked button; any other id, such as the -1 sent when the check is
						// cleared, changes nothing.
						switch (checkedId) {
						case R.id.home_tab_index:
							resetTextColor();
							mTabHost.setCurrentTabByTag(TAB_MAIN);
							tab_index.setTextColor(Color.argb(255,226,62,148));
							break;
						case R.id.home_tab_shop:
							resetTextColor();
							mTabHost.setCurrentTabByTag(TAB_SHOP);
							tab_shop.setTextColor(Color.argb(255,226,62,148));
							break;
						case R.id.home_tab_user:
							resetTextColor();
							mTabHost.setCurrentTabByTag(TAB_USER);
							tab_user.setTextColor(Color.argb(255,226,62,148));
							break;
						}
					}
				});
		
		//绑定广播
		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic.addAction(TAB_CHANGE_ACTION);
		// Paired with unregisterReceiver in onDestroy; registering again without unregistering
		// would leave two receivers switching tabs.
		registerReceiver(dynamicReceiver, filter_dynamic);
	}
	
	//广播接收器（接收界面切换消息）
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(TAB_CHANGE_ACTION))
			{
				String name = intent.getStringExtra("actName");
				// The shop and user branches skip resetTextColor because a changed check runs the
				// RadioGroup listener, which greys the others.
				if(name.equals("shop"))
				{
					mTabHost.setCurrentTabByTag(TAB_SHOP);
					tab_shop.performClick();
					tab_shop.setTextColor(Color.argb(255,226,62,148));
				}else if(name.equals("user"))
				{
					mTabHost.setCurrentTabByTag(TAB_USER);
					tab_user.performClick();
					tab_user.setTextColor(Color.argb(255,226,62,148));
				}else if(name.equals("index"))
				{
					resetTextColor();
					mTabHost.setCurrentTabByTag(TAB_MAIN);
					tab_index.performClick();
					tab_index.setTextColor(Color.argb(255,226,62,148));
				}
			}
		}
	};
	
	/**
	 * Reads the whole response body in 1024-byte chunks into a buffer before publishing it. A
	 * malformed URL or any IOException is only printed, so no message is posted and nothing is
	 * saved.
	 */
	public void returnADImg()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				try 
				{
					URL myFileUrl = new URL(imgurl);
					HttpURLConnection  conn = null;
					try 
					{
						conn = (HttpURLConnection) myFileUrl.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream();	
						while ((len = is.read(buffer)) != -1)
						{
							output.write(buffer, 0, len);
						}
						// Assigned before the message is sent, so the handler always sees the
						// complete body.
						imgByte = output.toByteArray();
						
						Message message = new Message();
						message.what = SHOW_GETADIMG;
						// The handler ignores obj; only what selects the action.
						message.obj = 0;
						handler.sendMessage(message);
						
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Also releases the input stream when a read fails.
						if (conn != null) {
							conn.disconnect();
						}
					}
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}	
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in initView, so broadcasts no longer reach this
		// destroyed activity.
		unregisterReceiver(dynamicReceiver);
	}

	/**
	 * createNewFile does nothing if the file already exists, and FileOutputStream truncates it, so
	 * the same URL overwrites its earlier image. For PNG the quality value 100 is ignored because
	 * the format is lossless. Failures to open, flush or close are only printed; an IOException
	 * from createNewFile goes back to the handler.
	 */
	private void saveMyBitmap(Bitmap bitmap,String bitName) throws IOException {
		File f = new File(UserMsg.path+bitName+".png");
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
		fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
		e.printStackTrace();
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
		fOut.flush();
		} catch (IOException e) {
		e.printStackTrace();
		}
		try {
		fOut.close();
		} catch (IOException e) {
		e.printStackTrace();
		}
		}

	/**
	 * Returns every label to grey; callers then turn only the selected label pink.
	 */
	private void resetTextColor() 
	{
		tab_index.setTextColor(Color.argb(255,146,146,146));
		tab_shop.setTextColor(Color.argb(255,146,146,146));
		tab_user.setTextColor(Color.argb(255,146,146,146));
	}
}
