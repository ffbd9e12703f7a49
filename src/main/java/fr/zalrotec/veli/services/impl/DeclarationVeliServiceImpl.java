/*
 * Singleton service over the declaration and transport repositories. It stores declarations in
 * Realm, merges lists received from the web service with local ones, and lists a user's
 * declarations around today's date. findAll first purges declarations whose unloading day lies
 * more than seven days back, together with their transports and receipt files. It then filters
 * sorted, detached copies by declarant and date window. syncWithWebService checks local statuses
 * before passing the list to updateFromList.
 */
package fr.zalrotec.veli.services.impl;

import fr.zalrotec.veli.io.IOPaths;
import fr.zalrotec.veli.io.IOUtils;
import fr.zalrotec.veli.realm.model.DeclarationVeli;
import fr.zalrotec.veli.realm.model.Transport;
import fr.zalrotec.veli.realm.repository.impl.DeclarationVeliRepositoryImpl;
import fr.zalrotec.veli.realm.repository.impl.TransportRepositoryImpl;
import fr.zalrotec.veli.services.DeclarationVeliService;
import fr.zalrotec.veli.utils.DateUtils;
import fr.zalrotec.veli.utils.StatutVoyage;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.Sort;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Classe d'implémentation du Service DeclarationVeli
 */
public class DeclarationVeliServiceImpl implements DeclarationVeliService {

    DeclarationVeliRepositoryImpl declarationRepository = DeclarationVeliRepositoryImpl.getInstance();

    TransportRepositoryImpl transportRepository = TransportRepositoryImpl.getInstance();

    private static DeclarationVeliServiceImpl INSTANCE = null;

    private DeclarationVeliServiceImpl() {
    }

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static DeclarationVeliServiceImpl getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DeclarationVeliServiceImpl();
        }
        return INSTANCE;
    }

    @Override
    public void create(Realm realm, DeclarationVeli declaration) {
        declarationRepository.insert(realm, declaration);
    }

    @Override
    public DeclarationVeli findById(Realm realm, String id) {
        // Returns a detached copy, or null when no declaration has this id.
        DeclarationVeli declaration = declarationRepository.findById(realm, id);
        if (declaration != null) {
            return  realm.copyFromRealm(declaration);
        }
        return null;
    }

    @Override
    public List<DeclarationVeli> findAllDeclaToSend(Realm realm) {
        List<DeclarationVeli> declarations = declarationRepository.findAllDeclaToSend(realm);
        if (declarations != null) {
            return  realm.copyFromRealm(declarations);
        }
        return null;
    }

    @Override
    public void updateFromList(Realm realm, List<DeclarationVeli> declarations) {
        // Each declaration is updated if it exists and created otherwise; the list must not be
        // null.
        for (DeclarationVeli veli : declarations) {
            declarationRepository.updateOrCreate(realm, veli);
        }
    }

    @Override
    public boolean syncWithWebService(Realm realm, List<DeclarationVeli> declarations) {
        // Only a null list yields false; any other list, even an empty one, counts as success.
        boolean successSync = false;
        if (declarations != null) {
            successSync = true;
        }

        if (successSync) {
            // Walks backwards so that removing index i does not shift the items still to visit;
            // the caller's list is changed in place.
            for (int i = declarations.size()-1; i >= 0; i-- ) {
                DeclarationVeli decla = declarations.get(i);
                // The local copy is matched by voyage number ignoring case, e.g. "v12" finds
                // "V12".
                DeclarationVeli tempDecla = declarationRepository.findFirstByStringField(realm, "numeroVoyage", decla.getNumeroVoyage(), Case.INSENSITIVE);
                if (tempDecla != null) {
                    // A local declaration still waiting to be sent keeps its own data, so the
                    // incoming one is dropped; a locally already-validated one forces the incoming
                    // status to DEJA_VALIDE.
                    if ( tempDecla.getStatut().equals(StatutVoyage.ATTENTE_ENVOI.toDatabaseIdentifier()) ) {
                        declarations.remove(i);
                    } else if (tempDecla.getStatut().equals(StatutVoyage.DEJA_VALIDE.toDatabaseIdentifier()) ) {
                        decla.setStatut(StatutVoyage.DEJA_VALIDE.toDatabaseIdentifier());
                    }
                }
            }
            updateFromList(realm, declarations);
        }
        return successSync;
    }

    @Override
    public List<DeclarationVeli> findAll(Realm realm, long id_user) {
        return this.findAll(realm, id_user, false);
    }

    private void deleteOldDeclarations(Realm realm) {
        Calendar calendar = Calendar.getInstance();
        DateUtils.removeHoursFromCalendar(calendar);
        long actualTime = calendar.getTimeInMillis();
        // Iterates a detached copy so deletions in the Realm do not alter the list being walked;
        // the managed object is fetched again by id for the deletes.
        List<DeclarationVeli> declarations = realm.copyFromRealm(declarationRepository.findAll(realm));
        if (!declarations.isEmpty()) {
            for (int i = declarations.size() - 1; i >= 0; i--) {
                DeclarationVeli decla = declarations.get(i);
                calendar.setTime(decla.getDateDeDechargement());
                long differenceTime = actualTime -  DateUtils.getMillisFromCalendarWithoutHours(calendar);
                // TimeUnit.DAYS.convert truncates, so removal needs at least eight whole days,
                // e.g. 8 days 0 hours gives 8 and is deleted, 7 days 23 hours gives 7 and is kept.
                if (TimeUnit.DAYS.convert(differenceTime, TimeUnit.MILLISECONDS)> 7 ) {
                    DeclarationVeli managedDecla = declarationRepository.findById(realm, decla.getId());
                    RealmList<Transport> tTransports = managedDecla.getTransports();
                    // Transports are removed from the last index down, each one fetched again by
                    // id and checked valid; entries without an id are skipped.
                    for (int j = tTransports.size() - 1; j >= 0; j--) {
                        Transport tTransport = tTransports.get(j);
                        if (tTransport != null && tTransport.getId() != null) {
                            tTransport = transportRepository.findById(realm, tTransport.getId());
                            if (tTransport.isValid()) {
                                transportRepository.delete(realm, tTransport);
                            }
                        }
                    }
                    if (managedDecla.isValid()) {
                        declarationRepository.delete(realm, managedDecla);
                    }
                    // The receipt file for that voyage number is deleted from storage along with
                    // the database rows.
                    String receiptPath = IOPaths.getReceiptPath(decla.getNumeroVoyage());
                    IOUtils.delete(receiptPath);
                }
            }
        }
    }

    @Override
    public List<DeclarationVeli> findAll(Realm realm, long id_user, boolean isOnlyForSkipper) {
        // Today's date after removeHoursFromCalendar is the reference; firstDate and lastDate lie
        // seven days on either side of it.
        Calendar nowCalendar = Calendar.getInstance();
        DateUtils.removeHoursFromCalendar(nowCalendar);
        Date actualDate = nowCalendar.getTime();

        nowCalendar.setTime(actualDate);
        nowCalendar.add(Calendar.DATE, -7);
        Date firstDate = nowCalendar.getTime();

        nowCalendar.setTime(actualDate);
        nowCalendar.add(Calendar.DATE, 7);
        Date lastDate = nowCalendar.getTime();

        // The purge runs before the query, so expired declarations never reach the result.
        deleteOldDeclarations(realm);
        List<DeclarationVeli> declarations = realm.copyFromRealm(declarationRepository.findAllSorted(realm,
        		new String[] { "dateCreation",  "numeroVoyage" },
        		new Sort[] { Sort.DESCENDING, Sort.ASCENDING }
        		));

        // The backward walk keeps removals by index from skipping items; the list keeps its order,
        // newest creation date first, then voyage number ascending.
        for (int i = declarations.size() - 1; i >= 0; i--) {
            DeclarationVeli decla = declarations.get(i);
            nowCalendar.setTime(decla.getDateDepart());
            long dateDepart = DateUtils.getMillisFromCalendarWithoutHours(nowCalendar);
            nowCalendar.setTime(decla.getDateDeDechargement());
            long dateDechargement = DateUtils.getMillisFromCalendarWithoutHours(nowCalendar);

            // Both ends are inclusive and are compared against the day values of departure and
            // unloading.
            boolean actualDateIsInbetween = actualDate.getTime() >= dateDepart && actualDate.getTime() <= dateDechargement;

            Date dateStart = new Date(dateDepart);
            boolean dateVoyageIsInbetweenLastDate = false;
            // Matches when the departure or unloading day falls within the fourteen-day window,
            // e.g. with today D, departure D+5 matches, while departure D+10 with unloading D+12
            // does not.
            if ( (dateStart.getTime() >= firstDate.getTime() && dateStart.getTime() <= lastDate.getTime() ) ||
            	 (dateDechargement >= firstDate.getTime() && dateDechargement <= lastDate.getTime() )
               ) {
                dateVoyageIsInbetweenLastDate = true;
            }
            // Skipper mode keeps only the user's declarations whose voyage spans today; the
            // general mode also keeps the user's voyages near today.
            if (isOnlyForSkipper){
                if (decla.getDeclarant().getId() != id_user  || !actualDateIsInbetween ) {
                	declarations.remove(i);
                }
            } else {
	            if (decla.getDeclarant().getId() != id_user
	                    || (!dateVoyageIsInbetweenLastDate && !actualDateIsInbetween)) {
	                declarations.remove(i);
	            }
            }
        }

        return declarations;
    }

}
