// Stand-in for the MSA OAID SDK (com.bun.miitmdid, vendor AAR + native lib, not served): the ids found.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
