// Working stand-in for the Realm database: the stand-in keeps the model objects themselves, so
// no model is ever a proxy and nothing implements this.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
