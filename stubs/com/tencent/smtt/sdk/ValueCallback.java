/* Stand-in for the Tencent X5 web engine's ValueCallback: receives the value of evaluated script. */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

	void onReceiveValue(T value);
}
