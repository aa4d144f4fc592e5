/*
 * Callback that receives two ints, named sum and progress, on each change.
 */
package com.lanvedor.going.interfaces;

public interface OnProgressBarListener {

	void onProgressChange(int sum, int progress);
}
