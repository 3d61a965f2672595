package com.valmelia.bean;

import java.io.Serializable;

/**
 * 点播频道：one channel of a VOD category, also the channel an item belongs to.
 */
public class ChannelInfo implements Serializable {

	/**
	 * Serializable so it can travel as an intent extra; the fixed id keeps that stable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
