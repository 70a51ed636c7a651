/*
 * Drives the add-funds screen against the test server. The tests cover loading its data, picking a
 * package, the offline, web and two UPI payment paths, camera photos, contact links, back, and the
 * order of the validation rules. Each checks both what the screen shows and what the server
 * stored.
 */
package in.games.teer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment;
import com.wangsun.upi.payment.UpiPayment;

import java.io.File;
import java.nio.file.Files;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RequestActivityTest extends AppTestBase {

    /** The add-funds screen with no video, as most tests want it. */
    private RequestActivity open() throws InterruptedException {
        // Set on the server's index before launch, so the screen's first index request already
        // sees it.
        server.index().addProperty("add_money_sound", "0");
        return launch(RequestActivity.class);
    }

    /**
     * Sets the text directly, with no typing events.
     */
    private static void enter(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Checks the button the way a tap would, so the group's check-change listeners run.
     */
    private static void check(Activity activity, int id) {
        ((RadioButton) activity.findViewById(id)).setChecked(true);
    }

    /** Picks an image through the screen's chooser, as the gallery hands it back; returns its bytes. */
    private static byte[] pickScreenshot(RequestActivity activity) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4 by 4 PNG is written to the cache folder, so the screen reads actual bytes
        // through its content resolver. The same bytes are returned so they can be compared with
        // the upload.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File(activity.getCacheDir(), "screenshot.png");
        Files.write(file.toPath(), png.toByteArray());
        Uri uri = Uri.fromFile(file);
        // Tapping the screenshot view starts the chooser. receiveResult then answers that same
        // intent with the file's uri, as a gallery would.
        activity.findViewById(R.id.iv_ss).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        return png.toByteArray();
    }

    private static String nextScreen(Activity activity) {
        Intent intent = next(activity);
        // A short class name such as ".HomeActivity", or null when no screen was started.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @Test
    public void opensFilledFromServer() throws Exception {
        // launch is used instead of open, so the index's video setting stays as the server has it
        // and the video dialog appears.
        RequestActivity activity = launch(RequestActivity.class);
        // Both the wallet and the fund amount show user 1's 1000.
        assertEquals("1000", ((TextView) activity.findViewById(R.id.wallet_amount)).getText().toString());
        assertEquals("1000", ((TextView) activity.findViewById(R.id.fund_amount)).getText().toString());
        // The server's two UPI ids and two packages become two rows in each list.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recUPI_Id)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recv_pointlist)).getAdapter().getItemCount());
        assertEquals("Add funds by UPI or bank transfer", ((TextView) activity.findViewById(R.id.tv_addFundText)).getText().toString());
        // An ordinary user gets no wallet message dialog.
        assertNull(dialogWith(R.id.tv_msg));

        Dialog video = dialogWith(R.id.btn_skip);
        ImageView toggle = video.findViewById(R.id.img_full_screen);
        // Each tap swaps the toggle's icon, so the second tap brings back the full-screen icon.
        click(toggle);
        assertEquals(R.drawable.ic_minimize, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        click(toggle);
        assertEquals(R.drawable.ic_full_screen, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        click(video.findViewById(R.id.btn_skip));
        assertFalse(video.isShowing());
        ImageView qr = activity.findViewById(R.id.img_QRCode);
        // The QR image is loaded by Glide off the main thread, so this polls up to 1000 times and
        // settles between tries until a drawable appears.
        for (int i = 0; i < 1000 && qr.getDrawable() == null; i++) {
            Thread.sleep(5);
            settle();
        }
        // A decoded image rather than the nodata_found fallback shows that the QR image really
        // loaded.
        assertNotEquals(R.drawable.nodata_found, shadowOf(qr.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickingPackageFillsAmountAndMarksIt() throws Exception {
        RequestActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recv_pointlist);
        View row = list.getChildAt(1);
        // The centre of the second row. A DOWN and then an UP 50 ms later at the same point is a
        // tap for RecyclerTouchListener's detector.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        // The second package's amount fills the points field.
        assertEquals("1000", ((EditText) activity.findViewById(R.id.etRequstPoints)).getText().toString());
        // Only the tapped row is marked, through the adapter's selected_item.
        assertTrue(list.getChildAt(1).isSelected());
        assertFalse(list.getChildAt(0).isSelected());
    }

    @Test
    public void offlineRequestIsStoredAndHistoryOpens() throws Exception {
        RequestActivity activity = open();
        enter(activity, R.id.etRequstPoints, "500");
        check(activity, R.id.rv_offline);
        byte[] screenshot = pickScreenshot(activity);
        enter(activity, R.id.et_utr, "UTR123");
        click(activity.findViewById(R.id.add_Request));

        // The first stored fund request holds exactly what was entered.
        JsonObject stored = server.fundRequests().get(0).getAsJsonObject();
        assertEquals("500", stored.get("points").getAsString());
        assertEquals("UTR123", stored.get("utr_no").getAsString());
        // Compared with java.util.Base64's basic encoder, which writes no line breaks, so the
        // upload must be single-line Base64 of the same bytes.
        assertEquals(Base64.getEncoder().encodeToString(screenshot), stored.get("qr_image").getAsString());
        Intent history = next(activity);
        assertEquals(Withdraw_history.class.getName(), history.getComponent().getClassName());
        // "points" is the history type used for fund requests.
        assertEquals("points", history.getStringExtra("type"));
    }

    @Test
    public void webPaymentOpensWithAmountAndPackage() throws Exception {
        // Status "2" makes submit open the web payment screen instead of taking the offline or UPI
        // paths.
        server.index().addProperty("add_fund_status", "2");
        RequestActivity activity = open();
        enter(activity, R.id.etRequstPoints, "700");
        click(activity.findViewById(R.id.add_Request));
        Intent payment = next(activity);
        assertEquals("700", payment.getStringExtra("amount"));
        // No package was picked, so pack_id is "".
        assertEquals("", payment.getStringExtra("pack_id"));

        WebPaymentActivity web = Robolectric.buildActivity(WebPaymentActivity.class, payment).setup().get();
        String page = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The loaded page starts with the server's own url, which shows that the address was
        // rewritten. pack_id comes last, so its empty value ends the expected prefix.
        assertTrue(page, page.startsWith(server.url() + "ApiNew_one/web_payment?user_id=1&amount=700&pack_id="));
    }

    @Test
    public void chosenUpiAppPaysOnlyWhenItReportsSuccess() throws Exception {
        PackageInfo gpay = new PackageInfo();
        gpay.packageName = "com.google.android.apps.nbu.paisa.user";
        gpay.applicationInfo = new ApplicationInfo();
        gpay.applicationInfo.packageName = gpay.packageName;
        // With this package installed, the screen offers its radio button, which is checked as
        // visible below.
        shadowOf(AppController.getInstance().getPackageManager()).installPackage(gpay);
        RequestActivity activity = open();
        enter(activity, R.id.etRequstPoints, "500");
        check(activity, R.id.rv_online);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rb_gpay).getVisibility());
        check(activity, R.id.rb_gpay);
        // No outcome has been set yet, so the payment reports cancelled: nothing is stored and no
        // screen opens.
        click(activity.findViewById(R.id.add_Request));
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.fundRequests().size());
        assertNull(next(activity));

        // Makes the next payment report "SUCCESS", so the second submit goes through.
        EasyUpiPayment.completeNextPayment("SUCCESS");
        click(activity.findViewById(R.id.add_Request));
        JsonObject stored = server.fundRequests().get(0).getAsJsonObject();
        assertEquals("approved", stored.get("status").getAsString());
        assertEquals("GOOGLE_PAY", stored.get("upi_name").getAsString());
        // The 1000 already in the wallet plus the 500 paid gives 1500.
        assertEquals("1500", server.user("1").get("wallet_points").getAsString());
        // Home opens after a successful payment.
        assertEquals(".HomeActivity", nextScreen(activity));
    }

    @Test
    public void otherUpiAppPaysOnlyWhenItReportsSuccess() throws Exception {
        RequestActivity activity = open();
        enter(activity, R.id.etRequstPoints, "500");
        check(activity, R.id.rv_online);
        check(activity, R.id.rb_others);
        click(activity.findViewById(R.id.add_Request));
        // The other payment path shows its cancel text after "transaction failed: ".
        assertEquals("transaction failed: Transaction cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.fundRequests().size());

        // The next payment succeeds with transaction id "UPI42", which the stored request must
        // carry.
        UpiPayment.completeNextPayment("success", "UPI42");
        click(activity.findViewById(R.id.add_Request));
        JsonObject stored = server.fundRequests().get(0).getAsJsonObject();
        assertEquals("approved", stored.get("status").getAsString());
        assertEquals("UPI42", stored.get("txn_id").getAsString());
        assertEquals(".HomeActivity", nextScreen(activity));
    }

    @Test
    public void cameraPhotoIsShownAndSentAsBase64() throws Exception {
        RequestActivity activity = open();
        ImageView screenshot = activity.findViewById(R.id.iv_ss);
        Drawable placeholder = screenshot.getDrawable();
        click(activity.findViewById(R.id.click));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera button starts a chooser, not a camera intent directly.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The photo comes back as a Bitmap in the "data" extra, here 8 by 8.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, photo);
        assertNotNull(screenshot.getDrawable());
        // The view now shows a new drawable, not the placeholder it started with.
        assertNotSame(placeholder, screenshot.getDrawable());

        enter(activity, R.id.etRequstPoints, "500");
        check(activity, R.id.rv_offline);
        enter(activity, R.id.et_utr, "UTR9");
        click(activity.findViewById(R.id.add_Request));
        // The uploaded qr_image is decoded back to bytes.
        byte[] sent = Base64.getDecoder().decode(server.fundRequests().get(0).getAsJsonObject().get("qr_image").getAsString());
        // The photo is checked by its first bytes rather than compared as a whole image.
        assertEquals((byte) 0xFF, sent[0]);
        assertEquals((byte) 0xD8, sent[1]);
    }

    @Test
    public void contactsIssueAndBackOnBothScreens() throws Exception {
        RequestActivity request = open();
        // Each contact link is checked by the intent it starts; nothing is actually opened.
        click(request.findViewById(R.id.rl_whats));
        assertTrue(next(request).getDataString().startsWith("https://api.whatsapp.com/send?phone=919800000001&text="));
        click(request.findViewById(R.id.rl_tel));
        assertEquals("https://t.me/teer_support", next(request).getDataString());
        click(request.findViewById(R.id.lin_issue));
        assertEquals(".Payment_Isuue", nextScreen(request));
        click(request.findViewById(R.id.txtBack));
        // Back finishes the screen.
        assertTrue(request.isFinishing());

        // The withdrawal screen is checked for the same contact links and back button.
        WithdrawalActivity withdrawal = launch(WithdrawalActivity.class);
        click(withdrawal.findViewById(R.id.rl_whats));
        assertTrue(next(withdrawal).getDataString().startsWith("https://api.whatsapp.com/send?phone=919800000001&text="));
        click(withdrawal.findViewById(R.id.rl_tel));
        assertEquals("https://t.me/teer_support", next(withdrawal).getDataString());
        click(withdrawal.findViewById(R.id.txtBack));
        assertTrue(withdrawal.isFinishing());
    }

    @Test
    public void addFundsRules() throws Exception {
        RequestActivity activity = open();
        EditText points = activity.findViewById(R.id.etRequstPoints);
        View submit = activity.findViewById(R.id.add_Request);
        // Each click checks the next rule in order: empty points, below 100, above 10000, no
        // method, no online payment app, no screenshot, no UTR. So 50 fails the minimum and 20000
        // fails the maximum.
        click(submit);
        assertEquals("Enter Some Points", points.getError().toString());
        points.setText("50");
        click(submit);
        // Range problems show in a dialog, not a toast.
        assertEquals("Minimum Range for points is 100", alertMessage());
        points.setText("20000");
        click(submit);
        assertEquals("Maximum Range for points is 10000", alertMessage());
        points.setText("500");
        click(submit);
        assertEquals("Please choose any method", ShadowToast.getTextOfLatestToast());
        check(activity, R.id.rv_online);
        click(submit);
        // Online was chosen but no payment app was checked.
        assertEquals("Please choose any payment method", ShadowToast.getTextOfLatestToast());
        check(activity, R.id.rv_offline);
        click(submit);
        assertEquals("Payment screenshot required", ShadowToast.getTextOfLatestToast());
        pickScreenshot(activity);
        click(submit);
        assertEquals("UTR number required", ((EditText) activity.findViewById(R.id.et_utr)).getError().toString());
        // No rule let a request through to the server.
        assertEquals(0, server.fundRequests().size());
    }

    @Test
    public void screenshotOnlyModeSendsNoUtr() throws Exception {
        // Status "1" hides the UTR field and shows the UPI section, so a screenshot alone is
        // enough.
        server.index().addProperty("add_fund_status", "1");
        RequestActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.et_utr).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_upi).getVisibility());
        enter(activity, R.id.etRequstPoints, "500");
        click(activity.findViewById(R.id.add_Request));
        assertEquals("Payment screenshot required", ShadowToast.getTextOfLatestToast());
        pickScreenshot(activity);
        click(activity.findViewById(R.id.add_Request));
        // The stored request has no utr_no key at all, not even an empty one.
        assertFalse(server.fundRequests().get(0).getAsJsonObject().has("utr_no"));
        assertEquals(".Withdraw_history", nextScreen(activity));
    }

    @Test
    public void serverErrorsAreShown() throws Exception {
        // Marks user 1 as capped with a message, which the screen shows in its tv_msg dialog.
        server.user("1").addProperty("is_capped", "1");
        server.user("1").addProperty("wallet_message", "Wallet capped");
        open();
        assertEquals("Wallet capped", ((TextView) dialogWith(R.id.tv_msg).findViewById(R.id.tv_msg)).getText().toString());

        // The server reports user 3 as blocked, so the screen shows a toast and finishes.
        signIn("3");
        assertTrue(open().isFinishing());
        assertEquals("Your account is blocked", ShadowToast.getTextOfLatestToast());

        // Pointing the setting at an address where the connection fails makes Volley report
        // NoConnectionError.
        System.setProperty(AppController.API_SETTING, "http://127.0.0.1:1/");
        open();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}
