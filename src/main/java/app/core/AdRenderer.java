/*
 * Marker interface for ad renderers; it declares no methods.
 */
package app.core;

public interface AdRenderer {
}
