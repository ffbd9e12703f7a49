/*
 * Converts voyage declarations between local Realm models and transport DTOs in both directions.
 * Small static mappers handle each nested type, such as boat, payer, user, quay and goods. The two
 * list methods, declarationsToDtos and dtosToDeclarations, rebuild each declaration together with
 * its transports and declarant from those mappers. The mappers for payer, boat and user pass null
 * through as null. The quay and goods mappers read their argument directly and need a non-null
 * value. Every returned object is newly constructed here and isn't stored by this code.
 */
package fr.zalrotec.veli.converter;

import fr.zalrotec.veli.dto.TpersonneDto;
import fr.zalrotec.veli.dto.TrefBateaumDematDto;
import fr.zalrotec.veli.dto.TrefMarchandiseDto;
import fr.zalrotec.veli.dto.TrefQuaiDto;
import fr.zalrotec.veli.dto.TtiersPayantDto;
import fr.zalrotec.veli.dto.TtransportDto;
import fr.zalrotec.veli.dto.TusagerDto;
import fr.zalrotec.veli.dto.TvoyageDematDto;
import fr.zalrotec.veli.realm.model.Bateau;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.model.Marchandise;
import fr.zalrotec.veli.realm.model.Quai;
import fr.zalrotec.veli.realm.model.TiersPayant;
import fr.zalrotec.veli.realm.model.Transport;
import fr.zalrotec.veli.realm.model.Usager;
import fr.zalrotec.veli.realm.model.Utilisateur;

import io.realm.RealmList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DeclarationVeliToTVoyageDto {

    /**
     * Only the identifier and name are copied; a null payer gives null so optional references can
     * be mapped without a separate check.
     */
    public static TtiersPayantDto tiersPayantToDto(TiersPayant tiersPayant) {
        if (tiersPayant != null) {
            TtiersPayantDto tp = new TtiersPayantDto();
            tp.setIdentifiant(tiersPayant.getIdentifiant());
            tp.setNom(tiersPayant.getNom());
            return tp;
        }
        return null;
    }

    /**
     * Null in gives null out; the model's getENI value goes into the DTO's eni field.
     */
    public static TrefBateaumDematDto bateauToDto(Bateau bateau) {
        if (bateau != null) {
            TrefBateaumDematDto b = new TrefBateaumDematDto();
            b.setMatricule(bateau.getMatricule());
            b.setDevise(bateau.getDevise());
            b.setEni(bateau.getENI());
            return b;
        }
        return null;
    }

    public static TusagerDto usagerToDto(Usager usager) {
        if (usager != null) {
            TusagerDto u = new TusagerDto();
            u.setLibelle(usager.getLibelle());
            u.setId(usager.getId());
            return u;
        }
        return null;
    }

    /**
     * Requires a non-null quay. Each user is mapped through usagerToDto, and a null user list
     * becomes an empty list rather than null.
     */
    public static TrefQuaiDto quaitoDto(Quai quai) {
        TrefQuaiDto q = new TrefQuaiDto();
        List<TusagerDto> listUsagers = new ArrayList<>();
        q.setId(quai.getId());
        q.setLibelle(quai.getLibelle());
        if (quai.getUsagers() != null) {
            for (Usager us : quai.getUsagers()) {
                listUsagers.add(usagerToDto(us));
            }
        }

        q.setUsagers(listUsagers);
        // The boolean is encoded as a character flag, true as '1' and false as '0'; dtoQuai
        // decodes it back.
        q.setVerifierUsager(quai.isVerifierUsager() ? '1' : '0');

        return q;
    }

    /**
     * Requires non-null goods; the container flag, id and label are copied without any active
     * status.
     */
    public static TrefMarchandiseDto marchandiseToDto(Marchandise marchandise) {
        TrefMarchandiseDto m = new TrefMarchandiseDto();
        m.setConteneur(marchandise.isConteneur());
        m.setId(marchandise.getId());
        m.setLibelle(marchandise.getLibelle());

        return m;
    }

    /**
     * Builds one DTO per declaration, in input order. Each declaration must have a non-null
     * transport list and declarant, since both are read without checks.
     */
    public static List<TvoyageDematDto> declarationsToDtos(List<DeclarationVeli> listeDeclarationVeli) {
        List<TvoyageDematDto> listeTvoyage = new ArrayList<>();
        TvoyageDematDto tvoyageDematDto;
        TtransportDto tDto;

        for (DeclarationVeli d : listeDeclarationVeli) {
            List<TtransportDto> tTrlst = new ArrayList<>();
            for (Transport tTmp : d.getTransports()) {
                tDto = new TtransportDto();
                tDto.setId(tTmp.getId());
                // The int fields for number and tonnage are widened into BigDecimal, so a number
                // of 7 becomes BigDecimal 7 with no fractional part.
                tDto.setNumero(BigDecimal.valueOf(tTmp.getNumero()));
                tDto.setMarchandise(marchandiseToDto(tTmp.getMarchandise()));
                tDto.setQuaiDepart(quaitoDto(tTmp.getQuaiDepart()));
                tDto.setQuaiArrivee(quaitoDto(tTmp.getQuaiArrivee()));
                tDto.setTonnage(BigDecimal.valueOf(tTmp.getTonnage()));
                // A count of zero or less is sent as null and any positive count is kept, so 0
                // becomes null and 3 becomes 3.
                tDto.setNombre(tTmp.getNombre() > 0 ? BigDecimal.valueOf(tTmp.getNombre()) : null);
                tDto.setExpediteur(usagerToDto(tTmp.getExpediteur()));
                tDto.setDestinataire(usagerToDto(tTmp.getDestinataire()));
                tDto.setExpediteurLibre(tTmp.getExpediteurLibre());
                tDto.setDestinataireLibre(tTmp.getDestinataireLibre());
                tDto.setDateCreation(tTmp.getDateCreation());
                tDto.setDateModification(tTmp.getDateModification());
                tDto.setNumero(BigDecimal.valueOf(tTmp.getNumero()));
                tTrlst.add(tDto);
            }

            tvoyageDematDto = new TvoyageDematDto();

            String numeroVoyage = d.getNumeroVoyage();
            // A voyage number counts only if it has non-blank text. For example, "V42" puts the
            // local id in the id field and keeps the number, while "   " or null puts the id in
            // uuidIdentifier and sends a null number.
            boolean hasVoyageNumber = numeroVoyage != null && numeroVoyage.trim().length() > 0;
            if (hasVoyageNumber) {
                tvoyageDematDto.setId(d.getId());
            } else {
                tvoyageDematDto.setUuidIdentifier(d.getId());
            }
            tvoyageDematDto.setNumeroVoyage(hasVoyageNumber ? numeroVoyage : null);

            tvoyageDematDto.setBateau(bateauToDto(d.getBateau()));

            // The declarant is copied into a new person DTO, including its payers and boats,
            // rather than being referenced directly.
            TpersonneDto p = new TpersonneDto();
            Utilisateur declarant = d.getDeclarant();
            p.setId(declarant.getId());
            p.setLogin(declarant.getLogin());
            p.setNom(declarant.getNom());
            p.setPrenom(declarant.getPrenom());
            p.setMotDePasse(declarant.getMotDePasse());

            // A null payer list is sent as an empty list. A null entry inside it stays null,
            // because tiersPayantToDto returns null for it.
            List<TtiersPayantDto> tiersPayantDtos = new ArrayList<>();
            if (declarant.getTiersPayants() != null) {
                for (TiersPayant tiersPayant : declarant.getTiersPayants()) {
                    tiersPayantDtos.add(tiersPayantToDto(tiersPayant));
                }
            }

            p.setTiersPayants(tiersPayantDtos);

            List<TrefBateaumDematDto> bateauDtos = new ArrayList<>();
            if (declarant.getBateaux() != null) {
                for (Bateau bateau : declarant.getBateaux()) {
                    bateauDtos.add(bateauToDto(bateau));
                }
            }

            p.setBateaux(bateauDtos);
            p.setTitreCivil(declarant.getTitreCivil());

            tvoyageDematDto.setDeclarant(p);
            tvoyageDematDto.setCommentaireItineraire(d.getCommentaireItineraire());
            tvoyageDematDto.setDateCreation(d.getDateCreation());
            tvoyageDematDto.setStatut(d.getStatut());
            tvoyageDematDto.setCommentaireTiersPayant(d.getCommentaireTiersPayant());
            tvoyageDematDto.setDateDeDechargement(d.getDateDeDechargement());
            tvoyageDematDto.setDateDepart(d.getDateDepart());
            tvoyageDematDto.setDateModification(d.getDateModification());
            tvoyageDematDto.setDeviseLibre(d.getDeviseLibre());
            tvoyageDematDto.setMatriculeLibre(d.getMatriculeLibre());
            tvoyageDematDto.setEniLibre(d.getEniLibre());
            tvoyageDematDto.setStatutTiersPayant(d.getStatutTiersPayant());
            // The declaration's own payer is optional; when it is null, the DTO's payer is null
            // too.
            tvoyageDematDto.setTiersPayant(tiersPayantToDto(d.getTiersPayant()));
            tvoyageDematDto.setTransports(tTrlst);

            listeTvoyage.add(tvoyageDematDto);
        }

        return listeTvoyage;
    }

    /**
     * The inverse of tiersPayantToDto: null gives null, otherwise the identifier and name are
     * copied into a new model.
     */
    public static TiersPayant dtoTiersPayant(TtiersPayantDto dto) {
        if (dto != null) {
            TiersPayant tiersPayantTmp = new TiersPayant();
            tiersPayantTmp.setIdentifiant(dto.getIdentifiant());
            tiersPayantTmp.setNom(dto.getNom());
            return tiersPayantTmp;
        }
        return null;
    }

    public static Bateau dtoBateau(TrefBateaumDematDto dto) {
        if (dto != null) {
            Bateau bateauTmp = new Bateau();
            bateauTmp.setMatricule(dto.getMatricule());
            bateauTmp.setDevise(dto.getDevise());
            bateauTmp.setENI(dto.getEni());
            return bateauTmp;
        }

        return null;
    }

    public static Usager dtoUsager(TusagerDto dto) {
        if (dto != null) {
            Usager usagerTmp = new Usager();
            usagerTmp.setLibelle(dto.getLibelle());
            usagerTmp.setId(dto.getId());
            return usagerTmp;
        }

        return null;
    }

    /**
     * Requires a non-null DTO. Unlike quaitoDto, this direction also copies the active status.
     */
    public static Quai dtoQuai(TrefQuaiDto dto) {
        Quai qTmp = new Quai();
        RealmList<Usager> listUsagers = new RealmList<>();
        qTmp.setId(dto.getId());
        qTmp.setLibelle(dto.getLibelle());
        qTmp.setActif(dto.getActif());
        if (dto.getUsagers() != null) {
            for (TusagerDto us : dto.getUsagers()) {
                listUsagers.add(dtoUsager(us));
            }
        }

        qTmp.setUsagers(listUsagers);
        // Only the character '1' decodes to true; '0' and any other character give false.
        qTmp.setVerifierUsager(dto.getVerifierUsager() == '1');

        return qTmp;
    }

    /**
     * Requires a non-null DTO; the active status is copied here, although marchandiseToDto does
     * not send it back.
     */
    public static Marchandise dtoMarchandise(TrefMarchandiseDto dto) {
        Marchandise marchandiseTmp = new Marchandise();
        marchandiseTmp.setConteneur(dto.isConteneur());
        marchandiseTmp.setId(dto.getId());
        marchandiseTmp.setLibelle(dto.getLibelle());
        marchandiseTmp.setActif(dto.getActif());
        return marchandiseTmp;
    }

    /**
     * The reverse of declarationsToDtos, with one model per DTO, in order. Each DTO needs a
     * non-null transport list and declarant, and every transport needs non-null number, tonnage,
     * goods and both quays.
     */
    public static List<DeclarationVeli> dtosToDeclarations(List<TvoyageDematDto> listeTvoyage) {
        List<DeclarationVeli> listeDeclarationVeli = new ArrayList<>();
        DeclarationVeli declarationTmp;

        Transport transportTmp;

        for (TvoyageDematDto d : listeTvoyage) {
            RealmList<Transport> tTrlst = new RealmList<>();
            for (TtransportDto tTmp : d.getTransports()) {
                transportTmp = new Transport();
                transportTmp.setId(tTmp.getId());
                // intValueExact throws ArithmeticException for a fractional value or one outside
                // int range, such as 2.5 or 3000000000. That exception aborts the whole list
                // conversion.
                transportTmp.setNumero(tTmp.getNumero().intValueExact());
                transportTmp.setMarchandise(dtoMarchandise(tTmp.getMarchandise()));
                transportTmp.setQuaiDepart(dtoQuai(tTmp.getQuaiDepart()));
                transportTmp.setQuaiArrivee(dtoQuai(tTmp.getQuaiArrivee()));
                transportTmp.setTonnage(tTmp.getTonnage().intValueExact());

                // A null count leaves the model's count at its default rather than setting zero
                // explicitly. The outbound path sends a count of zero or less as null.
                if (tTmp.getNombre() != null) {
                    transportTmp.setNombre(tTmp.getNombre().intValueExact());
                }

                transportTmp.setExpediteur(dtoUsager(tTmp.getExpediteur()));
                transportTmp.setDestinataire(dtoUsager(tTmp.getDestinataire()));
                transportTmp.setExpediteurLibre(tTmp.getExpediteurLibre());
                transportTmp.setDestinataireLibre(tTmp.getDestinataireLibre());
                transportTmp.setDateCreation(tTmp.getDateCreation());
                transportTmp.setDateModification(tTmp.getDateModification());
                transportTmp.setNumero(tTmp.getNumero().intValueExact());
                // The modification flags exist only in this direction, and declarationsToDtos
                // doesn't send them.
                transportTmp.setModifTonnage(tTmp.isModifTonnage());
                transportTmp.setModifNbre(tTmp.isModifNbre());
                transportTmp.setModifMarchandise(tTmp.isModifMarchandise());
                transportTmp.setModifQuai(tTmp.isModifQuai());
                transportTmp.setModifQuaiRef(tTmp.isModifQuaiRef());
                transportTmp.setModifUsagerCharg(tTmp.isModifUsagerCharg());
                transportTmp.setModifUsagerDecharg(tTmp.isModifUsagerDecharg());
                transportTmp.setModifUsagerChargLibre(tTmp.isModifUsagerChargLibre());
                transportTmp.setModifUsagerDechargLibre(tTmp.isModifUsagerDechargLibre());

                tTrlst.add(transportTmp);
            }

            declarationTmp = new DeclarationVeli();
            // The model id comes from getId only, and the voyage number is copied as received,
            // null or blank included.
            declarationTmp.setId(d.getId());
            declarationTmp.setNumeroVoyage(d.getNumeroVoyage());

            declarationTmp.setBateau(dtoBateau(d.getBateau()));
            Utilisateur utilisateurTmp = new Utilisateur();
            TpersonneDto p = d.getDeclarant();
            utilisateurTmp.setId(p.getId());
            utilisateurTmp.setLogin(p.getLogin());
            utilisateurTmp.setNom(p.getNom());
            utilisateurTmp.setPrenom(p.getPrenom());
            utilisateurTmp.setMotDePasse(p.getMotDePasse());
            RealmList<TiersPayant> tiersPayantsRealm = new RealmList<>();
            // The user always receives a non-null payer list, which is empty when the DTO list is
            // null or empty.
            if (p.getTiersPayants() != null && p.getTiersPayants().size() > 0) {
                for (TtiersPayantDto tiersPayantDto : p.getTiersPayants()) {
                    tiersPayantsRealm.add(dtoTiersPayant(tiersPayantDto));
                }
            }

            utilisateurTmp.setTiersPayants(tiersPayantsRealm);

            RealmList<Bateau> bateauList = new RealmList<>();
            if (p.getBateaux() != null) {
                for (TrefBateaumDematDto bateauDto : p.getBateaux()) {
                    bateauList.add(dtoBateau(bateauDto));
                }
            }

            utilisateurTmp.setBateaux(bateauList);
            utilisateurTmp.setTitreCivil(p.getTitreCivil());

            declarationTmp.setDeclarant(utilisateurTmp);
            declarationTmp.setCommentaireItineraire(d.getCommentaireItineraire());
            declarationTmp.setDateCreation(d.getDateCreation());
            declarationTmp.setStatut(d.getStatut());
            declarationTmp.setCommentaireTiersPayant(d.getCommentaireTiersPayant());
            declarationTmp.setDateDeDechargement(d.getDateDeDechargement());
            declarationTmp.setDateDepart(d.getDateDepart());
            declarationTmp.setDateModification(d.getDateModification());
            declarationTmp.setDeviseLibre(d.getDeviseLibre());
            declarationTmp.setMatriculeLibre(d.getMatriculeLibre());
            declarationTmp.setEniLibre(d.getEniLibre());
            declarationTmp.setStatutTiersPayant(d.getStatutTiersPayant());
            declarationTmp.setTiersPayant(dtoTiersPayant(d.getTiersPayant()));
            declarationTmp.setTransports(tTrlst);

            // The declaration-level modification flags are copied only on this inbound path, in
            // the same way as the transport flags.
            declarationTmp.setModifDdepart(d.isModifDdepart());
            declarationTmp.setModifDdecharg(d.isModifDdecharg());
            declarationTmp.setModifBateau(d.isModifBateau());
            declarationTmp.setModifAobs(d.isModifAobs());

            listeDeclarationVeli.add(declarationTmp);
        }

        return listeDeclarationVeli;
    }

}
