/*
 * Unit tests of the data rules, with no widget or screen involved. They cover the seven-day
 * history in preferences, BatteryInfo's used level, percent and donut counts, and Util's whole and
 * quarter parts. They also cover UsedInfo's CSV form and AnimalInfo's donut slots, resource ids
 * and parceling. day builds a Time on a given day of one fixed month, so only the day changes
 * between readings.
 */
package jp.pribevex.android.donutsdog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.BatteryManager;
import android.os.Parcel;
import android.text.format.Time;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the widget and the config screen rest on: battery, donut counts, history and the animal's choice. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;

	private static Time day(int monthDay) {
		Time time = new Time();
		// Time.set takes the day, a zero-based month and the year, so month 11 comes back as 12 in
		// getDateString, as "12/1" and "12/2" below show.
		time.set(monthDay, 11, 2026);
		return time;
	}

	@Test
	public void historyShiftsByOneOnANewDay() {
		Application app = RuntimeEnvironment.getApplication();
		DataManager.getMySharedPreferences(app).edit().clear().commit();
		// With no stored history, getUsedList still returns seven entries, and the first is marked
		// as today.
		List<UsedInfo> first = DataManager.getUsedList(app);
		assertEquals(7, first.size());
		assertTrue(first.get(0).isToday());

		// Seeds Used_0 to Used_6 with past days "1/10" down to "1/4" and counts 0 to 6; none of
		// them is today.
		for (int i = 0; i < 7; i++) {
			DataManager.getMySharedPreferences(app).edit()
					.putString("Used_" + i, "1/" + (10 - i) + "," + i).commit();
		}
		// On reading, a new today entry with 0 donuts takes index 0 and each stored day moves down
		// one place. "1/10" becomes index 1, and "1/5" becomes index 6 and is written back as
		// Used_6. "1/4" drops off.
		List<UsedInfo> shifted = DataManager.getUsedList(app);
		assertEquals(7, shifted.size());
		assertTrue(shifted.get(0).isToday());
		assertEquals(0f, shifted.get(0).getDonuts(), 0f);
		assertEquals("1/10", shifted.get(1).getDateString());
		assertEquals("1/5", shifted.get(6).getDateString());
		assertEquals("1/5,5.0", DataManager.getMySharedPreferences(app).getString("Used_6", null));
	}

	@Test
	public void usedLevelCountsOnlyDropsAndRestartsOnANewDate() {
		// Only drops count: 80 to 75 adds 5, the charging rise to 90 adds nothing, and 90 to 85
		// adds 5 more, for 10.
		BatteryInfo info = new BatteryInfo(day(1), DISCHARGING, 0, 80, 100);
		info.setInfo(day(1), DISCHARGING, 0, 75, 100);
		info.setInfo(day(1), BatteryManager.BATTERY_STATUS_CHARGING, 0, 90, 100);
		info.setInfo(day(1), DISCHARGING, 0, 85, 100);
		assertEquals(10, info.getUsedLevel());
		// A reading on a new day restarts the count: 85 to 80 gives 5, and the date moves to the
		// new day.
		info.setInfo(day(2), DISCHARGING, 0, 80, 100);
		assertEquals(5, info.getUsedLevel());
		assertEquals("12/2", info.getDateString());
	}

	@Test
	public void remainAndDonutsFollowLevelAndScale() {
		BatteryInfo info = new BatteryInfo(day(1), DISCHARGING, 0, 2, 3);
		// Remain is the percent rounded down, so 2 of 3 gives 66; a default BatteryInfo reports 0.
		assertEquals(66, info.getRemain());
		assertEquals(0, new BatteryInfo().getRemain());

		info = new BatteryInfo(day(1), DISCHARGING, 0, 50, 100);
		// 50 of 100 is worth 1.5 donuts.
		assertEquals(1.5f, info.getRestDonuts(), 0.0001f);
		// Adding 0.5 donuts becomes a whole 16 levels, and 16 levels read back as 0.48 donuts, so
		// the round trip loses the fraction.
		info.addUsedDonuts(0.5f);
		assertEquals(16, info.getUsedLevel());
		assertEquals(0.48f, info.getUsedDonuts(), 0.0001f);

		// 500 of 1000 on another day is not a change from 50 of 100, while 49% or a charging
		// status is.
		assertFalse(info.isChange(new BatteryInfo(day(2), DISCHARGING, 0, 500, 1000)));
		assertTrue(info.isChange(new BatteryInfo(day(1), DISCHARGING, 0, 49, 100)));
		assertTrue(info.isChange(new BatteryInfo(day(1), BatteryManager.BATTERY_STATUS_CHARGING, 0, 50, 100)));
	}

	@Test
	public void batteryParcelAndCopyKeepUsedLevelAndStatusAndHealthReadAsText() {
		BatteryInfo info = new BatteryInfo(day(1), BatteryManager.BATTERY_STATUS_FULL,
				BatteryManager.BATTERY_HEALTH_OVERHEAT, 90, 100);
		// Lowering the level from 90 to 70 records 20 used levels, and the copy constructor keeps
		// them.
		info.setLevel(70);
		assertEquals(20, new BatteryInfo(info).getUsedLevel());
		Parcel parcel = Parcel.obtain();
		info.writeToParcel(parcel, 0);
		// Rewinding to position 0 is needed before the creator can read back what writeToParcel
		// wrote.
		parcel.setDataPosition(0);
		BatteryInfo copy = BatteryInfo.CREATOR.createFromParcel(parcel);
		assertEquals(20, copy.getUsedLevel());
		assertEquals(70, copy.getRemain());
		assertEquals("12/1", copy.getDateString());
		Application app = RuntimeEnvironment.getApplication();
		// The status and health codes read as the app's English strings.
		assertEquals("Full", copy.getStatusString(app));
		assertEquals("Overheat", copy.getHealthString(app));
	}

	@Test
	public void wholeAndQuarterParts() {
		// getIntFromFloat drops the fraction toward zero, so -2.7 gives -2. getDecimalFromFloat
		// rounds the fraction down to a quarter step: 0.2 gives 0, 0.3 gives 0.25, 0.6 gives 0.5
		// and 0.8 gives 0.75. A negative value gives 0.
		assertEquals(3, Util.getIntFromFloat(3.6f));
		assertEquals(-2, Util.getIntFromFloat(-2.7f));
		assertEquals(0f, Util.getDecimalFromFloat(2.2f), 0f);
		assertEquals(0.25f, Util.getDecimalFromFloat(2.3f), 0f);
		assertEquals(0.5f, Util.getDecimalFromFloat(2.6f), 0f);
		assertEquals(0.75f, Util.getDecimalFromFloat(2.8f), 0f);
		assertEquals(0f, Util.getDecimalFromFloat(-0.6f), 0f);
		// getResourceId maps a drawable name to its id, and gives Util.NO_ID for a name that has
		// no drawable.
		assertEquals(R.drawable.dnt_used_50, Util.getResourceId(new R.drawable(), "dnt_used_50"));
		assertEquals(Util.NO_ID, Util.getResourceId(new R.drawable(), "dnt_used_0"));
	}

	@Test
	public void usedInfoCsvFormAndToday() {
		// The CSV form is the date, then the count; adding 0.25 to 1.5 writes "3/5,1.75".
		UsedInfo info = new UsedInfo("3/5,1.5");
		assertEquals("3/5", info.getDateString());
		assertEquals(1.5f, info.getDonuts(), 0f);
		info.addDonuts(0.25f);
		assertEquals("3/5,1.75", info.getCsvString());
		assertFalse(info.isToday());
		// A null CSV, or one with no date, shows "--/--" as its date.
		assertEquals("--/--", new UsedInfo((String) null).getDateString());
		assertEquals("--/--", new UsedInfo(",2.0").getDateString());

		// The today mark survives the CSV round trip, so it is part of the stored form.
		info.setToday();
		assertTrue(info.isToday());
		assertTrue(new UsedInfo(info.getCsvString()).isToday());
	}

	/**
	 * A count that is not a number throws NumberFormatException instead of reading as 0.
	 */
	@Test(expected = NumberFormatException.class)
	public void usedInfoRefusesAnUnreadableCount() {
		new UsedInfo("3/5,many");
	}

	@Test
	public void animalDonutSlotsNamesAndParcel() {
		// The two donuts given fill slots 0 and 1, and the third slot gets CommonDefs.DONUT_DEF.
		AnimalInfo info = new AnimalInfo(AnimalInfo.AnimalKind.Dog, 2, new int[] {4, 5}, 3, AnimalInfo.AnimalPose.Sit);
		assertArrayEquals(new int[] {4, 5, CommonDefs.DONUT_DEF}, info.getDonuts());
		// -1 is ignored by both setters, which keep the earlier style 2 and background 3.
		info.setStyleId(-1);
		info.setBackgroundId(-1);
		assertEquals(2, info.getStyleId());
		assertEquals(3, info.getBackgroundId());
		assertEquals(R.drawable.dog_2_sit, info.getAnimalResourceId());
		assertEquals(R.drawable.bg_3, info.getBackgroundResourceId());
		assertEquals(R.drawable.dnt_5, info.getDonutResourceId(5));
		assertEquals(R.drawable.dnt_item_5, info.getDonutItemResourceId(5));

		// The copy has its own donut array, so changing its slot 0 leaves the original's 4 in
		// place.
		AnimalInfo copy = new AnimalInfo(info);
		copy.setDonuts(0, 9);
		assertEquals(4, info.getDonuts()[0]);

		Parcel parcel = Parcel.obtain();
		info.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		AnimalInfo back = AnimalInfo.CREATOR.createFromParcel(parcel);
		assertEquals(AnimalInfo.AnimalKind.Dog, back.getKind());
		assertEquals(AnimalInfo.AnimalPose.Sit, back.getPose());
		assertArrayEquals(new int[] {4, 5, 1}, back.getDonuts());
		assertEquals(2, back.getStyleId());
		assertEquals(3, back.getBackgroundId());

		// setKindId maps a value back to its kind, and an unknown value such as 7 falls back to
		// Dog.
		back.setKindId(AnimalInfo.AnimalKind.Cat.getValue());
		assertEquals(AnimalInfo.AnimalKind.Cat, back.getKind());
		back.setKindId(AnimalInfo.AnimalKind.Pig.getValue());
		assertEquals(AnimalInfo.AnimalKind.Pig, back.getKind());
		back.setKindId(7);
		assertEquals(AnimalInfo.AnimalKind.Dog, back.getKind());
	}

	/**
	 * There is no fourth slot, so a four-element array makes setDonuts throw
	 * ArrayIndexOutOfBoundsException.
	 */
	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void animalRefusesAFourthDonut() {
		new AnimalInfo().setDonuts(new int[] {1, 2, 3, 4});
	}
}
