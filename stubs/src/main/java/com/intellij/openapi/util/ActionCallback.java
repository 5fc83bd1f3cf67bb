// Stand-in for the platform's ActionCallback: the outcome of an asynchronous step; runs the callbacks once it is done.
package com.intellij.openapi.util;

import java.util.ArrayList;
import java.util.List;

public class ActionCallback {
    public static final ActionCallback DONE = new ActionCallback().setDone();

    private final List<Runnable> myWhenDone = new ArrayList<>();
    private boolean myDone;
    private boolean myRejected;

    public ActionCallback setDone() {
        List<Runnable> callbacks;
        synchronized (this) {
            if (myDone || myRejected) return this;
            myDone = true;
            callbacks = new ArrayList<>(myWhenDone);
            myWhenDone.clear();
        }
        callbacks.forEach(Runnable::run);
        return this;
    }

    /**
     * Only drops the waiting callbacks; the platform's setRejected also runs doWhenRejected
     * callbacks, which this stub has none of.
     */
    public synchronized ActionCallback setRejected() {
        if (!myDone) myRejected = true;
        myWhenDone.clear();
        return this;
    }

    public ActionCallback doWhenDone(Runnable runnable) {
        synchronized (this) {
            if (!myDone) {
                if (!myRejected) myWhenDone.add(runnable);
                return this;
            }
        }
        runnable.run();
        return this;
    }
}
