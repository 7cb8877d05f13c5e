/*
 * Declares one callback, onDialogClose, with no arguments or result.
 */
package com.ad.goply.letag.ad.listener;

public interface AdTimeListener {
    void onDialogClose();
}
