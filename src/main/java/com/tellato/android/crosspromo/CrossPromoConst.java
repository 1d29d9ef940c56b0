package com.tellato.android.crosspromo;

/**
 * Marks the cross-promotion classes that talk to the service.
 */
public interface CrossPromoConst {
}
