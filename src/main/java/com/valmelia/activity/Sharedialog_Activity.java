/*
 * Shows a share sheet over the page that WebActivity holds, reading its title, text, image, id and
 * link from WebActivity's static fields. It builds a share link and sends it with Umeng's
 * ShareAction for WeChat, WeChat Moments, QQ and Qzone, or with ShareSDK for Sina Weibo. The same
 * sheet adds or removes a local bookmark through DBManager, and sets a text size level that goes
 * into the "user" preferences and to WebActivity.handler. After a successful share, a logged-in
 * user id leads to request_score, whose reply is stored before the screen finishes. Cancel, error
 * and failure paths finish at once.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.UpdateInfo;
import com.valmelia.guangping.R;
import com.valmelia.mysql.DBManager;
import com.valmelia.mysql.Person;
import com.valmelia.parse.MyParse;
import com.valmelia.request.Myurl;
import com.valmelia.util.CustomProgressDialog;
import com.valmelia.util.GetUUID;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as the PlatformActionListener for the Weibo path only; the other platforms report through
 * umShareListener.
 */
public class Sharedialog_Activity extends Activity implements View.OnClickListener ,PlatformActionListener{
	
	ImageView share_qq,share_qzone,share_wx,share_wx_circle,share_sina,save;
	TextView save_text,zite_text;
	SeekBar seek;
	Button cancel;
	Context mcontext =this;
	UMImage image;
	RelativeLayout set_ziti;
	ImageView ziti_size;
	/**
	 * Becomes true only after a score reply with vnResult "0"; being static, it outlives this
	 * activity.
	 */
	public static boolean is_share = false;
	/**
	 * Holds vsOutData1 of the last successful score reply; null until one arrives.
	 */
	public static String get_score_txt=null;
	private DBManager mgr;
	/**
	 * 1 when the intent extra "is_video" is 1; this switches the link, the image and the visible
	 * controls.
	 */
	int is_video = 0;
	String encoded_title ="";
	String encoded_id ="";
	String targurl = "";
	/**
	 * Logged-in user id read from preferences in init; empty means no score request after a share.
	 */
	protected String id = "";
	/**
	 * 是否为微信分享
	 */
	public boolean wx_share = false;
	/**
	 * wx_cancel, wx_succese and wx_error are set by the matching umShareListener callbacks just
	 * before they dismiss the dialog or finish.
	 */
	public boolean wx_cancel = false;
	public boolean wx_succese = false;
	public boolean wx_error = false;
	/**
	 * Last position reported by onProgressChanged; onStopTrackingTouch snaps from this value, not
	 * from the SeekBar.
	 */
	int my_progress = 0;
	CustomProgressDialog customProgressDialog;
	private UMShareAPI mShareAPI;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog_activity);
		
		mgr = new DBManager(this);
		
		//初始化ShareSDK分享
		ShareSDK.initSDK(this);
		
		// The app ids and keys come from string resources and must be registered before any
		// ShareAction in onClick.
		PlatformConfig.setWeixin(getResources().getString(R.string.WX_id), getResources().getString(R.string.WX_key));
		PlatformConfig.setQQZone(getResources().getString(R.string.QQ_id), getResources().getString(R.string.QQ_key));
		
		
		// A touch outside this dialog-styled window does not finish it, so the sheet closes
		// through cancel, back or a share callback.
		setFinishOnTouchOutside(false);
		mShareAPI = UMShareAPI.get(this);
		Config.dialogSwitch=false;
		Config.dialog=null;
	
		/**
		 * 判断是否是视频
		 */
		is_video = getIntent().getIntExtra("is_video",0);
		// For videos the title and id are URL-encoded once so they can be put into the player
		// link. Both are kept in this screen's fields; WebActivity's static id stays as given.
		if(is_video ==1){
			// If encoding throws, both fields stay "" and the video link is built with empty
			// parameters.
			try {
				encoded_title = URLEncoder.encode(WebActivity.share_title, "utf-8");
				encoded_id = URLEncoder.encode(WebActivity.share_id, "utf-8");
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		init();
		// Must exist before the first click, because onClick, onResume, onActivityResult and all
		// callbacks call show or dismiss on it.
		customProgressDialog = new CustomProgressDialog(mcontext);
		
	}

	private void init() {
		share_qq = (ImageView) findViewById(R.id.share_qq);
		save = (ImageView) findViewById(R.id.save);
		zite_text = (TextView) findViewById(R.id.zite_text);
		save_text = (TextView) findViewById(R.id.save_text);
		set_ziti = (RelativeLayout) findViewById(R.id.set_ziti);
		ziti_size = (ImageView) findViewById(R.id.ziti_size);
		share_qzone = (ImageView) findViewById(R.id.share_qzone);
		share_wx = (ImageView) findViewById(R.id.share_wx);
		share_wx_circle = (ImageView) findViewById(R.id.share_wx_circle);
		share_sina = (ImageView) findViewById(R.id.share_wb);
		cancel = (Button) findViewById(R.id.cancel);
		seek = (SeekBar) findViewById(R.id.seek);
		// Save is hidden first and shown again only for non-video pages, so video pages never
		// offer a bookmark.
		save.setVisibility(View.GONE);
		if(is_video ==1){
			save_text.setVisibility(View.GONE);
			// The non-video branch does not touch set_ziti, so the panel keeps its layout
			// visibility until ziti_size toggles it.
			set_ziti.setVisibility(View.GONE);
			zite_text.setVisibility(View.GONE);
			ziti_size.setVisibility(View.GONE);
		}else{
			zite_text.setVisibility(View.VISIBLE);
			save.setVisibility(View.VISIBLE);
			save_text.setVisibility(View.VISIBLE);
			ziti_size.setVisibility(View.VISIBLE);
		}
		SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
		// The default of 50 puts a new user on the middle snap point.
		my_progress =preferences.getInt("ziti_size", 50);
		id = preferences.getString("id","");
		seek.setProgress(my_progress);
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Snaps on release: below 25 goes to 0 and message 0, 25 to 74 goes to 50 and
				// message 1, and the rest goes to 100 and message 2. For example, a release at 60
				// stores 50, which init reads back the next time the sheet opens.
				SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
				int i;
				if (my_progress < 25) {
					seek.setProgress(0);
					WebActivity.handler.sendEmptyMessage(0);
					i = 0;
				} else if (my_progress >= 25 && my_progress < 75) {
					seek.setProgress(50);
					WebActivity.handler.sendEmptyMessage(1);
					i = 50;
				} else {
					seek.setProgress(100);
					WebActivity.handler.sendEmptyMessage(2);
					i = 100;
				}

				SharedPreferences.Editor edit = preferences.edit();
				edit.putInt("ziti_size", i);
				edit.commit();
			}
			
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Also fires for the setProgress calls, so my_progress follows the snapped value.
				my_progress =progress;
			}
		});
		
		
		share_qq.setOnClickListener(this);
		share_qzone.setOnClickListener(this);
		share_wx.setOnClickListener(this);
		share_wx_circle.setOnClickListener(this);
		share_sina.setOnClickListener(this);
		save.setOnClickListener(this);
		cancel.setOnClickListener(this);
		ziti_size.setOnClickListener(this);
		set_ziti.setOnClickListener(this);
		//查询收藏状态
		query();
		
	
		
	}
	
	/**
	 * 回到页面时关闭对话框
	 */
	@Override
	protected void onResume() {
		Log.v("ceshi", "onresume");
		// Only the WeChat friend branch sets wx_share, so only that share has its dialog closed
		// and the flag cleared when the user returns.
		if(wx_share){
			if(customProgressDialog.isShowing()){
				customProgressDialog.dismiss();
			}
			init_false();			
		}
		super.onResume();
	}

	/**
	 * 初始化成false
	 */
	private void init_false() {
		wx_share = false;
		
	}

	/**
	 * 处理分享返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		Log.v("ceshi", "onresult");
		if(customProgressDialog.isShowing()){
			customProgressDialog.dismiss();
		}
		// Passes the result on so Umeng can deliver it to umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		
	}


	@Override
	public void onClick(View v) {
		
		// Decoded on every click; it is the fallback media when WebActivity.share_img is empty.
		UMImage logo_image = new UMImage(this, BitmapFactory.decodeResource(getResources(),R.drawable.mylogo));	
		
		// An empty title becomes the app name and is written back to WebActivity's static field,
		// so later shares and bookmarks use it too.
		if(TextUtils.isEmpty(WebActivity.share_title)){
			WebActivity.share_title=getResources().getText(R.string.app_name)+"";
		}
		
		if(is_video ==1){
			
			// Video shares take the cover from the video image base and link to the player page
			// with the encoded title and id.
			image = new UMImage(this,Myurl.url_shiping_img+WebActivity.share_img);	
			targurl = Myurl.native_img_ip+"/syncott/Modile/WirelessLY/PalyVideo.jsp?title="+encoded_title+"&videoUrl="+encoded_id;
		}else{
				// Page shares take the image from share_ip plus "/" plus share_img, and start from
				// WebActivity.url.
				image = new UMImage(this,WebActivity.share_ip+"/"+WebActivity.share_img);	
				targurl =WebActivity.url+"";
				Log.v("ceshi", "targyrl:"+targurl);
			
			
			/**
			 * 去掉分享链接中的onapp参数
			 */
			if(targurl.contains("?onapp=yes")){
				// Removes the app marker that my_save adds to saved links; for example
				// "p?a=1&onapp=yes" becomes "p?a=1".
				targurl =targurl.replace("?onapp=yes", "");
				
			}else if(targurl.contains("&onapp=yes")){
				targurl =targurl.replace("&onapp=yes", "");
			}
			// The device uuid parameter is removed only where it follows "&".
			String myUUID = GetUUID.getMyUUID(mcontext);
			if(targurl.contains("&uuid="+myUUID)){
				targurl = targurl.replace("&uuid="+myUUID, "");
			}
			
			/**
			 * 添加分享标识
			 */
			if(targurl.contains("?")){
				targurl+="&fxbs=1";
			}else{
				targurl+="?fxbs=1";
			}
			
		}		
		switch (v.getId()) {
		case R.id.save://收藏按钮
			try {
				// With an empty table the page is saved directly, without checking is_save.
				List<Person> query = mgr.query();
				if(query.size()==0){
					my_save();
				}else{
					// The bookmark removed is the one of this page, found by its share id.
					if(is_save){
						
						// If the delete fails, the label and is_save stay as "saved".
						boolean dele_flag = mgr.delete(WebActivity.share_id);
						if(dele_flag){
							Toast.makeText(mcontext, "取消收藏", Toast.LENGTH_SHORT).show();
							save_text.setText("收藏");
							is_save = false;
						}else{
							Toast.makeText(mcontext, "取消收藏失败", Toast.LENGTH_SHORT).show();
							save_text.setText("已收藏");
							is_save = true;
						}
					}else{
						my_save();
					}
					
				}
			} catch (Exception e) {
				Log.v("ceshi","收藏出错");
			}
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.share_wx:
			// Dismissed later by a share callback, by onActivityResult, or by onResume through
			// wx_share.
			customProgressDialog.show();
			wx_share= true;
			if(is_video ==1){
				
				// For videos an empty text is replaced by the title; text and title always get a
				// trailing space.
				if(WebActivity.share_content.equals("") || WebActivity.share_content.length() ==0){
					WebActivity.share_content = WebActivity.share_title;
				}
					new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
					.withText(WebActivity.share_content+ " ")
					.withTitle(WebActivity.share_title + " ")
					.withMedia(image)
					.withTargetUrl(targurl)
					.share();
				
			}else{
				
				// Pages with an image share it; otherwise the app logo is the media.
				if(!WebActivity.share_img.equals("") && WebActivity.share_img.length()!=0){
					
					new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
					.withText(WebActivity.share_content+ " ")
					.withTitle(WebActivity.share_title + " ")
					.withMedia(image)
					.withTargetUrl(targurl)
					.share();
				}else{
					new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
					.withText(WebActivity.share_content+ " ")
					.withTitle(WebActivity.share_title + " ")
					.withMedia(logo_image)
					.withTargetUrl(targurl)
					.share();
					
				}
				
			}
			break;
		case R.id.share_wx_circle:
			customProgressDialog.show();
			// Same as the WeChat friend case, but wx_share is not set, so onResume does not
			// dismiss the dialog.
			if(is_video ==1){	
				
				if(WebActivity.share_content.equals("") || WebActivity.share_content.length() ==0){
					WebActivity.share_content = WebActivity.share_title;
				}
					new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
					.withText(WebActivity.share_content+ " ")
					.withTitle(WebActivity.share_title + " ")
					.withMedia(image)
					.withTargetUrl(targurl)
					.share();
			}else{
				
				if(!WebActivity.share_img.equals("") && WebActivity.share_img.length()!=0){
					new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
					.withText(WebActivity.share_content+ " ")
					.withTitle(WebActivity.share_title + " ")
					.withMedia(image)
					.withTargetUrl(targurl)
					.share();
				}else{
					new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
					.withText(WebActivity.share_content+ " ")
					.withTitle(WebActivity.share_title + " ")
					.withMedia(logo_image)
					.withTargetUrl(targurl)
					.share();
					
				}
				
			}
			break;
		case R.id.share_qq://qq好友
			customProgressDialog.show();
			
			if(is_video ==1){
				
				new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
				.withText(WebActivity.share_content+ " ")
				.withTitle(WebActivity.share_title + " ")
				.withMedia(image)
				.withTargetUrl(targurl)
				.share();
			}
			else{
				if(!WebActivity.share_img.equals("") && WebActivity.share_img.length()!=0){
					new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
					.withText(WebActivity.share_content+ " ")
					.withTitle(WebActivity.share_title + " ")
					.withMedia(image)
					.withTargetUrl(targurl)
					.share();
				}else{
					
					new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
					.withText(WebActivity.share_content+ " ")
					.withTitle(WebActivity.share_title + " ")
					.withMedia(logo_image)
					.withTargetUrl(targurl)
					.share();
				}
			}
			
			break;
		case R.id.share_qzone://qq空间
			customProgressDialog.show();
			if(is_video ==1){
				
				// Qzone gets the title as its text and no separate title.
				new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
				.withText(WebActivity.share_title + " ")
				.withMedia(image)
				.withTargetUrl(targurl)
				.share();
			}else{
				if(!WebActivity.share_img.equals("") && WebActivity.share_img.length()!=0){
					new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
					.withText(WebActivity.share_title + " ")
					.withMedia(image)
					.withTargetUrl(targurl)
					.share();
				}else{
					
					new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
					.withText(WebActivity.share_title + " ")
					.withMedia(logo_image)
					.withTargetUrl(targurl)
					.share();
					
				}
			}

			break;
		case R.id.share_wb://微博
			customProgressDialog.show();
			// Weibo goes through ShareSDK, and its outcome arrives in this activity's onComplete,
			// onError or onCancel.
			showShare();
			break;
		case R.id.ziti_size:
			// Toggles the text size panel; the SeekBar inside it does the work.
			if(set_ziti.getVisibility()==View.GONE){
				set_ziti.setVisibility(View.VISIBLE);
			}else{
				set_ziti.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}
	
	private void showShare() {
		
		try {
			if(is_video ==1){
				
				Platform.ShareParams sp = new Platform.ShareParams();
				// Rebuilds the same video link as onClick; the Weibo text puts the link on the
				// first line and the title on the second.
				targurl = Myurl.native_img_ip+"/syncott/Modile/WirelessLY/PalyVideo.jsp?title="+encoded_title+"&videoUrl="+encoded_id;
				
				sp.setText(targurl+"\n"+WebActivity.share_title);
				sp.setImageUrl(Myurl.url_shiping_img+"/"+WebActivity.share_img);
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				weibo.setPlatformActionListener(this); // 设置分享事件回调
				weibo.share(sp);
				
			}else{
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setText(targurl+"\n"+WebActivity.share_title);
				// Without a page image the Weibo post is text only, using the targurl that onClick
				// has just cleaned and marked.
				if(!WebActivity.share_img.equals("") && WebActivity.share_img.length()!=0){
					sp.setImageUrl(WebActivity.share_ip+"/"+WebActivity.share_img);
				}
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				weibo.setPlatformActionListener(this); // 设置分享事件回调
				weibo.share(sp);
				
			}
		} catch (Exception e) {
			Log.v("ceshi","微博分享闪退");
		}
		

	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Cancel and error close the sheet without asking for a score.
		customProgressDialog.dismiss();
		finish();
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		customProgressDialog.dismiss();
		// A non-empty id posts a score request of type "3", and request_score finishes the screen
		// in every outcome.
		if(!id.equals("")&& id !="" && id.length()!=0){
			request_score(id,"3");
		}else
		{
			finish();
		}
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		customProgressDialog.dismiss();
		finish();
	}
	
	/**
	 * 收藏
	 */
	public void my_save(){
		ArrayList<Person> persons = new ArrayList<Person>();
		String img_url = "";

		// With an empty share id nothing is stored and only a failure toast is shown.
		if(WebActivity.share_id.equals("")){
			
			Toast.makeText(mcontext, "收藏失败", Toast.LENGTH_SHORT).show();
		}else{

			// img_url stays "" when the page has no image.
			if(!WebActivity.share_img.equals("")&&WebActivity.share_img.length()!=0&& WebActivity.share_img !=null){
				img_url=WebActivity.share_ip+"/"+WebActivity.share_img;
			}
			// The saved link gets the app marker so it opens in app mode again later. Only the saved
			// copy gets it; WebActivity.url stays as it is.
			String save_url = WebActivity.url;
			if(save_url.contains("?")){
				save_url+="&onapp=yes";
			}else{
				save_url+="?onapp=yes";
			}
			// The row holds title, content, marked link, share id and image url, the same id that
			// query and delete match on.
			Person person1 = new Person(WebActivity.share_title,WebActivity.share_content ,save_url,WebActivity.share_id,img_url);
			persons.add(person1);

			// The toast and label change come before mgr.add, so they do not depend on the insert.
			Toast.makeText(mcontext, "收藏成功", Toast.LENGTH_SHORT).show();
			save_text.setText("已收藏");
			is_save =true;
			mgr.add(persons);
		}
		
	}
	/**
	 * Position of the matching row in the last query result, set by query.
	 */
	int saved_index =0;

	boolean is_save =false;
	/**
	 *查询
	 */
	public void query() {
		// Each row that does not match resets the label to "收藏" until a match sets "已收藏" and stops
		// the loop; an empty table leaves the label as the layout gives it and is_save false.
		List<Person> query = mgr.query();
		for (int i = 0; i < query.size(); i++) {
			if(WebActivity.share_id.equals(query.get(i).myid+"")){
			save_text.setText("已收藏");
			saved_index= i;
			is_save= true;
			break;
			}else{
				is_save= false;
				save_text.setText("收藏");
			}
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate; mgr must not be used after this.
		mgr.closeDB();
	}
	
	//分享成功后请求积分
	private UMShareListener umShareListener = new UMShareListener() {
		
		
		@Override
		public void onResult(SHARE_MEDIA platform) {
			customProgressDialog.dismiss();
			wx_succese= true;
			// Same rule as the Weibo onComplete: request the score only for a logged-in user.
			if(!id.equals("")&& id !="" && id.length()!=0){
				request_score(id,"3");
			}else
			{
				finish();
			}
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			customProgressDialog.dismiss();
			wx_error =true;
			finish();
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			customProgressDialog.dismiss();
			wx_cancel = true;
			finish();
		}
	};
	
	
	/**
	 * 请求积分
	 */
	public void request_score(String id,String type){
		HttpUtils http = new HttpUtils();
		// POST with its parameters in the query string; type and id are appended without URL
		// encoding.
		http.send(HttpRequest.HttpMethod.POST,
				Myurl.url+"interface=generalApp&vsDtype=100&vsInData0="+type+"&vsInData1="+id,
				
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

						System.out.println(current + "/" + total);
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure nothing is stored and the sheet just closes.
						finish();
					}

					private UpdateInfo get_score;

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						SharedPreferences preferences = getSharedPreferences("user",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						Log.v("ceshi","result:"+responseInfo.result);
						try {
							// A JSONException is printed, and the code still reaches finish below.
							get_score = MyParse.Parser_version(responseInfo.result);

							// Only vnResult "0" counts as success. The screen finishes in every
							// case, an answer that does not parse included.
							if (get_score.getVnResult().equals("0")
									|| get_score.getVnResult() == "0") {
								// vsOutData0 is stored as "score" and vsOutData1 as "get_score",
								// and vsOutData1 is also kept in get_score_txt.
								editor.putString("score",
										get_score.getVsOutData0());
								editor.putString("get_score",
										get_score.getVsOutData1());
								
								get_score_txt  =get_score.getVsOutData1();
								editor.commit();
								Log.v("ceshi", "score:"+get_score.getVsOutData0()+
										"score_get:"+get_score.getVsOutData1());
								is_share =true;
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						finish();

					}

				});
	}


}
