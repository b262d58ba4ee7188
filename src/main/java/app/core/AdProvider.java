/*
 * Groups the loader, renderer and source used for one ad type AdT.
 */
package app.core;

public interface AdProvider<AdT> {
    AdLoader<AdT> getAdLoader();

    AdRenderer getAdRenderer();

    AdSource getAdSource();
}
