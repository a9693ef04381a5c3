/*
 * Purchase body sending a receipt string and its signature.
 */
package com.nortanix.across.models;

public class PurchaseRequest {
    public String receipt;
    public String signature;
}
