/*
 * Delivers process lifecycle events to GeneralAdMobManagerNew through direct calls. Only ON_START
 * reaches it, as a call to onStart, and calls made for the any-event case return at once.
 */
package com.pritetix.dancingcactus;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for GeneralAdMobManagerNew.
 *
 * @see GeneralAdMobManagerNew
 */
public class GeneralAdMobManagerNew_LifecycleAdapter implements GeneratedAdapter {

    final GeneralAdMobManagerNew mReceiver;

    GeneralAdMobManagerNew_LifecycleAdapter(GeneralAdMobManagerNew receiver) {
        this.mReceiver = receiver;
    }


    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // A logger, when present, must approve the call, so onStart is not run twice for the
            // same event.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
        }
    }
}
