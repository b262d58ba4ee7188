/*
 * Marker interface for ad sources; it declares no methods.
 */
package app.core;

public interface AdSource {
}
