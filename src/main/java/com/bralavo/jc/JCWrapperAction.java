/*
 * Callback that receives whether a reward video granted its reward.
 */
package com.bralavo.jc;

public interface JCWrapperAction {
    void callback(boolean isOk);
}
