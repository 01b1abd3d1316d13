package com.app.rtt.viewer;

/**
 * Callback invoked with the result when a task finishes.
 */
public interface ThreadComplete {

	// Callback invoked with the result when a task finishes
	void processFinish(String output);

}
