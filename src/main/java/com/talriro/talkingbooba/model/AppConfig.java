/*
 * Single shared holder of the app's base URL and YouTube addresses and ids; the String fields
 * start null and vungle starts at 5.
 */
package com.talriro.talkingbooba.model;

public class AppConfig {

	public static final AppConfig instance = new AppConfig();
	
	public String baseUrl;
	public String youtubeSubscribeUrl;
	public String youtubePlaylist1;
	public String youtubePlaylist2;
	public String youtubePlaylist3;
	public String youtubeWebPlaylist;
	public String youtubeChannel;
	
	public int vungle = 5;
	
	private AppConfig(){}
}
