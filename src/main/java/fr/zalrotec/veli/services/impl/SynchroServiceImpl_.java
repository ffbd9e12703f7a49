/*
 * Generated subclass that wires and routes the synchronisation service. onCreate builds the error
 * handler and the WS client and attaches them before the base onCreate runs. onHandleIntent lets
 * the parent capture the result receiver, then calls the method whose action name matches the
 * intent. IntentBuilder_ produces intents that carry those action names and extras.
 */
package fr.zalrotec.veli.services.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import fr.zalrotec.veli.webservice.WSClient_;
import fr.zalrotec.veli.webservice.errors.WSRequestErrorHandler_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class SynchroServiceImpl_
		extends
			SynchroServiceImpl {

	public final static String ACTION_SYNCH_WITH_DISTANT = "synchWithDistant";
	public final static String ACTION_UPDATE_DECLARATIONS_WITH_DISTANT = "updateDeclarationsWithDistant";
	public final static String USER_ID_EXTRA = "userId";

	@Override
	public void onCreate() {
		// The fields are populated before the base class starts, so they exist when the first
		// intent is handled.
		init_();
		super.onCreate();
	}

	private void init_() {
		webServiceErrorHandler = WSRequestErrorHandler_.getInstance_(this);
		webService = new WSClient_(this);
		handleWSErrors();
	}

	public static SynchroServiceImpl_.IntentBuilder_ intent(Context context) {
		return new SynchroServiceImpl_.IntentBuilder_(context);
	}

	@Override
	public void onHandleIntent(Intent intent) {
		super.onHandleIntent(intent);
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		// An update intent without extras falls through to the next check, which does not match,
		// so nothing runs and no callback is sent.
		if (ACTION_UPDATE_DECLARATIONS_WITH_DISTANT.equals(action)) {
			final Bundle extras = intent.getExtras();
			if (extras != null) {
				// If the userId key is absent, Bundle.getLong yields 0, and that value is passed
				// on as the user id.
				long userId = ((long) extras.getLong(USER_ID_EXTRA));
				updateDeclarationsWithDistant(userId);
				return;
			}
		}
		if (ACTION_SYNCH_WITH_DISTANT.equals(action)) {
			synchWithDistant();
		}
	}

	public static class IntentBuilder_
			extends
				ServiceIntentBuilder<SynchroServiceImpl_.IntentBuilder_> {

		public IntentBuilder_(Context context) {
			super(context, SynchroServiceImpl_.class);
		}

		public SynchroServiceImpl_.IntentBuilder_ updateDeclarationsWithDistant(
				long userId) {
			action(ACTION_UPDATE_DECLARATIONS_WITH_DISTANT);
			// Stored under USER_ID_EXTRA, the same key onHandleIntent reads back.
			super.extra(USER_ID_EXTRA, userId);
			return this;
		}

		public SynchroServiceImpl_.IntentBuilder_ synchWithDistant() {
			action(ACTION_SYNCH_WITH_DISTANT);
			return this;
		}
	}
}
