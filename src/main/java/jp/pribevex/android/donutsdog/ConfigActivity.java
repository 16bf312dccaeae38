/*
 * Builds a settings screen where the user picks a dog style, donuts and a background, shows them
 * in a live preview, and also shows battery status and a per-day history of donuts eaten. onCreate
 * fills three horizontal pickers from drawables named by index and starts the service. onStart
 * binds to the service, and onServiceConnected loads the saved animal, battery and history before
 * registering a callback. Service callbacks may arrive off the main thread, so they are forwarded
 * through mHandler and views are only touched on the main thread. The pickers edit the shared
 * mAnimalInfo, and OK hands it to the service before closing.
 */
package jp.pribevex.android.donutsdog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import mediba.ad.sdk.android.MasAdView;

public class ConfigActivity extends Activity {
	private static final String	LOG_TAG				= "ConfigActivity";

	/**
	 * Message codes that the callback posts to mHandler so each update runs on the main thread.
	 */
	private static final int	MSG_UPDATE_BATTERY_INFO	= 1;
	private static final int	MSG_UPDATE_USED_INFO	= 2;
	private static final int	MSG_GET_ANIMAL_INFO		= 3;

	private ImageView	mPreview;
	/**
	 * Slot index that the next donut tap fills; it cycles from 0 to MAX_DONUT - 1.
	 */
	private int			mSelDonutCnt;
	/**
	 * Today's donut count as last redrawn, compared by updateUsedInfoList so today's column is
	 * only rebuilt when the count changes.
	 */
	private float		mTodayEatenDonuts;

	/**
	 * Static, so it outlives this instance; onCreate resets it to null so each new screen reloads
	 * the saved settings from the service on connect. It holds all picker edits until OK sends it
	 * to the service.
	 */
	private static AnimalInfo	mAnimalInfo			= null;

	// for Service
	private IDonutsDogService	mDonutsDogServiceBinder;

	private	LinearLayout	mAnimalListLayout;
	private	LinearLayout	mDonutListLayout;
	private	LinearLayout	mBackgroundListLayout;
	private LinearLayout	mPreviewLayout;
	private	LinearLayout	mUsedListLayout;

	private TextView		mTxtBatteryStatus;
	private TextView		mTxtBatteryRemain;

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there.
	 */
	private Handler			mHandler	= new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_BATTERY_INFO:
				updateBatteryInfo((BatteryInfo) msg.obj);
				break;
			case MSG_UPDATE_USED_INFO:
				// The object is the usedInfoList passed to updateBattery, so the unchecked cast
				// matches what was posted.
				updateUsedInfoList((List<UsedInfo>) msg.obj);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Callback handed to the service; it only posts messages, so battery then history are updated
	 * later on the main thread, in that order.
	 */
	private final ICallbackListener.Stub	mCallbackListener	= new ICallbackListener.Stub() {
		public void updateBattery(BatteryInfo batteryInfo, List<UsedInfo> usedInfoList) throws RemoteException {
			Log.d(LOG_TAG, "Stub updateBattery() ********");
			mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_BATTERY_INFO, batteryInfo));
			mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_USED_INFO, usedInfoList));

		}
	};

	private ServiceConnection				mConnection			= new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(LOG_TAG, "onServiceConnected()*****");
			// Must be set before the calls below, because each of them pulls its data through this
			// binder when it is given null.
			mDonutsDogServiceBinder = IDonutsDogService.Stub.asInterface(service);
			updateAnimalPreview();
			// Passing null makes both methods fetch current values from the service now instead of
			// waiting for the first callback.
			updateBatteryInfo(null);
			updateUsedInfoList(null);
			try {
				mDonutsDogServiceBinder.addListener(mCallbackListener);
			} catch (RemoteException e) {
				Log.e(LOG_TAG, "onServiceConnected()*****" + e.getMessage());
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.d(LOG_TAG, "onServiceDisconnected()*****");
			// If disconnection occurs by an abnormal end of process, the processing is invoked.
			mDonutsDogServiceBinder = null;
		}
	};

	@Override
	public void onStart() {
		Log.d(LOG_TAG, "onStart()");
		super.onStart();
		bindDonutsDogService();

		// The ad view is enabled whenever the screen becomes visible and disabled in onPause; the
		// null check tolerates a layout without it.
		MasAdView	adView = (MasAdView) findViewById(R.id.medibaView);
		if (adView != null) {
			adView.setEnabled(true);
		}
	}

	@Override
	public void onStop() {
		Log.d(LOG_TAG, "onStop()");
		// Removing the listener needs the binder, so unbinding happens before super.onStop.
		unbindDonutsDogService();
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MasAdView	adView = (MasAdView) findViewById(R.id.medibaView);
		if (adView != null) {
			adView.setEnabled(false);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		Log.d(LOG_TAG, "onDestroy()");

		// Clears drawable references across the whole view tree so the images can be freed, then
		// removes the children that onCreate added to each list.
		cleanupView(findViewById(R.id.llRoot));

		removeChildViews(mAnimalListLayout);
		removeChildViews(mDonutListLayout);
		removeChildViews(mBackgroundListLayout);
		removeChildViews(mUsedListLayout);

		super.onDestroy();
	}

	@Override
	public void onResume() {
		Log.d(LOG_TAG, "onResume()");
		super.onResume();
	}

	// ------------------------------------------------------------------------
	// Activity event handlers
	// ------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate()");
		
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.config);

		mPreviewLayout = (LinearLayout) findViewById(R.id.previewLayout);
		mPreview = (ImageView) findViewById(R.id.imgPreview);
		mAnimalInfo = null;
		mSelDonutCnt = 0;
		mTodayEatenDonuts = 0;


		// 犬
		mAnimalListLayout = (LinearLayout) findViewById(R.id.llAnimalList);

		// One thumbnail per style id from 1 to MAX_ANIMAL_ID, named kind_id_pose; id 2 gives the
		// dog kind name, "_2_", then the default pose name. The id is stored as a string tag and
		// parsed back in onClick, so the same listener code serves every thumbnail.
		for (int i = 1; i <= CommonDefs.MAX_ANIMAL_ID; i++) {
			String imgResName = AnimalInfo.AnimalKind.Dog.getName() + "_" + String.valueOf(i) + "_"
					+ AnimalInfo.AnimalPose.Default.getName();
			int imgResId = Util.getResourceId(new R.drawable(), imgResName);

			ImageView imgView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
					(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.width = (int) getResources().getDimension(R.dimen.animal_width);
			imgView.setLayoutParams(params);
			imgView.setImageDrawable(this.getResources().getDrawable(imgResId));
			imgView.setTag(String.valueOf(i));

			imgView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int styleId = Integer.valueOf((String) v.getTag());
					Log.v(LOG_TAG, "Dog_onClick(" + styleId + ")");

					drawAnimalToPreview(styleId);
				}
			});
			mAnimalListLayout.addView(imgView);
		}

		// Donut
		mDonutListLayout = (LinearLayout) findViewById(R.id.llDonutList);

		// Donut thumbnails come from the drawables dnt_item_1 to dnt_item_MAX_DONUT_ID, tagged
		// with their id.
		for (int i = 1; i <= CommonDefs.MAX_DONUT_ID; i++) {
			int imgResId = Util.getResourceId(new R.drawable(), "dnt_item_" + String.valueOf(i));

			ImageView imgView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
					(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			params.setMargins(5, 5, 5, 10);
			imgView.setLayoutParams(params);
			imgView.setImageDrawable(this.getResources().getDrawable(imgResId));
			imgView.setTag(String.valueOf(i));

			imgView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int dntId = Integer.valueOf((String) v.getTag());
					drawDonutToPreview(dntId);
				}
			});
			mDonutListLayout.addView(imgView);

		}


		// Background
		mBackgroundListLayout = (LinearLayout) findViewById(R.id.llBackgroundList);

		// Background thumbnails come from bg_1 upward; id 0 is reserved for the "none" label
		// below.
		for (int i = 1; i <= CommonDefs.MAX_BACKGROUND_ID; i++) {
			int imgResId = Util.getResourceId(new R.drawable(), "bg_" + String.valueOf(i));

			ImageView imgView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
					(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			params.leftMargin = 10;
			imgView.setLayoutParams(params);
			imgView.setImageDrawable(this.getResources().getDrawable(imgResId));
			imgView.setTag(String.valueOf(i));

			imgView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int bgId = Integer.valueOf((String) v.getTag());
					setBackgroundToPreview(bgId);
				}
			});
			mBackgroundListLayout.addView(imgView);

		}

		TextView txtBackgroundNone = (TextView) findViewById(R.id.txtBackgroundNone);
		txtBackgroundNone.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Stores 0 as the background id; the preview background only changes if a drawable
				// named bg_0 resolves.
				setBackgroundToPreview(0);
			}
		});

		// OK Button
		Button btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Without a connection the edits are not sent, but the screen still closes.
				if (mDonutsDogServiceBinder != null) {
					try {
						mDonutsDogServiceBinder.updateWidget(mAnimalInfo);
					} catch (RemoteException e) {
					}
				}
				finish();
			}
		});

		// battery
		mTxtBatteryStatus = (TextView) findViewById(R.id.txtBatteryStatus);
		mTxtBatteryRemain = (TextView) findViewById(R.id.txtBatteryRemain);

		// used list
		mUsedListLayout = (LinearLayout) findViewById(R.id.llUsedList);

		// Starting the service makes it independent of this screen's binding, which onStop
		// releases.
		Intent service = new Intent(this, DonutsDogService.class);
		service.setAction(CommonDefs.MY_WIDGET_SERVICE_START);
		startService(service);

		setAdView();
	}

	private void removeChildViews(ViewGroup viewGroup) {
		// Walks from the last child down so the indices still to visit stay valid as views are
		// removed.
		for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
			View view = viewGroup.getChildAt(i);
			viewGroup.removeView(view);
		}
	}

	/**
	 * Asks the service for the animal only while mAnimalInfo is null, so later calls redraw the
	 * in-memory edits instead of reloading. The background is applied from the same object so the
	 * preview and the stored id agree.
	 */
	public void updateAnimalPreview() {
		// default
		if (mAnimalInfo == null && mDonutsDogServiceBinder != null) {
			try {
				mAnimalInfo = mDonutsDogServiceBinder.getAnimalInfo();
			} catch (RemoteException e) {
			}
		}
		if (mAnimalInfo != null) {
			Bitmap bitmap = mAnimalInfo.getPreviewAnimalBitmap(this);
			mPreview.setImageBitmap(bitmap);
			setBackgroundToPreview(mAnimalInfo.getBackgroundId());
		}
	}

	/**
	 * A null argument means the values are pulled from the service; if that fails, the labels keep
	 * their old text. A remain of 80 is shown as "80%".
	 */
	private void updateBatteryInfo(BatteryInfo btryInfo) {
		// default
		if (btryInfo == null && mDonutsDogServiceBinder != null) {
			try {
				btryInfo = mDonutsDogServiceBinder.getBatteryInfo();
			} catch (RemoteException e) {
			}
		}
		if (btryInfo != null) {
			Log.d(LOG_TAG, "setBatteryInfo() status = " + btryInfo.getStatusString(this));
			mTxtBatteryStatus.setText(btryInfo.getStatusString(this));
			mTxtBatteryRemain.setText(String.valueOf(btryInfo.getRemain()) + "%");
		}
	}

	/**
	 * The first successful call builds one column per day; later calls only replace today's
	 * column, and only when its count changed. The list is newest first (index 0 is today), and
	 * columns are added from the end of the list, so today is added last.
	 */
	private void updateUsedInfoList(List<UsedInfo> usedList) {
		// default
		if (usedList == null && mDonutsDogServiceBinder != null) {
			try {
				usedList = mDonutsDogServiceBinder.getUsedInfoList();
			} catch (RemoteException e) {
			}
		}
		if (usedList == null) {
			return;
		}

		int childCnt = mUsedListLayout.getChildCount();

		if (childCnt > 0) {
			// really eaten?
			if (usedList.get(0).getDonuts() != mTodayEatenDonuts) {
				Log.d(LOG_TAG, "update Today's eaten dounuts!");
				mTodayEatenDonuts = usedList.get(0).getDonuts();

				// delete already drawn total eaten donuts
				LinearLayout todayLayaut = (LinearLayout) mUsedListLayout.getChildAt(childCnt - 1);
				if (todayLayaut != null) {
					mUsedListLayout.removeView(todayLayaut);
				}

				// redraw again
				todayLayaut = getUsedInfoLayout(usedList.get(0));
				mUsedListLayout.addView(todayLayaut);
			}
		} else {
			Log.d(LOG_TAG, "update all eaten dounuts!");

			for (int dateCnt = usedList.size() - 1; dateCnt >= 0; dateCnt--) {
				LinearLayout dateLayaut = getUsedInfoLayout(usedList.get(dateCnt));
				mUsedListLayout.addView(dateLayaut);
			}
		}
	}

	/**
	 * Builds one vertical column aligned to the bottom: an image for the fraction if any, then one
	 * full-donut image per whole donut, then the date. With a whole part of 2 and a fraction of
	 * 0.5, it holds dnt_used_50, two dnt_used_100 and the date text.
	 */
	private LinearLayout getUsedInfoLayout(UsedInfo usedInfo) {

		float dntNum = usedInfo.getDonuts();
		int dntInt = Util.getIntFromFloat(dntNum);
		float dntDec = Util.getDecimalFromFloat(dntNum);

		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
				(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.weight = 1;

		ll.setLayoutParams(params);
		ll.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		ll.setOrientation(LinearLayout.VERTICAL);

		if (usedInfo.getDonuts() > 0) {
			// draw decimal
			int resId = Util.NO_ID;

			// Totals below a quarter use one fixed small image instead of a percentage image; 0.1
			// shows dnt_used_little.
			if (usedInfo.getDonuts() < 0.25F) {
				ImageView imgDecDnt = new ImageView(this);
				imgDecDnt.setImageResource(R.drawable.dnt_used_little);
				ll.addView(imgDecDnt);

			} else {
				// The cast truncates: a fraction of 0.75 gives 75 and looks up dnt_used_75. If no
				// such drawable exists, nothing is drawn for the fraction.
				int dntDecimal = (int) (100 * dntDec);

				resId = Util.getResourceId(new R.drawable(), "dnt_used_" + dntDecimal);

				if (resId != Util.NO_ID) {
					ImageView imgDecDnt = new ImageView(this);
					// TODO: to resource
					imgDecDnt.setLayoutParams(new LinearLayout.LayoutParams
							(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					imgDecDnt.setImageResource(resId);
					ll.addView(imgDecDnt);
				}
			}
		}

		// draw integer
		for (int i = 0; i < dntInt; i++) {
			ImageView imgDnt = new ImageView(this);
			imgDnt.setLayoutParams(new LinearLayout.LayoutParams
					(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			imgDnt.setImageResource(R.drawable.dnt_used_100);
			ll.addView(imgDnt);
		}

		// add date
		TextView txtDate = new TextView(this);
		txtDate.setLayoutParams(new LinearLayout.LayoutParams
				(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		txtDate.setText(usedInfo.getDateString());
		txtDate.setTextColor(getResources().getColor(R.color.lbl_def));
		ll.addView(txtDate);

		return ll;
	}

	/**
	 * The id is recorded on the animal even when no drawable matches it, and nothing changes
	 * before the service has supplied the animal.
	 */
	private void setBackgroundToPreview(int bgId) {
		if (mAnimalInfo != null) {
			mAnimalInfo.setBackgroundId(bgId);
			int resId = Util.getResourceId(new R.drawable(), "bg_" + bgId);
			if (resId != Util.NO_ID) {
				mPreviewLayout.setBackgroundResource(resId);
			}
		}
	}

	/**
	 * Taps made before the service connects are ignored, since mAnimalInfo is still null.
	 */
	private void drawAnimalToPreview(int styleId) {
		if (mAnimalInfo != null) {
			mAnimalInfo.setStyleId(styleId);
			Bitmap bmpPreview = mAnimalInfo.getPreviewAnimalBitmap(this);
			mPreview.setImageBitmap(bmpPreview);
		}
	}

	/**
	 * Donut taps fill the slots in turn and wrap; if MAX_DONUT were 3, the fourth tap would
	 * overwrite slot 0.
	 */
	private void drawDonutToPreview(int dntId) {
		if (mAnimalInfo != null) {
			mAnimalInfo.setDonuts(mSelDonutCnt, dntId);
			Bitmap bitmap = mAnimalInfo.getPreviewAnimalBitmap(this);
			mPreview.setImageBitmap(bitmap);
			mSelDonutCnt++;
			if (mSelDonutCnt >= CommonDefs.MAX_DONUT) {
				mSelDonutCnt = 0;
			}
		}
	}

	private void bindDonutsDogService() {
		Log.d(LOG_TAG, "bindDonutsDogService() attempted to bind service");
		// Binds by action string; BIND_AUTO_CREATE creates the service if it is not already
		// running.
		Intent i = new Intent(CommonDefs.MY_WIDGET_CONFIG_CHANGED);
		bindService(i, mConnection, Context.BIND_AUTO_CREATE);
	}

	private void unbindDonutsDogService() {
		if (mDonutsDogServiceBinder != null) {
			Log.d(LOG_TAG, "unbindDonutsDogService() attempted to unbind service");
			try {
				mDonutsDogServiceBinder.removeListener(mCallbackListener);
			} catch (RemoteException e) {
				Log.e(LOG_TAG, "onServiceDisconnected()" + e.getMessage());
			}
		}
		// Unbinds even before the connection has arrived, so the bind does not outlive the screen.
		this.unbindService(mConnection);
	}

	private void setAdView() {
	}

	// ------------------------------------------------------------------------
	// Clean up all View
	// ------------------------------------------------------------------------
	/**
	 * Clean up all View.
	 * 
	 * @param view
	 *            instance of View
	 */
	public final static void cleanupView(View view) {
		// Release image resource.
		if (view instanceof ImageButton) {
			((ImageButton) view).setImageDrawable(null);
		} else if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		// background image resource release
		view.setBackgroundDrawable(null);

		// Recursive processing when this View is ViewGroup
		if (view instanceof ViewGroup) {
			// Recurses depth first, so every descendant image and background is cleared.
			ViewGroup vg = (ViewGroup) view;
			int size = vg.getChildCount();
			for (int i = 0; i < size; i++) {
				cleanupView(vg.getChildAt(i));
			}
			return;
		}
	}
}
