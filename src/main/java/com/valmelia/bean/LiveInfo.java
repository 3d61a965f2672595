package com.valmelia.bean;

/**
 * 直播频道：a live channel has what a VOD item has to show and play: name, image and stream address.
 */
public class LiveInfo extends MovieInfo {

	/**
	 * Adds no fields; it is parsed exactly like a MovieInfo.
	 */
	private static final long serialVersionUID = 1L;
}
