/*
 * Starts the app from the splash screen against the test server. It checks that the index fills
 * the withdraw texts and that Home opens next. It then checks that Home's two buttons open the
 * add-funds and withdrawal screens.
 */
package in.games.teer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTestBase {

    @Test
    public void splashFillsWithdrawTextsAndHomeOpensBothScreens() throws Exception {
        // Cleared first, so the check below proves that this launch filled the field and an
        // earlier test did not.
        splash_activity.withdrw_text = "";
        splash_activity splash = launch(splash_activity.class);
        assertEquals("Withdrawals are paid within 24 hours", splash_activity.withdrw_text);
        assertEquals("919800000003", splash_activity.withdrw_no);
        // next removes the intent it returns, so each call sees only the screen started since the
        // previous call.
        Intent home = next(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built with the intent the splash started, so Home opens the way the app would open it.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        click(activity.findViewById(R.id.btn_add_funds));
        assertEquals(RequestActivity.class.getName(), next(activity).getComponent().getClassName());
        click(activity.findViewById(R.id.btn_withdraw));
        assertEquals(WithdrawalActivity.class.getName(), next(activity).getComponent().getClassName());
    }
}
