/*
 * One method per outcome: a skip with its code, a failure with code and message, or a pass with
 * the adult flag.
 */
package com.weltaria.ad;

/**
 * Handed in by the game to hear the real-name certification result.
 */
public interface CertificationDelegate {

    void onSkip(int code);

    void onFailed(int code, String msg);

    void onSuccess(boolean isAdult);
}
