/*
 * Tests the home screen widget as the running service draws it from battery broadcasts, using the
 * host from DonutsDogStart. setUp clears preferences, sets the device clock and places the widget.
 * The helpers read the status text and the dog bitmap, tell the pose from which sample pixel is
 * not transparent, and restart the service so it reloads stored data. Messages come from string
 * arrays and the remaining percent sometimes shows instead, so checks test membership in an array,
 * not exact text. NATIVE graphics mode gives the bitmaps real pixels.
 */
package jp.pribevex.android.donutsdog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The widget as the home screen shows it, drawn by the service from the battery broadcasts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
	private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;
	// Colours of the placeholder images: dog style 1, donuts 1 to 3, and dnt_item_2.
	private static final int DOG_1 = 0xFFC8A165, DONUT_1 = 0xFFFF69B4, DONUT_2 = 0xFF5C3317, DONUT_3 = 0xFFFFD700;

	private final Application mApp = RuntimeEnvironment.getApplication();
	private final DonutsDogStart mHost = new DonutsDogStart();
	private int mWidgetId;

	@Before
	public void setUp() {
		DataManager.getMySharedPreferences(mApp).edit().clear().commit();
		setTime(15, 10);
		mWidgetId = mHost.placeWidget();
	}

	/** Robolectric's clock only goes forward. */
	private static void setTime(int dayOfDecember, int hour) {
		// GregorianCalendar counts months from zero, so 11 is the twelfth month.
		SystemClock.setCurrentTimeMillis(new GregorianCalendar(2026, 11, dayOfDecember, hour, 0).getTimeInMillis());
	}

	private String message() {
		return ((TextView) mHost.widgetView(mWidgetId).findViewById(R.id.txtStatus)).getText().toString();
	}

	private Bitmap dog() {
		ImageView animal = (ImageView) mHost.widgetView(mWidgetId).findViewById(R.id.imgAnimal);
		return ((BitmapDrawable) animal.getDrawable()).getBitmap();
	}

	/** The pose, told apart by where its placeholder shape lies, clear of the donuts. */
	private AnimalInfo.AnimalPose pose() {
		Bitmap dog = dog();
		// The first non-transparent sample wins, in this order; null means none of the four areas
		// is drawn.
		if (dog.getPixel(12, 32) != 0) return AnimalInfo.AnimalPose.Default;
		if (dog.getPixel(152, 80) != 0) return AnimalInfo.AnimalPose.Sleep;
		if (dog.getPixel(80, 5) != 0) return AnimalInfo.AnimalPose.Sit;
		return dog.getPixel(148, 60) != 0 ? AnimalInfo.AnimalPose.Back : null;
	}

	/** Stops the service and starts it again as the widget does, so it reads the stored data anew. */
	private void restartService() {
		// destroy ends the current service. A new host is then needed, because mHost still holds
		// the destroyed controller and would only send it another start.
		mHost.runStartedServices().destroy();
		// This explicit start with MY_WIDGET_UPDATE is recorded, and the new host then runs it on
		// a fresh service.
		mApp.startService(new Intent(mApp, DonutsDogService.class).setAction(CommonDefs.MY_WIDGET_UPDATE));
		new DonutsDogStart().runStartedServices();
	}

	/** Sends the broadcast until the message is one of the array's, not the remaining percent. */
	private String messageFor(int level, int scale, int status) {
		// At most 40 tries, so a message that never leaves the percent form is returned as it is
		// and fails the caller's check instead of looping forever.
		for (int i = 0; i < 40; i++) {
			mHost.sendBattery(level, scale, status);
			if (!message().startsWith("Battery:")) break;
		}
		return message();
	}

	private void assertMessageFrom(int arrayId, String message) {
		assertTrue(message, Arrays.asList(mApp.getResources().getStringArray(arrayId)).contains(message));
	}

	@Test
	public void placedWidgetShowsDogMessageBackgroundAndOpensSettings() {
		assertMessageFrom(R.array.msg_def, message());
		assertEquals(160, dog().getWidth());
		assertEquals(AnimalInfo.AnimalPose.Default, pose());
		ImageView background = (ImageView) mHost.widgetView(mWidgetId).findViewById(R.id.imgBackground);
		assertEquals(0xFFF0F0F0, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(0, 0));

		// The click only records the activity start; its component shows which screen the widget
		// opens.
		mHost.widgetView(mWidgetId).findViewById(R.id.rootLayout).performClick();
		assertEquals(ConfigActivity.class.getName(),
				shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void batteryBroadcastRedrawsWidgetCountsEatenDonutsAndCallsListeners() throws Exception {
		final BatteryInfo[] received = new BatteryInfo[1];
		// The listener is added on the in-process binder, so nothing is parcelled.
		IDonutsDogService.Stub.asInterface(mHost.runStartedServices().get().onBind(null))
				.addListener(new ICallbackListener.Stub() {
					public void updateBattery(BatteryInfo batteryInfo, List<UsedInfo> usedInfoList) {
						received[0] = batteryInfo;
					}
				});
		// 300 down to 200 of 300 is a drop of a third, counted as one donut today, and 200 of 300
		// is 66%.
		mHost.sendBattery(300, 300, DISCHARGING);
		mHost.sendBattery(200, 300, DISCHARGING);

		assertEquals(66, received[0].getRemain());
		assertEquals(1f, DataManager.getUsedList(mApp).get(0).getDonuts(), 0.001f);
		assertEquals(AnimalInfo.AnimalPose.Default, pose());
		// Either the percent or a default message may show at 66%.
		assertTrue(message(), message().equals("Battery:66%")
				|| Arrays.asList(mApp.getResources().getStringArray(R.array.msg_def)).contains(message()));
	}

	@Test
	public void eatenDonutsOfTodaySurviveAServiceRestart() {
		// After the restart and one broadcast, today's count is still the stored 1.5, so the
		// restarted service loaded it instead of starting from 0.
		UsedInfo today = new UsedInfo();
		today.setToday();
		today.setDonuts(1.5f);
		DataManager.setTodayUsedInfo(mApp, today);
		restartService();

		mHost.sendBattery(80, 100, DISCHARGING);
		assertEquals(1.5f, DataManager.getUsedList(mApp).get(0).getDonuts(), 0.001f);
	}

	@Test
	public void donutsOnTheDogFollowTheBatteryWithAPartialOne() {
		int[] donuts = {1, 2, 3};
		// Donuts 1, 2 and 3 go in slots 0 to 2, with style 1, background 0 and a null pose.
		DataManager.setAnimalInfo(mApp, new AnimalInfo(AnimalInfo.AnimalKind.Dog, 1, donuts, 0, null));
		restartService();

		// Charging keeps the pose (Back), so the donuts stay in place: slot 0 on top of 1, 1 on 2.
		int charging = BatteryManager.BATTERY_STATUS_CHARGING;
		mHost.sendBattery(100, 100, charging);
		assertArrayEquals(new int[] {DONUT_1, DONUT_2, DONUT_3},
				new int[] {dog().getPixel(55, 29), dog().getPixel(86, 29), dog().getPixel(105, 29)});
		// 66%: slots 1 and 2 only.
		mHost.sendBattery(200, 300, charging);
		assertArrayEquals(new int[] {DOG_1, DONUT_2, DONUT_3},
				new int[] {dog().getPixel(55, 29), dog().getPixel(86, 29), dog().getPixel(105, 29)});
		// 1.5 donuts: slot 2 whole, and the bottom half of slot 1's item at the bottom left.
		mHost.sendBattery(50, 100, charging);
		assertArrayEquals(new int[] {DOG_1, DONUT_3, DONUT_2, DOG_1},
				new int[] {dog().getPixel(70, 29), dog().getPixel(105, 29), dog().getPixel(24, 90), dog().getPixel(24, 60)});
	}

	@Test
	public void poseAndMessageFollowStatusBatteryAndDonuts() {
		// Each call repeats the reading until a message shows, so pose() then looks at the bitmap
		// drawn for that same reading.
		assertMessageFrom(R.array.msg_charging, messageFor(20, 100, BatteryManager.BATTERY_STATUS_CHARGING));
		assertEquals(AnimalInfo.AnimalPose.Back, pose());
		assertMessageFrom(R.array.msg_weak, messageFor(30, 100, DISCHARGING));
		assertEquals(AnimalInfo.AnimalPose.Sleep, pose());
		assertMessageFrom(R.array.msg_sit, messageFor(50, 100, DISCHARGING));
		assertEquals(AnimalInfo.AnimalPose.Sit, pose());
		assertMessageFrom(R.array.msg_worry, messageFor(100, 100, DISCHARGING));
		assertEquals(AnimalInfo.AnimalPose.Back, pose());
		assertMessageFrom(R.array.msg_def, messageFor(200, 300, DISCHARGING));
		assertEquals(AnimalInfo.AnimalPose.Default, pose());
	}

	@Test
	public void hourOfDayChangesMessageAndNightPutsTheDogToSleep() {
		// The clock moves to the next day at hours 6, 12 and 23, in increasing order, as the
		// forward-only clock requires.
		setTime(16, 6);
		assertMessageFrom(R.array.msg_wakeup, messageFor(50, 100, DISCHARGING));
		assertEquals(AnimalInfo.AnimalPose.Sit, pose());
		setTime(16, 12);
		assertMessageFrom(R.array.msg_lunch, messageFor(200, 300, DISCHARGING));
		assertEquals(AnimalInfo.AnimalPose.Default, pose());
		setTime(16, 23);
		assertMessageFrom(R.array.msg_sleep, messageFor(100, 100, DISCHARGING));
		assertEquals(AnimalInfo.AnimalPose.Sleep, pose());
		// Charging keeps its message whatever the hour.
		assertMessageFrom(R.array.msg_charging, messageFor(100, 100, BatteryManager.BATTERY_STATUS_CHARGING));
	}

	@Test
	public void removingTheWidgetStopsTheService() {
		// Android hands the delete broadcast to a new provider, not to the one that ran onUpdate.
		new DonutsDogWidgetProvider().onDeleted(mApp, new int[] {mWidgetId});
		// onDeleted asks for the service to stop, and Robolectric records this as a stopped
		// service.
		assertEquals(DonutsDogService.class.getName(),
				shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void serviceRestartedWithoutAnIntentKeepsFollowingTheBattery() {
		// A sticky service killed by the system comes back with a null intent.
		mHost.runStartedServices().get().onStartCommand(null, Service.START_FLAG_RETRY, 99);
		// At 20% discharging the dog sleeps, which shows the service still handles broadcasts
		// after the null-intent start.
		mHost.sendBattery(20, 100, DISCHARGING);
		assertEquals(AnimalInfo.AnimalPose.Sleep, pose());
	}
}
