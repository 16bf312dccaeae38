/*
 * Holds one day's donut count with a month/day label, converting it to and from a comma-separated
 * string and an Android Parcel. The date label is either empty or set from the current time, and
 * isToday compares it with the same format.
 */
package jp.pribevex.android.donutsdog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;
import android.util.Log;

public class UsedInfo implements Parcelable {
	private static final String LOG_TAG = "UsedInfo";

	/**
	 * Rebuilds through the Parcel constructor, which must read the string then the float in the
	 * order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<UsedInfo> CREATOR = new Parcelable.Creator<UsedInfo>() {
		public UsedInfo createFromParcel(Parcel in) {
			return new UsedInfo(in);
		}

		public UsedInfo[] newArray(int size) {
			return new UsedInfo[size];
		}
	};

	String mDateString;
	float mDonuts = 0;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mDateString);
		out.writeFloat(mDonuts);
	}

	public UsedInfo(Parcel in) {
		mDateString = in.readString();
		mDonuts = in.readFloat();
	}

	public UsedInfo() {
		mDateString = "";
	};

	/**
	 * For "3/14,2.5" this gives date "3/14" and 2.5 donuts; an empty first field keeps the date
	 * empty, and a non-numeric second field makes Float.valueOf throw.
	 */
	public UsedInfo(String csvString) {
		mDateString = "";
		if (csvString != null) {
			String[] vals = csvString.split(",");
			if (vals.length > 0) {
				if (vals[0] != null && !vals[0].equals("")) mDateString = vals[0];
			}
			if (vals.length > 1) {
				mDonuts = Float.valueOf(vals[1]);
			}
		}
	}

	public String getDateString() {
		return (mDateString.equals("")) ? "--/--" : mDateString;
	}

	public void setToday() {
		Time now = new Time();
		now.setToNow();
		// Time.month counts from zero, hence the +1; there is no zero padding or year, so "3/5"
		// matches every March 5th.
		this.mDateString = String.valueOf(now.month + 1) + "/" + String.valueOf(now.monthDay);
	}

	public float getDonuts() {
		return mDonuts;
	}

	public void setDonuts(float donuts) {
		Log.v(LOG_TAG, "setDonuts(" + donuts + ")");
		this.mDonuts = donuts;
	}

	public void addDonuts(float donuts) {
		Log.v(LOG_TAG, "setDonuts(" + donuts + ")");
		this.mDonuts += donuts;
	}

	public String getCsvString() {
		// An empty date writes ",2.5", which the CSV constructor reads back as an empty date.
		return mDateString + "," + mDonuts;
	}

	public boolean isToday() {
		Time now = new Time();
		now.setToNow();
		String nowDate = String.valueOf(now.month + 1) + "/" + String.valueOf(now.monthDay);

		return mDateString.equals(nowDate);
	}
}
