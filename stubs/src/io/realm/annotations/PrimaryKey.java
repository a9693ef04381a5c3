// Working stand-in for the Realm database (io.realm is not on Maven Central): marks the field
// whose value identifies a row, so copyToRealmOrUpdate replaces the row with the same value.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
