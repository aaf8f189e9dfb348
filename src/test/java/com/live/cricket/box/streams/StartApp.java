/*
 * Starts BackendServer on the port of the backend property, serving files under stubs/data, and
 * then walks the app screen by screen. A FIFO queue holds started intents, beginning with the
 * launcher intent. Each one inside the app is built through Robolectric, given time to load,
 * printed, and then has its own started intents queued behind the rest. The walk ends when the
 * queue is empty, and the server is stopped whatever happens.
 */
package com.live.cricket.box.streams;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (see README): the backend stand-in on stubs/data, the manifest's launcher opened as
 * Android opens it, then every screen of the app it starts, until MainActivity shows its list.
 * Prints what each screen shows; asserts nothing. Not picked by the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * The toast count already printed, so each screen reports only a toast shown since the
     * previous print.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        // Only the port of this URL is used; the server listens there on the local machine.
        String backend = System.getProperty("backend", "http://127.0.0.1:8765/");
        BackendServer server = new BackendServer(URI.create(backend).getPort(), new File("stubs/data"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Deque<Intent> started = new ArrayDeque<>();
            started.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            while (!started.isEmpty()) {
                Intent intent = started.poll();
                // Intents with no component or with another package are logged and skipped,
                // because they cannot be built here.
                if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    System.out.println("-- started outside the app: " + intent);
                    continue;
                }
                Activity screen = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                // Splash_1 starts the next screen only after its config fetch, so the walk waits
                // until it finishes.
                if (screen instanceof Splash_1) BackendTestBase.waitFor(screen::isFinishing);
                // MainActivity counts as loaded once no progress dialog is the latest one showing.
                if (screen instanceof MainActivity) BackendTestBase.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                        || !ShadowDialog.getLatestDialog().isShowing());
                // Two hundred milliseconds of main-looper time let posted and short delayed work
                // run before the screen is printed.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                print(screen);
                // Drains every activity this screen started, so each one is visited later in
                // arrival order.
                for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) started.add(next);
            }
        } finally {
            server.stop();
        }
    }

    private void print(Activity screen) {
        // A finished screen prints its name only, since its window is not walked.
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
        if (!screen.isFinishing()) {
            for (String line : lines(screen.getWindow().getDecorView(), new ArrayList<>())) System.out.println("   " + line);
        }
        // ShadowToast keeps only the latest text, so if several toasts appeared, one line is
        // printed for the last of them.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so a progress dialog that is still showing is
            // printed here too.
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
                System.out.println("   dialog: " + (shadow.getTitle() == null ? "" : shadow.getTitle() + ": ") + shadow.getMessage());
            }
        }
    }

    /** The visible texts under view, buttons in brackets; a list's rows one a line. */
    private static List<String> lines(View view, List<String> out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            out.add(view instanceof Button ? "[" + text + "]" : text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each ListView child is gathered into a fresh list and joined into one numbered
                // line. For example, a row holding A and a Play button prints "row 1: A | [Play]".
                // The number counts laid-out children, not adapter positions.
                if (view instanceof ListView) {
                    out.add("row " + (i + 1) + ": " + String.join(" | ", lines(group.getChildAt(i), new ArrayList<>())));
                } else {
                    lines(group.getChildAt(i), out);
                }
            }
        }
        return out;
    }
}
