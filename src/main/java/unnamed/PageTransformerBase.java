/*
 * PageTransformer whose transformPage does nothing, leaving every page view unchanged at any
 * position.
 */
package unnamed;

import android.view.View;

public abstract class PageTransformerBase implements PageTransformer {
	@Override
	public void transformPage(View view, float position) {
	}
}
