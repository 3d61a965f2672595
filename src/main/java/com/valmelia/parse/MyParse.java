/*
 * Turns server replies into beans. Each list parser reads a JSON array and maps its objects in
 * order; missing keys become empty strings through optString. A reply that is not an array, or an
 * element that is not an object, throws JSONException to the caller. Parser_version reads a single
 * object and leaves missing keys null instead. Live channels and VOD items both go through movie,
 * which first calls channels for the fields that all three kinds share.
 */
package com.valmelia.parse;

import com.valmelia.bean.ChannelInfo;
import com.valmelia.bean.DianboInfo;
import com.valmelia.bean.LiveInfo;
import com.valmelia.bean.MainInfo;
import com.valmelia.bean.MovieInfo;
import com.valmelia.bean.UpdateInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的数据：a list is a JSON array of objects keyed by the bean's field names; a
 * general answer is a JSON object keyed by UpdateInfo's fields. Anything else throws JSONException.
 */
public class MyParse {

	/* 模块列表 */
	public static ArrayList<MainInfo> Parser(String result) throws JSONException {
		// Throws here when the text is not a JSON array.
		JSONArray array = new JSONArray(result);
		ArrayList<MainInfo> list = new ArrayList<MainInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			MainInfo info = new MainInfo();
			info.setMdico(o.optString("mdico"));
			// v1 and v2 stay strings; nothing here checks that v2 is a number.
			info.setV1(o.optString("v1"));
			info.setV2(o.optString("v2"));
			info.setMdtpyename(o.optString("mdtpyename"));
			info.setuRLADR(o.optString("uRLADR"));
			info.setRemark(o.optString("remark"));
			list.add(info);
		}
		return list;
	}

	/* 通用返回 */
	public static UpdateInfo Parser_version(String result) throws JSONException {
		// The reply must be a JSON object; an array reply throws.
		JSONObject o = new JSONObject(result);
		UpdateInfo info = new UpdateInfo();
		// With the null default, a missing key gives null instead of "", and LoginActivity's
		// "0".equals check treats null as a failure.
		info.setVnResult(o.optString("vnResult", null));
		info.setVsResultmsg(o.optString("vsResultmsg", null));
		info.setReturnMsg(o.optString("returnMsg", null));
		info.setVsOutData0(o.optString("vsOutData0", null));
		info.setVsOutData1(o.optString("vsOutData1", null));
		info.setVsOutData2(o.optString("vsOutData2", null));
		info.setVsOutData3(o.optString("vsOutData3", null));
		info.setVsOutData4(o.optString("vsOutData4", null));
		info.setVsOutData5(o.optString("vsOutData5", null));
		info.setVsOutData6(o.optString("vsOutData6", null));
		info.setVsOutData7(o.optString("vsOutData7", null));
		info.setVsOutData8(o.optString("vsOutData8", null));
		info.setVsOutData9(o.optString("vsOutData9", null));
		info.setVsOutData10(o.optString("vsOutData10", null));
		info.setVsOutData11(o.optString("vsOutData11", null));
		info.setVsOutData12(o.optString("vsOutData12", null));
		info.setVsOutData13(o.optString("vsOutData13", null));
		info.setVsOutData14(o.optString("vsOutData14", null));
		info.setVsOutData15(o.optString("vsOutData15", null));
		return info;
	}

	/* 直播频道列表 */
	public static ArrayList<LiveInfo> Parser_zhibo(String result) throws JSONException {
		JSONArray array = new JSONArray(result);
		ArrayList<LiveInfo> list = new ArrayList<LiveInfo>();
		for (int i = 0; i < array.length(); i++) {
			LiveInfo info = new LiveInfo();
			// LiveInfo is a MovieInfo, so the same field mapping works for live channels.
			movie(array.getJSONObject(i), info);
			list.add(info);
		}
		return list;
	}

	/* 点播栏目列表 */
	public static ArrayList<DianboInfo> Parser_dianbo(String result) throws JSONException {
		JSONArray array = new JSONArray(result);
		ArrayList<DianboInfo> list = new ArrayList<DianboInfo>();
		for (int i = 0; i < array.length(); i++) {
			DianboInfo info = new DianboInfo();
			channels(array.getJSONObject(i), info);
			list.add(info);
		}
		return list;
	}

	/* 点播内容列表 */
	public static ArrayList<MovieInfo> Parser_movie(String result) throws JSONException {
		JSONArray array = new JSONArray(result);
		ArrayList<MovieInfo> list = new ArrayList<MovieInfo>();
		for (int i = 0; i < array.length(); i++) {
			MovieInfo info = new MovieInfo();
			movie(array.getJSONObject(i), info);
			list.add(info);
		}
		return list;
	}

	private static void movie(JSONObject o, MovieInfo info) throws JSONException {
		// Fills id, name and channelList first, then the item's own img, url and content.
		channels(o, info);
		info.setImg(o.optString("img"));
		info.setUrl(o.optString("url"));
		info.setContent(o.optString("content"));
	}

	private static void channels(JSONObject o, DianboInfo info) throws JSONException {
		info.setId(o.optString("id"));
		info.setName(o.optString("name"));
		// optJSONArray gives null when the key is missing or is not an array, so such an entry
		// just keeps an empty channel list.
		JSONArray channels = o.optJSONArray("channelList");
		// The null check is part of the loop condition, so a null array ends the loop before
		// anything is read.
		for (int i = 0; channels != null && i < channels.length(); i++) {
			ChannelInfo channel = new ChannelInfo();
			// Each channel element must be an object; otherwise getJSONObject throws and the whole
			// parse fails.
			channel.setId(channels.getJSONObject(i).optString("id"));
			channel.setName(channels.getJSONObject(i).optString("name"));
			// Channels are added to the bean's existing list, so parsing into the same bean twice
			// would duplicate them.
			info.getChannelList().add(channel);
		}
	}
}
