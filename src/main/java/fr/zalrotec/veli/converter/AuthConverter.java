/*
 * Builds a local user model from the user DTO returned at authentication. Scalar fields are copied
 * straight across, and the boat and third-party-payer lists are rebuilt through the single-item
 * mappers in DeclarationVeliToTVoyageDto.
 */
package fr.zalrotec.veli.converter;

import fr.zalrotec.veli.dto.TpersonneDto;
import fr.zalrotec.veli.dto.TrefBateaumDematDto;
import fr.zalrotec.veli.dto.TtiersPayantDto;
import fr.zalrotec.veli.realm.model.Bateau;
import fr.zalrotec.veli.realm.model.TiersPayant;
import fr.zalrotec.veli.realm.model.Utilisateur;

import io.realm.RealmList;

import java.util.List;

public class AuthConverter {

    /**
     * Requires a non-null userDto, since its getters are called directly.
     */
    public static Utilisateur dtoToUser(TpersonneDto userDto){
        Utilisateur u = new Utilisateur();
        u.setId(userDto.getId());
        u.setNom(userDto.getNom());
        u.setPrenom(userDto.getPrenom());
        u.setLogin(userDto.getLogin());
        u.setMotDePasse(userDto.getMotDePasse());
        u.setTitreCivil(userDto.getTitreCivil());
        List<TtiersPayantDto> tiersPayants = userDto.getTiersPayants();
        List<TrefBateaumDematDto> bateaux = userDto.getBateaux();
        // Both lists start empty, so the returned user always holds non-null lists even when the
        // DTO lists are null or empty.
        RealmList<Bateau> bateauR = new RealmList<>();
        RealmList<TiersPayant> tiersPayantR = new RealmList<>();
        if (bateaux != null){
            if (bateaux.size() > 0){
                for (TrefBateaumDematDto b : bateaux) {
                    // A null entry in the DTO list maps to null and is added as a null element
                    // rather than skipped.
                    Bateau bateauTmp = DeclarationVeliToTVoyageDto.dtoBateau(b);
                    bateauR.add(bateauTmp);
                }
            }
        }
        if (tiersPayants != null){
            if (tiersPayants.size() > 0){
                for (TtiersPayantDto t : tiersPayants) {
                    TiersPayant tiersPayant = DeclarationVeliToTVoyageDto.dtoTiersPayant(t);
                    tiersPayantR.add(tiersPayant);
                }
            }
        }

        // The lists are attached only after both have been filled, which replaces whatever lists
        // the new Utilisateur starts with.
        u.setBateaux(bateauR);
        u.setTiersPayants(tiersPayantR);

        return u;
    }
}
