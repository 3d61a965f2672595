/*
 * Live-stream screen: it shows a progress layout, POSTs to Myurl.zhibo and parses the reply into
 * the static list arr. Each differing response is cached under "zhibo_all" in the "user"
 * preferences, and a failed request falls back to that cache. Content that is empty, too short,
 * unparseable or yields no entries shows img_error, and tapping it repeats the request. Otherwise
 * init swaps in a tab strip and ViewPager driven by MyPagerAdapter, whose tab titles come from
 * catalogs and whose pages come from Zhibo_item_Fragment.newInstance(position).
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.LiveInfo;
import com.valmelia.fragment.CategoryTabStrip;
import com.valmelia.fragment.Zhibo_item_Fragment;
import com.valmelia.guangping.R;
import com.valmelia.parse.MyParse;
import com.valmelia.request.Myurl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/*
 * 直播界面
 */
public class Zhibo_Activity extends FragmentActivity implements View.OnClickListener {

    private CategoryTabStrip tabs;

    private ViewPager pager;

    private MyPagerAdapter adapter;

    /**
     * Tab titles, appended to by each MyPagerAdapter constructor; the position of a title matches
     * the position passed to Zhibo_item_Fragment.
     */
    private List<String> catalogs = new ArrayList<String>();

    /**
     * Static and overwritten by every successful parse, from the network or the cache.
     */
    public static ArrayList<LiveInfo> arr;

    Context context;

    private ImageView img_error;

    private ImageView back;

    private TextView title;

    public static final int JUMPGUIDE = 0x0000;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts on a layout that holds only the error image, back button, title and progress
        // view; init replaces it once data is available.
        setContentView(R.layout.pro_null);
        context = this;
        img_error = (ImageView) findViewById(R.id.img_error);
        img_error.setOnClickListener(this);
        pro = (RelativeLayout) findViewById(R.id.public_pro_relative);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("直播");
        pro.setVisibility(View.VISIBLE);
        request();
    }

    RelativeLayout pro;

    public void request() {
        String url = Myurl.zhibo;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                url,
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
                        if (context != null) {
                            String zhibo_str = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("zhibo_all", "");
                            try {
                                // Cached text that is empty or at most 5 characters long is
                                // treated as having no content, the same as an empty live
                                // response.
                                if (zhibo_str.equals("") || zhibo_str.length() <= 5) {
                                    img_error.setVisibility(View.VISIBLE);
                                    pro.setVisibility(View.GONE);
                                } else {
                                    arr = MyParse.Parser_zhibo(zhibo_str);
                                    if (arr == null || arr.size() == 0) {
                                        img_error.setVisibility(View.VISIBLE);
                                        pro.setVisibility(View.GONE);
                                    } else {
                                        img_error.setVisibility(View.GONE);
                                        init();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                img_error.setVisibility(View.VISIBLE);
                                pro.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            if (context != null) {
                                SharedPreferences preferences = context.getSharedPreferences("user",
                                        Context.MODE_PRIVATE);
                                String zhibo_str = preferences.getString("zhibo_all", "");

                                Log.v("ceshi", "直播:" + responseInfo.result);

                                // The cache is only written when the text differs, and this
                                // happens before validation, so a short or empty response replaces
                                // an earlier good one.
                                if (!zhibo_str.equals(responseInfo.result)) {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("zhibo_all", responseInfo.result);
                                    editor.commit();
                                }

                                if (responseInfo.result.equals("") || responseInfo.result.length() <= 5) {
                                    img_error.setVisibility(View.VISIBLE);
                                    pro.setVisibility(View.GONE);
                                } else {
                                    arr = MyParse.Parser_zhibo(responseInfo.result);
                                    if (arr == null || arr.size() == 0) {
                                        img_error.setVisibility(View.VISIBLE);
                                        pro.setVisibility(View.GONE);
                                    } else {
                                        img_error.setVisibility(View.GONE);
                                        init();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            img_error.setVisibility(View.VISIBLE);
                            pro.setVisibility(View.GONE);
                        }
                    }
                });
    }

    public void init() {
        // Replacing the content view discards the views found in onCreate, so back and title are
        // looked up again below and get a new click listener and text.
        setContentView(R.layout.activity_main_fragemnt);
        tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        pager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Keeps every visited page's fragment: with the extra "全部" tab there are arr.size()+1
        // pages, so any page lies within arr.size() of any other.
        pager.setOffscreenPageLimit(arr.size());
        tabs.setViewPager(pager);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("直播");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check makes a held-down back key finish only once; returning false
        // leaves every key reported as unhandled without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            finish();
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_error:
                // The error image doubles as a retry button and repeats the same request.
                request();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            // A "全部" (all) tab goes first unless MainActivity.video_all is "1"; when it is
            // present, tab n stands for arr entry n-1.
            if (!MainActivity.video_all.equals("1")) {
                catalogs.add("全部");
            }
            if (arr != null) {
                for (int i = 0; i < arr.size(); i++) {
                    catalogs.add(arr.get(i).getName() + "");
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return catalogs.get(position);
        }

        @Override
        public int getCount() {
            return catalogs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is created for each position the pager asks for; the position counts
            // the optional "全部" tab.
            return Zhibo_item_Fragment.newInstance(position);
        }
    }
}
