/*
 * Tests the settings screen through the same host that DonutsDogStart provides. Every test starts
 * from cleared preferences, a placed widget and a 55 of 100 discharging battery, then opens the
 * screen from the widget's tap. Assertions read view texts, pixels of the preview and the stored
 * AnimalInfo, so they depend on the layout ids, the drawables and the order of the list children.
 * NATIVE graphics mode gives the bitmaps real pixels, which the pixel checks need.
 */
package jp.pribevex.android.donutsdog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The settings screen, opened from the widget's tap and connected to the service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigActivityTest {
	private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;

	private final Application mApp = RuntimeEnvironment.getApplication();
	private final DonutsDogStart mHost = new DonutsDogStart();
	private int mWidgetId;
	private ActivityController<ConfigActivity> mController;
	private ConfigActivity mConfig;

	@Before
	public void setUp() {
		// Clearing first makes every test start from the app's defaults instead of an earlier
		// stored choice or history.
		DataManager.getMySharedPreferences(mApp).edit().clear().commit();
		mWidgetId = mHost.placeWidget();
		mHost.sendBattery(55, 100, DISCHARGING);
		mController = mHost.openConfig(mWidgetId);
		mConfig = mController.get();
	}

	private String text(int id) {
		return ((TextView) mConfig.findViewById(id)).getText().toString();
	}

	private void tap(int listId, int index) {
		((ViewGroup) mConfig.findViewById(listId)).getChildAt(index).performClick();
	}

	private int previewPixel(int x, int y) {
		ImageView preview = (ImageView) mConfig.findViewById(R.id.imgPreview);
		return ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(x, y);
	}

	private int previewBackground() {
		return ((BitmapDrawable) mConfig.findViewById(R.id.previewLayout).getBackground()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void screenShowsListsBatteryAndSevenDaysAndFollowsTheBatteryWhileVisible() {
		assertEquals(6, ((ViewGroup) mConfig.findViewById(R.id.llAnimalList)).getChildCount());
		assertEquals(15, ((ViewGroup) mConfig.findViewById(R.id.llDonutList)).getChildCount());
		assertEquals(7, ((ViewGroup) mConfig.findViewById(R.id.llBackgroundList)).getChildCount());
		assertEquals("OK", text(R.id.btnOk));
		assertEquals("Discharging", text(R.id.txtBatteryStatus));
		assertEquals("55%", text(R.id.txtBatteryRemain));
		assertEquals(0xFFC8A165, previewPixel(12, 60));
		assertEquals(0xFFF0F0F0, previewBackground());
		ViewGroup used = (ViewGroup) mConfig.findViewById(R.id.llUsedList);
		assertEquals(7, used.getChildCount());

		// 55 to 40 of 100 is 0.45 eaten donuts: today's column, the last, shows a quarter.
		mHost.sendBattery(40, 100, DISCHARGING);
		assertEquals("40%", text(R.id.txtBatteryRemain));
		ViewGroup today = (ViewGroup) used.getChildAt(6);
		assertEquals(2, today.getChildCount());
		assertTrue(today.getChildAt(0) instanceof ImageView);

		// Once the screen is paused and stopped it no longer follows the battery, so the text
		// keeps the 40% it had before.
		mController.pause().stop();
		mHost.sendBattery(30, 100, DISCHARGING);
		assertEquals("40%", text(R.id.txtBatteryRemain));
	}

	@Test
	public void pickingAStyleRedrawsThePreview() {
		tap(R.id.llAnimalList, 2);
		assertEquals(0xFF9E9E9E, previewPixel(12, 60));
	}

	@Test
	public void donutPicksFillTheThreeSlotsInTurnAndRedrawThePreview() {
		// Picks fill slots 0, 1 and 2 and then wrap. Indexes 4 to 7 give donut ids 5 to 8, and the
		// fourth pick, 8, replaces slot 0, which leaves {8, 6, 7}.
		tap(R.id.llDonutList, 4);
		assertEquals(0xFF00CED1, previewPixel(58, 24));
		tap(R.id.llDonutList, 5);
		tap(R.id.llDonutList, 6);
		tap(R.id.llDonutList, 7);
		// OK stores the picks; the assertion reads them back through DataManager.
		mConfig.findViewById(R.id.btnOk).performClick();
		assertArrayEquals(new int[] {8, 6, 7}, DataManager.getAnimalInfo(mApp).getDonuts());
	}

	@Test
	public void pickingABackgroundOrNoneChangesThePreviewBackground() {
		tap(R.id.llBackgroundList, 2);
		assertEquals(0xFFF0FFF0, previewBackground());
		// None brings back the default background, the same pixel as before any pick.
		mConfig.findViewById(R.id.txtBackgroundNone).performClick();
		assertEquals(0xFFF0F0F0, previewBackground());
	}

	@Test
	public void okStoresTheChoiceRedrawsTheWidgetAndCloses() {
		// List indexes start at zero while stored ids start at one: animal index 3 is stored as
		// style 4, and background index 4 as id 5.
		tap(R.id.llAnimalList, 3);
		tap(R.id.llBackgroundList, 4);
		mConfig.findViewById(R.id.btnOk).performClick();

		AnimalInfo stored = DataManager.getAnimalInfo(mApp);
		assertEquals(4, stored.getStyleId());
		assertEquals(5, stored.getBackgroundId());
		View widget = mHost.widgetView(mWidgetId);
		ImageView background = (ImageView) widget.findViewById(R.id.imgBackground);
		assertEquals(0xFFE6E6FA, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(0, 0));
		ImageView animal = (ImageView) widget.findViewById(R.id.imgAnimal);
		assertEquals(0xFFE0B0FF, ((BitmapDrawable) animal.getDrawable()).getBitmap().getPixel(80, 90));
		// isFinishing shows that OK closed the screen after storing the choice.
		assertTrue(mConfig.isFinishing());
	}

	@Test
	public void adViewIsEnabledWhileStartedAndDisabledOnPause() {
		View ad = mConfig.findViewById(R.id.medibaView);
		mController.pause();
		assertFalse(ad.isEnabled());
		// Stop, restart and start, in that order, is how the controller brings a stopped activity
		// back to the foreground.
		mController.stop().restart().start();
		assertTrue(ad.isEnabled());
	}

	@Test
	public void leavingBeforeTheServiceConnectsStillUnbinds() {
		// The connection is handed over only when the main looper runs, so it has not arrived yet.
		Robolectric.buildActivity(ConfigActivity.class).create().start().stop();
		// Stopping counts exactly one unbind, even though onServiceConnected never ran.
		assertEquals(1, shadowOf(mApp).getUnboundServiceConnections().size());
	}
}
