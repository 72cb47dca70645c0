/*
 * Thread base whose interrupt() also sets mInterrupted for subclasses to poll.
 */
package com.meltavel.common.thread;

public abstract class BaseThread extends Thread {
    protected boolean mInterrupted;

    @Override
    public void interrupt() {
        super.interrupt();
        mInterrupted = true;
    }
}
