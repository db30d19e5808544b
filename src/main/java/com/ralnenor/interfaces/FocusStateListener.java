/*
 * Callback interface with a single no-argument completion method.
 */
package com.ralnenor.interfaces;

public interface FocusStateListener {

    void onComplete();                 // Complete callback
}
