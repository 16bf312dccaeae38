/*
 * Stand-in for the mediba ad SDK's MasAdView, which no package registry serves. An ad service is
 * not rebuilt here: this plain View only lets the config layout inflate it and ConfigActivity
 * enable and disable it. It shows no ads.
 */
package mediba.ad.sdk.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MasAdView extends View {
	public MasAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
