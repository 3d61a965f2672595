package com.valmelia.request;

/**
 * 服务器地址：every address the app asks is built from root. By default root is the stand-in
 * server of stubs/server on this machine; point it at another server to use that one.
 */
public class Myurl {

	public static String root = "http://127.0.0.1:8765/";

	/* 应用编号 */
	public static String Area_id = "1";

	/* 通用接口，后接 interface=... */
	public static String url = root + "app?";

	/* 直播列表 */
	public static String zhibo = url + "interface=getLiveList";

	/* 点播栏目列表 */
	public static String dianbo = url + "interface=getVodCatalog";

	/* 点播内容，后接栏目编号 */
	public static String movie = url + "interface=getVodList&catalogid=";

	/* 微信支付预支付单，后接订单号 */
	public static String wechat_pay_ip = root + "pay?tradeno=";

	/* 视频图片 */
	public static String url_shiping_img = root + "img/";

	/* 视频播放页所在的服务器 */
	public static String zhibo_dianbo_ip = root + "vod";

	public static String native_img_ip = root + "vod";
}
