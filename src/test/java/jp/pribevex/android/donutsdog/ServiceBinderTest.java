/*
 * Checks every IDonutsDogService method twice. The first pass uses the service's own binder, where
 * asInterface returns the Stub itself. The second uses an anonymous Binder that forwards each
 * transaction, so asInterface builds a Proxy and every argument and result is parcelled. Recorder
 * keeps the last updateBattery call, which shows whether a listener is still registered.
 */
package jp.pribevex.android.donutsdog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** IDonutsDogService as ConfigActivity uses it, in process and through a Binder proxy. */
@RunWith(RobolectricTestRunner.class)
public class ServiceBinderTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	private static class Recorder extends ICallbackListener.Stub {
		BatteryInfo battery;
		List<UsedInfo> used;
		public void updateBattery(BatteryInfo batteryInfo, List<UsedInfo> usedInfoList) {
			battery = batteryInfo;
			used = usedInfoList;
		}
	}

	@Test
	public void everyCallWorksInProcessAndThroughAProxy() throws RemoteException {
		DataManager.getMySharedPreferences(mApp).edit().clear().commit();
		DonutsDogStart host = new DonutsDogStart();
		host.placeWidget();
		// onBind is called directly, outside any bind, to get the service's binder.
		final IBinder local = host.runStartedServices().get().onBind(null);
		// A binder of another process: no local interface, every call parcelled.
		IBinder remote = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				// Forwarding with the same parcels makes the Stub's onTransact read exactly what
				// the Proxy wrote.
				return local.transact(code, data, reply, flags);
			}
		};
		// For the forwarder, queryLocalInterface finds nothing, so a Proxy comes back, and a Proxy
		// is not a Binder.
		assertSame(local, IDonutsDogService.Stub.asInterface(local));
		assertFalse(IDonutsDogService.Stub.asInterface(remote) instanceof Binder);

		// Raised on each pass, giving 3 and then 4, so the second pass stores a style that differs
		// from the first.
		int style = 2;
		for (IBinder binder : new IBinder[] {local, remote}) {
			IDonutsDogService service = IDonutsDogService.Stub.asInterface(binder);
			Recorder listener = new Recorder();
			service.addListener(listener);
			// sendBattery idles the main looper, so the callback has arrived by the time the
			// asserts run.
			host.sendBattery(80, 100, android.os.BatteryManager.BATTERY_STATUS_FULL);
			assertEquals(80, listener.battery.getRemain());
			assertEquals(7, listener.used.size());

			BatteryInfo battery = service.getBatteryInfo();
			assertEquals(80, battery.getLevel());
			assertEquals(android.os.BatteryManager.BATTERY_STATUS_FULL, battery.getStatus());
			assertEquals(7, service.getUsedInfoList().size());

			service.updateWidget(new AnimalInfo(AnimalInfo.AnimalKind.Dog, ++style, new int[] {2, 3, 4}, 5,
					AnimalInfo.AnimalPose.Default));
			AnimalInfo stored = service.getAnimalInfo();
			assertEquals(style, stored.getStyleId());
			assertArrayEquals(new int[] {2, 3, 4}, stored.getDonuts());
			assertEquals(5, stored.getBackgroundId());
			assertEquals(AnimalInfo.AnimalKind.Dog, stored.getKind());

			service.removeListener(listener);
			// Clearing the field first means any value seen afterwards could only come from a new
			// call, which must not happen after removal.
			listener.battery = null;
			host.sendBattery(70, 100, android.os.BatteryManager.BATTERY_STATUS_FULL);
			assertNull(listener.battery);
		}
	}
}
