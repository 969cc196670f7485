/*
 * Checks the rules the screens rest on, partly on model classes directly and partly through a
 * running activity. The helpers build synthetic attempts: question makes two-option questions,
 * attempt records a chosen number of right answers in the General Knowledge part and in the rest,
 * and result hands such an attempt to the result screen through the activity's communication value
 * and a state switch. The other tests cover the parser, failed loads, statistics and their age
 * texts, the mistakes list, saved files, option marking, back navigation and the rate and upgrade
 * fallbacks.
 */
package com.norbevan.pddaustraliaexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.norbevan.pddaustraliaexam.model.ExamingViewStateData;
import com.norbevan.pddaustraliaexam.model.FileManager;
import com.norbevan.pddaustraliaexam.model.QuestionData;
import com.norbevan.pddaustraliaexam.model.TicketData;
import com.norbevan.pddaustraliaexam.model.TicketStatistic;
import com.norbevan.pddaustraliaexam.model.TicketsDataParser;
import com.norbevan.pddaustraliaexam.model.UserAnswerData;
import com.norbevan.pddaustraliaexam.view.ExamingView;
import com.norbevan.pddaustraliaexam.view.ExeptionWorkResultViewFragment;
import com.norbevan.pddaustraliaexam.view.MenuViewFragment;
import com.norbevan.pddaustraliaexam.view.MyExeptionsViewFragment;
import com.norbevan.pddaustraliaexam.view.ResultViewFragment;
import com.norbevan.pddaustraliaexam.view.SplashViewFragment;
import com.norbevan.pddaustraliaexam.view.TicketEducationView;
import com.norbevan.pddaustraliaexam.view.TicketsViewFrarment;
import com.norbevan.pddaustraliaexam.viewcontroller.ViewStateController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends AppHarness {
    private static final String GENERAL = "General Knowledge";

    /**
     * Answer 0 counts as right and answer 1 as wrong, as the counts in
     * stateDataCountsAnswersAndBadges show.
     */
    private static QuestionData question(int id, String theme) {
        return new QuestionData("q" + id, theme, 0, "Question " + id, "", Arrays.asList("right", "wrong"));
    }

    /** A finished attempt of the questions with the given counts of right answers in each part. */
    private static ExamingViewStateData attempt(int ticket, List<QuestionData> questions, int generalRight, int otherRight) {
        ExamingViewStateData data = new ExamingViewStateData(ticket);
        for (int i = 0; i < questions.size(); i++) {
            // Question i is right when it is among the first generalRight of the General Knowledge
            // part, or among the first otherRight after it; with a part size of 15, attempt(0, q,
            // 13, 28) leaves questions 13, 14, 43 and 44 wrong, so 41 are right.
            boolean right = i < MainActivity.GENERAL_KNOWLEDGE_EXAM_PART_SIZE ? i < generalRight
                    : i - MainActivity.GENERAL_KNOWLEDGE_EXAM_PART_SIZE < otherRight;
            data.setUserAnswer(new UserAnswerData(Collections.singletonList(right ? 0 : 1), questions.get(i)));
            // Recording and then advancing for every question leaves the attempt finished, with
            // hasNext false.
            data.nextQuestion();
        }
        return data;
    }

    private static List<QuestionData> ticketOfQuestions() {
        List<QuestionData> questions = new ArrayList<>();
        for (int i = 0; i < MainActivity.EXAM_SIZE; i++) {
            // The first part-size questions get the General Knowledge theme and the rest another,
            // the layout the parser test checks.
            questions.add(question(i, i < MainActivity.GENERAL_KNOWLEDGE_EXAM_PART_SIZE ? GENERAL : "Road Safety"));
        }
        return questions;
    }

    /** Shows the result of an attempt as TicketEducationView hands it on, and gives the verdict. */
    private String result(int ticket, int generalRight, int otherRight) {
        // Ticket -1 stands for an exam of synthetic questions; any other number uses that loaded
        // ticket's questions.
        List<QuestionData> questions = ticket == -1 ? ticketOfQuestions() : activity.getTicket(ticket).getQuestions();
        List<QuestionData> rightFirst = new ArrayList<>();
        for (QuestionData q : questions) {
            // Each copy has 0 in the same place question() uses, so option 0 is right and
            // attempt's counts hold for loaded questions as well.
            rightFirst.add(new QuestionData(q.getId(), q.getTheme(), 0, q.getContent(), "", q.getAnswerOptions()));
        }
        // The attempt is stored under stateData before the state switch, so the result screen can
        // find it when it is created.
        activity.setCommunicationValue("stateData", attempt(ticket, rightFirst, generalRight, otherRight));
        activity.setState(ViewStateController.VIEW_STATE.RESULT);
        waitFor(ResultViewFragment.class);
        // 3 s of looper time lets the result screen's posted work run before its verdict is read.
        idle(3000);
        return text(R.id.resultBorderTextView);
    }

    @Test
    public void parserStartsEachTicketWithFifteenGeneralKnowledgeQuestions() {
        List<QuestionData> questions = new TicketsDataParser().parse(RuntimeEnvironment.getApplication());
        assertEquals(MainActivity.TICKETS_COUNT * MainActivity.EXAM_SIZE, questions.size());
        for (int i = 0; i < questions.size(); i++) {
            // Within every block of EXAM_SIZE questions, exactly the first
            // GENERAL_KNOWLEDGE_EXAM_PART_SIZE are General Knowledge.
            assertEquals(i % MainActivity.EXAM_SIZE < MainActivity.GENERAL_KNOWLEDGE_EXAM_PART_SIZE,
                    questions.get(i).getTheme().equals(GENERAL));
        }
    }

    /** Starts the app and gives the toast of its failed load. */
    private String failedStartToast() {
        // Cleared so that the loop below waits for a toast from this start, not one left from
        // earlier.
        ShadowToast.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls up to 100 times for a toast, mixing looper time with real sleeps so the background
        // load can finish.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle(100);
            sleep(10);
        }
        idle(3000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void failedLoadsKeepTheSplashWithAToast() {
        offline();
        MainActivity.TICKETS_COUNT = 6; // needs 90 General Knowledge questions; the data has 75
        try {
            assertThrows(IndexOutOfBoundsException.class,
                    () -> new TicketsDataParser().parse(RuntimeEnvironment.getApplication()));
            // The load error's message reaches the toast, and back on the splash does not finish
            // the activity.
            assertTrue(failedStartToast().contains("out of bounds"));
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            assertTrue(current() instanceof SplashViewFragment);
        } finally {
            // TICKETS_COUNT is static, so it is put back in finally to keep later tests on five
            // tickets even if an assertion above fails.
            MainActivity.TICKETS_COUNT = 5;
        }

        // An exception without a message: the fixed-size list cannot take the missing tickets
        FileManager.saveObject(activity, FileManager.STATISTIC_DATA_SAVE_PATH, Collections.emptyList());
        // The toast falls back to the exception's class name.
        assertEquals("java.lang.UnsupportedOperationException", failedStartToast());
        assertTrue(current() instanceof SplashViewFragment);
    }

    @Test
    public void stateDataCountsAnswersAndBadges() {
        List<QuestionData> questions = ticketOfQuestions();
        ExamingViewStateData data = new ExamingViewStateData(0);
        // Before any answer, question 0 has the current badge and the others the default one.
        assertEquals(R.drawable.question_number_current, data.getQuestionState(0));
        assertEquals(R.drawable.question_number_default, data.getQuestionState(1));
        data.setUserAnswer(new UserAnswerData(Collections.singletonList(1), questions.get(0)));
        // nextQuestion returns true while there is a question to move on to.
        assertTrue(data.nextQuestion());
        assertEquals(1, data.getAmountAnswers());
        assertEquals(1, data.getAmountErrors());
        assertEquals(0, data.getAmountRightAnswers());
        assertEquals(R.drawable.question_number_error, data.getQuestionState(0));
        assertEquals(R.drawable.question_number_current, data.getQuestionState(1));

        // 13 General Knowledge and 28 other answers right: 41 of 45, and so 4 errors.
        data = attempt(0, questions, 13, 28);
        assertFalse(data.hasNext());
        // At the end nextQuestion returns false.
        assertFalse(data.nextQuestion());
        assertEquals(45, data.getAmountAnswers());
        assertEquals(41, data.getAmountRightAnswers());
        assertEquals(4, data.getAmountErrors());
        assertEquals(13, data.getGeneralKnowledgeResult());
        assertEquals(28, data.getOtherResult());
        assertEquals(R.drawable.question_number_right, data.getQuestionState(0));
        assertEquals(R.drawable.question_number_error, data.getQuestionState(14));
        assertEquals(41, data.getRightAnswersQuestiondata().size());
        // The right-answers list leaves out question 14, one of the two wrong in the first part.
        assertFalse(data.getRightAnswersQuestiondata().contains(questions.get(14)));
    }

    @Test
    public void verdictNeedsTwelveGeneralAndTwentyNineOtherAnswersRight() {
        start();
        // A pass needs at least 12 in the General Knowledge part and 29 in the rest: 11 with 30
        // fails, and so does a full first part with 28.
        assertEquals("Passed", result(-1, 12, 29));
        assertEquals(activity.getResources().getColor(R.color.green),
                ((TextView) activity.findViewById(R.id.resultBorderTextView)).getCurrentTextColor());
        assertEquals("Failed", result(-1, 11, 30));
        assertEquals(activity.getResources().getColor(R.color.red),
                ((TextView) activity.findViewById(R.id.resultBorderTextView)).getCurrentTextColor());
        assertEquals("Failed", result(-1, 15, 28));
    }

    @Test
    public void resultButtons() {
        start();
        // Ticket 4 is the last of five, so Next ticket finds none and shows a toast.
        result(4, 15, 30);
        click(R.id.nextTicketButton);
        assertEquals("There are no more tickets", ShadowToast.getTextOfLatestToast());
        click(R.id.replyButton);
        // Reply restarts ticket 4 at question 0, and the result shown before it was counted as one
        // attempt.
        assertEquals(activity.getTicket(4).getQuestion(0), waitQuestion().getQuestionData());
        assertEquals(1, activity.getStatistic(4).getAllAttemps());
        result(1, 15, 30);
        click(R.id.ticketsButton);
        waitFor(TicketsViewFrarment.class);
        // An exam result, ticket -1, leads to the main menu or, through reply, to a new exam.
        result(-1, 15, 30);
        click(R.id.mainMenuButton);
        waitFor(MenuViewFragment.class);
        result(-1, 15, 30);
        click(R.id.replyButton);
        waitFor(ExamingView.class);
    }

    @Test
    public void statisticKeepsTheBestTruncatedPercentage() {
        List<QuestionData> questions = ticketOfQuestions();
        TicketStatistic statistic = new TicketStatistic(0, 0);
        statistic.update(attempt(0, questions, 15, 30));
        // 45 and 29 right give 90 answers and 74 right, while the best stays at the first
        // attempt's 100.
        statistic.update(attempt(0, questions, 14, 15));
        assertEquals(2, statistic.getAllAttemps());
        assertEquals(90, statistic.getAllAnswers());
        assertEquals(74, statistic.getRightAnswers());
        assertEquals(100, statistic.getBestResult());
        TicketStatistic other = new TicketStatistic(1);
        other.update(attempt(1, questions, 14, 15));
        assertEquals(64, other.getBestResult()); // 29 of 45 is 64.4%
    }

    @Test
    public void lastAttemptInText() {
        TicketStatistic statistic = new TicketStatistic(0, 0);
        assertEquals("Never", statistic.getLastAttempInText());
        long now = System.currentTimeMillis();
        // Each age falls into a different unit; 90 s reads as 1 minute and 3.5 hours as 3 hours,
        // so the counts are truncated.
        long[] agoSeconds = {10, 90, 3 * 3600 + 1800, 2 * 86400 + 60, 15 * 86400};
        String[] texts = {"Few seconds ago", "1 minute ago", "3 hours ago", "2 days ago", "2 weeks ago"};
        for (int i = 0; i < texts.length; i++) {
            // setLastAttemp takes epoch milliseconds, hence seconds times 1000.
            statistic.setLastAttemp(now - agoSeconds[i] * 1000);
            assertEquals(texts[i], statistic.getLastAttempInText());
        }
    }

    @Test
    public void mistakesListTakesNewOnesFirstAndLosesRightOnes() {
        TicketData ticket = new TicketData(0);
        assertTrue(ticket.addQuestion(question(1, GENERAL)));
        // A question that differs only in theme is refused, leaving one question.
        assertFalse(ticket.addQuestion(question(1, "Road Safety")));
        assertEquals(1, ticket.getSize());

        start();
        QuestionData a = activity.getTicket(0).getQuestion(0);
        QuestionData b = activity.getTicket(0).getQuestion(1);
        activity.addMyExeption(a);
        activity.addMyExeption(b);
        // Adding a again changes nothing: newer mistakes go first and a duplicate is ignored,
        // leaving [b, a].
        activity.addMyExeption(a);
        assertEquals(Arrays.asList(b, a), activity.getExeptionsTicket().getQuestions());
        activity.removeMyExeptions(Collections.singletonList(b));
        // Removing also saves: afterwards the file under FileManager.EXEPTIONS holds only a.
        TicketData saved = (TicketData) FileManager.loadObject(activity, FileManager.EXEPTIONS, null);
        assertEquals(Collections.singletonList(a), saved.getQuestions());
    }

    @Test
    public void fileManagerLoadsWhatItSavedOrTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        // A missing file gives back the default passed in, here null.
        assertNull(FileManager.loadObject(context, "missing", null));
        TicketStatistic statistic = new TicketStatistic(3, 80);
        FileManager.saveObject(context, FileManager.STATISTIC_DATA_SAVE_PATH, new ArrayList<>(Arrays.asList(statistic)));
        List<?> loaded = (List<?>) FileManager.loadObject(context, FileManager.STATISTIC_DATA_SAVE_PATH, null);
        assertEquals(80, ((TicketStatistic) loaded.get(0)).getBestResult());
        assertEquals(3, ((TicketStatistic) loaded.get(0)).getNumber());
    }

    @Test
    public void exactlyOneOptionIsMarked() {
        start();
        openTicket(0);
        QuestionData first = waitQuestion().getQuestionData();
        int right = first.getRightAnswer().get(0);
        int wrong = (right + 1) % first.getAnswerOptions().size();
        option(wrong).performClick();
        // Marking a second option unmarks the first, so only the right one keeps the current
        // background.
        option(right).performClick();
        assertEquals(R.drawable.default_button_selector, shadowOf(option(wrong).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.current_button_selector, shadowOf(option(right).getBackground()).getCreatedFromResId());
        // Clicking the marked option again unmarks it, so Next finds nothing marked.
        option(right).performClick();
        click(R.id.nextButton);
        assertEquals("Mark one answer", ShadowToast.getTextOfLatestToast());
        option(wrong).performClick();
        option(right).performClick();
        // Wrong and then right leaves right marked, so the question counts as right and no mistake
        // is added.
        click(R.id.nextButton);
        assertEquals(activity.getTicket(0).getQuestion(1), waitQuestion().getQuestionData());
        assertTrue(activity.getExeptionsTicket().isEmpty());
    }

    @Test
    public void backGoesWhereTheScreenSays() {
        start();
        result(-1, 15, 30);
        // Back on a result screen returns to the menu.
        activity.onBackPressed();
        waitFor(MenuViewFragment.class);

        press(R.id.testTextView);
        waitQuestion();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back in an exam asks with the text that leads to tickets; No closes the dialog and keeps
        // the exam.
        assertEquals(activity.getString(R.string.test_back_alert_to_tickets),
                ((TextView) dialog.findViewById(R.id.explainTextView)).getText().toString());
        dialog.findViewById(R.id.noButton).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(current() instanceof ExamingView);
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        // Yes leaves the exam for the tickets list.
        waitFor(TicketsViewFrarment.class);
        activity.onBackPressed();
        waitFor(MenuViewFragment.class);

        // Two mistakes are added so the mistakes screen has questions to show.
        activity.addMyExeption(activity.getTicket(0).getQuestion(0));
        activity.addMyExeption(activity.getTicket(0).getQuestion(1));
        press(R.id.pddTextView);
        waitQuestion();
        // Back before any mistake is answered goes straight to the menu.
        activity.onBackPressed();
        waitFor(MenuViewFragment.class);
        press(R.id.pddTextView);
        answer(true);
        activity.onBackPressed();
        // Back after one answer asks first; Yes shows the work result for the 1 question answered,
        // and that mistake, answered right, is gone, leaving 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        waitFor(ExeptionWorkResultViewFragment.class);
        assertEquals("1", text(R.id.questionsTextView));
        assertEquals(1, activity.getExeptionsTicket().getSize());
    }

    @Test
    public void rateFallsBackToTheWebPageThenAToast() {
        start();
        // With checkActivities on, starting an intent that nothing resolves fails, so neither the
        // market URI nor the web page opens and the toast is shown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        press(R.id.rateTextView);
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());
        // Once a browser resolves the https page, rate opens that page instead.
        resolve(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.norbevan.pddaustraliaexam")), "browser");
        press(R.id.rateTextView);
        assertEquals("https://play.google.com/store/apps/details?id=com.norbevan.pddaustraliaexam",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void upgradeWithoutALauncherOpensTheStoreAndNoDismisses() {
        // The pro package is installed but has no launcher activity, so the upgrade entry shows
        // and Yes falls back to the pro version's market page.
        installPro();
        start();
        press(R.id.upgradeTextView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.noButton).performClick();
        assertFalse(dialog.isShowing());
        // No only closes the dialog and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        press(R.id.upgradeTextView);
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        assertEquals("market://details?id=" + MainActivity.PRO_VERSION,
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
