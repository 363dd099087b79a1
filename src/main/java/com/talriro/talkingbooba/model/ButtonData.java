/*
 * Describes one on-screen button read from an ini section: where it is drawn, which sprite area of
 * a source image it uses, its action name and the screen edge it anchors to. fromSection builds it
 * from ini keys, and the Parcelable methods let it pass between Android components. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.talriro.talkingbooba.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import org.ini4j.Profile;

public class ButtonData implements Parcelable {
	public static final int ANCHOR_TOP = 0;
	public static final int ANCHOR_BOTTOM = 1;
	
	public String name;
	public String actionName;
	
	public int left;
	public int top;
	public int width;
	public int height;
	
	public Rect imageRect;
	/**
	 * Holds ANCHOR_TOP or ANCHOR_BOTTOM as set through setAnchor, and starts at 0, which is
	 * ANCHOR_TOP.
	 */
	public int anchor;
	/**
	 * Defaults to 1 and keeps that value when an ini section has no parsable android key.
	 */
	public int android = 1;
	
	private ButtonData(){}
	
	/**
	 * Reads in writeToParcel's order, so a new field has to go at the same position in both
	 * methods.
	 */
	public ButtonData(Parcel in){
		name = in.readString();
		actionName = in.readString();
		
		left = in.readInt();
		top = in.readInt();
		width = in.readInt();
		height = in.readInt();
		
		imageRect = in.readParcelable(Rect.class.getClassLoader());
		anchor = in.readInt();
		android = in.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(actionName);
		
		dest.writeInt(left);
		dest.writeInt(top);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeParcelable(imageRect, 0);
		dest.writeInt(anchor);
		dest.writeInt(android);
	}
	
	public static final Creator<ButtonData> CREATOR = new Creator<ButtonData>() {
		
		@Override
		public ButtonData[] newArray(int size) {
			return new ButtonData[size];
		}
		
		@Override
		public ButtonData createFromParcel(Parcel in) {
			return new ButtonData(in);
		}
	};

	public static ButtonData fromSection(Profile.Section section){
		ButtonData result = new ButtonData();
		
		result.actionName = section.get("action");
		int w;
		// Falls back to src_width when width is missing or not a number; if both fail, the
		// NumberFormatException from the second parse propagates out of fromSection.
		try{
			w = Integer.parseInt(section.get("width"));
		}catch (Exception e) {
			w = Integer.parseInt(section.get("src_width"));
		}

		int h;
		try{
			h = Integer.parseInt(section.get("height"));
		}catch (Exception e) {
			h = Integer.parseInt(section.get("src_height"));
		}
		
		// Example: src_left 10, src_top 20, width 30 and height 40 give imageRect (10, 20, 40,
		// 60), while the left and top keys place the button itself.
		int left = Integer.parseInt(section.get("src_left"));
		int top = Integer.parseInt(section.get("src_top"));
		
		// A Rect takes right and bottom, so the sprite's size is added to its corner.
		result.imageRect = new Rect(left, top, left + w, top + h);
		result.width = w;
		result.height = h;
		result.left = Integer.parseInt(section.get("left"));
		result.top = Integer.parseInt(section.get("top"));

		try{
			result.android = Integer.parseInt(section.get("android"));
		}catch (Exception e) {}
		
		result.setAnchor(section.get("anchor"));
		
		return result;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Any value other than "top" or "bottom", null included, leaves anchor unchanged (0,
	 * ANCHOR_TOP, by default).
	 */
	public void setAnchor(String value){
		if("top".equals(value)){
			anchor = ANCHOR_TOP;
		}else if("bottom".equals(value)){
			anchor = ANCHOR_BOTTOM;
		}
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		String n = name != null ? name: "<null>";
		builder.append("Buba button: " + n + ", params: ");

		builder.append(top);
		builder.append(" ");
		builder.append(left);
		builder.append(" ");
		builder.append(width);
		builder.append(" ");
		builder.append(height);
		
		builder.append(", Action: ");
		
		String an = actionName != null ? actionName: "<null>";
		builder.append(an);
		
		return builder.toString();
	}
}
