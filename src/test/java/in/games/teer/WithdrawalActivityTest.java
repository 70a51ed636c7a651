/*
 * Robolectric tests that drive WithdrawalActivity against the API server held in `server`, whose
 * data each test may change before launching so the activity reads the new values. Most tests
 * follow one path: launch the screen, pick Bank, type points, press the request button, wait for
 * the OTP dialog, then enter the code the server recorded for the first user's mobile. Assertions
 * check both the screen (toasts, alert text, dialog visibility, started intents) and the server's
 * state (stored withdraw requests, win_points). The default Locale and TimeZone are changed only
 * inside try blocks and restored in finally, so later tests see the JVM defaults.
 */
package in.games.teer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WithdrawalActivityTest extends AppTestBase {

    /** The withdraw screen on a day that forbids withdrawals when the rules say so. */
    public static class SundayWithdrawal extends WithdrawalActivity {
        /**
         * Forcing the day to Sunday lets the Sunday rule be tested on any real date. The class is
         * public and static so the activity can be built without an outer test instance.
         */
        @Override
        public String getCurrentDay() {
            return "Sunday";
        }
    }

    private static String text(WithdrawalActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Chooses Bank, asks to withdraw points and waits out the second before the OTP dialog. */
    private void withdraw(WithdrawalActivity activity, String points) throws InterruptedException {
        ((Spinner) activity.findViewById(R.id.spin_method)).setSelection(1);
        // Spinner selection callbacks arrive through the main looper, so it is run before the
        // amount is typed and the request is pressed.
        settle();
        ((EditText) activity.findViewById(R.id.etRequstPoints)).setText(points);
        click(activity.findViewById(R.id.add_Request));
        // Advancing the paused main looper clock by one second lets the delayed step that shows
        // the OTP dialog run; without it, dialogWith(R.id.btn_verify) would find nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The code the stand-in sent to the first user's phone. */
    private String sentOtp() {
        // Gives null when no code has been generated for that number yet.
        return server.otp("9800000010");
    }

    /**
     * Each call overwrites the field, so one dialog can be tried with several codes in turn.
     */
    private void verify(Dialog otp, String code) throws InterruptedException {
        ((EditText) otp.findViewById(R.id.et_otp)).setText(code);
        click(otp.findViewById(R.id.btn_verify));
    }

    @Test
    public void opensWithDisclaimerAmountsAndBankChoice() throws Exception {
        // Both static fields are set before launch so the screen reads them when it is created.
        splash_activity.withdrw_text = "paid within a day";
        splash_activity.withdrw_no = "9800000003";
        WithdrawalActivity activity = launch(WithdrawalActivity.class);
        Dialog warning = dialogWith(R.id.btn_accept);
        assertEquals("Withdrawals are checked by the admin before they are paid.", ((TextView) warning.findViewById(R.id.tv_des)).getText().toString());
        click(warning.findViewById(R.id.btn_accept));
        assertFalse(warning.isShowing());
        // The disclaimer text is shown upper-cased: "paid within a day" becomes "PAID WITHIN A
        // DAY".
        assertEquals("PAID WITHIN A DAY", text(activity, R.id.withdrw_msg));
        assertEquals("9800000003", text(activity, R.id.tv_number));
        assertEquals("1000", text(activity, R.id.wallet_amount));
        // 2000 is user 1's win_points; the verified 500 withdrawal in the next test leaves 1500.
        assertEquals("2000", text(activity, R.id.win_amount));
        // The capped-wallet message dialog does not appear for user 1, unlike user 2 in the next
        // test.
        assertNull(dialogWith(R.id.tv_msg));

        Spinner methods = activity.findViewById(R.id.spin_method);
        // Index 1 is the Bank entry, which a stored request records as method "Bank".
        assertEquals(2, methods.getCount());
        methods.setSelection(1);
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvBankDetail).getVisibility());
        assertTrue(text(activity, R.id.tvBankDetail).contains("Account Number - 123456789012"));
    }

    @Test
    public void cappedUserWithoutAccountSeesCapAndNoBank() throws Exception {
        // User 2 is capped and has no bank account, so the spinner keeps only its first entry.
        signIn("2");
        WithdrawalActivity activity = launch(WithdrawalActivity.class);
        assertEquals("Your wallet is capped by the admin.", ((TextView) dialogWith(R.id.tv_msg).findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spin_method)).getCount());
    }

    @Test
    public void verifiedWithdrawIsStoredAndHomeOpens() throws Exception {
        WithdrawalActivity activity = launch(WithdrawalActivity.class);
        click(activity.findViewById(R.id.tv_tranfer));
        // next() reads the intent the activity last started.
        assertEquals(Transfer_amountActivity.class.getName(), next(activity).getComponent().getClassName());

        withdraw(activity, "500");
        verify(dialogWith(R.id.btn_verify), sentOtp());
        // The stored request is the submitted form fields plus a status.
        JsonObject stored = server.withdrawRequests().get(0).getAsJsonObject();
        assertEquals("500", stored.get("points").getAsString());
        assertEquals("Bank", stored.get("method").getAsString());
        assertTrue(stored.get("detail").getAsString().contains("123456789012"));
        // win_points drops 2000 − 500 = 1500 only after the OTP is verified and the request is
        // inserted.
        assertEquals("1500", server.user("1").get("win_points").getAsString());
        assertEquals(HomeActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void otpRules() throws Exception {
        WithdrawalActivity activity = launch(WithdrawalActivity.class);
        withdraw(activity, "500");
        Dialog otp = dialogWith(R.id.btn_verify);
        verify(otp, "");
        assertEquals("Enter OTP", ShadowToast.getTextOfLatestToast());
        verify(otp, "12");
        assertEquals(" OTP is too short", ShadowToast.getTextOfLatestToast());
        // Generated codes run from 1000 to 9999, so "0000" never matches and gets "Invalid OTP".
        verify(otp, "0000");
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());

        TextView timer = otp.findViewById(R.id.tv_timer);
        // 120 seconds runs the OTP countdown out, which hides the verify button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals("Timeout", timer.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.lowColor), timer.getCurrentTextColor());
        assertEquals(View.GONE, otp.findViewById(R.id.btn_verify).getVisibility());
        click(otp.findViewById(R.id.btn_resend));
        // The toast repeats the server's answer to the new OTP request.
        assertEquals("OTP sent to 9800000010", ShadowToast.getTextOfLatestToast());
        // One more second replaces the expired dialog with a fresh one whose verify button is
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(otp.isShowing());
        assertEquals(View.VISIBLE, dialogWith(R.id.btn_verify).findViewById(R.id.btn_verify).getVisibility());
        // Nothing was verified, so no request reached the server.
        assertEquals(0, server.withdrawRequests().size());

        // With otp_status "0" the server includes the code in its answer, and the activity fills
        // it into the OTP field itself.
        server.index().addProperty("otp_status", "0");
        withdraw(launch(WithdrawalActivity.class), "500");
        assertEquals(sentOtp(), ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_otp)).getText().toString());
    }

    @Test
    public void amountRules() throws Exception {
        // With win_points at 2000, a cap of 1500 leaves 500, the figure the cap message names.
        server.user("1").addProperty("capped_amount", "1500");
        WithdrawalActivity activity = launch(WithdrawalActivity.class);
        // Pressing before any method is chosen is refused with a toast, not an alert.
        click(activity.findViewById(R.id.add_Request));
        assertEquals("Select Any One Withdraw Type", ShadowToast.getTextOfLatestToast());
        // An empty amount is shown as an error on the field itself.
        withdraw(activity, "");
        assertEquals("Enter Some points", ((EditText) activity.findViewById(R.id.etRequstPoints)).getError().toString());
        withdraw(activity, "50");
        assertEquals("Minimum Withdraw amount 100.", alertMessage());
        withdraw(activity, "6000");
        assertEquals("Maximum Withdraw amount 5000.", alertMessage());
        // 600 lies within 100–5000 but above the 500 the cap allows.
        withdraw(activity, "600");
        assertEquals("Your account is capped by admin  you can withdraw only 500.", alertMessage());

        server.user("1").addProperty("win_points", "0");
        // A fresh launch is needed so the screen reloads the emptied wallet.
        withdraw(launch(WithdrawalActivity.class), "500");
        assertEquals("You don't have enough points in wallet ", alertMessage());
        // None of the refused amounts opens the OTP dialog.
        assertNull(dialogWith(R.id.btn_verify));
    }

    @Test
    public void dayAndTimeRules() throws Exception {
        server.withdrawRules().addProperty("w_sunday", "0");
        withdraw(launch(SundayWithdrawal.class), "500");
        assertEquals("Withdraw Request is not allowed on Sunday", ShadowToast.getTextOfLatestToast());
        // Sunday is allowed again so the later launches in this test are not blocked when the real
        // date is a Sunday.
        server.withdrawRules().addProperty("w_sunday", "1");

        Locale locale = Locale.getDefault();
        try {
            // Under a French default locale the day must still come back in English (for example
            // "Monday", not "lundi"), or comparisons with "Sunday" would fail.
            Locale.setDefault(Locale.FRANCE);
            assertEquals(LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH), launch(WithdrawalActivity.class).getCurrentDay());
        } finally {
            Locale.setDefault(locale);
        }

        TimeZone zone = TimeZone.getDefault();
        try {
            ZonedDateTime utc = ZonedDateTime.now(java.time.ZoneOffset.UTC);
            // Minutes to add to UTC so the local time is now 12:00: at 15:45 UTC, offset = 720 −
            // 945 = −225, giving "GMT-03:45"; at 01:00 UTC, offset = 660, giving "GMT+11:00".
            int offset = 12 * 60 - (utc.getHour() * 60 + utc.getMinute());
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
            // Both slots leave out noon, one ending before it and one starting after it, so each
            // request is refused.
            for (String[] slot : new String[][]{{"09:00", "11:00"}, {"12:30", "14:00"}}) {
                // JsonObject.add replaces the existing time_slots member, so each pass tests a
                // single slot.
                server.withdrawRules().add("time_slots", JsonParser.parseString(String.format("[{\"start_time\":\"%s\",\"end_time\":\"%s\"}]", slot[0], slot[1])));
                withdraw(launch(WithdrawalActivity.class), "500");
                // The slot's start time is the assertion message, so a failure names the slot.
                assertEquals(slot[0], "Timeout", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
        assertNull(dialogWith(R.id.btn_verify));
    }

    @Test
    public void removedBankAccountOpensProfile() throws Exception {
        // An empty account number sends the user to ProfileActivity instead of the OTP step.
        server.user("1").addProperty("accountno", "");
        WithdrawalActivity activity = launch(WithdrawalActivity.class);
        withdraw(activity, "500");
        assertEquals(ProfileActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void serverRefusalIsShown() throws Exception {
        // A limit of 0 makes the server refuse every request after the OTP step, since a count of
        // zero already meets it.
        server.withdrawRules().addProperty("withdraw_limit", "0");
        WithdrawalActivity activity = launch(WithdrawalActivity.class);
        withdraw(activity, "500");
        verify(dialogWith(R.id.btn_verify), sentOtp());
        assertEquals("Withdraw request limit reached for today", alertMessage());
        // The refusal leaves win_points unchanged at 2000.
        assertEquals("2000", server.user("1").get("win_points").getAsString());
    }
}
