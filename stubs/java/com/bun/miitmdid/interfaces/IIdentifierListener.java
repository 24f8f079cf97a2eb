// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served): told of the ids once they are known.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
