/*
 * Shows the VOD catalog as ViewPager pages under a tab strip. request shows the spinner and posts
 * to Myurl.dianbo. A reply is saved under "dianbo_all" in prefs "user" and then shown, and a
 * failed request falls back to the last saved reply. show parses the text into the static arr,
 * which the page fragments read by position. An empty or unparsable result shows the error image,
 * and a tap on it calls request again. On success the whole content view is replaced, so the back
 * button and title are bound a second time.
 */
package com.valmelia.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.bean.DianboInfo;
import com.valmelia.fragment.CategoryTabStrip;
import com.valmelia.fragment.Dianbo_fragment;
import com.valmelia.guangping.R;
import com.valmelia.parse.MyParse;
import com.valmelia.request.Myurl;

import java.util.ArrayList;

import org.json.JSONException;

/*
 * 点播界面：a Dianbo_fragment page per category of the catalog; the catalog is kept in prefs
 * "dianbo_all" for when the server cannot be reached.
 */
public class Dianbo_Activitys extends FragmentActivity implements View.OnClickListener {

    /* 点播栏目，Dianbo_fragment and NewsFragment read it */
    public static ArrayList<DianboInfo> arr;

    /**
     * Retry image, shown only when no catalog could be displayed.
     */
    private ImageView img_error;

    /**
     * Loading spinner, shown while a request is running.
     */
    private RelativeLayout pro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_null);
        img_error = (ImageView) findViewById(R.id.img_error);
        img_error.setOnClickListener(this);
        pro = (RelativeLayout) findViewById(R.id.public_pro_relative);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("点播");
        request();
    }

    /**
     * Also called from the error image; each call first puts the view back into the loading state.
     */
    public void request() {
        img_error.setVisibility(View.GONE);
        pro.setVisibility(View.VISIBLE);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Myurl.dianbo, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Offline, the catalog saved by the last successful request is shown; if none was
                // saved, show ends on the error image.
                show(getSharedPreferences("user", Context.MODE_PRIVATE).getString("dianbo_all", ""));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply is saved before it is parsed, so even a reply that then fails to parse
                // replaces the cached copy.
                getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("dianbo_all", responseInfo.result).commit();
                show(responseInfo.result);
            }
        });
    }

    private void show(String result) {
        try {
            // arr is static and shared: the Dianbo_fragment pages read it, so it must be set
            // before the adapter below creates pages.
            arr = MyParse.Parser_dianbo(result);
        } catch (JSONException e) {
            arr = null;
        }
        // A parse error and an empty array both end here, while the first layout with the spinner
        // and error image is still in place.
        if (arr == null || arr.size() == 0) {
            img_error.setVisibility(View.VISIBLE);
            pro.setVisibility(View.GONE);
            return;
        }
        // Replacing the layout drops the earlier views, which is why the back button and title are
        // found and bound again below.
        setContentView(R.layout.activity_main_fragemnt);
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The position indexes arr, the same way getPageTitle does.
                return Dianbo_fragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return arr.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return arr.get(position).getName();
            }
        });
        ((CategoryTabStrip) findViewById(R.id.category_strip)).setViewPager(pager);
        // The new layout has its own back button, so the listener must be set again.
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("点播");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_error:
                // Retry: request switches back to the spinner before sending.
                request();
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
