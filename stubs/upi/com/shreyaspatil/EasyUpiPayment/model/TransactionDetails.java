/* Stand-in for the EasyUpiPayment library's transaction result (see EasyUpiPayment). */
package com.shreyaspatil.EasyUpiPayment.model;

/**
 * Unlike the library's, it lacks the response code and both reference numbers.
 */
public class TransactionDetails {
    private final String transactionId, status, amount;

    public TransactionDetails(String transactionId, String status, String amount) {
        this.transactionId = transactionId;
        this.status = status;
        this.amount = amount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "TransactionDetails{transactionId=" + transactionId + ", status=" + status + ", amount=" + amount + "}";
    }
}
