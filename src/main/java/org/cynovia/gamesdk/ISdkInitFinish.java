/*
 * Callback that receives a result code and message when SDK initialisation ends.
 */
package org.cynovia.gamesdk;

public interface ISdkInitFinish{
	void onInitNotify(int result, String msg);
}
