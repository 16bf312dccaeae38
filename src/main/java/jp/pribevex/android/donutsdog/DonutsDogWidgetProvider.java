/*
 * Starts the battery service whenever the system asks the widget to update, tagging the intent
 * with the widget-update action so the service redraws at once, and stops the service when a
 * widget is deleted.
 */
package jp.pribevex.android.donutsdog;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DonutsDogWidgetProvider extends AppWidgetProvider {
	private static final String LOG_TAG = "DonutsDogWidgetProvider";
	private Intent mServiceIntent = null;
	
	/**
	 *  ウィジェットのアップデート処理
	 */
    @Override 
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)  {
    	super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.v(LOG_TAG, "onUpdate");
        mServiceIntent = new Intent(context, DonutsDogService.class);	//インテントの生成
        mServiceIntent.setAction(CommonDefs.MY_WIDGET_UPDATE);	//ウィジェットから呼ばれたかどうか判断するためのアクション
        // startService on a running service only delivers the intent again, so repeated updates do
        // not create new service instances.
        context.startService(mServiceIntent);            // サービス開始
    }
	
	 /**
	 *  削除処理
	 */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds)  {
        Log.v(LOG_TAG, "onDeleted");
        
        // サービスの停止
        // Android hands each broadcast to a new receiver, so the intent from onUpdate is not here.
        mServiceIntent = new Intent(context, DonutsDogService.class);
        context.stopService(mServiceIntent);
        mServiceIntent = null;
        
        // スーパークラスのメソッドを呼ぶ
		super.onDeleted(context, appWidgetIds);
    }
}
