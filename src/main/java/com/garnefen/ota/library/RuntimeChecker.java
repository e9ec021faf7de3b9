/*
 * Declares one no-argument, no-result hook for performing a runtime check.
 */
package com.garnefen.ota.library;

public interface RuntimeChecker {

	public void checkRuntime();
}
