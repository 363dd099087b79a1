/*
 * Pairs an Action with a start and a finish time, copied from the action's startTime and endTime
 * at construction and afterwards changeable through the setters without touching the action.
 */
package com.talriro.talkingbooba.model;

import android.util.Log;

public class VideoFragmentForRecord {
	private Action mAction;
	private long mStart = 0;
	private long mFinish = 0;
	
	public VideoFragmentForRecord(Action action){
		Log.i("booba", "new VideoFragmentForRecord");
		mAction = action;
		mStart = action.startTime;
		mFinish = action.endTime;
	}
	
	public void setStart(long start){
		mStart = start;
	}
	
	public void setFinish(long finish){
		Log.i("booba", "setFinish " + finish);
		mFinish = finish;
	}
	
	public Action getAction(){
		return mAction;
	}
	
	public long getStart(){
		return mStart;
	}
	
	public long getFinish(){
		return mFinish;
	}
}
