package fr.zalrotec.veli.utils;

import fr.zalrotec.veli.converter.DeclarationVeliToTVoyageDto;
import fr.zalrotec.veli.dto.TvoyageDematDto;
import fr.zalrotec.veli.i18n.LanguageManager;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.repository.impl.DeclarationVeliRepositoryImpl;
import fr.zalrotec.veli.services.impl.DeclarationVeliServiceImpl;
import fr.zalrotec.veli.webservice.WSClient;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe de méthodes utilitaires pour les services web.
 */
public class WSUtils {

    /**
     * Client pour les services web.
     */
    private WSClient webService;

    /**
     * Gestion de la langue courante de l'application.
     */
    private LanguageManager languageManager;

    /**
     * Constructeur par défaut.
     *
     * @param webService Client pour les services web.
     * @param languageManager Gestion de la langue courante de l'application.
     */
    public WSUtils(final WSClient webService, final LanguageManager languageManager) {
        this.webService = webService;
        this.languageManager = languageManager;
    }

    /**
     * Méthode de synchronisation des données vers le distant.
     */
    public void syncWithDistant() {

        // Each Realm.getDefaultInstance call opens a reference that must be closed. The finally
        // block closes it on every path.
        Realm realmIstance = Realm.getDefaultInstance();

        try {
            // Récupérérer les déclaration à envoyer
            List<DeclarationVeli> declaToSend = DeclarationVeliServiceImpl.getInstance().findAllDeclaToSend(realmIstance);

            if (!declaToSend.isEmpty()) {
                // Convertir les déclarations en DTO pour envoi Webservice
                List<TvoyageDematDto> dTOsToSend = DeclarationVeliToTVoyageDto.declarationsToDtos(declaToSend);

                if (!dTOsToSend.isEmpty()) {

                    // Stockage des identifiants UUID de déclaration à envoyer en cas de création sur le distant
                    List<String> uuidIdentifieList = new ArrayList<>();

                    for (TvoyageDematDto dTO : dTOsToSend) {

                        // Récupèrer les identifiants UUID des déclarations en cas de création
                        if (dTO.getNumeroVoyage() == null) {
                            uuidIdentifieList.add(dTO.getUuidIdentifier());
                        }
                    }

                    // Envoi des déclarations de voyage vers le Webservice
                    List<TvoyageDematDto> declaResponse = webService.createUpdateDeclarations(dTOsToSend, languageManager
                            .getLocaleCode().toUpperCase());

                    // Si le WebService a retourné des déclarations
                    if (declaResponse != null && !declaResponse.isEmpty()) {

                        DeclarationVeliRepositoryImpl declaRepository = DeclarationVeliRepositoryImpl.getInstance();

                        // Dans les déclarations à envoyer, contient au moins une création
                        if (!uuidIdentifieList.isEmpty()) {

                            for (TvoyageDematDto dTO : declaResponse) {

                                //Traitement des cas de création, supprimer les déclarations éphemèresavec le UUID en local et ajout sur celui du distant
                                String uuidResponse = dTO.getUuidIdentifier();

                                // Suppression du UUID de la déclaration éphémère
                                if (!uuidIdentifieList.remove(uuidResponse)) continue;

                                // Suppression de la déclaration éphèmère
                                DeclarationVeli decla = declaRepository.findById(realmIstance, uuidResponse);
                                declaRepository.delete(realmIstance, decla);
                            }
                        }

                        // Mise à jour ou création en local des déclarations retournées
                        List<DeclarationVeli> declarations = DeclarationVeliToTVoyageDto.dtosToDeclarations(declaResponse);

                        // This runs after the deletions, so the remote versions replace the deleted
                        // local copies.
                        for (DeclarationVeli declaration : declarations) {
                            DeclarationVeliRepositoryImpl
                                    .getInstance()
                                    .updateOrCreate(realmIstance, declaration);
                        }
                    }
                }

                realmIstance.close();
            }
        } finally {
            // The guard avoids a second close after the one inside the if block. It still closes
            // the instance when there was nothing to send, or when sending threw.
            if (realmIstance != null && !realmIstance.isClosed()) {
                realmIstance.close();
            }
        }
    }

}
