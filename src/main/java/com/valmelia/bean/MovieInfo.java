package com.valmelia.bean;

import java.util.ArrayList;

/**
 * 点播内容：one VOD item, its poster (under Myurl.url_shiping_img), its video address and the
 * channels it belongs to.
 */
public class MovieInfo extends DianboInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * img is relative to Myurl.url_shiping_img; url is the address handed to VideoView.
	 */
	private String img;
	private String url;
	private String content;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
