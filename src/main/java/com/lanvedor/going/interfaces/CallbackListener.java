/*
 * Single-method callback that hands back one untyped object.
 */
package com.lanvedor.going.interfaces;

public interface CallbackListener {
	void callback(Object object);
}
