/*
 * Keeps a pet-style home-screen widget in step with the battery. onCreate loads the animal
 * settings and registers a receiver for battery-changed broadcasts. Each broadcast updates the
 * shared static BatteryInfo, saves the day's eaten-donut count through DataManager, redraws every
 * placed widget and pushes the new data to listeners registered through the binder. updateAnimal
 * picks the pose and a random status message from the battery state and the hour. Clients bound
 * via onBind can register listeners, read battery, usage and animal data, and send new animal
 * settings, which are saved and redrawn at once.
 */
package jp.pribevex.android.donutsdog;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.format.Time;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.List;

public class DonutsDogService extends Service {
	private static final String LOG_TAG = "DonutsDogService";

	/**
	 * Static, so the last reading is shared by class-level state; onCreate clears it to null,
	 * which makes the next broadcast build a fresh one and makes updateAnimal use the default pose
	 * until then.
	 */
	private static BatteryInfo mBatteryInfo;
	/**
	 * Loaded in onCreate and later changed in place by the binder's updateWidget, so it must be
	 * set before a client calls in.
	 */
	private static AnimalInfo mAnimalInfo;
	/**
	 * RemoteCallbackList holds the remote listeners and drops those whose process dies;
	 * updateBatteryBroadcast walks it.
	 */
	private RemoteCallbackList<ICallbackListener> mListeners = new RemoteCallbackList<ICallbackListener>();
	private final IDonutsDogService.Stub mDonutsDogServiceBinder = new IDonutsDogService.Stub() {
		@Override
		public void addListener(ICallbackListener listener) throws RemoteException {
			Log.d(LOG_TAG, "Stub addListener()");
			// A null listener is ignored rather than registered.
			if(listener != null)
				mListeners.register(listener);
		}
		@Override
		public void removeListener(ICallbackListener listener) throws RemoteException {
			Log.d(LOG_TAG, "Stub removeListener()");
			try{
				if(listener != null)
					mListeners.unregister(listener);
			}catch(Exception e){
				Log.d(LOG_TAG, "unregister()" + e.getMessage());
			}
		}

		@Override
		public void updateWidget(AnimalInfo animalInfo) throws RemoteException {
			Log.d(LOG_TAG, "Stub updateWidget()");
			// Values are copied into the existing static object rather than replacing it, so every
			// holder of mAnimalInfo sees the new settings.
			mAnimalInfo.setAnimalInfo(animalInfo);	//型式の違うクラスに値を移す
			DataManager.setAnimalInfo(DonutsDogService.this, mAnimalInfo);
			// Settings are saved before the redraw, so the widget and the stored settings agree.
			DonutsDogService.this.updateWidget(DonutsDogService.this, mAnimalInfo, false);	//ウィジェット更新
		}

		@Override
		public BatteryInfo getBatteryInfo(){
			Log.d(LOG_TAG, "Stub getBatteryInfo()");
			// Null until the first battery broadcast after onCreate has arrived.
			return mBatteryInfo;
		}

		@Override
		public List<UsedInfo> getUsedInfoList() {
			Log.d(LOG_TAG, "Stub getUsedInfoList()");
			return DataManager.getUsedList(DonutsDogService.this);
		}

		@Override
		public AnimalInfo getAnimalInfo() {
			Log.d(LOG_TAG, "Stub getAnimalInfo()");
			return DataManager.getAnimalInfo(DonutsDogService.this);
		}

	};
	
	
	/**
	* 内部サービス：バッテリーの変化をBroadCastするリスナー
	*/
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override 
		public void onReceive(Context context, Intent intent) { 
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)){ 

				List<UsedInfo> usedList = DataManager.getUsedList(context);
				Boolean chgLevelFlag = true;
			
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);		//バッテリーの状態
				int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);		//バッテリーの健全性
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);			//残量
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);			//残量の最大値
				
				Time nowTime = new Time(); nowTime.setToNow();	//現在時刻
				
				if(mBatteryInfo == null){
					//最初・またはサービス停止後呼ばれたとき
					mBatteryInfo = new BatteryInfo(nowTime, status, health, level, scale);
					// Seeds the new reading with the donuts already eaten in the first usage
					// entry, the same entry saved back through setTodayUsedInfo, so a restart does
					// not reset the count.
					if(usedList != null){
						mBatteryInfo.addUsedDonuts(usedList.get(0).getDonuts());
					}
				}else{
					//2回目以降
					BatteryInfo newInfo = new BatteryInfo(nowTime, status, health, level, scale);	//変化量を調べるために一時生成
					// isChange compares old and new readings before setInfo overwrites the old
					// one, so these two calls must stay in this order.
					mBatteryInfo.isChange(newInfo);	//増減が変化したか調べる
					mBatteryInfo.setInfo(nowTime, status, health, level, scale);	//情報更新
				}
				
				float todayEatenDnts = mBatteryInfo.getUsedDonuts();
				// The stored entry is written only when the count differs, which avoids a save on
				// every broadcast.
				if(usedList.get(0).getDonuts() != todayEatenDnts){
					//食べたドーナツ数が更新されていれば
					usedList.get(0).setDonuts(mBatteryInfo.getUsedDonuts());
					DataManager.setTodayUsedInfo(context, usedList.get(0));	//累積ドーナツ数のみ更新
				}


				// The widget is redrawn before listeners are told, using the static animal info.
				updateWidget(context, mAnimalInfo, chgLevelFlag);	//ウィジェットの更新
				updateBatteryBroadcast(mBatteryInfo, usedList);					//登録したActivityへ送信
			}
		} 
	};


	@Override
	public IBinder onBind(Intent arg0) {
		return mDonutsDogServiceBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(LOG_TAG, "onCreate() ****DounutsSrvice****");

		mBatteryInfo = null;											//バッテリー情報を空に
		mAnimalInfo = DataManager.getAnimalInfo(this);	//動物情報の取得
		// Registered on the application context and removed from the same context in onDestroy;
		// the two must match or unregisterReceiver throws. Because the battery-changed broadcast
		// is sticky, the receiver gets the current state right after registering.
		this.getApplicationContext().registerReceiver(	//バッテリー情報の定期更新の登録
			mReceiver,	
			new IntentFilter(Intent.ACTION_BATTERY_CHANGED)
		);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Only the widget-update action redraws the widget here. Other starts, and the system's
		// restart with a null intent, just keep the service and its receiver running.
		if(intent != null && CommonDefs.MY_WIDGET_UPDATE.equals(intent.getAction())){
			initWidget(this);
		}
		
	}

	@Override
	public void onDestroy() {
		// Stops battery updates so the receiver does not outlive the service.
		this.getApplicationContext().unregisterReceiver(mReceiver);

		super.onDestroy();
	}

	
	/**
	* ウィジェットを最小の情報(更新なし)のみでセットする
	* @param context コンテキスト
	*/
	private void initWidget(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2_1);	//Viewの作成
		
		// AppWidgetManager オブジェクトを取得する
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		//インスタンス生成
		ComponentName appWidget = new ComponentName(context, DonutsDogWidgetProvider.class);
		//インスタンス設置済のウィジェットのリストを取得
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(appWidget);
		//リストがあれば
		if (appWidgetIds != null && appWidgetIds.length > 0){
			//インスタンス設置済ウィジェットのIDをループ
			for (int appWidgetId: appWidgetIds) {
				Intent mntInt = new Intent(context, ConfigActivity.class);
				PendingIntent mntPi = PendingIntent.getActivity(context, 0, mntInt, 0);
				views.setOnClickPendingIntent(R.id.rootLayout, mntPi);
				// Uses the static mAnimalInfo directly, whereas updateWidget reloads from
				// DataManager when handed null.
				updateAnimal(context, views, mAnimalInfo, true);
				// インスタンス設置済ウィジェットを更新
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		}		
	}
	
	/**
	* ウィジェットをセットする
	* @param context
	* @param animalInfo
	*/
	private void updateWidget(Context context, AnimalInfo animalInfo, Boolean chgLevelFlag) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2_1);	//Viewの作成
		
		// AppWidgetManager オブジェクトを取得する
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		//インスタンス生成
		ComponentName appWidget = new ComponentName(context, DonutsDogWidgetProvider.class);
		//インスタンス設置済のウィジェットのリストを取得
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(appWidget);
		//リストがあれば
		if (appWidgetIds != null && appWidgetIds.length > 0){
			// Loaded only when widgets are placed, so nothing is read from storage when there are
			// none.
			if(animalInfo == null){
				animalInfo = DataManager.getAnimalInfo(this);
			}
			//インスタンス設置済ウィジェットのIDをループ
			for (int appWidgetId: appWidgetIds) {
				// Tapping anywhere on the widget root opens ConfigActivity.
				Intent mntInt = new Intent(context, ConfigActivity.class);
				PendingIntent mntPi = PendingIntent.getActivity(context, 0, mntInt, 0);
				views.setOnClickPendingIntent(R.id.rootLayout, mntPi);
				updateAnimal(context, views, animalInfo, chgLevelFlag);
				// インスタンス設置済ウィジェットを更新
				appWidgetManager.updateAppWidget(appWidgetId, views );
			}
		}
	
	}
	
	 //指定した動物の姿勢を更新する
	private void updateAnimal(Context context, RemoteViews views, AnimalInfo animalInfo, Boolean chgLevelFlag) {
		Log.d(LOG_TAG, "updateAnimal()");
		//ステータスバーメッセージ、アニメーション設定
		int randomResId = 0;
		Time nowTime = new Time(); nowTime.setToNow();	//現在時刻
		TypedArray stsMsgs;

		// With no reading yet only default messages are used, and the index is drawn from 0 to
		// length-1, so for a non-empty array it lands inside it and the percentage branch, which
		// needs mBatteryInfo, is not reached.
		if(mBatteryInfo == null){
			animalInfo.setPose(AnimalInfo.AnimalPose.Default);
			stsMsgs = context.getResources().obtainTypedArray(R.array.msg_def);
			randomResId = getRandomValue(0, stsMsgs.length()-1);
		}else{
			int rest = mBatteryInfo.getRemain();	//残量
			float dntDec = Util.getDecimalFromFloat(mBatteryInfo.getRestDonuts());
			int dntInt = Util.getIntFromFloat(mBatteryInfo.getRestDonuts());

			// Checks run in priority order: charging wins, then a remain of 30 or less, then the
			// donut and hour rules, so a charging phone at 10% shows Back, not Sleep.
			if(mBatteryInfo.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING){
				animalInfo.setPose(AnimalInfo.AnimalPose.Back);
				stsMsgs = context.getResources().obtainTypedArray(R.array.msg_charging);
			}else if(rest <= 30){
				animalInfo.setPose(AnimalInfo.AnimalPose.Sleep);
				stsMsgs = context.getResources().obtainTypedArray(R.array.msg_weak);
			}else{
				if(dntDec > 0f){
					animalInfo.setPose(AnimalInfo.AnimalPose.Sit);
					stsMsgs = context.getResources().obtainTypedArray(R.array.msg_sit);
				}else if(nowTime.hour < 4 || nowTime.hour > 21){
					animalInfo.setPose(AnimalInfo.AnimalPose.Sleep);
					stsMsgs = context.getResources().obtainTypedArray(R.array.msg_sleep);
				}else if(dntInt == 3){
					animalInfo.setPose(AnimalInfo.AnimalPose.Back);
					stsMsgs = context.getResources().obtainTypedArray(R.array.msg_worry);
				}else{
					animalInfo.setPose(AnimalInfo.AnimalPose.Default);
					stsMsgs = context.getResources().obtainTypedArray(R.array.msg_def);
				}
				
				//時刻による例外
				if(nowTime.hour >= 5 && nowTime.hour <= 8){
					stsMsgs = context.getResources().obtainTypedArray(R.array.msg_wakeup);	//おはよう
				}else if(nowTime.hour == 12){
					stsMsgs = context.getResources().obtainTypedArray(R.array.msg_lunch);		//お昼ごはん
				}
			}

			//ステータスバーメッセージ
			randomResId = getRandomValue(0, stsMsgs.length());
		}

		//ステータスバーメッセージをセット
		if(randomResId < stsMsgs.length()){
			views.setTextViewText(R.id.txtStatus, stsMsgs.getString(randomResId));
		}else{
			//範囲外の値のときは残量パーセントを表示
			String resUsed = context.getResources().getString(R.string.lbl_battery_remain);
			String msg = resUsed + ":" + mBatteryInfo.getRemain() + "%";
			views.setTextViewText(R.id.txtStatus, msg);
		}

		//現在のアニメーションをセット
		Bitmap bmp = animalInfo.getAnimalBitmap(context, mBatteryInfo);
		views.setImageViewBitmap(R.id.imgAnimal, bmp);
	
		//背景画像をセット
		int backId = animalInfo.getBackgroundId();
		// Finds the background drawable by name, e.g. backId 2 looks for bg_2; if no such resource
		// exists the background is left as it was.
		int bmpResId = Util.getResourceId(new R.drawable(), "bg_" + String.valueOf(backId));
		if (bmpResId != Util.NO_ID) {
			views.setImageViewResource(R.id.imgBackground, bmpResId);
		}
	}
	
	private void updateBatteryBroadcast(BatteryInfo batteryInfo, List<UsedInfo> usedInfoList){
		// beginBroadcast must be paired with finishBroadcast, and only one broadcast may be in
		// progress at a time.
		int num = mListeners.beginBroadcast();	//ブロードキャスト開始Indexの準備（登録者の数)
		Log.d(LOG_TAG, "updateBatteryBroadcast() num="+num);
		
		for(int n=0; n<num; n++){
			//1つずつ登録したActivityへ送信
			try {
				mListeners.getBroadcastItem(n).updateBattery(batteryInfo, usedInfoList);
			} catch (RemoteException e) {
				Log.e(LOG_TAG, "updateBatteryBroadcast()"+e.getMessage());
			}
		}
		mListeners.finishBroadcast();			//ブロードキャスト終了
	}

	private int getRandomValue(int low, int max)
	{
		// Returns an integer from low to max inclusive: Math.random is in [0,1), so with low 0 and
		// max 3 the product is in [0,4) and floor gives 0, 1, 2 or 3.
		return (int) Math.floor(Math.random() * (max - low + 1.0) + low);
	}
}
