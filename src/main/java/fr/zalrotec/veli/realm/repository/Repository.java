/*
 * Declares the storage operations of a repository over one Realm model type: insert, update,
 * delete, lookup by primary key or string field, and listing all rows with optional sorting. Each
 * method receives the Realm instance to work on.
 */
package fr.zalrotec.veli.realm.repository;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.Sort;

import java.util.List;

/**
 * Représente l'interface d'un repo
 * @param <T> type élément à gérer
 */
public interface Repository<T extends RealmObject> {

    public void insert(Realm realm, T item);

    public void update(Realm realm, T item);

    public void delete(Realm realm, T item);

    public T findById(Realm realm, String id);

    public T findById(Realm realm, long id);

    public T findFirstByStringField(Realm realm, String fieldName, String value, Case caseSensitive);

    public List<T> findAllByStringField(Realm realm, String fieldName, String value, Case caseSensitive);

    /**
     * fieldName and order are parallel arrays, so entry i of order gives the direction for entry i
     * of fieldName.
     */
    public List<T> findAllSorted(Realm realm, String[] fieldName, Sort[] order);

    public List<T> findAll(Realm realm);

    public List<T> findAllOrdered(Realm realm, String fieldName);
}
