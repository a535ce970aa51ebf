/*
 * Auth dialog that can also show web content, load a page while reporting to a
 * WebLoader.LoadListener, and dismiss itself.
 */
package velnedex.corp.velderio.core.dialog;

import velnedex.corp.velderio.core.web.WebLoader;

public interface WebDialogView extends AuthDialogView {
	
	void showWebContent();
	
	void dismiss();
	
	void showWebPage(WebLoader.LoadListener loadListener);
}
