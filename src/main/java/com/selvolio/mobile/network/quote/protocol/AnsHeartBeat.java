/*
 * Lazily creates one shared heartbeat answer whose head type is RT_HEART_BEAT.
 */
package com.selvolio.mobile.network.quote.protocol;

public class AnsHeartBeat extends QuoteAnswerData {

    private static final long serialVersionUID = 3085353888526148013L;
    private static volatile AnsHeartBeat instance = null;

    private AnsHeartBeat() {
        super(QuoteConstants.RT_HEART_BEAT);
    }

    public static AnsHeartBeat getInstance() {
        // Double-checked locking. The volatile field makes the unlocked check see a fully built
        // object, and the second check under the lock stops two threads from both creating one.
        if (instance == null) {
            synchronized (AnsHeartBeat.class) {
                if (instance == null) {
                    instance = new AnsHeartBeat();
                }
            }
        }
        return instance;
    }

}
