/*
 * Describes one gesture trigger (tap, shake or rotate) and the action name it fires, along with a
 * tap rectangle, and can be passed through a Parcel.
 */
package com.talriro.talkingbooba.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Trigger implements Parcelable {

	public static enum TriggerType {
		UNDEFINED(0), TAP(1), SHAKE(2), ROTATE(3);
	    
	    /**
	     * Written to a Parcel and restored with values()[value], which works only while each value
	     * equals its constant's ordinal, as 0 to 3 do.
	     */
	    private final int value;
	    
	    private TriggerType(int value) {
	          this.value = value;
	    }
	    
	    public int getValue() {
	        return value;
	    }
	}
	
	public TriggerType type;
	public String name;
	public String actionName;
	
	public int tapTop;
	public int tapLeft;
	public int tapWidth;
	public int tapHeight;
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(actionName);
		// type has to be non-null here, since getValue is called on it; the no-argument
		// constructor sets UNDEFINED.
		dest.writeInt(type.getValue());
		dest.writeInt(tapLeft);		
		dest.writeInt(tapTop);		
		dest.writeInt(tapWidth);		
		dest.writeInt(tapHeight);
	}
	
	public static final Creator<Trigger> CREATOR = new Creator<Trigger>() {
		
		@Override
		public Trigger[] newArray(int size) {
			return new Trigger[size];
		}
		
		@Override
		public Trigger createFromParcel(Parcel in) {
			return new Trigger(in);
		}
	};
	
	/**
	 * Reads in writeToParcel's order: name, action name, type, then left, top, width, height.
	 */
	public Trigger(Parcel in){
		name = in.readString();
		actionName = in.readString();
		type = TriggerType.values()[in.readInt()];
		tapLeft = in.readInt();
		tapTop = in.readInt();
		tapWidth = in.readInt();
		tapHeight = in.readInt();
	}
	
	public Trigger(){
		type = TriggerType.UNDEFINED;
		tapTop = 0;
		tapLeft = 0;
		tapWidth = 0;
		tapHeight = 0;
		name = null;
		actionName = null;
	}
	
	@Override
	public String toString() {
		String nm = name != null ? name: "<null>";
		String anm = actionName != null ? actionName: "<null>";
		
		String s;
		
		switch(type){
		case UNDEFINED:
			s = "Buba action trigger " + nm;
			s += ", type: UNDEFINED";
			break;
		case TAP:
			s = "Buba action trigger " + nm;
			s += ", type: TAP";
			s += ", actionName" + anm;
			// Only TAP prints the rectangle, in top, left, width, height order.
			s += ", params: " + tapTop + " " + tapLeft + " " + tapWidth + " " + tapHeight;
			break;
		case SHAKE:
			s = "Buba action trigger " + nm;
			s += ", type: SHAKE";
			s += ", actionName" + anm;		
			break;
		case ROTATE:
			s = "Buba action trigger " + nm;
			s += ", type: ROTATE";
			s += ", actionName" + anm;		
			break;
		default:
			s = "Buba action trigger " + nm;
			s += ", type: WRONG!";
			s += ", actionName" + anm;		
			break;
		}
		
		return s;
	}
}
