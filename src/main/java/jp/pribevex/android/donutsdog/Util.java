/*
 * Static helpers: looking up a public int field by name, and splitting a float into whole part and
 * a fraction rounded down to a quarter.
 */
package jp.pribevex.android.donutsdog;

import java.lang.reflect.Field;

public class Util {
	public static final int NO_ID = -1;

	/**
	 * 指定した名前に紐づくIDを取得する。取得できない場合は-1を返す。
	 * @param object
	 * @param fieldName
	 * @return int
	 */
	public static int getResourceId(Object object, String fieldName) {
		int resId = NO_ID;
		try {
			// getField sees only public fields; any failure leaves NO_ID.
			Field field = object.getClass().getField(fieldName);
			resId = field.getInt(object);
		}
		catch (Exception e) {
			// 例外無視
		}
		return resId;
	}

	/**
	 * float変数から整数部のみ取得する
	 *
	 * @param value
	 * @return int
	 */
	public static int getIntFromFloat(float value) {
		// Java's % keeps the sign, so -2.7 gives remainder -0.7 and result -2.
		float shosuten = value % 1;
		return (int) (value - shosuten);
	}

	/**
	 * float変数から小数部のみ取得する
	 *
	 * @param value
	 * @return float
	 */
	public static float getDecimalFromFloat(float value) {

		// For 2.6 the remainder is 0.6, which becomes 0.50; negative remainders fall below 0.25
		// and become 0.
		float ret = value % 1;
		if (ret < 0.25f) {
			ret = 0f;
		}
		else if (ret < 0.50f) {
			ret = 0.25f;
		}
		else if (ret < 0.75f) {
			ret = 0.50f;
		}
		else {
			ret = 0.75f;
		}

		return ret;
	};

}
