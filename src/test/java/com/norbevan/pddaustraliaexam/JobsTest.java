/*
 * Each test calls start(), so the app begins offline through AppHarness, and then drives one user
 * task from end to end. Afterwards it checks the screen shown, texts and option backgrounds, and
 * the activity's statistics, mistakes list and tickets. Some tests also check side effects:
 * started intents, toasts, dialogs, lines logged under the ad and tracker tags, and saved
 * preferences. Saved progress carries over a restart of the activity, which
 * progressIsThereAfterARestart relies on.
 */
package com.norbevan.pddaustraliaexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbevan.pddaustraliaexam.model.QuestionData;
import com.norbevan.pddaustraliaexam.view.ExamingView;
import com.norbevan.pddaustraliaexam.view.ExeptionWorkResultViewFragment;
import com.norbevan.pddaustraliaexam.view.MenuViewFragment;
import com.norbevan.pddaustraliaexam.view.MyExeptionsViewFragment;
import com.norbevan.pddaustraliaexam.view.PrivacyPolicyViewFragment;
import com.norbevan.pddaustraliaexam.view.ResultViewFragment;
import com.norbevan.pddaustraliaexam.view.TicketEducationView;
import com.norbevan.pddaustraliaexam.view.TicketsViewFrarment;
import com.norbevan.pddaustraliaexam.view.base.BitmapPreviewDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

/** One test a job of ../shared/jobs.md, each started from MainActivity. */
public class JobsTest extends AppHarness {

    @Test
    public void startOpensMenuOnceDataIsLoaded() {
        start();
        // One statistic per ticket and EXAM_SIZE questions per ticket are loaded before the menu
        // appears, and a first start has no mistakes.
        assertEquals(MainActivity.TICKETS_COUNT, activity.getStatistic().size());
        assertEquals(MainActivity.TICKETS_COUNT * MainActivity.EXAM_SIZE, activity.getQuestions().size());
        assertTrue(activity.getExeptionsTicket().isEmpty());
    }

    @Test
    public void menuItemsSlideInThenOpenTheirScreens() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.messageTextView).getVisibility());
        // A translation within half a pixel of 0 means the exit item has finished sliding into
        // place.
        assertEquals(0f, activity.findViewById(R.id.exitTextView).getTranslationX(), 0.5f);
        // No pro package is installed here, so the upgrade entry stays hidden;
        // upgradeDialogOpensTheProVersion shows the opposite case.
        assertEquals(View.GONE, activity.findViewById(R.id.upgradeContainer).getVisibility());
        press(R.id.examTextView);
        waitFor(TicketsViewFrarment.class);
        activity.onBackPressed();
        waitFor(MenuViewFragment.class);
        press(R.id.testTextView);
        waitFor(ExamingView.class);
    }

    @Test
    public void ticketsListShowsEachTicketsStatistics() {
        start();
        press(R.id.examTextView);
        waitFor(TicketsViewFrarment.class);
        ListView list = activity.findViewById(R.id.ticketsListView);
        assertEquals(MainActivity.TICKETS_COUNT, list.getAdapter().getCount());
        // Views found by id are the first match, so these texts come from the first row, ticket 1
        // with no attempts.
        assertEquals("Ticket #1", text(R.id.ticketItemNumberTextView));
        assertEquals("Total attempts: 0", text(R.id.ticketItemAllAttempsTextView));
        assertEquals("Answers/Correct: 0/0", text(R.id.ticketItemAnswersStatisticTextView));
        assertEquals("Last attempt: Never", text(R.id.ticketItemLastAttempTextView));
        assertEquals("Best result: 0%", text(R.id.ticketItemBestResultTextView));
        // List position 2 opens the third ticket at its first question.
        list.performItemClick(null, 2, 2);
        assertEquals(activity.getTicket(2).getQuestion(0), waitQuestion().getQuestionData());
    }

    @Test
    public void ticketStudy() {
        start();
        openTicket(0);
        TicketEducationView view = waitQuestion();
        QuestionData first = view.getQuestionData();
        assertEquals(activity.getTicket(0).getQuestion(0), first);
        // Next with nothing marked shows a toast and keeps the same question.
        click(R.id.nextButton);
        assertEquals("Mark one answer", ShadowToast.getTextOfLatestToast());
        assertEquals(first, view.getQuestionData());

        answer(true);
        QuestionData second = waitQuestion().getQuestionData();
        assertEquals(activity.getTicket(0).getQuestion(1), second);
        ImageView picture = activity.findViewById(R.id.examingViewImageView);
        // The second question of ticket 0 has a picture, and clicking it opens the preview dialog.
        assertEquals(View.VISIBLE, picture.getVisibility());
        click(R.id.examingViewImageView);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof BitmapPreviewDialogFragment));

        int right = second.getRightAnswer().get(0);
        int wrong = (right + 1) % second.getAnswerOptions().size();
        option(wrong).performClick();
        // The first Next after a wrong pick marks the right option and the picked one on their
        // backgrounds and adds the question to the mistakes list, without moving on.
        click(R.id.nextButton);
        assertEquals(R.drawable.question_number_right, shadowOf(option(right).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.question_number_error, shadowOf(option(wrong).getBackground()).getCreatedFromResId());
        assertEquals(second, activity.getExeptionsTicket().getQuestion(0));
        // The second Next moves on to the third question.
        click(R.id.nextButton);
        waitQuestion();

        View badges = activity.findViewById(R.id.examinViewQuestionNumbers);
        // The first badge in the numbers strip stands for question 1, which was answered right.
        View firstBadge = ((android.view.ViewGroup) badges).getChildAt(0);
        assertEquals(R.drawable.question_number_right, shadowOf(firstBadge.getBackground()).getCreatedFromResId());
        // A badge click jumps back to that question; 2 s of idle lets the switch finish.
        firstBadge.performClick();
        idle(2000);
        assertEquals(first.getContent(), text(R.id.examingViewQuestionTextView));

        // Back during a ticket asks for confirmation, and Yes returns to the tickets list.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yesButton).performClick();
        waitFor(TicketsViewFrarment.class);

        // A recreated activity first restores the open ticket from its saved state, then starts again
        ((ListView) activity.findViewById(R.id.ticketsListView)).performItemClick(null, 1, 1);
        answer(true);
        controller.recreate();
        // recreate() replaces the instance the controller holds, so activity has to be read again.
        activity = controller.get();
        waitFor(MenuViewFragment.class);
    }

    @Test
    public void ticketResultUpdatesStatistics() {
        start();
        openTicket(0);
        // Questions at indexes 0 and 20 are answered wrong, leaving 43 of 45 right.
        answerAll(0, 20);
        waitFor(ResultViewFragment.class);
        idle(3000);
        assertEquals("43", text(R.id.resultTextView));
        assertEquals("Passed", text(R.id.resultBorderTextView));
        assertEquals(1, activity.getStatistic(0).getAllAttemps());
        assertEquals(45, activity.getStatistic(0).getAllAnswers());
        assertEquals(43, activity.getStatistic(0).getRightAnswers());
        // 43 of 45 is 95.6%, stored as 95, so the best result is truncated, not rounded.
        assertEquals(95, activity.getStatistic(0).getBestResult());
        // Next ticket opens ticket 1 at its first question.
        click(R.id.nextTicketButton);
        assertEquals(activity.getTicket(1).getQuestion(0), waitQuestion().getQuestionData());
    }

    @Test
    public void examIsARandomTicketThatKeepsNoStatistics() {
        start();
        press(R.id.testTextView);
        waitFor(ExamingView.class);
        // One wrong answer, at index 3, still passes.
        List<QuestionData> questions = answerAll(3);
        // A set of EXAM_SIZE distinct questions shows that none repeats.
        assertEquals(MainActivity.EXAM_SIZE, new HashSet<>(questions).size());
        for (int i = 0; i < questions.size(); i++) {
            // The first 15 questions are General Knowledge and none after them are, the same
            // layout a ticket has.
            assertEquals(i < 15, questions.get(i).getTheme().equals("General Knowledge"));
        }
        ResultViewFragment result = waitFor(ResultViewFragment.class);
        idle(3000);
        assertEquals("Passed", text(R.id.resultBorderTextView));
        // An exam result has no next-ticket button.
        assertEquals(View.GONE, activity.findViewById(R.id.nextTicketButton).getVisibility());
        // No ticket's attempt count went up, so an exam adds to no ticket's statistics.
        for (int i = 0; i < MainActivity.TICKETS_COUNT; i++) {
            assertEquals(0, activity.getStatistic(i).getAllAttemps());
        }
        click(R.id.replyButton);
        assertNotSame(result, waitFor(ExamingView.class));
    }

    @Test
    public void myMistakesAreWorkedThrough() {
        start();
        openTicket(0);
        answer(false);
        // Two wrong answers put questions 0 and 1 of ticket 0 on the mistakes list.
        answer(false);
        QuestionData first = activity.getTicket(0).getQuestion(0);
        assertEquals(2, activity.getExeptionsTicket().getSize());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        waitFor(TicketsViewFrarment.class);
        activity.onBackPressed();
        waitFor(MenuViewFragment.class);

        // The mistakes menu item opens a screen that works through that list.
        press(R.id.pddTextView);
        waitFor(MyExeptionsViewFragment.class);
        // Index 1 is answered wrong, so the first question worked, ticket 0's question 1, is
        // answered right; the newer mistake comes first.
        List<QuestionData> worked = answerAll(1);
        assertEquals(activity.getTicket(0).getQuestion(1), worked.get(0));
        waitFor(ExeptionWorkResultViewFragment.class);
        assertEquals("2", text(R.id.questionsTextView));
        assertEquals("1", text(R.id.rightTextView));
        assertEquals("1", text(R.id.errorTextView));
        assertEquals("Of 2 questions you answered 2: 1 right and 1 wrong. 1 are left to learn.",
                text(R.id.explainTextView));
        // The question answered right leaves the list, and the one answered wrong, question 0,
        // stays.
        assertEquals(1, activity.getExeptionsTicket().getSize());
        assertEquals(first, activity.getExeptionsTicket().getQuestion(0));
        click(R.id.okButton);
        waitFor(MenuViewFragment.class);
    }

    @Test
    public void progressIsThereAfterARestart() {
        start();
        // Ticket 3 with only the last question, index 44, wrong.
        openTicket(3);
        answerAll(44);
        waitFor(ResultViewFragment.class);
        idle(3000);
        // restart builds a new activity, so the checks below read state reloaded after the
        // restart.
        restart();
        assertEquals(1, activity.getStatistic(3).getAllAttemps());
        assertEquals(44, activity.getStatistic(3).getRightAnswers());
        // The wrong answer to question 44 is the one saved mistake.
        assertEquals(activity.getTicket(3).getQuestion(44), activity.getExeptionsTicket().getQuestion(0));
    }

    @Test
    public void rateOpensTheStorePage() {
        start();
        // Rate starts a view intent with the market URI of the app's own package.
        press(R.id.rateTextView);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.norbevan.pddaustraliaexam", intent.getDataString());
    }

    @Test
    public void upgradeDialogOpensTheProVersion() {
        // With the pro package installed and a launcher activity resolvable for it, the upgrade
        // entry shows and Yes starts that package.
        installPro();
        resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(MainActivity.PRO_VERSION), MainActivity.PRO_VERSION);
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upgradeContainer).getVisibility());
        press(R.id.upgradeTextView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yesButton).performClick();
        assertEquals(MainActivity.PRO_VERSION, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // Pressing Yes logs an upgrade action under the Tracker tag.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains("action=upgrade")));
        assertTrue(!dialog.isShowing());

        press(R.id.upgradeTextView);
        dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.dontShowCheckBox)).setChecked(true);
        // Ticking the checkbox and then closing saves offUpgradeDialog as true in the default
        // preferences.
        dialog.findViewById(R.id.closeImageView).performClick();
        idle(500);
        assertTrue(!dialog.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("offUpgradeDialog", false));
    }

    @Test
    public void privacyPolicyShowsAndBackReturnsToMenu() {
        start();
        press(R.id.privacyPolicyTextView);
        PrivacyPolicyViewFragment policy = waitFor(PrivacyPolicyViewFragment.class);
        assertNotNull(policy.getView());
        // The policy text is the root view's first child; finding a phrase in it shows the
        // layout's text was loaded.
        assertTrue(((android.widget.TextView) ((android.view.ViewGroup) policy.getView()).getChildAt(0))
                .getText().toString().contains("ticket statistics"));
        activity.onBackPressed();
        waitFor(MenuViewFragment.class);
    }

    @Test
    public void exitAndBackOnMenuFinish() {
        start();
        press(R.id.examTextView);
        waitFor(TicketsViewFrarment.class);
        activity.onBackPressed();
        waitFor(MenuViewFragment.class);
        // Back on the menu finishes the activity, and after a restart the exit item does the same.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        restart();
        press(R.id.exitTextView);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsAndAnalyticsAreCalled() {
        start();
        // Start logs twice under the InterstitialAd tag; opening a ticket shows the ad container
        // and logs once under AdView.
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
        openTicket(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adViewContainer).getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
    }
}
