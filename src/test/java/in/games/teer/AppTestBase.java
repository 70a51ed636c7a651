/*
 * Each test gets a fresh ApiServer and the AppController property pointing requests at it. It also
 * gets a counter of unfinished Volley requests and a signed-in user 1. launch and click call
 * settle, so assertions run only once every answer has reached its screen. stopServer undoes the
 * property, the queue and the server.
 */
package in.games.teer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.volley.RequestQueue;

import apistub.ApiServer;
import in.games.teer.utils.Session_management;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app against the API stand-in, started afresh for each test; images are decoded for real. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    ApiServer server;
    /**
     * Goes up when a request is queued and down when it finishes. Volley reports a request
     * finished only after its answer has been delivered.
     */
    private final AtomicInteger inFlight = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty(AppController.API_SETTING, server.url());
        // Counts only requests on AppController's queue, so calls that don't use Volley aren't
        // waited for.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                inFlight.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                inFlight.decrementAndGet();
            }
        });
        // Signs in after the property and listener are set, so the session matches the server's
        // user 1.
        signIn("1");
    }

    @After
    public void stopServer() {
        // The queue is stopped before the server, so its network threads end first.
        AppController.getInstance().getRequestQueue().stop();
        server.stop();
        // Cleared so that later code goes back to the real addresses.
        System.clearProperty(AppController.API_SETTING);
    }

    /** Stores the stand-in's user in the session, as sign-in does. */
    void signIn(String id) throws Exception {
        // The server's user is a Gson object; its text is parsed again into the org.json type that
        // Session_management takes.
        new Session_management(AppController.getInstance()).setUserDetails(new JSONObject(server.user(id).toString()));
    }

    /** Runs the main thread until every request has been answered and its answer handled. */
    void settle() throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            // Answers arrive on network threads and are posted to the main looper. Idling runs
            // those deliveries, and the sleep gives the network threads time. 2000 rounds of 5 ms
            // sleep make at least 10 seconds before the test fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (inFlight.get() == 0) {
                return;
            }
            Thread.sleep(5);
        }
        fail("requests still running");
    }

    <T extends Activity> T launch(Class<T> type) throws InterruptedException {
        T activity = Robolectric.buildActivity(type).setup().get();
        settle();
        return activity;
    }

    void click(View view) throws InterruptedException {
        view.performClick();
        settle();
    }

    /** The showing dialog that holds a view with id. */
    static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Checking isShowing skips dialogs that were shown earlier and then closed.
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        // null when no such dialog is showing, which tests use to assert that none appeared.
        return null;
    }

    static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static Intent next(Activity activity) {
        // Removes the intent from the list of started activities, so it returns null once every
        // started screen has been taken.
        return shadowOf(activity).getNextStartedActivity();
    }
}
