// Stand-in for the TaiBai game SDK (sign-in, billing and exit service; no registry serves it).
package com.taibai.gamesdk.core.open.entity;

/** A pay order. */
public class TaiBaiPayInfo {
    private String currency;
    private String cpOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    private String productPrice;
    private String extString;
    private TaiBaiRoleInfo roleInfo;

    public TaiBaiPayInfo setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public TaiBaiPayInfo setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
        return this;
    }

    public TaiBaiPayInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public TaiBaiPayInfo setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public TaiBaiPayInfo setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    public TaiBaiPayInfo setProductPrice(String productPrice) {
        this.productPrice = productPrice;
        return this;
    }

    public TaiBaiPayInfo setExtString(String extString) {
        this.extString = extString;
        return this;
    }

    public TaiBaiPayInfo setRoleInfo(TaiBaiRoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        return this;
    }

    @Override
    public String toString() {
        return "cpOrderId=" + cpOrderId + " productId=" + productId + " productName=" + productName
                + " productDesc=" + productDesc + " price=" + productPrice + " " + currency
                + " ext=" + extString + " role[" + roleInfo + "]";
    }
}
