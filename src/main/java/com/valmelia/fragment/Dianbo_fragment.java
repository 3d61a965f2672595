/*
 * Shows one video category as a strip of tabs over a ViewPager, one tab per channel of that
 * category. newInstance stores the category index in the arguments, onCreate copies it into
 * myposition, and initData then builds MyPagerAdapter, whose titles come from the channel list at
 * that index in Dianbo_Activitys.arr. Each page is a NewsFragment given its page index, the
 * category index and the category id, and that page does its own loading and filtering. The view
 * is inflated once and reused when the fragment's view is recreated.
 */
package com.valmelia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmelia.activity.Dianbo_Activitys;
import com.valmelia.activity.MainActivity;
import com.valmelia.bean.DianboInfo;
import com.valmelia.bean.MovieInfo;
import com.valmelia.guangping.R;

import java.util.ArrayList;
import java.util.List;

public class Dianbo_fragment extends BaseFragment    {


    View view;
    ArrayList<DianboInfo> arrd;
    private List<String> catalogs = new ArrayList<String>();
    private CategoryTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;

    /*点播数据*/
    public static ArrayList<MovieInfo> arrayList_dianshiju;

    /**
     * The category this instance shows, read in onCreate; each instance keeps its own.
     */
    public int myposition = 0;


    private static final String ARG_POSITION = "position";
    private boolean isPrepared;

    public static Dianbo_fragment newInstance(int position) {
        Dianbo_fragment f = new Dianbo_fragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }




    @Override
    public View initView(LayoutInflater inflater) {
        // Reuses the view inflated earlier, first detaching it from its old parent, because adding
        // a view that still has a parent throws.
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }

        } else {
            view = inflater.inflate(R.layout.item_lanmu_fragemnt, null);
        }
        return view;

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myposition = getArguments().getInt(ARG_POSITION);
    }

    @Override
    protected void initFindViewById(View view) {
        tabs = (CategoryTabStrip) view.findViewById(R.id.category_strip);
        pager = (ViewPager) view.findViewById(R.id.view_pager);

    }

    @Override
    public void initData() {
        adapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);


        // The limit is the channel count plus one, which also covers the extra 全部 tab, so no page
        // is destroyed when the user swipes away from it.
        pager.setOffscreenPageLimit(Dianbo_Activitys.arr.get(myposition).getChannelList().size() + 1);
        tabs.setViewPager(pager);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        catalogs = null;
    }



    /**
     * Titles are built once in the constructor into the outer catalogs list, so the page count
     * stays fixed until a new adapter is made. For example, with video_all not "1" and channels A,
     * B, C the titles are 全部, A, B, C; with a single channel there is no 全部 tab; and if
     * Dianbo_Activitys.arr is null the list stays empty and there are no pages.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            catalogs = new ArrayList<String>();
            if (Dianbo_Activitys.arr != null) {
                if (MainActivity.video_all.equals("1")) {
                    for (int i = 0; i < Dianbo_Activitys.arr.get(myposition).getChannelList().size(); i++) {
                        catalogs.add(Dianbo_Activitys.arr.get(myposition).getChannelList().get(i).getName());
                    }


                } else {

                    if (Dianbo_Activitys.arr.get(myposition).getChannelList().size() > 1) {
                        catalogs.add("全部");
                    }

                    for (int i = 0; i < Dianbo_Activitys.arr.get(myposition).getChannelList().size(); i++) {
                        catalogs.add(Dianbo_Activitys.arr.get(myposition).getChannelList().get(i).getName());
                    }
                }
            }
        }


        public CharSequence getPageTitle(int position) {
            return catalogs.get(position);
        }

        public int getCount() {
            return catalogs.size();
        }

        @Override
        public Fragment getItem(int position) {

            // The page index becomes the NewsFragment's native_position and myposition becomes its
            // tab_position, so NewsFragment handles the 全部 offset itself.
            return NewsFragment.newInstance(position,myposition,Dianbo_Activitys.arr.get(myposition).getId());
        }
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {

            return;
        }

    }

}
