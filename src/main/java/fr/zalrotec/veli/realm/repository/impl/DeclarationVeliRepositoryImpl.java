/*
 * Stores voyage declarations and rebuilds a stored one from an incoming copy. updateOrCreate finds
 * the declaration by voyage number, creating an empty row when none exists. It then deletes the
 * transports linked to it and recreates every incoming transport under a new UUID, looking up or
 * inserting its goods and quays. Next it makes sure the boat and payer exist, and a final
 * transaction copies the declaration fields and links the boat and payer to the declarant's user.
 * The work spans several separate transactions, so a failure partway through leaves the earlier
 * ones committed.
 */
package fr.zalrotec.veli.realm.repository.impl;

import fr.zalrotec.veli.realm.model.Bateau;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.model.Marchandise;
import fr.zalrotec.veli.realm.model.Quai;
import fr.zalrotec.veli.realm.model.TiersPayant;
import fr.zalrotec.veli.realm.model.Transport;
import fr.zalrotec.veli.realm.model.Utilisateur;
import fr.zalrotec.veli.services.impl.BateauServiceImpl;
import fr.zalrotec.veli.services.impl.MarchandiseServiceImpl;
import fr.zalrotec.veli.services.impl.QuaiServiceImpl;
import fr.zalrotec.veli.services.impl.TiersPayantServiceImpl;
import fr.zalrotec.veli.services.impl.TransportServiceImpl;
import fr.zalrotec.veli.services.impl.UtilisateurServiceImpl;
import fr.zalrotec.veli.utils.StatutVoyage;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Contrôleur d'accès aux déclarations de voyage type veli
 */
public class DeclarationVeliRepositoryImpl extends AbstractRealmRepository<DeclarationVeli> {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static DeclarationVeliRepositoryImpl INSTANCE;

    private DeclarationVeliRepositoryImpl() {
        super(DeclarationVeli.class);
    }

    /**
     * Returns the shared instance and creates it on the first call.
     */
    public static DeclarationVeliRepositoryImpl getInstance(){
        if (INSTANCE == null)
            INSTANCE = new DeclarationVeliRepositoryImpl();

        return INSTANCE;
    }

    /**
     * Insère une déclaration en recopiant les champs de l'instance fournie
     * @param realm instance
     * @param item instance
     */
    @Override
    public void  insert(Realm realm, final DeclarationVeli item) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // This method keeps the id supplied by item as the primary key, so item must carry
                // an id that is not already stored. An id that is already stored makes
                // createObject throw and cancels the transaction.
                DeclarationVeli itemDb = realm.createObject(DeclarationVeli.class, item.getId());
                itemDb.setNumeroVoyage(item.getNumeroVoyage());
                itemDb.setDateDepart(item.getDateDepart());
                itemDb.setDateDeDechargement(item.getDateDeDechargement());
                itemDb.setBateau(item.getBateau());
                itemDb.setMatriculeLibre(item.getMatriculeLibre());
                itemDb.setDeviseLibre(item.getDeviseLibre());
                itemDb.setEniLibre(item.getEniLibre());
                itemDb.setStatut(item.getStatut());
                itemDb.setStatutTiersPayant(item.getStatutTiersPayant());
                itemDb.setTiersPayant(item.getTiersPayant());
                itemDb.setCommentaireTiersPayant(item.getCommentaireTiersPayant());
                itemDb.setCommentaireItineraire(item.getCommentaireItineraire());
                itemDb.setDeclarant(item.getDeclarant());
                itemDb.setDateCreation(item.getDateCreation());
                itemDb.setDateModification(item.getDateModification());
                itemDb.setTransports(item.getTransports());
                itemDb.setModifDdepart(item.isModifDdepart());
                itemDb.setModifDdecharg(item.isModifDdecharg());
                itemDb.setModifBateau(item.isModifBateau());
                itemDb.setModifAobs(item.isModifAobs());
            }
        });
    }

    /**
     * Insère ou met en jour une déclaration de voyage
     * @param realm instance
     * @param item instance
     */
    public void  updateOrCreate(Realm realm, final DeclarationVeli item) {
        // The lookup ignores case, so "V12" and "v12" find the same row. When several rows match,
        // only the first one found is updated.
        DeclarationVeli declaDb = this.findFirstByStringField(realm, "numeroVoyage", item.getNumeroVoyage(), Case.INSENSITIVE);
        // When no row matches, a row is created holding only a random UUID key and the voyage
        // number. The final transaction below fills in all the other fields.
        if (declaDb == null){
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    DeclarationVeli newDecla = realm.createObject(DeclarationVeli.class, UUID.randomUUID().toString());
                    newDecla.setNumeroVoyage(item.getNumeroVoyage());
                }
            });
        }

        // The declaration is queried again because declaDb is still null after the creation
        // branch. The object created inside the callback is not returned from it.
        declaDb = this.findFirstByStringField(realm, "numeroVoyage", item.getNumeroVoyage(), Case.INSENSITIVE);
        // All collaborators are shared singletons, fetched once here. The transport, boat and
        // payer steps use them, and so does the final transaction.
        final TransportServiceImpl transportService = TransportServiceImpl.getInstance();
        final QuaiServiceImpl quaiService = QuaiServiceImpl.getInstance();
        final QuaiRepositoryImpl quaiRepo = QuaiRepositoryImpl.getInstance();
        final MarchandiseServiceImpl marchandiseService = MarchandiseServiceImpl.getInstance();
        UsagerRepositoryImpl usagerRepository = UsagerRepositoryImpl.getInstance();
        BateauServiceImpl bateauService = BateauServiceImpl.getInstance();
        TiersPayantServiceImpl tiersPayantService = TiersPayantServiceImpl.getInstance();
        UtilisateurServiceImpl utilisateurService = UtilisateurServiceImpl.getInstance();

        // traitement des transports
        final RealmList<Transport> transportsDb = declaDb.getTransports();
        // The current links are walked from last to first, and each transport found by id is
        // deleted in its own transaction. Deleting an object also removes it from transportsDb, so
        // walking backwards keeps the indexes not yet visited valid.
        if (transportsDb.size() > 0){
            for (int i = transportsDb.size() - 1; i >= 0; i--){
                final Transport realmTransport = transportService.findById(realm, transportsDb.get(i).getId());
                if (realmTransport !=null){
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realmTransport.deleteFromRealm();
                        }
                    });
                }
            }
        }

        // New transports get fresh UUID keys and are read back after createFromList to obtain
        // managed instances, in their order in item.
        Map<String, Transport> newTransports = new LinkedHashMap<>();
        // Collects the managed transports in input order. The final transaction makes this list
        // the declaration's new transport list.
        RealmList<Transport> transportsNewDb = new RealmList<>();
        // item.getTransports() must not be null. Each transport must also carry goods and both
        // quays, because their ids are read without any null check.
        for (Transport trsp : item.getTransports()){
            String idTrsp = UUID.randomUUID().toString();
            Transport newTrsp = new Transport();
            newTrsp.setId(idTrsp);
            // The goods are reused when a row with the same id exists. Otherwise the incoming
            // goods are inserted in a transaction of their own and read back, so that the link
            // points to the managed object.
            Marchandise marchandise = marchandiseService.findById(realm, trsp.getMarchandise().getId());
            if (marchandise == null){
                MarchandiseRepositoryImpl.getInstance().insert(realm, trsp.getMarchandise());
                marchandise = marchandiseService.findById(realm, trsp.getMarchandise().getId());
            }
            newTrsp.setMarchandise(marchandise);
            newTrsp.setNombre(trsp.getNombre());
            newTrsp.setNumero(trsp.getNumero());
            newTrsp.setTonnage(trsp.getTonnage());
            // The departure quay uses the same look-up-or-insert pattern, going through
            // QuaiRepositoryImpl.insert. A newly inserted quay therefore also takes the incoming
            // usagers.
            Quai quaiDepart = quaiService.findById(realm, trsp.getQuaiDepart().getId());
            if (quaiDepart == null){
                quaiRepo.insert(realm, trsp.getQuaiDepart());
                quaiDepart = quaiService.findById(realm, trsp.getQuaiDepart().getId());
            }
            newTrsp.setQuaiDepart(quaiDepart);
            // The sender is optional. When present, it is looked up by id and can still come back
            // null if no such usager is stored. The free-text sender is copied in either case.
            if (trsp.getExpediteur() != null){
                newTrsp.setExpediteur(usagerRepository.findById(realm, trsp.getExpediteur().getId()));
            }
            newTrsp.setExpediteurLibre(trsp.getExpediteurLibre());
            // The arrival quay follows the same rule as the departure quay.
            Quai quaiArrivee = quaiService.findById(realm, trsp.getQuaiArrivee().getId());
            if (quaiArrivee == null){
                quaiRepo.insert(realm, trsp.getQuaiArrivee());
                quaiArrivee = quaiService.findById(realm, trsp.getQuaiArrivee().getId());
            }
            newTrsp.setQuaiArrivee(quaiArrivee);
            newTrsp.setDestinataireLibre(trsp.getDestinataireLibre());
            if (trsp.getDestinataire() != null){
                newTrsp.setDestinataire(usagerRepository.findById(realm, trsp.getDestinataire().getId()));
            }
            // The creation date is set to the time of this call, not to the incoming transport's
            // date, because every transport is recreated here.
            newTrsp.setDateCreation(new Date());
            // The modification flags are copied unchanged from the incoming transport.
            newTrsp.setModifMarchandise(trsp.isModifMarchandise());
            newTrsp.setModifNbre(trsp.isModifNbre());
            newTrsp.setModifQuai(trsp.isModifQuai());
            newTrsp.setModifQuaiRef(trsp.isModifQuaiRef());
            newTrsp.setModifTonnage(trsp.isModifTonnage());
            newTrsp.setModifUsagerCharg(trsp.isModifUsagerCharg());
            newTrsp.setModifUsagerChargLibre(trsp.isModifUsagerChargLibre());
            newTrsp.setModifUsagerDecharg(trsp.isModifUsagerDecharg());
            newTrsp.setModifUsagerDechargLibre(trsp.isModifUsagerDechargLibre());

            newTransports.put(idTrsp, newTrsp);
        }

        transportService.createFromList(realm, new ArrayList<>(newTransports.values()));

        for (String id: newTransports.keySet()){
            transportsNewDb.add(transportService.findById(realm, id));
        }
        // fin des traitements sur les transports

        // initialisation du bateau
        if (item.getBateau() != null){
            // The boat is inserted through the service only when its matricule is not stored yet,
            // and only matricule, devise and ENI are copied. A boat that already exists keeps the
            // devise and ENI already stored.
            if (bateauService.findById(realm, item.getBateau().getMatricule()) == null) {
                List<Bateau> listeBateau = new ArrayList<>();
                Bateau bateau = new Bateau();
                bateau.setMatricule(item.getBateau().getMatricule());
                bateau.setDevise(item.getBateau().getDevise());
                bateau.setENI(item.getBateau().getENI());

                listeBateau.add(bateau);
                bateauService.createFromList(realm, listeBateau);
            }
        }

        // initialisation du tiers payant
        if (item.getTiersPayant() != null && item.getTiersPayant().getIdentifiant() != item.getDeclarant().getId()) {
            // A payer row is handled only when a payer is given and its identifiant differs from
            // the declarant's id. In that case a missing payer is created with just its nom and
            // identifiant. item.getDeclarant() must therefore be non-null whenever a payer is
            // given.
            if (tiersPayantService.findById(realm, item.getTiersPayant().getIdentifiant()) == null) {
                List<TiersPayant> listeTiersPayants = new ArrayList<>();
                TiersPayant tp = new TiersPayant();
                tp.setNom(item.getTiersPayant().getNom());
                tp.setIdentifiant(item.getTiersPayant().getIdentifiant());
                listeTiersPayants.add(tp);
                tiersPayantService.createFromList(realm, listeTiersPayants);
            }
        }

        // Traitement de la déclaration de voyage
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The declaration is read again through the callback's Realm, so that the changes
                // below are made on a managed object inside the write transaction.
                DeclarationVeli itemDb = findFirstByStringField(realm, "numeroVoyage", item.getNumeroVoyage(), Case.INSENSITIVE);
                itemDb.setDateDepart(item.getDateDepart());
                itemDb.setDateDeDechargement(item.getDateDeDechargement());

                // On prend le bateau indique dans la declaration realm si elle existe, et on cree un nouveau sinon
                Bateau itemBateau = item.getBateau();
                // bateau and tiersPayant stay null unless they are set below. Their values decide
                // whether the user's boat list and payer list are extended.
                Bateau bateau = null;
                TiersPayant tiersPayant = null;
                // A linked boat and the free-text boat fields exclude each other, so setting one
                // clears the other. For example, switching from a typed matricule to a known boat
                // leaves no stale matricule, devise or ENI behind.
                if ( itemBateau != null){
                    // The boat is looked up again so the link points to the stored boat, which the
                    // step above created if it was missing.
                    bateau = bateauService.findById(realm, item.getBateau().getMatricule());
                    itemDb.setBateau(bateau);
                    itemDb.setMatriculeLibre(null);
                    itemDb.setDeviseLibre(null);
                    itemDb.setEniLibre(null);
                }else{
                    itemDb.setMatriculeLibre(item.getMatriculeLibre());
                    itemDb.setDeviseLibre(item.getDeviseLibre());
                    itemDb.setEniLibre(item.getEniLibre());
                    itemDb.setBateau(null);
                }
                itemDb.setStatut(item.getStatut());
                itemDb.setStatutTiersPayant(item.getStatutTiersPayant());
                // traitement du tiers payant
                if (item.getTiersPayant() != null && !(item.getTiersPayant().getIdentifiant() == item.getDeclarant().getId())) {
                    // si le tiers payant est nous meme on passe
                    tiersPayant = tiersPayantService.findById(realm, item.getTiersPayant().getIdentifiant());
                    // tiersPayant is null here if the lookup found nothing. The link is then
                    // cleared and the user's payer step is skipped.
                    itemDb.setTiersPayant(tiersPayant);
                }else{
                    // When there is no payer, or the declarant is its own payer, the link is
                    // cleared.
                    itemDb.setTiersPayant(null);
                }
                itemDb.setCommentaireTiersPayant(item.getCommentaireTiersPayant());
                itemDb.setCommentaireItineraire(item.getCommentaireItineraire());

                // on relie le bateau et le tiers payant a la personne si necessaire
                Utilisateur user = utilisateurService.findById(realm, item.getDeclarant().getId(), true);
                // The declarant must exist as a user, because user is dereferenced without a check
                // whenever a boat is linked.
                if (bateau != null) {
                    RealmList<Bateau> listeBateaux = user.getBateaux();
                    boolean isAlreadyAssociated = false;
                    if (listeBateaux == null) {
                        listeBateaux = new RealmList<Bateau>();
                    }
                    if (listeBateaux != null && listeBateaux.size() > 0) {
                        // This is a linear scan by matricule that stops at the first match. For
                        // example, with boats A, B and C and bateau B, the loop ends after index
                        // 1.
                        for (int i = 0; (i < listeBateaux.size() && !isAlreadyAssociated); i++) {
                            if (listeBateaux.get(i).getMatricule().equals(bateau.getMatricule())) {
                                isAlreadyAssociated = true;
                            }
                        }
                    }
                    // A boat not yet on the list is added as inactive (actif false), and the user
                    // is written back with copyToRealmOrUpdate. A boat already on the list keeps
                    // its current actif value.
                    if (!isAlreadyAssociated) {
                        bateau.setActif(false);
                        listeBateaux.add(bateau);
                        realm.copyToRealmOrUpdate(user);
                    }
                }

                if (tiersPayant != null) {
                    RealmList<TiersPayant> listeTiersPayant = user.getTiersPayants();
                    boolean isAlreadyAssociated = false;
                    if (listeTiersPayant == null) {
                        listeTiersPayant = new RealmList<>();
                    }
                    if (listeTiersPayant != null && listeTiersPayant.size() > 0) {
                        // Payers are scanned the same way, comparing identifiants and stopping at
                        // the first match.
                        for (int i = 0; (i < listeTiersPayant.size() && !isAlreadyAssociated); i++) {
                            if (listeTiersPayant.get(i).getIdentifiant() == tiersPayant.getIdentifiant()) {
                                isAlreadyAssociated = true;
                            }
                        }
                    }
                    // The same rule applies to payers: a new payer joins the user's list as
                    // inactive, while one already present keeps its actif value.
                    if (!isAlreadyAssociated) {
                        tiersPayant.setActif(false);
                        listeTiersPayant.add(tiersPayant);
                        realm.copyToRealmOrUpdate(user);
                    }
                }
                // The declarant link always points to the stored user, replacing whatever object
                // item carried.
                itemDb.setDeclarant(user);
                itemDb.setModifDdepart(item.isModifDdepart());
                itemDb.setModifDdecharg(item.isModifDdecharg());
                itemDb.setModifBateau(item.isModifBateau());
                itemDb.setModifAobs(item.isModifAobs());
                // The creation and modification dates are taken from item as given, and nothing
                // here sets them to the current time.
                itemDb.setDateCreation(item.getDateCreation());
                itemDb.setDateModification(item.getDateModification());
                // The transport list is replaced by the managed transports built above, the
                // previous transports having already been deleted.
                itemDb.setTransports(transportsNewDb);
            }
        });
    }

    /**
     * Met à jour la déclaration correspondant à l'identifiant
     * @param realm instance
     * @param id identifiant de la déclaration
     */
    public void  update(Realm realm, final String id) {
        // Runs updateOrCreate on a detached copy of the stored declaration, so its transports are
        // still read after the stored ones are deleted. If no row has this id, the copy fails.
        updateOrCreate(realm, realm.copyFromRealm(findById(realm, id)));
    }

    /**
     * Returns the declarations whose statut equals the database identifier of ATTENTE_ENVOI, as
     * the result of a Realm query.
     */
    public List<DeclarationVeli> findAllDeclaToSend(Realm realm){
        return realm.where(DeclarationVeli.class).equalTo("statut", StatutVoyage.ATTENTE_ENVOI.toDatabaseIdentifier()).findAll();
    }
}
