/*
 * Splash screen that shows a timed image slideshow, counts down and then opens MainActivity. It
 * fetches a module list over HTTP and caches it in the "user" preferences; on failure it uses that
 * cached copy. Entries with V1 "1" become slides in img_array and entries with V1 "0" go into
 * next_array, which is handed to MainActivity. Once a list is parsed, the callback starts mThread,
 * which posts JUMPGUIDE messages to handler to advance the slides, and schedules a one-second
 * timer that counts recLen down. A one-shot location fix reaches getLocationStr through mHandler
 * and fills the static x, y and address that go along as extras.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.MainInfo;
import com.valmelia.guangping.R;
import com.valmelia.parse.MyParse;
import com.valmelia.request.Myurl;
import com.valmelia.util.BaseActivityUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 欢迎界面
 * @ClassName: WelcomeActivity
 */
public class WelcomeActivity extends Activity implements AMapLocationListener{

    /**
     * Message code handled by handler; each such message shows the slide at index and advances it.
     */
    public static final int JUMPGUIDE = 0x0000;

    /**
     * welcome shows the current slide and welcome2 the previous one underneath, so the new image
     * fades in over the old one.
     */
    private ImageView welcome, welcome2;// 欢迎页面布局

    private Thread mThread = null;

    int sleepSeconds = 10;

    int step = 1;

    /**
     * Position of the next slide to show; only the UI thread increments it, in handler, while
     * mThread reads it to choose how long to sleep.
     */
    int index = 0;

    /**
     * Sum of the V2 values of all slides, in seconds; it becomes the countdown length, e.g. slides
     * with V2 "3" and "2" give 5.
     */
    int all_time = 0;

    SharedPreferences preferences;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the UI thread, so the ImageViews can be touched here even though mThread
            // sends the messages.
            switch (msg.what) {
                case JUMPGUIDE:
                    if (img_array.size() != 0) {
                        try {
                            // From the second slide on, the previous image is put in welcome2 so
                            // something stays visible while welcome animates in; on index 0 there
                            // is nothing to show behind it.
                            if(index != 0){
                                bit.display(welcome2, img_array.get(index - 1).getMdico());
                            }

                            bit.display(welcome, img_array.get(index).getMdico());
                            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.appear);
                            welcome.setAnimation(anim);

                        } catch (Exception e) {

                        }
                        // The increment stays outside the try, so a slide that fails to display is
                        // still skipped over rather than retried.
                        index++;
                    }
            }
        }
    };

    /**
     * Slides parsed from entries with V1 "1"; each holds only the image (Mdico) and its display
     * time in seconds (V2).
     */
    protected ArrayList<MainInfo> img_array;

    MainInfo info;

    protected ArrayList<MainInfo> arrayList;

    TextView seconds;

    Button btn;

    LinearLayout time_btn;
    protected Context mContext = this;

    /**
     * Entries with V1 "0", copied with icon, type name, URL and remark, and passed to MainActivity
     * under the key "array".
     */
    protected ArrayList<MainInfo> next_array;

    MainInfo next_info;

    /**
     * Only creates the thread; a request callback starts it once img_array has been filled, so
     * this must run before either callback fires.
     */
    public void initPages() {
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    while (true) {
                        // With no slides the loop just wakes every 3 s; the message it sends does
                        // nothing because handler checks the size first.
                        if (img_array.size() == 0) {
                            Thread.sleep(3000);
                            handler.sendEmptyMessage(JUMPGUIDE);
                        } else {
                            try {
                                // The slide change is posted 1 s ahead, and the thread then sleeps
                                // for the slide's V2 seconds, e.g. V2 "4" gives a 4000 ms sleep
                                // before the next message.
                                handler.sendEmptyMessageDelayed(JUMPGUIDE,1000);
                                // When index has passed the last slide, get throws
                                // IndexOutOfBoundsException, as does a non-numeric V2, and that
                                // falls to the generic catch below.
                                Thread.sleep(Integer.parseInt(img_array.get(index).getV2()) * 1000);
                            } catch (InterruptedException e) {
                                throw e; // 界面已离开，结束线程
                            } catch (Exception e) {
                                // Parks the thread for 1,000,000 ms, so after the last slide no
                                // further messages are sent until the thread is interrupted.
                                Thread.sleep(1000*1000);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Static, so the last fix is still held if the activity is created again; each stays null
     * until a successful fix arrives.
     */
    static String x = null, y = null, address = null;

    /* 定位服务的客户端 */
    private AMapLocationClient locationClient = null;

    /* 定位服务的参数配置类 */
    private AMapLocationClientOption locationOption = null;

    AMapLocation location;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivityUtils.getInstance().pushActivity(this);
        setContentView(R.layout.welcom);
        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // One high-accuracy fix is asked for (setOnceLocation), so onLocationChanged is expected
        // to deliver a single result.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationListener(this);
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        /* 开始定位 */
        locationClient.startLocation();
        mHandler.sendEmptyMessage(0);

        // The request is sent before bit, the views and mThread are assigned below; its callbacks
        // use all of these.
        request_content();

        welcome2 = (ImageView) findViewById(R.id.welcome2);
        welcome = (ImageView) findViewById(R.id.welcome);

        time_btn = (LinearLayout) findViewById(R.id.time_lin);
        seconds = (TextView) findViewById(R.id.seconds);

        // 创建BitmapUtils的配置信息
        bit = new BitmapUtils(mContext);
        config = new BitmapDisplayConfig();
        initPages();

        // The skip/countdown control stays hidden until the first timer tick or a failed request
        // shows it.
        time_btn.setVisibility(View.GONE);
        time_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling the timer first keeps the countdown from opening MainActivity a
                // second time; nulling it makes onDestroy skip the cancel.
                timer.cancel();
                timer = null;

                Intent it = new Intent(mContext, MainActivity.class);
                // 再定义一个Bundle，存放数据
                Bundle bundle = new Bundle();
                bundle.putSerializable("array", next_array);
                it.putExtras(bundle);
                it.putExtra("x", x);
                it.putExtra("y", y);
                it.putExtra("add", address);
                WelcomeActivity.this.startActivity(it);

                // The field is cleared before interrupting so later checks in the timer task and
                // onDestroy see no thread and do not interrupt twice.
                if (mThread != null) {
                    Thread th = mThread;
                    mThread = null;
                    th.interrupt();
                }
                BaseActivityUtils.getInstance().popActivity(WelcomeActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // super is not called, so no key is handled: the back key does not leave the splash.
        return false;
    };

    /**
     * Overrides dispatchMessage rather than handleMessage; only what 1, the location result posted
     * by onLocationChanged, is acted on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                /* 定位结果的回调 */
                case 1:
                    AMapLocation loc = (AMapLocation) msg.obj;
                    getLocationStr(loc);
                    break;
            }
        }
    };

    Timer timer = new Timer();

    /**
     * Seconds left on the countdown; starts at 3 and is replaced by all_time when the list loads,
     * except in the failure path when all_time is 0.
     */
    private int recLen = 3;

    private PushAgent mPushAgent;

    /**
     * Fires every second on the Timer's own thread, so the work is posted to the UI thread before
     * any view is touched.
     */
    TimerTask task = new TimerTask() {

        public void run() {
            runOnUiThread(new Runnable() { // UI thread

                @Override
                public void run() {
                    time_btn.setVisibility(View.VISIBLE);
                    // The first tick already shows recLen minus one; navigation happens once it
                    // drops below zero, e.g. recLen 5 shows 4, 3, 2, 1, 0 and leaves on the sixth
                    // tick, while recLen 0 leaves on the first tick.
                    recLen--;
                    seconds.setText(recLen + "");
                    if (recLen < 0) {
                        timer.cancel();
                        timer = null;
                        time_btn.setVisibility(View.GONE);
                        Intent it = new Intent(mContext, MainActivity.class);
                        // 再定义一个Bundle，存放数据
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("array", next_array);
                        it.putExtra("x", x);
                        it.putExtra("y", y);
                        it.putExtra("add", address);
                        it.putExtras(bundle);
                        WelcomeActivity.this.startActivity(it);

                        if (mThread != null) {
                            Thread th = mThread;
                            mThread = null;
                            th.interrupt();
                        }
                        BaseActivityUtils.getInstance().popActivity(WelcomeActivity.this);
                    }
                }
            });
        }
    };

    BitmapUtils bit;

    BitmapDisplayConfig config;

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();

        // Interrupting ends mThread's loop through its InterruptedException handler.
        if (mThread != null) {
            Thread th = mThread;
            mThread = null;
            th.interrupt();
        }
        // 倒计时没走完就离开时停下它，免得它再打开主界面
        if (timer != null) {
            timer.cancel();
        }

        /* 销毁定位客户端,同时销毁本地定位服务。 */
        if (locationClient != null) {
            // Stops the one-shot location request if no fix has come in yet, so onLocationChanged
            // is not invoked after the screen is gone.
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    public void request_content(){
        HttpUtils http = new HttpUtils();
        // The module list is requested by POST with the query carried in the URL; the area id
        // picks which app's modules come back.
        http.send(HttpRequest.HttpMethod.POST,
                Myurl.url + "interface=getAppModuleInfoList&belongsapptype=" + Myurl.Area_id + "&systype=0",
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        System.out.println(current + "/" + total);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        try {
                            // Falls back to the last stored response; if none was ever saved the
                            // default is an empty string, which goes to the parser as is.
                            String local_content = getSharedPreferences("user", Context.MODE_PRIVATE).getString("content", "");
                            System.out.println("获取失败:" + local_content);
                            arrayList = MyParse.Parser(local_content);
                            img_array = new ArrayList<MainInfo>();
                            next_array = new ArrayList<MainInfo>();
                            // Shown at once here, whereas on success it first appears on the
                            // timer's first tick.
                            time_btn.setVisibility(View.VISIBLE);
                            for (int i = 0; i < arrayList.size(); i++) {
                                if (arrayList.get(i).getV1().equals("1")) {
                                    info = new MainInfo();
                                    info.setMdico(arrayList.get(i).getMdico());
                                    info.setV2(arrayList.get(i).getV2());
                                    img_array.add(info);
                                    all_time += Integer.parseInt(arrayList.get(i).getV2());
                                } else if (arrayList.get(i).getV1().equals("0")) {
                                    next_info = new MainInfo();
                                    next_info.setMdico(arrayList.get(i).getMdico());
                                    next_info.setMdtpyename(arrayList.get(i).getMdtpyename());
                                    next_info.setuRLADR(arrayList.get(i).getuRLADR());
                                    next_info.setRemark(arrayList.get(i).getRemark());
                                    next_array.add(next_info);
                                }
                            }
                            // A cached list without slides keeps the default 3-second countdown
                            // instead of ending it immediately.
                            if (all_time != 0) {
                                recLen = all_time;
                            }
                            if (isDestroyed()) {
                                return; // 界面已关闭，不再开始轮播和倒计时
                            }
                            mThread.start();// 开启线程
                            // The first tick comes 1 s after scheduling and then one every second.
                            timer.schedule(task, 1000, 1000);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                            String local_data = preferences.getString("content", "");
                            SharedPreferences.Editor editor = preferences.edit();
                            // Every successful response overwrites the cache, so the failure path
                            // always sees the latest list received.
                            editor.putString("content",responseInfo.result);
                            editor.commit();

                            // A changed list clears BitmapUtils' memory and disk caches so the
                            // images are loaded again instead of being served from the previous
                            // copies.
                            if(!responseInfo.result.equals(local_data)){
                                bit.clearCache();
                                bit.clearDiskCache();
                            }
                            Log.v("ceshi", "result:" + responseInfo.result);
                            arrayList = MyParse.Parser(responseInfo.result);
                            img_array = new ArrayList<MainInfo>();
                            next_array = new ArrayList<MainInfo>();

                            for (int i = 0; i < arrayList.size(); i++) {
                                if (arrayList.get(i).getV1().equals("1")) {
                                    info = new MainInfo();
                                    info.setMdico(arrayList.get(i).getMdico());
                                    info.setV2(arrayList.get(i).getV2());
                                    img_array.add(info);
                                    all_time += Integer.parseInt(arrayList.get(i).getV2());
                                } else if (arrayList.get(i).getV1().equals("0")) {
                                    next_info = new MainInfo();
                                    next_info.setMdico(arrayList.get(i).getMdico());
                                    next_info.setMdtpyename(arrayList.get(i).getMdtpyename());
                                    next_info.setuRLADR(arrayList.get(i).getuRLADR());
                                    next_info.setRemark(arrayList.get(i).getRemark());
                                    next_array.add(next_info);
                                }
                            }

                            // Unlike the failure path, recLen is set even when all_time is 0, so a
                            // list without slides moves on after the first tick.
                            recLen = all_time;
                            Log.v("ceshi", "time:" + recLen);
                            if (isDestroyed()) {
                                return; // 界面已关闭，不再开始轮播和倒计时
                            }
                            mThread.start();// 开启线程

                            // Shows the starting value straight away, before the first tick
                            // decrements it.
                            seconds.setText(recLen + "");

                            timer.schedule(task, 1000, 1000);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Synchronized on the activity. An error code of 0 marks a successful fix; any other code
     * leaves x, y and address unchanged. The return value is only null for a null location and an
     * empty string otherwise.
     */
    public synchronized String getLocationStr(AMapLocation location) {
        if (null == location) {
            return null;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (location.getErrorCode() == 0) {
            x = (location.getLongitude() + "");
            y = (location.getLatitude() + "");
            // A GPS fix still updates the static x and y passed to MainActivity, but only non-GPS
            // fixes are written to preferences under "x", "y" and "location".
            if (!location.getProvider().equalsIgnoreCase("gps")) {
                // 非GPS定位结果才保存地址信息
                address = location.getAddress();
                editor.putString("x", x);
                editor.putString("y", y);
                editor.putString("location", address);
                editor.commit();
            }
        }

        return "";
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = amapLocation;
            msg.what = 1;
            mHandler.sendMessage(msg);
            return;
        }

    }

}
