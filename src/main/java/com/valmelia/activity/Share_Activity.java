/*
 * Shares the page currently held in WebActivity's static share fields to WeChat, WeChat Moments,
 * QQ, QZone or Sina Weibo, and keeps a local favourite record of it through DBManager. onCreate
 * reads the user id from the "user" preferences, registers platform keys, builds a cleaned link
 * and starts a share at once for the platform named by WebActivity.type; onClick rebuilds the
 * image and link and can share again or toggle the favourite. Umeng shares report to
 * umShareListener and Weibo shares report to this activity's PlatformActionListener methods, and
 * both paths close the screen on error or cancel. After a successful share with a stored user id,
 * request_score posts to the server, saves the returned score fields to preferences and then
 * finishes.
 */
package com.valmelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import com.valmelia.util.GetUUID;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Implements ShareSDK's PlatformActionListener itself so the Weibo path in showShare reports back
 * through onComplete, onCancel and onError below, while every Umeng ShareAction reports to
 * umShareListener instead.
 */
public class Share_Activity extends Activity implements View.OnClickListener, PlatformActionListener {
    Button cancel;
    UMImage image;
    ImageView share_wx, share_wx_circle, share_sina, share_qq, share_qzone, ziti_size;
    RelativeLayout set_ziti;
    SeekBar seek;
    TextView zite_text, save_text;
    Context mcontext = this;
    /**
     * A value of 1 makes onClick use the video thumbnail and the player-page link in place of the
     * web page link.
     */
    int is_video = 0;
    /**
     * Supplies the title parameter of the video player link built in onClick.
     */
    String str = "";
    /**
     * The link that gets shared; onCreate builds one version and onClick replaces it before each
     * share, and showShare sends whatever value it holds at call time.
     */
    String targurl = "";
    /**
     * User id read from the "user" preferences in onCreate; an empty id means a successful share
     * closes the screen without a score request.
     */
    private String id = "";
    private Platform weibo;
    ImageView save;
    private DBManager mgr;
    /**
     * When true, the next onResume finishes the activity.
     */
    private boolean wx_share = false;
    /**
     * selectedIndex and is_save are filled in by query(); the save branch of onClick uses them to
     * decide between adding and deleting, and which stored entry to delete.
     */
    int selectedIndex = 0;
    boolean is_save = false;
    /**
     * Shared by every Umeng ShareAction in this class; success with a stored user id goes through
     * request_score with type "3", which finishes the activity once the server replies, and every
     * other outcome finishes at once.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The three checks all test for an empty id; it cannot be null here because the field
            // starts as "" and the preferences lookup defaults to "".
            if (id.equals("") || id == "" || id.length() == 0) {
                finish();
            } else {
                request_score(id, "3");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            finish();
        }
    };
    /**
     * Obtained in onCreate; onActivityResult fetches the same API through UMShareAPI.get again.
     */
    private UMShareAPI mShareAPI;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_dialog);
        // The id must be read before any share starts below, since the share callbacks decide
        // between finishing and scoring by it.
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        id = preferences.getString("id", "");

        // Umeng's global Config flags are cleared before any ShareAction is built in this method.
        Config.dialogSwitch = false;
        Config.dialog = null;

        // Opened here and closed in onDestroy; the save branch of onClick, my_save and query all
        // rely on it.
        mgr = new DBManager(this);


        // 友盟分享时用到
        ShareSDK.initSDK(this);
        // The WeChat and QQ keys come from string resources and are registered before the first
        // ShareAction below is built.
        PlatformConfig.setWeixin(getResources().getString(R.string.WX_id), getResources().getString(R.string.WX_key));
        PlatformConfig.setQQZone(getResources().getString(R.string.QQ_id), getResources().getString(R.string.QQ_key));

        // Touching outside the dialog-style window does not close it, so the screen stays until a
        // share callback, the score request or the cancel button finishes it.
        setFinishOnTouchOutside(false);

        mShareAPI = UMShareAPI.get(Share_Activity.this);
        // The bundled logo is the fallback media for every share whose WebActivity.share_img is
        // empty.
        Bitmap logo = BitmapFactory.decodeResource(Share_Activity.this.getResources(),
                R.drawable.mylogo);
        UMImage logo_image = new
                UMImage(Share_Activity.this, logo);
        // Built by joining share_ip and share_img with a slash; the branches below use it only
        // when share_img is not empty.
        image = new UMImage(Share_Activity.this, WebActivity.share_ip + "/" + WebActivity.share_img);
        Log.v("ceshi", "web:" + targurl);
        // The app name is written back into the static WebActivity.share_title, so later shares
        // and my_save see it too.
        if (TextUtils.isEmpty(WebActivity.share_title)) {
            WebActivity.share_title = "" + getResources().getText(R.string.app_name);
        }

        // fxbs 标识该链接是从分享链接中获取，去除uuid
        targurl = WebActivity.url + "";
        if (targurl.contains("?onapp=yes")) {
            targurl = targurl.replace("?onapp=yes", "");
        } else if (targurl.contains("&onapp=yes")) {
            targurl = targurl.replace("&onapp=yes", "");
        }
        // Only the "&uuid=" form of this device's UUID is removed from the link.
        String uuid = GetUUID.getMyUUID(mcontext);
        Log.v("ceshi", "a:" + targurl + "\n" + uuid);
        if (targurl.contains("&uuid=" + uuid)) {
            targurl = targurl.replace("&uuid=" + uuid, "");
        }
        if (targurl.contains("?")) {
            targurl = targurl + "&fxbs=1";
        } else {
            targurl = targurl + "?fxbs=1";
        }

        // Type "1" is WeChat Moments, "2" WeChat friend, "3" QQ and "4" Weibo; any other value
        // starts no share, and the screen then waits for a click.
        if (WebActivity.type.equals("1")) {
            // 微信朋友圈
            if (WebActivity.share_img.equals("") || WebActivity.share_img.length() == 0) {
                // With no share image the bundled logo is sent; text and title get a trailing
                // space in both branches.
                new ShareAction(Share_Activity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withText(WebActivity.share_content + " ")
                        .withTitle(WebActivity.share_title + " ")
                        .withMedia(logo_image)
                        .withTargetUrl(targurl)
                        .share();
            } else {
                new ShareAction(Share_Activity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withText(WebActivity.share_content + " ")
                        .withTitle(WebActivity.share_title + " ")
                        .withMedia(image)
                        .withTargetUrl(targurl)
                        .share();
            }
        } else if (WebActivity.type.equals("2")) {
            // 微信好友
            if (WebActivity.share_img.equals("") || WebActivity.share_img.length() == 0) {
                new ShareAction(Share_Activity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withText(WebActivity.share_content + " ")
                        .withTitle(WebActivity.share_title + " ")
                        .withMedia(logo_image)
                        .withTargetUrl(targurl)
                        .share();
            } else {
                new ShareAction(Share_Activity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withText(WebActivity.share_content + " ")
                        .withTitle(WebActivity.share_title + " ")
                        .withMedia(image)
                        .withTargetUrl(targurl)
                        .share();
            }
        } else if (WebActivity.type.equals("3")) {
            // QQ
            if (WebActivity.share_img.equals("") || WebActivity.share_img.length() == 0) {
                new ShareAction(Share_Activity.this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withText(WebActivity.share_content + " ")
                        .withTitle(WebActivity.share_title + " ")
                        .withMedia(logo_image)
                        .withTargetUrl(targurl)
                        .share();
            } else {
                new ShareAction(Share_Activity.this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withText(WebActivity.share_content + " ")
                        .withTitle(WebActivity.share_title + " ")
                        .withMedia(image)
                        .withTargetUrl(targurl)
                        .share();
            }
        } else if (WebActivity.type.equals("4")) {
            // 微博
            showShare();
        }
    }

    @Override
    protected void onPause() {
        // WeChat friend sharing sets wx_share when it leaves the app for WeChat, so the first
        // resume after returning closes this screen even if the share callback never arrives.
        wx_share = WebActivity.type.equals("2");
        super.onPause();
    }

    @Override
    protected void onResume() {
        // This is reached on return from WeChat after a friend share; the flag is cleared and the
        // screen closes without waiting for umShareListener.
        if (wx_share) {
            wx_share = false;
            finish();
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Umeng SDK so that shares returning through an activity result
        // can complete and reach umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The logo is decoded again on every click, as the fallback media for this click's share.
        Bitmap logo = BitmapFactory.decodeResource(Share_Activity.this.getResources(),
                R.drawable.mylogo);
        UMImage logo_image = new
                UMImage(Share_Activity.this, logo);
        // image and targurl are rebuilt on every click, replacing the values from onCreate; the
        // Weibo branch via showShare also uses this click's targurl.
        if (is_video == 1) {
            // The video thumbnail URL joins Myurl.url_shiping_img and share_img with no separator,
            // and the player link carries str as title and WebActivity.share_id as videoUrl.
            image = new UMImage(this, Myurl.url_shiping_img + WebActivity.share_img);
            // 视频的id，代表根据ID回去的URL地址
            targurl = Myurl.zhibo_dianbo_ip + "/syncott/Modile/WirelessLY/PalyVideo.jsp?title="
                    + str
                    + "&videoUrl=" + WebActivity.share_id;
        } else {
            image = new UMImage(this, WebActivity.share_ip + "/" + WebActivity.share_img);
            // "uniqueID" follows "&" or, when WebActivity.url has no query string yet, "?". This
            // link also keeps the onapp and uuid parameters that onCreate strips.
            targurl = WebActivity.url + (WebActivity.url.contains("?") ? "&" : "?") + "uniqueID=" + WebActivity.share_id
                    + "&fxbs=1";
        }
        // Each button id maps to one action; unknown ids fall to default and do nothing.
        switch (v.getId()) {
            case R.id.save:
                try {
                    // An empty favourites table always saves; otherwise is_save from the last
                    // query() picks delete or add, and selectedIndex indexes this freshly queried
                    // list, so it matches only while the table is unchanged since query().
                    List<Person> persons = mgr.query();

                    if (persons.size() == 0) {
                        my_save();
                        save_text.setText("已收藏");
                    } else {
                        // 判断收藏状态
                        if (is_save) {
                            // Deletes by the myid of the entry query() matched, and the returned
                            // flag chooses the toast and label.
                            boolean dele_flag = mgr.delete(persons.get(selectedIndex).myid);
                            if (dele_flag) {
                                Toast.makeText(mcontext, "取消收藏", Toast.LENGTH_SHORT).show();
                                save_text.setText("收藏");
                            } else {
                                Toast.makeText(mcontext, "取消收藏失败", Toast.LENGTH_SHORT).show();
                                save_text.setText("已收藏");
                            }
                        } else {
                            // 收藏
                            my_save();
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the favourite branch is only logged, leaving the label and
                    // stored favourites as they were.
                    Log.v("ceshi", "收藏出错");
                }
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.share_wx:
                // onPause recomputes wx_share from WebActivity.type before onResume reads it.
                wx_share = true;
                if (is_video == 1) {
                    // An empty description is replaced with the title in the static field itself,
                    // so later shares and my_save also see the title there.
                    if (WebActivity.share_content.equals("") || WebActivity.share_content.length() == 0) {
                        WebActivity.share_content = WebActivity.share_title;
                    }
                    new ShareAction(Share_Activity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(umShareListener)
                            .withText("" + WebActivity.share_content)
                            .withTitle("  " + WebActivity.share_title)
                            .withMedia(image)
                            .withTargetUrl(targurl)
                            .share();
                } else {
                    if (WebActivity.share_img.equals("") || WebActivity.share_img.length() == 0) {
                        new ShareAction(Share_Activity.this)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(umShareListener)
                                .withText(" " + WebActivity.share_content)
                                .withTitle(" " + WebActivity.share_title)
                                .withMedia(logo_image)
                                .withTargetUrl(targurl)
                                .share();
                    } else {
                        new ShareAction(Share_Activity.this)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(umShareListener)
                                .withText(" " + WebActivity.share_content)
                                .withTitle(" " + WebActivity.share_title)
                                .withMedia(image)
                                .withTargetUrl(targurl)
                                .share();
                    }
                }
                break;
            case R.id.share_wx_circle:
                // Same empty-description fallback as the WeChat friend branch, applied to the
                // static WebActivity.share_content.
                if (is_video == 1) {
                    if (WebActivity.share_content.equals("") || WebActivity.share_content.length() == 0) {
                        WebActivity.share_content = WebActivity.share_title;
                    }
                    new ShareAction(Share_Activity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener)
                            .withText("" + WebActivity.share_content)
                            .withTitle("  " + WebActivity.share_title)
                            .withMedia(image)
                            .withTargetUrl(targurl)
                            .share();
                } else {
                    if (WebActivity.share_img.equals("") || WebActivity.share_img.length() == 0) {
                        new ShareAction(Share_Activity.this)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(umShareListener)
                                .withText(" " + WebActivity.share_content)
                                .withTitle(" " + WebActivity.share_title)
                                .withMedia(logo_image)
                                .withTargetUrl(targurl)
                                .share();
                    } else {
                        new ShareAction(Share_Activity.this)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(umShareListener)
                                .withText(" " + WebActivity.share_content)
                                .withTitle(" " + WebActivity.share_title)
                                .withMedia(image)
                                .withTargetUrl(targurl)
                                .share();
                    }
                }
                break;
            case R.id.share_qq:
                // The QQ video share sends the description as it is, with no fallback to the
                // title.
                if (is_video == 1) {
                    new ShareAction(Share_Activity.this)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(umShareListener)
                            .withText(" " + WebActivity.share_content)
                            .withTitle(" " + WebActivity.share_title)
                            .withMedia(image)
                            .withTargetUrl(targurl)
                            .share();
                } else {
                    if (WebActivity.share_img.equals("") || WebActivity.share_img.length() == 0) {
                        new ShareAction(Share_Activity.this)
                                .setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(umShareListener)
                                .withText(" " + WebActivity.share_content)
                                .withTitle(" " + WebActivity.share_title)
                                .withMedia(logo_image)
                                .withTargetUrl(targurl)
                                .share();
                    } else {
                        new ShareAction(Share_Activity.this)
                                .setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(umShareListener)
                                .withText(" " + WebActivity.share_content)
                                .withTitle(" " + WebActivity.share_title)
                                .withMedia(image)
                                .withTargetUrl(targurl)
                                .share();
                    }
                }
                break;
            case R.id.share_qzone:
                // The QZone shares set no separate title; the page title is sent as the text.
                if (is_video == 1) {
                    new ShareAction(Share_Activity.this)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(umShareListener)
                            .withText("  " + WebActivity.share_title)
                            .withMedia(image)
                            .withTargetUrl(targurl)
                            .share();
                } else {
                    if (WebActivity.share_img.equals("") || WebActivity.share_img.length() == 0) {
                        new ShareAction(Share_Activity.this)
                                .setPlatform(SHARE_MEDIA.QZONE)
                                .setCallback(umShareListener)
                                .withText("" + WebActivity.share_title)
                                .withMedia(logo_image)
                                .withTargetUrl(targurl)
                                .share();
                    } else {
                        new ShareAction(Share_Activity.this)
                                .setPlatform(SHARE_MEDIA.QZONE)
                                .setCallback(umShareListener)
                                .withText("  " + WebActivity.share_title)
                                .withMedia(image)
                                .withTargetUrl(targurl)
                                .share();
                    }

                }
                break;
            // Weibo goes through ShareSDK rather than Umeng, so its result arrives at onComplete,
            // onCancel or onError of this activity.
            case R.id.share_wb:
                showShare();
                break;
            // The font-size panel flips between GONE and VISIBLE; a panel in any state other than
            // GONE becomes GONE.
            case R.id.ziti_size:
                if (set_ziti.getVisibility() == View.GONE) {
                    set_ziti.setVisibility(View.VISIBLE);
                } else {
                    set_ziti.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private void showShare() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(targurl + "\n" + WebActivity.share_title);
        if (!WebActivity.share_img.equals("") && WebActivity.share_img.length() != 0) {
            sp.setImageUrl(WebActivity.share_ip + "/" + WebActivity.share_img);
        }
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        // Registers this activity as listener before share() so the Weibo result reaches the
        // methods below.
        weibo.setPlatformActionListener(this);
        weibo.share(sp);// 执行图文分享
    }

    /**
     * Mirrors umShareListener.onCancel for the Weibo path.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        finish();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Same rule as umShareListener.onResult: an empty id finishes now, otherwise the score
        // request finishes later.
        if (id.equals("") || id == "" || id.length() == 0) {
            finish();
        } else {
            request_score(id, "3");
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Mirrors umShareListener.onError for the Weibo path.
        finish();
    }

    /**
     * Builds at most one Person from the static WebActivity fields; mgr.add runs on both paths and
     * receives an empty list when share_id is empty.
     */
    public void my_save() {
        ArrayList<Person> persons = new ArrayList<Person>();
        if (WebActivity.share_id.equals("")) {
            Toast.makeText(mcontext, "收藏失败", Toast.LENGTH_SHORT).show();
        } else {
            String img_url;
            if (WebActivity.share_img.equals("") || WebActivity.share_img.length() == 0 || WebActivity.share_img == null) {
                img_url = "";
            } else {
                img_url = WebActivity.share_ip + "/" + WebActivity.share_img;
            }
            // Arguments go in the order title, content, raw WebActivity.url, share_id, image URL;
            // the stored link is the raw page URL, not targurl.
            Person person1 = new Person(WebActivity.share_title,
                    WebActivity.share_content, WebActivity.url,
                    WebActivity.share_id, img_url);
            persons.add(person1);
            // The success toast and label are shown before mgr.add runs.
            Toast.makeText(mcontext, "收藏成功", Toast.LENGTH_SHORT).show();
            save_text.setText("已收藏");
        }
        mgr.add(persons);
    }

    /**
     * 查询当前内容是否已收藏，并记录其在收藏列表中的位置
     */
    public void query() {
        // Compares share_id with each stored myid as text and stops at the first match, recording
        // its index; each non-matching entry before it resets is_save to false, and an empty table
        // leaves is_save and the label unchanged.
        List<Person> persons = mgr.query();
        for (int i = 0; i < persons.size(); i++) {
            if (WebActivity.share_id.equals("" + persons.get(i).myid)) {
                save_text.setText("已收藏");
                selectedIndex = i;
                is_save = true;
                break;
            } else {
                is_save = false;
                save_text.setText("收藏");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database is closed after super.onDestroy, so mgr must not be used once the activity
        // is destroyed.
        mgr.closeDB();
    }

    // 上报分享并更新积分
    public void request_score(final String id, String type) {
        // Parameters travel in the URL query; for type "3" and id "42" the request goes to
        // Myurl.url followed by "interface=generalApp&vsDtype=100&vsInData0=3&vsInData1=42".
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Myurl.url + "interface=generalApp&vsDtype=100&vsInData0=" + type + "&vsInData1="
                        + id,
                new RequestCallBack<String>() {
                    private UpdateInfo get_score;

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Prints transfer progress as current over total bytes.
                        System.out.println(current + "/" + total);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure closes the screen without touching the stored score.
                        finish();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Writes to the same "user" preferences file that onCreate reads the id
                        // from.
                        SharedPreferences preferences = getSharedPreferences("user",
                                MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        Log.v("ceshi", "result:" + responseInfo.result);
                        //解析json数据
                        try {
                            get_score = MyParse.Parser_version(responseInfo.result);
                            // A vnResult of "0" counts as success: vsOutData0 is stored as
                            // "score", vsOutData1 as "get_score", committed synchronously, and
                            // Sharedialog_Activity.is_share is set; any other result stores
                            // nothing.
                            if (get_score.getVnResult().equals("0")
                                    || get_score.getVnResult() == "0") {
                                editor.putString("score", get_score.getVsOutData0());
                                editor.putString("get_score", get_score.getVsOutData1());
                                editor.commit();
                                Sharedialog_Activity.is_share = true;
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed, and the screen still closes on
                            // the next line.
                            e.printStackTrace();
                        }
                        finish();
                    }
                });
    }
}
