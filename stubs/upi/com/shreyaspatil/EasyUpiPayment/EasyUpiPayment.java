/*
 * Stand-in for the EasyUpiPayment library (no registry here serves it), with only the members the app calls.
 * It moves no money: a payment is reported unpaid (failed, then cancelled), as the library reports a payment
 * the user did not complete. Only a test's own call of completeNextPayment sets another outcome.
 */
package com.shreyaspatil.EasyUpiPayment;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;
import com.shreyaspatil.EasyUpiPayment.model.PaymentApp;
import com.shreyaspatil.EasyUpiPayment.model.TransactionDetails;

public final class EasyUpiPayment {

    private static String nextStatus;

    private final Activity activity;
    private final String transactionId, amount;
    private PaymentApp paymentApp = PaymentApp.NONE;
    private PaymentStatusListener listener;

    private EasyUpiPayment(Builder builder) {
        activity = builder.activity;
        transactionId = builder.transactionId;
        amount = builder.amount;
    }

    /** For tests: the next payment ends with this status (e.g. "SUCCESS") instead of unpaid. */
    public static void completeNextPayment(String status) {
        nextStatus = status;
    }

    public void setPaymentStatusListener(PaymentStatusListener listener) {
        this.listener = listener;
    }

    public void setDefaultPaymentApp(PaymentApp paymentApp) {
        this.paymentApp = paymentApp;
    }

    /** Whether the chosen app is installed; with no app chosen, the system's chooser is used. */
    public boolean isDefaultAppExist() {
        if (paymentApp == PaymentApp.NONE) {
            return true;
        }
        try {
            activity.getPackageManager().getPackageInfo(paymentApp.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Calls the listener at once and opens no UPI app, unlike the library.
     */
    public void startPayment() {
        String status = nextStatus == null ? "FAILURE" : nextStatus;
        nextStatus = null;
        if (listener == null) {
            return;
        }
        listener.onTransactionCompleted(new TransactionDetails(transactionId, status, amount));
        if (status.equalsIgnoreCase("SUCCESS")) {
            listener.onTransactionSuccess();
        } else {
            listener.onTransactionCancelled();
        }
    }

    public void detachListener() {
        listener = null;
    }

    public static class Builder {
        private Activity activity;
        private String transactionId, amount;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setPayeeVpa(String vpa) {
            return this;
        }

        public Builder setPayeeName(String name) {
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setTransactionRefId(String refId) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public EasyUpiPayment build() {
            return new EasyUpiPayment(this);
        }
    }
}
