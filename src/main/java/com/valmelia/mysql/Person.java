/*
 * Plain holder for one favourite row; its fields match DBManager's columns and the constructor's
 * argument order.
 */
package com.valmelia.mysql;

/**
 * 收藏的一条内容。
 */
public class Person {

	public String title;
	public String content;
	public String url;
	public String myid;
	public String img;

	public Person(String title, String content, String url, String myid, String img) {
		this.title = title;
		this.content = content;
		this.url = url;
		this.myid = myid;
		this.img = img;
	}
}
