/*
 * Immutable holder that keeps a tag string, a BaseClientBuilder and a PlaceholderFragment together
 * as one value.
 */
package unnamed;

public final class QueryBundle {
	public final String tag;
	public final BaseClientBuilder settings;
	public final PlaceholderFragment listener;

	public QueryBundle(String str, BaseClientBuilder settings, PlaceholderFragment placeholderFragment) {
		this.tag = str;
		this.settings = settings;
		this.listener = placeholderFragment;
	}
}
