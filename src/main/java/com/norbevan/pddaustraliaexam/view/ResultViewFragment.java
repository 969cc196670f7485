/*
 * Shows the outcome of a finished exam or ticket run described by the shared state data. It
 * animates the score, then a pass/fail banner, then shows an interstitial and enables the buttons.
 * onCreateView reads the state data and inflates the views. init starts the animation chain and,
 * for ticket runs, updates and saves that ticket's statistics. Each animation's end listener
 * starts the next step, and the last one enables navigation. A ticket number of -1 marks a run
 * with no ticket: its statistics are not saved, the next-ticket button is hidden, and replay opens
 * the exam state.
 */
package com.norbevan.pddaustraliaexam.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbevan.pddaustraliaexam.MainActivity;
import com.norbevan.pddaustraliaexam.R;
import com.norbevan.pddaustraliaexam.Tools;
import com.norbevan.pddaustraliaexam.model.ExamingViewStateData;
import com.norbevan.pddaustraliaexam.model.FileManager;
import com.norbevan.pddaustraliaexam.view.base.BaseFragment;
import com.norbevan.pddaustraliaexam.viewcontroller.ViewStateController;

public class ResultViewFragment extends BaseFragment {

    private ImageView resultImageView;
    private ImageView resultRightImageView;
    private TextView resultTextView;
    private TextView resultBorderTextView;
    private View resultBorderContainer;
    private Button replyButton;
    private Button nextTicketButton;
    private Button ticketsButton;
    private Button mainMenuButton;
    /**
     * Taken from the controller's "stateData" communication value in onCreateView; init and every
     * later step read it, so it must be set before they run.
     */
    private ExamingViewStateData stateData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        stateData = (ExamingViewStateData) controller.getCommunicationValue("stateData");

        View root = inflater.inflate(R.layout.result_layout, null);

        resultImageView = root.findViewById(R.id.resultImageView);
        resultRightImageView = root.findViewById(R.id.resultRightImageView);
        resultTextView = root.findViewById(R.id.resultTextView);
        resultBorderTextView = root.findViewById(R.id.resultBorderTextView);
        resultBorderContainer = root.findViewById(R.id.resultBorderContainer);
        replyButton = root.findViewById(R.id.replyButton);
        nextTicketButton = root.findViewById(R.id.nextTicketButton);
        ticketsButton = root.findViewById(R.id.ticketsButton);
        mainMenuButton = root.findViewById(R.id.mainMenuButton);

        // With no ticket there is nothing to advance to, so the button is removed from the layout
        // rather than left inert.
        if (stateData.getTicketNumber() == -1) {
            nextTicketButton.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    protected void clearFields() {
        // All result views start hidden, so each one appears only when its own animation begins.
        resultImageView.setVisibility(View.INVISIBLE);
        resultRightImageView.setVisibility(View.INVISIBLE);
        resultTextView.setVisibility(View.INVISIBLE);
        resultBorderContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void init() {
        animateResult(stateData.getAmountRightAnswers());

        // Ticket statistics are updated and the whole statistic set is written to storage each
        // time a ticket result is shown; exam runs are not recorded.
        if (stateData.getTicketNumber() != -1) {
            controller.getStatistic(stateData.getTicketNumber()).update(stateData);
            FileManager.saveObject(getActivity(), FileManager.STATISTIC_DATA_SAVE_PATH, controller.getStatistic());
        }
    }

    private void animateResult(final int result) {
        // getMeasuredHeight is 0 before the view is measured, and then both images would end at 0
        // with no visible slide.
        int imageHeight = resultImageView.getMeasuredHeight();
        // The images start shifted down by their full height and rise one slice per right answer;
        // h / EXAM_SIZE is integer division done before the multiply. For example, with h = 400,
        // an EXAM_SIZE of 20 and 15 right answers, finalY = 400 - 20 * 15 = 100.
        final int finalY = imageHeight - imageHeight / MainActivity.EXAM_SIZE * result;

        resultTextView.setText("");
        resultTextView.setVisibility(View.VISIBLE);

        resultImageView.setTranslationY(imageHeight);
        resultImageView.setVisibility(View.VISIBLE);
        resultImageView.animate().translationY(finalY).setDuration(1500).start();

        resultRightImageView.setTranslationY(imageHeight);
        resultRightImageView.setVisibility(View.VISIBLE);
        // Only this image carries an end listener, so the verdict banner starts once, after the
        // 1.5 s rise; the other image runs in parallel with the same duration.
        resultRightImageView.animate().translationY(finalY).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateTotalVerdict(result);
            }
        }).setDuration(1500).start();

        // Counts the score text up from 0 to the result over the same 1.5 s, so the number tracks
        // the rising images.
        ValueAnimator resultTextAnimator = ValueAnimator.ofInt(0, result);
        resultTextAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (Integer) valueAnimator.getAnimatedValue();
                resultTextView.setText(animatedValue + "");
            }
        });
        resultTextAnimator.setDuration(1500);
        resultTextAnimator.start();
    }

    private void animateTotalVerdict(final int result) {
        resultBorderContainer.setVisibility(View.VISIBLE);
        // Pass or fail comes from the two per-part results in the state data, not from the score
        // passed in.
        resultBorderTextView.setText(controller.getString(isPassed(result) ? R.string.passed : R.string.failed));

        int color = controller.getResources().getColor(isPassed(result) ? R.color.green : R.color.red);
        resultBorderTextView.setTextColor(color);

        // The banner drops in from 100 dp above its place, overshoots to 13 px, bounces back to
        // -5, then settles at 0. Each step starts in the previous step's end listener, and the
        // last step hands over to screenAnimationFinished.
        resultBorderContainer.setTranslationY(-Tools.fromDPToPX(100));
        resultBorderContainer.animate().translationY(13).setDuration(350).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                resultBorderContainer.animate().translationY(-5).setDuration(150).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        resultBorderContainer.animate().translationY(0).setDuration(150).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                screenAnimationFinished();
                            }
                        });
                    }
                });
            }
        });
    }

    private void screenAnimationFinished() {
        if (!controller.isADSRemoved()) {
            controller.displayInterstitial();
        }

        // Buttons get their listeners only here, so taps during the animations do nothing.
        addListeners();
    }

    private void addListeners() {
        mainMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.setState(ViewStateController.VIEW_STATE.MENU);
            }
        });

        ticketsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.setState(ViewStateController.VIEW_STATE.TICKETS);
            }
        });

        nextTicketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tickets are indexed 0 to TICKETS_COUNT - 1, so the last ticket cannot advance.
                // For example, if TICKETS_COUNT were 40, ticket 38 opens 39, and ticket 39 shows
                // the no-more-tickets toast.
                if (stateData.getTicketNumber() != -1 && stateData.getTicketNumber() < MainActivity.TICKETS_COUNT - 1) {
                    controller.setCommunicationValue("ticketNumber", stateData.getTicketNumber() + 1);
                    controller.setState(ViewStateController.VIEW_STATE.TICKET_EDUCATION);
                } else {
                    Toast.makeText(controller, R.string.no_more_tickets, Toast.LENGTH_LONG).show();
                }
            }
        });

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ticket run repeats the same ticket in the education state, and a run with no
                // ticket starts a new exam.
                if (stateData.getTicketNumber() != -1) {
                    controller.setCommunicationValue("ticketNumber", stateData.getTicketNumber());
                    controller.setState(ViewStateController.VIEW_STATE.TICKET_EDUCATION);
                } else {
                    controller.setState(ViewStateController.VIEW_STATE.EXAM);
                }
            }
        });
    }

    private boolean isPassed(int result) {
        int generalKnowledgeResult = stateData.getGeneralKnowledgeResult();
        int otherResult = stateData.getOtherResult();

        // Both parts must reach their own thresholds; a high total cannot make up for one part
        // below its threshold.
        return generalKnowledgeResult >= MainActivity.GENERAL_KNOWLEDGE_PART_PASSED_VALUE &&
                otherResult >= MainActivity.OTHER_PASSED_VALUE;
    }

    public void onActivityCreated() {

    }
}
