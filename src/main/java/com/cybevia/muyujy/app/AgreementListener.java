/*
 * Callback interface with one method for agreement and one for rejection.
 */
package com.cybevia.muyujy.app;

public interface AgreementListener {
    void onAgree();
    void onReject();
}
