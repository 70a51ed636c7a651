/* Stand-in for the wangsun UPI payment library's payment detail (see UpiPayment). */
package com.wangsun.upi.payment.model;

public class PaymentDetail {
    private final String vpa, name, payeeMerchantCode, txnRefId, description, amount;

    public PaymentDetail(String vpa, String name, String payeeMerchantCode, String txnRefId, String description, String amount) {
        this.vpa = vpa;
        this.name = name;
        this.payeeMerchantCode = payeeMerchantCode;
        this.txnRefId = txnRefId;
        this.description = description;
        this.amount = amount;
    }
}
