/*
 * A single callback that takes two flags, matching the isNewlyBound and isMerged fields parsed in
 * AccountSessionBase.
 */
package com.cybevia.muyujy.account;

public interface PairChangeListener {
    void onPairChanged(boolean isNewlyBound, boolean isMerged);
}
