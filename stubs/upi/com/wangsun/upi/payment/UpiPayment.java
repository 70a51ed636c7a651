/*
 * Stand-in for the wangsun UPI payment library (no registry here serves it), with only the members the app calls.
 * It moves no money: a payment is reported unpaid (an error, as for a payment the user cancelled). Only a test's
 * own call of completeNextPayment sets another outcome.
 */
package com.wangsun.upi.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.wangsun.upi.payment.model.PaymentDetail;
import com.wangsun.upi.payment.model.TransactionDetails;

import java.util.ArrayList;
import java.util.List;

public class UpiPayment {

    public interface OnUpiPaymentListener {
        void onSuccess(TransactionDetails transactionDetails);

        void onSubmitted(TransactionDetails transactionDetails);

        void onError(String error);
    }

    private static TransactionDetails nextResult;

    private OnUpiPaymentListener listener;

    public UpiPayment(Activity activity) {
    }

    /** For tests: the next payment ends with this status and transaction id instead of unpaid. */
    public static void completeNextPayment(String status, String transactionId) {
        nextResult = new TransactionDetails(transactionId, status);
    }

    /** The installed apps that take upi:// payments, by their names in lower case without spaces. */
    public static ArrayList<String> getExistingUpiApps(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<String> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0)) {
            apps.add(info.loadLabel(pm).toString().toLowerCase().replace(" ", ""));
        }
        return apps;
    }

    /**
     * The details are ignored here, while the library sends them to the chosen UPI app.
     */
    public void setPaymentDetail(PaymentDetail paymentDetail) {
    }

    public void setUpiApps(List<String> upiApps) {
    }

    public UpiPayment setCallBackListener(OnUpiPaymentListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Answers at once and opens no UPI app.
     */
    public void pay() {
        TransactionDetails result = nextResult;
        nextResult = null;
        if (result == null) {
            listener.onError("Transaction cancelled");
        } else {
            listener.onSuccess(result);
        }
    }
}
