/*
 * Saves the widget settings and a seven-day history of donuts eaten in one private
 * SharedPreferences file. The settings are separate int keys (style, three donut slots,
 * background) read back with defaults from CommonDefs. The history uses keys Used_0 to Used_6,
 * newest at index 0, each holding a CSV string that UsedInfo converts. Reading the history rolls
 * it forward when its head is not today, and writes the shifted list back.
 */
package jp.pribevex.android.donutsdog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
	private static final String LOG_TAG = "DataManager";
	
	public static final String	PREF_NAME		= "DonutsDog";
	public static final String	PREF_STYLE		= "Style";
	public static final String	PREF_DONUT_1	= "Donut1";
	public static final String	PREF_DONUT_2	= "Donut2";
	public static final String	PREF_DONUT_3	= "Donut3";
	public static final String	PREF_BACKGROUND	= "Background";
	public static final String	PREF_USED		= "Used";

	/**
	 * Cached on first use, so later calls ignore the Context they are given.
	 */
	private static SharedPreferences	mPrefs	= null;

	public static void setAnimalInfo(Context context, AnimalInfo animalInfo) {
		SharedPreferences prefs	= getMySharedPreferences(context);
		// Needs at least three entries; only the first three are saved.
		int[] dntIds			= animalInfo.getDonuts();

		Editor editor	= prefs.edit();
		editor.putInt(PREF_STYLE, animalInfo.getStyleId());
		editor.putInt(PREF_DONUT_1, dntIds[0]);
		editor.putInt(PREF_DONUT_2, dntIds[1]);
		editor.putInt(PREF_DONUT_3, dntIds[2]);
		editor.putInt(PREF_BACKGROUND, animalInfo.getBackgroundId());
		editor.commit();
	}

	public static SharedPreferences getMySharedPreferences(Context context) {
		if (mPrefs == null) {
			mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
		return mPrefs;
	}

	public static AnimalInfo getAnimalInfo(Context context) {
		SharedPreferences prefs = getMySharedPreferences(context);

		int styleId = prefs.getInt(PREF_STYLE, CommonDefs.ANIMAL_STYLE_DEF);
		int[] donuts = { prefs.getInt(PREF_DONUT_1, CommonDefs.DONUT_DEF), 
				prefs.getInt(PREF_DONUT_2, CommonDefs.DONUT_DEF), 
				prefs.getInt(PREF_DONUT_3, CommonDefs.DONUT_DEF) };
		int bgId = prefs.getInt(PREF_BACKGROUND, CommonDefs.BACKGROUND_DEF);

		// Kind and pose are not saved; they always come back as the defaults.
		return new AnimalInfo(CommonDefs.ANIMAL_KIND_DEF, 
				styleId, 
				donuts,
				bgId,
				AnimalInfo.AnimalPose.Default);
	}

	public static List<UsedInfo> getUsedList(Context context) {
		SharedPreferences prefs = getMySharedPreferences(context);
		List<UsedInfo> usedList = new ArrayList<UsedInfo>();
		String csvVal;
		for (int i=0; i < 7; i++) {
			// An absent day is read as null and passed to UsedInfo as it is.
			csvVal = prefs.getString(PREF_USED + "_" + String.valueOf(i), null);
			usedList.add(new UsedInfo(csvVal));
		}

		// An empty date at the head is given today's date in memory only; nothing is saved in this
		// case.
		if (usedList.get(0).getDateString().equals("")) {
			usedList.get(0).setToday();

		} else if (!usedList.get(0).isToday()) {
			// need to add today's date at the head, remove most old data
			shiftUsedList(usedList);
			// The shifted list is saved at once so later reads find today at the head.
			setUsedList(context, usedList);
		}
		return usedList;
	}

	public static void setTodayUsedInfo(Context context, UsedInfo usedInfo) {
		SharedPreferences prefs = getMySharedPreferences(context);
		Editor editor = prefs.edit();

		// Only slot 0 is written, so the caller's entry becomes the head of the history.
		editor.putString(PREF_USED + "_0", usedInfo.getCsvString());
		editor.commit();
	}


	public static void setUsedList(Context context, List<UsedInfo> usedList) {
		SharedPreferences prefs = getMySharedPreferences(context);
		Editor editor = prefs.edit();

		// Requires at least seven entries in the list.
		for (int i=0; i < 7; i++) {
			editor.putString(PREF_USED + "_" + String.valueOf(i), usedList.get(i).getCsvString());
		}
		editor.commit();
	}

	/** 
	 * Shift Used list.
	 * Most old list will be removed.
	 * also add today's for head.
	 * 
	 * @param usedList list of used info
	 */
	private static void shiftUsedList(List<UsedInfo> usedList) {
		if (usedList != null) {
			if (usedList.size() > 0) {
				// Dropping the last (oldest) entry before inserting today at the head keeps the
				// list the same size.
				usedList.remove(usedList.size() - 1);
			}
			UsedInfo todayInfo = new UsedInfo();
			todayInfo.setToday();
			usedList.add(0, todayInfo);
		}
	}
}
