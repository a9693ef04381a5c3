// Plain stand-in for Play services' Api (not on Maven Central): an API a GoogleApiClient is built
// with.
package com.google.android.gms.common.api;

public final class Api {
}
