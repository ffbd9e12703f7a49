// Stand-in for Realm Java's io.realm.RealmQuery on this machine (see Realm.java). A field name
// with dots follows links ("bateau.matricule"); sorts are stable and put nulls lowest.
package io.realm;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Unlike Realm, which rejects an unknown field name with an IllegalArgumentException when the
 * query is built, this stub fails only when findAll runs, with a NullPointerException from the
 * missing field.
 */
public class RealmQuery<E> {
    private final RealmStore store;
    private final Class<E> clazz;
    private Predicate<Object> condition = o -> true;
    private Comparator<Object> order;

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return and(o -> RealmStore.same(RealmStore.value(o, fieldName), value, casing == Case.INSENSITIVE));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return and(o -> RealmStore.same(RealmStore.value(o, fieldName), value, false));
    }

    /**
     * Keeps the objects whose value is null when value is not.
     */
    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return and(o -> !RealmStore.same(RealmStore.value(o, fieldName), value, false));
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(new String[] {fieldName}, new Sort[] {Sort.ASCENDING});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        order = null;
        for (int i = 0; i < fieldNames.length; i++) {
            final String fieldName = fieldNames[i];
            Comparator<Object> byField = (a, b) -> RealmStore.compare(RealmStore.value(a, fieldName), RealmStore.value(b, fieldName));
            if (sortOrders[i] == Sort.DESCENDING) {
                byField = byField.reversed();
            }
            order = order == null ? byField : order.thenComparing(byField);
        }
        return this;
    }

    /**
     * This stub fills a snapshot list once, unlike Realm's RealmResults, which stays live and
     * shows later writes.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (E object : store.all(clazz)) {
            if (condition.test(object)) {
                results.add(object);
            }
        }
        if (order != null) {
            results.sort(order);
        }
        return results;
    }

    /**
     * The first match, or null when nothing matches.
     */
    public E findFirst() {
        List<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> and(Predicate<Object> test) {
        condition = condition.and(test);
        return this;
    }
}
