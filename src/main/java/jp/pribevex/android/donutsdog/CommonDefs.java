/*
 * Holds constants shared across the app: widget intent actions, the extra key, the default animal,
 * donut and background, and upper limits for ids and for the donut count.
 */
package jp.pribevex.android.donutsdog;

public class CommonDefs {
	// ウィジット用Intent Action
	public static final String MY_WIDGET_BATTERY_CHANGED = "jp.pribevex.android.donutsdog.BATTERY_CHANGED";
	public static final String MY_WIDGET_CONFIG_CHANGED = "jp.pribevex.android.donutsdog.CONFIG_CHANGED";
	public static final String MY_WIDGET_UPDATE = "jp.pribevex.android.donutsdog.WIDGET_UPDATE";
	public static final String MY_WIDGET_SERVICE_START = "jp.pribevex.android.donutsdog.SERVICE_START";
	
	// Intent Extraキー
	public final static String EXSTRA_ANIMAL_INFO = "AnimalInfo";
	
	// Default値
	public final static AnimalInfo.AnimalKind ANIMAL_KIND_DEF = AnimalInfo.AnimalKind.Dog;
	/**
	 * Used by the AnimalInfo default constructor; DONUT_DEF also fills each slot of the donut
	 * array.
	 */
	public final static int ANIMAL_STYLE_DEF = 1;
	public final static int DONUT_DEF = 1;
	public final static int BACKGROUND_DEF = 0;
	public final static AnimalInfo.AnimalPose ANIMAL_POSE_DEF = AnimalInfo.AnimalPose.Default;
	
	// Max値
	public final static int MAX_ANIMAL_ID = 6;
	public final static int MAX_DONUT_ID = 15;
	public final static int MAX_BACKGROUND_ID = 7;
	/**
	 * Bounds the donut loop in AnimalInfo.getAnimalBitmap and matches the three slots of the donut
	 * array.
	 */
	public final static int MAX_DONUT = 3; // 画面表示上の最大Donut数
}
