/* Stand-in for the Tencent X5 web engine's JsResult: the answer to a page's alert or confirm. */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {

	/** Lets the page go on, as if the user had pressed OK. */
	void confirm();
}
