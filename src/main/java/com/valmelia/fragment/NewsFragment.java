/*
 * Loads the movies of one category from the server, or from a per-category cache in
 * SharedPreferences, and shows those that belong to one channel page in a two-column grid.
 * initFindViewById marks the fragment prepared and calls lazyLoad, which does the first load only
 * once the page is visible. Later loads come from pull-to-refresh or the retry button, both
 * through request. request posts to Myurl.movie plus the category id, caches the reply, parses it
 * into arrayList_dianshiju and calls get_parse, which filters that list into arrayList_dianshiju2
 * and binds it to the grid. Every page of a category fetches the same category-wide reply and only
 * filters it differently, so all of them share one cache key.
 */
package com.valmelia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valmelia.activity.Dianbo_Activitys;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.MovieActivity;
import com.valmelia.adapter.MyAdpter;
import com.valmelia.bean.DianboInfo;
import com.valmelia.bean.MovieInfo;
import com.valmelia.guangping.R;
import com.valmelia.parse.MyParse;
import com.valmelia.request.Myurl;
import com.valmelia.util.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NewsFragment extends BaseFragment {



    View view;
    private static final String MY_ID = "id";
    private static final String TAB_POSITION = "tab_position";

    Context context = null;
    ImageView back;
    WebUtils utils = new WebUtils();
    private ImageView btn_default1;
    GridView Curstom_dianshiju;
    protected ArrayList<MovieInfo> arrayList_dianshiju;
    protected DianboInfo dianboInfo;
    private boolean isPrepared;
    /*初始化的item*/
    int native_position;
    int tab_position;
    int myposition = 0;
    public static MovieInfo movieInfo;
    private SwipeRefreshLayout swipeLayout_dianying;
    private static final String ARG_POSITION = "position";
    private RelativeLayout lin_progress1;
    /**
     * ARG_POSITION is never put here, so onCreate reads 0 for native_position and the instance
     * behaves like a first page: it always fetches from the network and, when the category has
     * several channels, shows everything.
     */
    public static NewsFragment newInstance(int tab_position,String id) {
        NewsFragment f = new NewsFragment();
        Bundle b = new Bundle();
        b.putInt(TAB_POSITION, tab_position);
        b.putString(MY_ID, id);
        f.setArguments(b);
        return f;
    }

    /**
     * Used by Dianbo_fragment, where position is the page index, tab_position is the category
     * index into Dianbo_Activitys.arr, and id is the category id appended to the request URL.
     */
    public static NewsFragment newInstance(int position,int tab_position,String id) {
        NewsFragment f = new NewsFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putInt(TAB_POSITION,tab_position);
        b.putString(MY_ID,id);
        f.setArguments(b);
        return f;
    }

    String my_id;
    /*点播数据*/
    protected ArrayList<MovieInfo> arrayList_dianshiju2;
    List<Integer> list;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments fall back to category 0, page 0 and an empty id.
        tab_position = args != null ? args.getInt(TAB_POSITION) : 0;
        native_position = args != null ? args.getInt(ARG_POSITION) : 0;
        my_id = args != null ? args.getString(MY_ID) : "";
        super.onCreate(savedInstanceState);
    }

    private int tab_postion = 124;
    /*xutils data*/
    BitmapUtils bitmapUtils;

    /**
     * Called from lazyLoad, the retry button and pull-to-refresh. It shows the progress overlay
     * and hides the retry button before the reply arrives, and the callbacks reverse that.
     */
    public void request() {
        HttpUtils http = new HttpUtils();
        lin_progress1.setVisibility(View.VISIBLE);
        btn_default1.setVisibility(View.GONE);
        Curstom_dianshiju.setVisibility(View.VISIBLE);
        Log.v("ceshi1","myid:" + my_id);
        http.send(HttpRequest.HttpMethod.POST, Myurl.movie + my_id, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                System.out.println(current + "/" + total);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The reply can arrive after the fragment has left its activity; returning here
                // avoids reading preferences through a null activity.
                if (getActivity() == null) {
                    return;
                }
                lin_progress1.setVisibility(View.GONE);
                swipeLayout_dianying.setRefreshing(false);
                try {

                    // On network failure falls back to the last cached response of the
                    // category; when that is empty, parsing throws and the retry button shows.
                    get_prefer = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("dianbo_content" + tab_position, "");
                    arrayList_dianshiju = MyParse.Parser_movie(get_prefer);
                    get_parse();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    btn_default1.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {

                    if (getActivity() == null) {
                        return;
                    }
                    SharedPreferences sp_video = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
                    Log.v("ceshi1", "result:" + responseInfo.result);
                    swipeLayout_dianying.setRefreshing(false);
                    // get_prefer holds the cached text last read by lazyLoad or onFailure, so the
                    // write is skipped only when the reply equals it. On page 0 lazyLoad never
                    // reads the cache, so there get_prefer stays empty and every reply is written
                    // until a failed request loads the cache.
                    if (TextUtils.isEmpty(get_prefer)) {
                        SharedPreferences.Editor editor = sp_video.edit();
                        editor.putString("dianbo_content" + tab_position, responseInfo.result);
                        editor.commit();
                    } else {
                        if (!get_prefer.equals(responseInfo.result)) {
                            SharedPreferences.Editor editor = sp_video.edit();
                            editor.putString("dianbo_content" + tab_position, responseInfo.result);
                            editor.commit();
                        }
                    }
                    arrayList_dianshiju = MyParse.Parser_movie(responseInfo.result);
                    get_parse();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View initView(LayoutInflater inflater) {
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }

        } else {
            view = inflater.inflate(R.layout.zhibo_item_activity, null);
        }
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        Curstom_dianshiju = (GridView) view.findViewById(R.id.Curstom_gridview);
        Curstom_dianshiju.setNumColumns(2);
        lin_progress1 = (RelativeLayout) view.findViewById(R.id.public_pro_relative);
        btn_default1 = (ImageView) view.findViewById(R.id.btn_default);
        swipeLayout_dianying = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // isPrepared is set before the call because lazyLoad returns immediately while it is
        // false.
        isPrepared = true;
        lazyLoad();


    }

    @Override
    public void initData() {

        bitmapUtils = new BitmapUtils(getActivity());
        btn_default1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });

        Curstom_dianshiju.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent it = new Intent();
                it.setClass(getActivity(), MovieActivity.class);
                movieInfo = new MovieInfo();
                Bundle bundle = new Bundle();
                // The item comes from arrayList_dianshiju2, the same list given to the grid
                // adapter, so the positions line up. It is passed on through the static movieInfo
                // field, and the bundle put on the intent is empty.
                movieInfo = arrayList_dianshiju2.get(position);
                it.putExtras(bundle);
                startActivity(it);
            }
        });
        swipeLayout_dianying.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshes only when there is a network connection; otherwise it shows a toast
                // and stops the spinner so it does not keep turning.
                if (utils.isNetworkConnected(getActivity())) {
                    request();
                } else {
                    Toast.makeText(getActivity(), R.string.no_net, Toast.LENGTH_SHORT).show();
                    swipeLayout_dianying.setRefreshing(false);
                }
            }
        });
        //设置下拉刷新的按钮的颜色
        swipeLayout_dianying.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);

    }

    /**
     * Set once the first load has started, so later lazyLoad calls do nothing and new data comes
     * only from pull-to-refresh or the retry button.
     */
    boolean is_has = false;
    /**
     * The cached reply text most recently read for this category; request's success callback
     * compares each new reply with it.
     */
    String get_prefer = "";




    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        if (is_has) {
            Log.v("ceshi","不更新数据");
        } else {

            // The first page always fetches from the network, which also refreshes the category
            // cache. Other pages reuse the cached text when it is present: after page 0 has
            // loaded, opening page 2 parses the stored reply without sending a request.
            if (native_position == 0) {
                request();
            } else {
                try {
                    SharedPreferences sp_video = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
                    get_prefer = sp_video.getString("dianbo_content" + tab_position, "");
                    if (TextUtils.isEmpty(get_prefer)) {

                        Log.v("ceshi", "请求数据");
                        request();
                    } else {
                        Log.v("ceshi", "没有请求数据还是走的这一步");
                        arrayList_dianshiju = MyParse.Parser_movie(get_prefer);
                        get_parse();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.v("ceshi","更新数据");

            is_has = true;
        }
    }

    /**
     * Chooses this page's items from arrayList_dianshiju by matching native_position against the
     * channel list of category tab_position in Dianbo_Activitys.arr, which has to follow the same
     * layout as the tabs Dianbo_fragment built.
     */
    public void get_parse() {
        arrayList_dianshiju2 = new ArrayList<MovieInfo>();
        // An empty reply skips filtering, and the empty list is bound to the grid below.
        if (arrayList_dianshiju.size() == 0) {
            lin_progress1.setVisibility(View.GONE);
            btn_default1.setVisibility(View.GONE);
            Curstom_dianshiju.setVisibility(View.VISIBLE);
        } else if (MainActivity.video_all.equals("1")) {
            // With video_all "1" there is no 全部 tab, so page n is channel n. A movie is kept when
            // one of its channels has that channel's id, and it is added once per matching entry,
            // so a repeated id in its channel list adds it twice.
            if (Dianbo_Activitys.arr != null) {
                for (int i = 0; i < arrayList_dianshiju.size(); i++) {
                    if (arrayList_dianshiju.get(i).getChannelList().size() == 0) {
                        continue;
                    }

                    for (int j = 0; j < arrayList_dianshiju.get(i).getChannelList().size(); j++) {
                        if (Dianbo_Activitys.arr.get(tab_position).getChannelList().get(native_position).getId().equals(arrayList_dianshiju.get(i).getChannelList().get(j).getId())) {
                            arrayList_dianshiju2.add(arrayList_dianshiju.get(i));
                        }
                    }
                }
            }

        } else {


            // With zero channels everything is shown, and the shown list is the same object as
            // arrayList_dianshiju, not a copy.
            if (Dianbo_Activitys.arr.get(tab_position).getChannelList().size() == 0) {
                arrayList_dianshiju2 = arrayList_dianshiju;
            } else if (Dianbo_Activitys.arr.get(tab_position).getChannelList().size() == 1) {
                if (Dianbo_Activitys.arr != null) {
                    for (int i = 0; i < arrayList_dianshiju.size(); i++) {
                        if (arrayList_dianshiju.get(i).getChannelList().size() == 0) {
                            continue;
                        }

                        for (int j = 0; j < arrayList_dianshiju.get(i).getChannelList().size(); j++) {
                            if (Dianbo_Activitys.arr.get(tab_position).getChannelList().get(native_position).getId().equals(arrayList_dianshiju.get(i).getChannelList().get(j).getId())) {
                                arrayList_dianshiju2.add(arrayList_dianshiju.get(i));
                            }
                        }
                    }
                }
            } else {

                // With several channels, page 0 is the 全部 tab and shows everything, and page n
                // shows channel n-1. For example, with channels A, B, C, page 2 keeps the movies
                // that list B's id.
                if (native_position == 0) {
                    arrayList_dianshiju2 = arrayList_dianshiju;
                } else {
                    if (Dianbo_Activitys.arr != null) {
                        for (int i = 0; i < arrayList_dianshiju.size(); i++) {
                            if (arrayList_dianshiju.get(i).getChannelList().size() == 0) {
                                continue;
                            }

                            for (int j = 0; j < arrayList_dianshiju.get(i).getChannelList().size(); j++) {
                                if (Dianbo_Activitys.arr.get(tab_position).getChannelList().get(native_position - 1).getId().equals(arrayList_dianshiju.get(i).getChannelList().get(j).getId())) {
                                    arrayList_dianshiju2.add(arrayList_dianshiju.get(i));
                                }
                            }
                        }
                    }
                }

            }

        }
        // A new adapter replaces any previous one, so a refresh rebuilds the grid instead of
        // appending to it.
        swipeLayout_dianying.setRefreshing(false);
        MyAdpter adpter = new MyAdpter(arrayList_dianshiju2, getActivity());
        Curstom_dianshiju.setAdapter(adpter);

        lin_progress1.setVisibility(View.GONE);
        btn_default1.setVisibility(View.GONE);
        Curstom_dianshiju.setVisibility(View.VISIBLE);


    }


    public static boolean is_news = false;

}
