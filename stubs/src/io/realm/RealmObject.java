// Working stand-in for the Realm database: base class of the stored models.
package io.realm;

public abstract class RealmObject {
}
