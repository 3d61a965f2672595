/*
 * One VOD category: the id and name inherited from ChannelInfo, plus a list of its channels.
 */
package com.valmelia.bean;

import java.util.ArrayList;

/**
 * 点播栏目：one VOD category and its channels.
 */
public class DianboInfo extends ChannelInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty and is never null; MyParse adds channels to it.
	 */
	private ArrayList<ChannelInfo> channelList = new ArrayList<ChannelInfo>();

	public ArrayList<ChannelInfo> getChannelList() {
		return channelList;
	}
}
