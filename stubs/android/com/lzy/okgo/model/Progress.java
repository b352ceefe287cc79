/*
 * Replacement for OkGo's progress (see OkGo.java): the share of the file received so far.
 */
package com.lzy.okgo.model;

public final class Progress {
    /** 0.0 to 1.0. */
    public final float fraction;

    public Progress(float fraction) {
        this.fraction = fraction;
    }
}
