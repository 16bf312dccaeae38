/*
 * Records one battery reading (status, health, level, scale) with a month/day stamp and a running
 * total of level lost since that stamp was set. setLevel adds each drop to the total and setDate
 * clears it when the stamp changes, so setInfo sets the date before the level. The donut getters
 * convert level and used level to a 0 to 3 scale that AnimalInfo uses to choose how many donuts to
 * draw.
 */
package jp.pribevex.android.donutsdog;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;
import android.util.Log;

public class BatteryInfo implements Parcelable {

	private static final String LOG_TAG = "BatteryInfo";
	
	// Implementation of Parcelable
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Write order must match the Parcel constructor.
		out.writeString(mDate);
		out.writeInt(mStatus);
		out.writeInt(mHealth);
		out.writeInt(mLevel);
		out.writeInt(mScale);
		
		out.writeInt(mUsedLevel);
	}
	/**
	 * Uses setDateString, not setDate, so the used level is not cleared; mUsedLevel is assigned
	 * last and overrides anything setLevel added.
	 */
	public BatteryInfo(Parcel in) {
		setDateString(in.readString());
		setStatus(in.readInt());
		setHealth(in.readInt());
		setLevel(in.readInt());
		setScale(in.readInt());
		
		mUsedLevel = in.readInt();
	}
	
	public final static Parcelable.Creator<BatteryInfo> CREATOR = new Parcelable.Creator<BatteryInfo>() {
		@Override
		public BatteryInfo createFromParcel(Parcel in) {
			return new BatteryInfo(in);
		}
		@Override
		public BatteryInfo[] newArray(int size) {
			return new BatteryInfo[size];
		}
	};


	private String mDate;

	private int mStatus;

	private int mHealth;

	private int mLevel;

	private int mScale;
	
	private int mUsedLevel;

	public BatteryInfo() {
		setDate(null);
		setStatus(-1);
		setHealth(-1);
		// Level starts at -1, so a first reading of 0 or more adds nothing to the used level.
		mLevel = -1;
		mScale = -1;
		mUsedLevel = 0;
	}

	/**
	 * Fields start at zero here, so the setLevel inside setInfo records no drop.
	 */
	public BatteryInfo(Time date, int status, int health, int level, int scale) {
		setInfo(date, status, health, level, scale);
	}
	
	public BatteryInfo(BatteryInfo batteryInfo) {
		setDateString(batteryInfo.getDateString());
		setStatus(batteryInfo.getStatus());
		setHealth(batteryInfo.getHealth());
		setLevel(batteryInfo.getLevel());
		setScale(batteryInfo.getScale());
		// Assigned after setLevel so the source's total wins.
		mUsedLevel = batteryInfo.getUsedLevel();
	}

	public void setInfo(Time date, int status, int health, int level, int scale) {
		// Date first: a new day clears the used total before the drop from this reading is added.
		setDate(date);
		setStatus(status);
		setHealth(health);
		setLevel(level);
		setScale(scale);
	}
	/**
	 * Only the whole percent and the status are compared; level 450 then 449 on scale 1000 gives
	 * 45 both times and counts as no change.
	 */
	public boolean isChange(BatteryInfo btryInfo) {
		if (getRemain() != btryInfo.getRemain()) {
			return true;
		} 
		if (getStatus() != btryInfo.getStatus()) {
			return true;
		}
		return false;
	}

	//
	// Getter/Setterかんすう
	//
	public String getDateString() { return mDate; }
	public void setDateString(String dateStr) { mDate = dateStr; }
	
	public void setDate(Time date) {
		String dateStr = "";
		if (date != null) {
			// Month
			dateStr += String.valueOf(date.month + 1);

			// Day
			dateStr += "/" + String.valueOf(date.monthDay);
		}
		// Any different stamp resets the used level, including the first one and the empty string
		// that a null date gives.
		if (!dateStr.equals(mDate)) {
			mUsedLevel = 0;
		}
		mDate = dateStr;
	}

	public void setStatus(int status) {
		mStatus = status;
	}
	public int getStatus() {
		return mStatus;
	}
	public String getStatusString(Context context) {
		String ret = "";
		// Codes not listed return an empty string; the same holds for health below.
		switch(mStatus) {
		case  BatteryManager.BATTERY_STATUS_CHARGING:
			ret = context.getResources().getString(R.string.status_charging);
			break;
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			ret = context.getResources().getString(R.string.status_discharging);
			break;
		case BatteryManager.BATTERY_STATUS_FULL:
			ret = context.getResources().getString(R.string.status_full);
			break;
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			ret = context.getResources().getString(R.string.status_not_charging);
			break;
		case BatteryManager.BATTERY_STATUS_UNKNOWN:
			ret = context.getResources().getString(R.string.status_unknown);
			break;
		}
		return ret;
	}

	public void setHealth(int health) {
		mHealth = health;
	}
	public int getHealth() {
		return mHealth;
	}
	public String getHealthString(Context context) {
		String ret = "";
		switch(mHealth) {
		case  BatteryManager.BATTERY_HEALTH_DEAD:
			ret = context.getResources().getString(R.string.health_dead);
			break;
		case BatteryManager.BATTERY_HEALTH_GOOD:
			ret = context.getResources().getString(R.string.health_good);
			break;
		case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			ret = context.getResources().getString(R.string.health_overheat);
			break;
		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			ret = context.getResources().getString(R.string.health_voltage);
			break;
		case BatteryManager.BATTERY_HEALTH_UNKNOWN:
			ret = context.getResources().getString(R.string.health_unknown);
			break;
		case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
			ret = context.getResources().getString(R.string.health_unspecified_failure);
			break;
		}
		return ret;
	}

	public void setLevel(int level) {
		// Only drops count: 80 then 75 adds 5, while a rise to 90 adds nothing.
		if (mLevel > level) {
			mUsedLevel += (mLevel - level);
		}
		mLevel = level;
	}
	public int getLevel() {
		return mLevel;
	}
	
	public int getUsedLevel() {
		return mUsedLevel;
	}

	public int getScale() {
		return mScale;
	}
	public void setScale(int scale) {
		mScale = scale;
	}

	public int getRemain() {
		Log.d(LOG_TAG,"getRemain() level=" + mLevel + " scale=" + mScale);
		// Truncated percent: level 1 of scale 3 gives 33; a negative level or scale gives 0.
		if (mLevel >= 0 && mScale >= 0) {
			return (int)((float)mLevel / mScale * 100);
		} else {
			return 0;
		}
	}
	
	public float getRestDonuts() {
		// Level 80 of scale 100 gives 2.4 donuts.
		float dntPrc = (float)mLevel / mScale;
		return 3f * dntPrc;
	}
	
	public float getUsedDonuts() {
		float dntPrc = (float)mUsedLevel / mScale;
		return 3f * dntPrc;
	}
	
	public void addUsedDonuts(float donuts) {
		// Inverse of getUsedDonuts with truncation: on scale 100, half a donut adds 16.
		mUsedLevel += (int)(mScale * donuts / 3f);
	}
}
