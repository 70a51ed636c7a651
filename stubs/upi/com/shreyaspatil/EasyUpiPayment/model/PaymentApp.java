/* Stand-in for the EasyUpiPayment library's UPI apps (see EasyUpiPayment). */
package com.shreyaspatil.EasyUpiPayment.model;

public enum PaymentApp {
    NONE(null),
    PAYTM("net.one97.paytm"),
    PHONE_PE("com.phonepe.app"),
    GOOGLE_PAY("com.google.android.apps.nbu.paisa.user");

    private final String packageName;

    PaymentApp(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
