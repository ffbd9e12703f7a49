package fr.zalrotec.veli.realm.repository.impl;

import fr.zalrotec.veli.realm.repository.Repository;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmObjectSchema;
import io.realm.Sort;

import java.util.List;

/**
 * Représente un handler sur une table en base de données. Offre les fonctionalités CRUD
 * @param <T> type de la table
 */
public abstract class AbstractRealmRepository<T extends RealmObject> implements Repository<T> {

    /**
     * Stocke le nom de la clé primaire de la table à traiter. Les implémentations n'ont pas à le fournir.
     */
    private String primaryKeyColumnName;
    /**
     * Classe associée au traitement en base de données
     */
    private Class<T> classe;

    /**
     * classe must be a Realm model known to the schema under its simple name, otherwise the first
     * findById throws IllegalArgumentException.
     */
    public AbstractRealmRepository(Class<T> classe){
        this.classe = classe;
    }

    /**
     * Met à jour des informations en base de données
     * @param realm instance
     * @param item instance
     */
    @Override
    public void update(final Realm realm, final T item){
        // copyToRealmOrUpdate requires a primary key on T: it creates the row when the key is
        // absent and overwrites every field of the existing row otherwise.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(item);
            }
        });
    }

    /**
     * Supprime des informations en base de données
     * @param realm instance
     * @param item instance
     */
    @Override
    public void delete(final Realm realm ,final T item){
        // item must be a managed object of this realm, since deleteFromRealm cannot act on an
        // unmanaged copy.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                item.deleteFromRealm();
            }
        });
    }

    /**
     * On vous laisse le soin de voir si les tables utilisent une clé primaire de type character ou number
     * @param realm instance
     * @param id de l'objet
     * @return l'objet
     */
    @Override
    public T findById(Realm realm, String id){
       // The key column name is resolved on the first call and then cached, so later calls skip
       // the schema lookup.
       initPrimaryKeyColumnName(realm);
       return realm.where(classe).equalTo(primaryKeyColumnName, id).findFirst();
    }


    /**
     * On vous laisse le soin de voir si les tables utilisent une clé primaire de type character ou number
     * @param realm instance
     * @param id de l'objet
     * @return l'objet
     */
    @Override
    public T findById(Realm realm, long id) {
        initPrimaryKeyColumnName(realm);
        return realm.where(classe).equalTo(primaryKeyColumnName, id).findFirst();
    }

    /**
     * Initialise la colonne de clé primaire de la table en cours de traitement (la retrouve par introspection) dans un champ
     * @param realm l'instance de la base de données
     */
    private void initPrimaryKeyColumnName(Realm realm){
        // A failed lookup leaves the field null and throws, so the next call tries the schema
        // again instead of reusing a bad value.
        if (this.primaryKeyColumnName == null) {
            // The schema entry is looked up by the class simple name.
            RealmObjectSchema schema = realm.getSchema().get(classe.getSimpleName());
            if (schema ==  null)
                throw new IllegalArgumentException("La representation de la classe associée à ce repository est introuvable en base de données. Vérifiez que le paramètre de type Class du contructeur est correct");
            this.primaryKeyColumnName = schema.getPrimaryKey();
            if (this.primaryKeyColumnName == null)
                throw new UnsupportedOperationException("Clé primaire non trouvée");
        }
    }

    /**
     * Trouve le premier objet qui respect certains critères
     * @param realm instance
     * @param fieldName le nom du champ impliqué
     * @param value la valeur de ce champ
     * @param caseSensitive gestion de la case
     * @return l'item qui correspond aux critères
     */
    @Override
    public T findFirstByStringField(Realm realm, String fieldName, String value, Case caseSensitive) {
        // Returns null when no row matches.
        return realm.where(classe).equalTo(fieldName, value, caseSensitive).findFirst();
    }

    /**
     * Trouve tous les objets qui respectent certains critères
     * @param realm instance
     * @param fieldName le nom du champ impliqué
     * @param value la valeur de ce champ
     * @param caseSensitive gestion de la case
     * @return la liste d'item qui correspond aux critères
     */
    @Override
    public List<T> findAllByStringField(Realm realm, String fieldName, String value, Case caseSensitive) {
        return realm.where(classe).equalTo(fieldName, value, caseSensitive).findAll();
    }

    /**
     * Trouve tous les items
     * @param realm instance
     * @return la liste d'item
     */
    @Override
    public List<T> findAll(Realm realm) {
        return realm.where(classe).findAll();
    }

    /**
     * Tous les items triés sur plusieurs champs
     * @param realm instance
     * @param fieldName la liste des champs impliqué
     * @param order l'ordre associé à chaque champs
     * @return la liste d'item trié
     */
    @Override
    public List<T> findAllSorted(Realm realm, String[] fieldName, Sort[] order) {
        // Each Sort in order applies to the field at the same index in fieldName.
        return realm.where(classe).sort(fieldName, order).findAll();
    }

    /**
     * Tous les items triés sur un seul champ
     * @param realm instance
     * @param fieldName le champ impliqué
     * @return la liste d'item trié
     */
    @Override
    public List<T> findAllOrdered(Realm realm, String fieldName) {
        // With no Sort given, the order is ascending.
        return realm.where(classe).sort(fieldName).findAll();
    }

    /**
     * Insertion à effectuer par l'implémentation
     * @param realm instance
     * @param item instance
     */
    @Override
    public abstract void insert(Realm realm, final T item);
}
