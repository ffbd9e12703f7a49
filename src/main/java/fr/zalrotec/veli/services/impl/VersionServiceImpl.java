/*
 * Fetches parameter versions for an environment from the web service inside an IntentService and
 * reports them to the caller. After injection, the REST error handler is attached to the client.
 * Each intent first stores its "resultReceiver" extra before getVersions runs. Replies go back as
 * a Bundle with a callback type and a serializable WSResult: an empty or missing list is reported
 * as an error, otherwise the converted Parametre objects go out under "versionsResult".
 */
package fr.zalrotec.veli.services.impl;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import fr.zalrotec.veli.converter.ParamConverter;
import fr.zalrotec.veli.dto.TrefParametersDto;
import fr.zalrotec.veli.realm.model.Parametre;
import fr.zalrotec.veli.webservice.WSClient;
import fr.zalrotec.veli.webservice.errors.WSClientErrorReceiver;
import fr.zalrotec.veli.webservice.errors.WSRequestErrorHandler;
import fr.zalrotec.veli.webservice.result.WSResult;
import fr.zalrotec.veli.webservice.result.WSResultReceiver;

import io.realm.RealmList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.ServiceAction;

import java.util.List;

@EService
public class VersionServiceImpl extends IntentService implements WSClientErrorReceiver {

	@Bean
	WSClient webService;

	@Bean
	WSRequestErrorHandler webServiceErrorHandler;

	private ResultReceiver receiver;

	public VersionServiceImpl() {
		super("VersionServiceImpl");
	}

	@AfterInject
	void handleWSErrors() {
		webService.setRestErrorHandler(webServiceErrorHandler);
	}

	@ServiceAction
	void getVersions(String env) {
		List<TrefParametersDto> tParametersList = webService.getVersions(env);
		// A null list and an empty list are treated alike, and both send an ERROR callback with an
		// empty result.
		if (tParametersList == null || tParametersList.isEmpty()) {
			notifyReceiver(WSResult.empty(), WSResultReceiver.CALLBACK_TYPE.ERROR.toInt());
		} else {
			// Collects the converted DTOs into a RealmList in server order; created with new, the
			// list is not managed by any Realm.
			RealmList<Parametre> params = new RealmList<>();
			for (TrefParametersDto tParameters : tParametersList) {
				params.add(ParamConverter.dtoToParam(tParameters));
			}
			notifyReceiver(WSResult.build("versionsResult", params),
					WSResultReceiver.CALLBACK_TYPE.RESULT.toInt());
		}
	}

	private void notifyReceiver(WSResult result, int callBackType) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", callBackType);
		bundle.putSerializable("result", result);
		// The result code is always 0; the "type" entry tells the receiver whether this is a
		// result or an error.
		receiver.send(0, bundle);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			receiver = intent.getParcelableExtra("resultReceiver");
		}
	}

	@Override
	public void onError(WSResult result) {
		// Every client error is forwarded, since this service has no in-progress flag to filter
		// them.
		notifyReceiver(result, WSResultReceiver.CALLBACK_TYPE.ERROR.toInt());
	}
}
