// Stands in for Google Play services' API key, configured with options of type O.
package com.google.android.gms.common.api;

public final class Api<O> {
}
