// Working stand-in for the Realm database: order of a sorted query.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
