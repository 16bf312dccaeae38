/*
 * Replaces Robolectric's check on service intents: the stock check runs only when the app's
 * targetSdkVersion is Lollipop or later, and otherwise the intent is accepted as it is.
 */
package jp.pribevex.android.donutsdog;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Part of the start: Robolectric refuses every implicit service intent, while Android refuses
 * them only for apps that target Lollipop (21) or later. The app targets an older SDK and binds
 * its service by action, so here Robolectric lets it, as Android does.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowLegacyContextImpl extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent service) {
		// The target SDK is read from the running application on every call, so the check follows
		// whatever manifest the run uses.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion
				>= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
