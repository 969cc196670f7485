/*
 * Base for Robolectric tests that drive MainActivity on the paused main looper and move time
 * forward by hand. The helpers that act then advance the looper, so a test's steps happen in
 * order. start and restart build the activity and wait for the menu, press and click act on views,
 * waitFor and waitQuestion poll the fragment in the content frame, and answer and answerAll walk a
 * ticket. controller and activity hold the one live activity, and restart replaces both.
 */
package com.norbevan.pddaustraliaexam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norbevan.pddaustraliaexam.model.QuestionData;
import com.norbevan.pddaustraliaexam.view.MenuViewFragment;
import com.norbevan.pddaustraliaexam.view.TicketEducationView;
import com.norbevan.pddaustraliaexam.view.TicketsViewFrarment;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user would: starts MainActivity, presses views, answers questions. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Kept so that restart can tear the old activity down and tests can recreate it.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /**
     * Advances the main looper's clock, running the posted and delayed work that falls due within
     * that span.
     */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app offline (the store check stays on this machine) and waits for the menu. */
    protected MainActivity start() {
        // Offline is set before the activity is built, so it sees no network from its first check.
        offline();
        return restart();
    }

    protected static void offline() {
        // A null active network makes Tools.isNetworkAvailable answer false.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
    }

    protected static void installPro() {
        // Registering the package is enough for Tools.isAppInstalled to find it.
        PackageInfo pro = new PackageInfo();
        pro.packageName = MainActivity.PRO_VERSION;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pro);
    }

    /** Lets an activity of the given package take the intent. */
    protected static void resolve(Intent intent, String packageName) {
        // The intent resolves only to an ActivityInfo that has both a package and a class name, so
        // both are filled in.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Real sleep, unlike idle, to give background threads time to finish; an interrupt fails the
     * test.
     */
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected MainActivity restart() {
        // The old activity goes through pause, stop and destroy before a new one is built, so its
        // teardown runs as it would on a device.
        if (controller != null) controller.pause().stop().destroy();
        // setup() takes the new activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(MenuViewFragment.class);
        // Five more seconds of looper time let the menu's delayed work, such as its items sliding
        // in, settle before a test reads or presses anything.
        idle(5000);
        return activity;
    }

    protected Fragment current() {
        // Whatever fragment fills the content frame at the moment, or null when there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T waitFor(Class<T> type) {
        // Up to 300 rounds of 100 ms of looper time plus 5 ms of real sleep, which is about 30 s
        // of app time before giving up.
        for (int i = 0; i < 300; i++) {
            Fragment fragment = current();
            // Requiring the fragment to be resumed, not just present, means its transaction has
            // fully run.
            if (type.isInstance(fragment) && fragment.isResumed()) {
                // One more idle after the match lets work posted during resume run before the
                // caller inspects the screen.
                idle(100);
                return (T) fragment;
            }
            idle(100);
            sleep(5);
        }
        // The message names the fragment that was actually shown, or null.
        throw new AssertionError("expected " + type.getSimpleName() + " but found " + current());
    }

    /** A press on a menu item: touch down, then up, as MenuItemListener takes them. */
    protected void press(int id) {
        View view = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Half a second lets the work posted by the press run.
        idle(500);
    }

    protected void click(int id) {
        // performClick returns false when the view has no click listener, so the assertion fails
        // on a view that would ignore the click.
        assertTrue(activity.findViewById(id).performClick());
        idle(500);
    }

    protected View option(int index) {
        // Index counts children of the answer-options container; answer() passes the question's
        // option indexes to it.
        return ((LinearLayout) activity.findViewById(R.id.examingViewAnswerOptions)).getChildAt(index);
    }

    /** Waits until the question's options take presses (the next button shows). */
    protected TicketEducationView waitQuestion() {
        TicketEducationView view = waitFor(TicketEducationView.class);
        // Gives up after 100 idles of 100 ms and returns anyway, leaving the next step to fail.
        for (int i = 0; i < 100 && activity.findViewById(R.id.nextButton).getVisibility() != View.VISIBLE; i++) {
            idle(100);
        }
        return view;
    }

    /** Marks the right option, or the one after it, and presses Next (twice after a wrong one). */
    protected void answer(boolean right) {
        TicketEducationView view = waitQuestion();
        // Uses the first listed right answer; a wrong pick is the option after it, wrapping round,
        // so with right option 2 of 3 the wrong pick is (2+1)%3 = 0.
        int rightOption = view.getQuestionData().getRightAnswer().get(0);
        int options = view.getQuestionData().getAnswerOptions().size();
        option(right ? rightOption : (rightOption + 1) % options).performClick();
        click(R.id.nextButton);
        // After a wrong pick the first Next leaves the marked question on screen and the second
        // moves on, as ticketStudy checks.
        if (!right) click(R.id.nextButton);
    }

    /** Answers every question of the screen, those at the indexes in wrong wrongly; gives them. */
    protected List<QuestionData> answerAll(int... wrong) {
        List<QuestionData> questions = new ArrayList<>();
        // Runs while a question screen is shown; i counts the questions answered so far, starting
        // at 0.
        for (int i = 0; current() instanceof TicketEducationView; i++) {
            boolean right = true;
            // right stays true unless i is one of the wrong indexes, so with no arguments every
            // question is answered right.
            for (int w : wrong) right &= w != i;
            // The question is taken before answering because answering moves to the next one.
            questions.add(waitQuestion().getQuestionData());
            answer(right);
        }
        return questions;
    }

    protected void openTicket(int number) {
        press(R.id.examTextView);
        waitFor(TicketsViewFrarment.class);
        ListView list = activity.findViewById(R.id.ticketsListView);
        // Position and id are both the ticket number counted from 0, so openTicket(0) opens the
        // first ticket.
        list.performItemClick(null, number, number);
        waitQuestion();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
