/* Stand-in for the wangsun UPI payment library's transaction result (see UpiPayment). */
package com.wangsun.upi.payment.model;

public class TransactionDetails {
    private final String transactionId, status;

    public TransactionDetails(String transactionId, String status) {
        this.transactionId = transactionId;
        this.status = status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "TransactionDetails{transactionId=" + transactionId + ", status=" + status + "}";
    }
}
