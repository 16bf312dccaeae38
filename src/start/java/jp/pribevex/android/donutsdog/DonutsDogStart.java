/*
 * Drives the app end to end under Robolectric and prints what the widget and the settings screen
 * show; the tests also reuse it as their host. start sets the wall clock, places the widget and
 * sends a battery reading taken from system properties. It then opens the config screen and prints
 * the battery text and each day of eaten donuts. Every step that makes the app start its service
 * is followed by runStartedServices, which feeds the recorded start intents into one
 * ServiceController kept in mService, so everything that shares an instance sees a single service.
 */
package jp.pribevex.android.donutsdog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The start: Robolectric plays the device, and this class does Android's part that Robolectric
 * only records. It places a widget on the home screen, runs the service for each intent the app
 * starts it with, hands the service's binder to the bind, sends the battery broadcast and opens
 * the settings screen from the widget's tap.
 * Run it with: mvn -q test -Dtest=DonutsDogStart [-Dlevel=55 -Dscale=100 -Dstatus=3]
 */
@RunWith(RobolectricTestRunner.class)
public class DonutsDogStart {
	private final Application mApp = RuntimeEnvironment.getApplication();
	private ServiceController<DonutsDogService> mService;
	private int mStartId;

	@Test
	public void start() {
		// The device's clock: Robolectric's own starts at 1970.
		SystemClock.setCurrentTimeMillis(new Date().getTime());
		int widgetId = placeWidget();
		// Integer.getInteger reads -Dlevel, -Dscale and -Dstatus, falling back to 55 of 100 and
		// discharging when a property is missing or is not a number.
		sendBattery(Integer.getInteger("level", 55), Integer.getInteger("scale", 100),
				Integer.getInteger("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
		View widget = widgetView(widgetId);
		// The casts assume the widget shows the animal as a BitmapDrawable; any other drawable
		// type throws ClassCastException.
		Bitmap animal = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.imgAnimal)).getDrawable()).getBitmap();
		System.out.println("widget: " + ((TextView) widget.findViewById(R.id.txtStatus)).getText()
				+ " / dog " + animal.getWidth() + "x" + animal.getHeight());

		ConfigActivity config = openConfig(widgetId).get();
		System.out.println("screen: " + ((TextView) config.findViewById(R.id.txtBatteryStatus)).getText()
				+ " " + ((TextView) config.findViewById(R.id.txtBatteryRemain)).getText());
		ViewGroup used = (ViewGroup) config.findViewById(R.id.llUsedList);
		// Each child of llUsedList is one day. Its text children are printed as text, and its
		// image children by the name of the resource their drawable was created from.
		for (int i = 0; i < used.getChildCount(); i++) {
			ViewGroup day = (ViewGroup) used.getChildAt(i);
			StringBuilder line = new StringBuilder("eaten:");
			for (int j = 0; j < day.getChildCount(); j++) {
				View v = day.getChildAt(j);
				line.append(' ').append(v instanceof TextView ? ((TextView) v).getText()
						: mApp.getResources().getResourceEntryName(
								shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId()));
			}
			System.out.println(line);
		}
	}

	/** Places one widget as the home screen does; its provider's onUpdate starts the service. */
	public int placeWidget() {
		// createWidget runs the provider's onUpdate, and Robolectric only records the service
		// start made there; runStartedServices then runs it.
		int widgetId = widgetManager().createWidget(DonutsDogWidgetProvider.class, R.layout.widget_2_1);
		runStartedServices();
		return widgetId;
	}

	/** What the home screen shows for the widget. */
	public View widgetView(int widgetId) {
		return widgetManager().getViewFor(widgetId);
	}

	/**
	 * Runs the service for each intent the app started it with: created once, as Android does,
	 * with its binder handed to the bind by the CONFIG_CHANGED action.
	 */
	public ServiceController<DonutsDogService> runStartedServices() {
		Intent intent;
		// getNextStartedService removes each intent as it returns it, so the loop ends once every
		// recorded start is consumed, and a later call does not replay them.
		while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
			// Only the first intent creates the service; later intents, and later calls on this
			// instance, reuse it, so onCreate runs once per host.
			if (mService == null) {
				mService = Robolectric.buildService(DonutsDogService.class, intent).create();
				// Registering onBind's result for the CONFIG_CHANGED action makes a later
				// bindService with that action receive this same service's binder.
				Intent bind = new Intent(CommonDefs.MY_WIDGET_CONFIG_CHANGED);
				shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(bind,
						new ComponentName(mApp, DonutsDogService.class), mService.get().onBind(bind));
			}
			// mStartId grows by one per start, as successive start ids do on a device.
			mService.withIntent(intent).startCommand(0, ++mStartId);
		}
		// Runs what the start commands posted to the main looper, so the widget is drawn before
		// the caller looks at it.
		idle();
		return mService;
	}

	/** Sends the battery broadcast as the device does. */
	public void sendBattery(int level, int scale, int status) {
		// Sticky, so a receiver registered later still receives the last battery state.
		mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, scale)
				.putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
		idle();
	}

	/** Taps the widget and opens the screen that its PendingIntent starts, connected to the service. */
	public ActivityController<ConfigActivity> openConfig(int widgetId) {
		widgetView(widgetId).findViewById(R.id.rootLayout).performClick();
		// The click only records the activity start. The intent is taken here, and setup runs the
		// activity up to resumed and visible.
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		ActivityController<ConfigActivity> config = Robolectric.buildActivity(ConfigActivity.class, intent).setup();
		// Idles the main looper, so the service connection reaches the screen before the caller
		// reads it.
		runStartedServices();
		return config;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowAppWidgetManager widgetManager() {
		return shadowOf(AppWidgetManager.getInstance(mApp));
	}
}
