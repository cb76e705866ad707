/*
 * Replaces the service-intent check of Robolectric's ContextImpl shadow with one gated on the test
 * application's targetSdkVersion.
 */
package com.calledor.academy;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric 은 암시적 서비스 인텐트를 targetSdkVersion 과 상관없이 막는다.
 * 안드로이드처럼 21 이상을 대상으로 하는 앱에서만 막는다 (C2DM REGISTER 는 암시적 인텐트다).
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowLegacyContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		// With targetSdkVersion 19 the condition is false, so any service intent, implicit or not,
		// goes ahead without the parent's check.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
