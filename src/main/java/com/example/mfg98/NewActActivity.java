/*
 * Shows two campaigns, each with a name, a time and details, loaded from the server's getcampaign
 * endpoint. onCreate binds the views first and then starts a worker thread for the GET request.
 * The thread takes the "data" field from the reply and posts it as SHOW_GETACT, and the handler on
 * the main thread parses it as a JSON array and fills the six text views from elements 0 and 1.
 * The screen closes through the return row, the sliding layout's finish gesture, or Back, and only
 * Back plays the slide-right exit animation. changeLayout expands and collapses a section by
 * switching its tag.
 */
package com.example.mfg98;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.widget.view.SildingFinishLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewActActivity extends Activity 
{
	private LinearLayout returnLyt;
	private TextView textName1;
	private TextView textName2;
	private TextView textDate1;
	private TextView textDate2;
	private TextView textRule1;
	private TextView textRule2;
	
	/**
	 * The handler's message code; the message obj carries the text of the "data" field.
	 */
	public static final int SHOW_GETACT = 0;
	 
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newact);
        
        //初始化布局
        initView();
        
        //请求活动内容
        sendRequestWithHttpURLConnection();
    }
    
    /**
     * Must run before the request starts, because the handler writes to the text views bound here.
     */
    public void initView()
    {
    	returnLyt = (LinearLayout) this.findViewById(R.id.return_newact);  
    	returnLyt.setOnClickListener(new View.OnClickListener() 
        {  
             @Override  
             public void onClick(View v)
             {  
            	 finish();
             }  
        });
    	
    	textName1 = (TextView) this.findViewById(R.id.newact_text_name1);
    	textName2 = (TextView) this.findViewById(R.id.newact_text_name2);
    	textDate1 = (TextView) this.findViewById(R.id.newact_text_date1);
    	textDate2 = (TextView) this.findViewById(R.id.newact_text_date2);
    	textRule1 = (TextView) this.findViewById(R.id.newact_text_rule1);
    	textRule2 = (TextView) this.findViewById(R.id.newact_text_rule2);
    	
    	
    	ScrollView mScrollView = (ScrollView) findViewById(R.id.newactivity_scroll);
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		mSildingFinishLayout
		.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener()
		{
			@Override
			public void onSildingFinish() 
			{
				finish();
			}
		});
		
		mSildingFinishLayout.setTouchView(mScrollView);
    }

	@Override 
	public void onBackPressed() 
	{ 
	   super.onBackPressed(); 
	   // Called after super.onBackPressed, so it replaces the closing animation: 0 means no enter
	   // animation, and the leaving screen slides out to the right.
	   overridePendingTransition(0, R.anim.base_slide_right_out); 
	}
	
	private Handler handler = new Handler()
 	 {
 		@Override
 		public void handleMessage(Message msg)
 		{
 			switch (msg.what) 
 			{
 				case SHOW_GETACT:
 					String str = msg.obj.toString();
 					try 
 					{
						// All six values are read before any setText, so a reply with fewer than
						// two elements or a missing key throws, is printed, and leaves every view
						// as it was.
						JSONArray arr = new JSONArray(str);
						
						JSONObject j1 = arr.getJSONObject(0);
						String str_name1 = j1.getString("campaign_name");
						String str_date1 = j1.getString("campaign_time");
						String str_rule1 = j1.getString("campaign_detail");
						
						JSONObject j2 = arr.getJSONObject(1);
						String str_name2 = j2.getString("campaign_name");
						String str_date2 = j2.getString("campaign_time");
						String str_rule2 = j2.getString("campaign_detail");
						
						textName1.setText(str_name1);
						textName2.setText(str_name2);
						textDate1.setText(str_date1);
						textDate2.setText(str_date2);
						textRule1.setText(str_rule1);
						textRule2.setText(str_rule2);
					} catch (Exception e) {
						e.printStackTrace();
					}
  					break;
  				default:
  					break;
 			}
 			super.handleMessage(msg);
 		}
 	};
 	
 	//切换布局，展开或收起内容
 	public void changeLayout(View v)
 	{
 		// The tag is a letter followed by a state digit: "l1" becomes "1", which expands the
 		// section and sets the tag to "l2"; "l2" collapses it and sets the tag back to "l1". Any
 		// other digit does nothing. The clicked view must contain children tagged "layout" and
 		// "img".
 		String state = v.getTag().toString().substring(1);
 		LinearLayout l = (LinearLayout)v;
 		LinearLayout layout = (LinearLayout)l.findViewWithTag("layout");
 		ImageView img = (ImageView) l.findViewWithTag("img");
 		if(state.equals("1"))
 		{
 			layout.setVisibility(View.VISIBLE);
 			img.setBackgroundResource(R.drawable.newact_image_up);
 			v.setTag("l2");
 		}else if(state.equals("2"))
 		{
 			layout.setVisibility(View.GONE);
 			img.setBackgroundResource(R.drawable.newact_image_down);
 			v.setTag("l1");
 		}
 		
 	}
    
  	private void sendRequestWithHttpURLConnection() 
	 {
	 	new Thread(new Runnable() 
	 	{
	 		@Override
	 		public void run() 
	 		{
	 			HttpURLConnection connection = null;
	 			InputStream in = null;
	 			try 
	 			{
	 				String temUrl = UserMsg.server + "/mobile/index.php?m=app&c=article&a=getcampaign";
	 				// Encoding to UTF-8 and decoding back gives an equal string, so the URL is
	 				// temUrl unchanged.
	 				String result = new String(temUrl.getBytes("UTF-8"), "UTF-8");
	 				URL url = new URL(result);
	 				connection = (HttpURLConnection) url.openConnection();
	 				connection.setRequestMethod("GET");
	 				// A connect or read taking more than 8000 ms throws, which the catch below
	 				// prints, and no message is posted.
	 				connection.setConnectTimeout(8000);
	 				connection.setReadTimeout(8000);
	 				in = connection.getInputStream();
	 				BufferedReader reader = new BufferedReader(new InputStreamReader(
	 						in));
	 				StringBuilder response = new StringBuilder();
	 				String line;
	 				// readLine drops line breaks, so the lines are joined into one string; this
	 				// does not affect parsing JSON.
	 				while ((line = reader.readLine()) != null) 
	 				{
	 					response.append(line);
	 				}
	 				String str = response.toString();
	 				JSONObject dataJson = new JSONObject(str);
  				  	// getString also returns non-string values as their JSON text, so an array
  				  	// under "data" reaches the handler as text that it parses again.
  				  	String datas = dataJson.getString("data");
  
  
	 				Message message = new Message();  
                	message.what = SHOW_GETACT;  
                	message.obj = datas;  
                	handler.sendMessage(message); 
	 			} catch (Exception e) {
	 				e.printStackTrace();
	 			} finally {
	 				// Runs on success and on failure, closing the connection and the stream
	 				// whether or not the request got that far.
	 				if (connection != null) {
	 					connection.disconnect();
	 				}
	 				if (in != null) {
	 					try {
	 						in.close();
	 					} catch (Exception e) {
	 						e.printStackTrace();
	 					}
	 				}
	 			}
	 		}
	 	}).start();
	 }
}
