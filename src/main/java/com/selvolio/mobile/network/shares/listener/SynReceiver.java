/*
 * Turns an asynchronous reply into a blocking wait. The caller blocks in lock; the receiving side
 * calls onDataRecv, which stores the message and wakes a waiter; the caller then reads getAnsMsg.
 */
package com.selvolio.mobile.network.shares.listener;

import com.selvolio.mobile.network.shares.msg.Message;

public class SynReceiver implements IReceiver {
    protected Message mAnsMessage = null;
    private Object mLock = new Object();

    @Override
    public boolean onDataRecv(Message data) {
        mAnsMessage = data;
        notifyLock();
        // Always answers false, whatever message arrives.
        return false;
    }

    public void notifyLock() {
        synchronized (mLock) {
            mLock.notify();
        }
    }

    public Message getAnsMsg() {
        return mAnsMessage;
    }

    public void lock() {
        synchronized (mLock) {
            // If the answer arrived before lock was called, the wait is skipped entirely.
            if (null == mAnsMessage) {
                try {
                    // Waits at most 30000 ms and returns after one wakeup or timeout, so getAnsMsg
                    // may still be null afterwards.
                    mLock.wait(30000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag so code further up can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void lock(long time) {
        synchronized (mLock) {
            if (null == mAnsMessage) {
                try {
                    mLock.wait(time);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }
            }
        }
    }
}
