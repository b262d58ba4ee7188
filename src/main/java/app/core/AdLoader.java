/*
 * Marker type for loaders of ads of type AdT; it declares no methods.
 */
package app.core;

public interface AdLoader<AdT> {
}
