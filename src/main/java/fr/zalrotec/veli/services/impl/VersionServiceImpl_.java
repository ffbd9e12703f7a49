/*
 * Generated subclass that wires the version service. onCreate creates the error handler and the WS
 * client and attaches them before the base onCreate runs. onHandleIntent lets the parent capture
 * the result receiver, then calls getVersions for the matching action. IntentBuilder_ builds
 * intents with that action and the env extra.
 */
package fr.zalrotec.veli.services.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import fr.zalrotec.veli.webservice.WSClient_;
import fr.zalrotec.veli.webservice.errors.WSRequestErrorHandler_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class VersionServiceImpl_
		extends
			VersionServiceImpl {

	public final static String ACTION_GET_VERSIONS = "getVersions";
	public final static String ENV_EXTRA = "env";

	@Override
	public void onCreate() {
		init_();
		super.onCreate();
	}

	private void init_() {
		webServiceErrorHandler = WSRequestErrorHandler_.getInstance_(this);
		webService = new WSClient_(this);
		handleWSErrors();
	}

	public static VersionServiceImpl_.IntentBuilder_ intent(Context context) {
		return new VersionServiceImpl_.IntentBuilder_(context);
	}

	@Override
	public void onHandleIntent(Intent intent) {
		super.onHandleIntent(intent);
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (ACTION_GET_VERSIONS.equals(action)) {
			final Bundle extras = intent.getExtras();
			// Without extras, getVersions is never called, so no callback reaches the receiver.
			if (extras != null) {
				// If the env key is absent, Bundle.getString yields null, and null is passed to
				// the web service as the environment.
				java.lang.String env = ((java.lang.String) extras
						.getString(ENV_EXTRA));
				getVersions(env);
			}
		}
	}

	public static class IntentBuilder_
			extends
				ServiceIntentBuilder<VersionServiceImpl_.IntentBuilder_> {

		public IntentBuilder_(Context context) {
			super(context, VersionServiceImpl_.class);
		}

		public VersionServiceImpl_.IntentBuilder_ getVersions(String env) {
			action(ACTION_GET_VERSIONS);
			// Stored under ENV_EXTRA, the same key onHandleIntent reads back.
			super.extra(ENV_EXTRA, env);
			return this;
		}
	}
}
