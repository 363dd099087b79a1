package com.talriro.talkingbooba.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One action of the character: the span of the video from startTime to endTime, in milliseconds.
 * Parcel order must match in writeToParcel and Action(Parcel): name, startTime, endTime.
 */
public class Action implements Parcelable {
	public String name;
	public int startTime;
	public int endTime;

	public Action() {
	}

	public Action(Parcel in) {
		name = in.readString();
		startTime = in.readInt();
		endTime = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(startTime);
		dest.writeInt(endTime);
	}

	public static final Creator<Action> CREATOR = new Creator<Action>() {

		@Override
		public Action[] newArray(int size) {
			return new Action[size];
		}

		@Override
		public Action createFromParcel(Parcel in) {
			return new Action(in);
		}
	};

	@Override
	public String toString() {
		String nm = name != null ? name : "<null>";
		return "Buba action " + nm + ", params: " + startTime + " " + endTime;
	}
}
