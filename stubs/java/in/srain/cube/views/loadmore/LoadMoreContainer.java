// Stand-in for the load-more part of cube-sdk (in.srain.cube.views.loadmore), whose served version lacks
// the members the app calls; written from the app's callers.
package in.srain.cube.views.loadmore;

/**
 * A list wrapper that asks for the next page when scrolled to its end (see
 * {@link LoadMoreContainerBase}); the app only passes it around as the callbacks' argument.
 */
public interface LoadMoreContainer {
}
