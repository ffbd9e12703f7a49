/*
 * Fetches goods or quay reference data for a given date string from the web service on the
 * IntentService worker thread and reports it to a ResultReceiver from the start intent.
 * onHandleIntent here only stores that receiver. NewestServiceImpl_ builds the client and error
 * handler in onCreate and, after calling it, dispatches to newestMarchandises or newestQuais. Each
 * DTO is converted with DeclarationVeliToTVoyageDto before sending.
 */
package fr.zalrotec.veli.services.impl;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import fr.zalrotec.veli.converter.DeclarationVeliToTVoyageDto;
import fr.zalrotec.veli.dto.TrefMarchandiseDto;
import fr.zalrotec.veli.dto.TrefQuaiDto;
import fr.zalrotec.veli.webservice.WSClient;
import fr.zalrotec.veli.webservice.errors.WSClientErrorReceiver;
import fr.zalrotec.veli.webservice.errors.WSRequestErrorHandler;
import fr.zalrotec.veli.webservice.result.WSResult;
import fr.zalrotec.veli.webservice.result.WSResultReceiver;

import io.realm.RealmList;

import java.util.List;

/**
 * Classe d'implémentation du Service Newest
 */
public class NewestServiceImpl extends IntentService implements WSClientErrorReceiver {

    WSClient webService;

    WSRequestErrorHandler webServiceErrorHandler;

    private ResultReceiver receiver;

    public NewestServiceImpl() {
        super(NewestServiceImpl.class.getSimpleName());
    }

    void handleWSErrors() {
        webService.setRestErrorHandler(webServiceErrorHandler);
    }

    void newestMarchandises(String date) {
        List<TrefMarchandiseDto> marchandisesDto = webService.newestMarchandises(date);
        // A null answer and an empty answer are both reported as ERROR; otherwise the converted
        // objects are sent as RESULT under "newestMarchandises".
        if (marchandisesDto != null && !marchandisesDto.isEmpty()) {
            // A raw RealmList created with new is unmanaged, so it only carries the converted
            // objects to the receiver and is attached to no Realm here.
            RealmList marchandises = new RealmList<>();
            for (TrefMarchandiseDto marchandiseDto: marchandisesDto) {
                marchandises.add(DeclarationVeliToTVoyageDto.dtoMarchandise(marchandiseDto));
            }
            notifyReceiver(WSResult.build("newestMarchandises", marchandises), WSResultReceiver.CALLBACK_TYPE.RESULT.toInt());
        } else {
            notifyReceiver(WSResult.empty(), WSResultReceiver.CALLBACK_TYPE.ERROR.toInt());
        }
    }

    void newestQuais(String date) {
        List<TrefQuaiDto> quaisDto = webService.newestQuais(date);
        // Same rule as for goods: null or empty gives ERROR, otherwise RESULT under "newestQuais".
        if (quaisDto != null && !quaisDto.isEmpty()) {
            RealmList quais = new RealmList<>();
            for (TrefQuaiDto quaiDto: quaisDto) {
                quais.add(DeclarationVeliToTVoyageDto.dtoQuai(quaiDto));
            }
            notifyReceiver(WSResult.build("newestQuais", quais), WSResultReceiver.CALLBACK_TYPE.RESULT.toInt());
        } else {
            notifyReceiver(WSResult.empty(), WSResultReceiver.CALLBACK_TYPE.ERROR.toInt());
        }
    }

    private void notifyReceiver(WSResult result, int callbackType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", callbackType);
        bundle.putSerializable("result", result);
        // The result code is always 0; the outcome is carried by the "type" entry.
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
        notifyReceiver(result, WSResultReceiver.CALLBACK_TYPE.ERROR.toInt());
    }

}
