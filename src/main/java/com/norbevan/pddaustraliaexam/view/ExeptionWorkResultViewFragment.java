/*
 * Shows the outcome of a mistakes-practice session. onCreateView reads the state object that the
 * mistakes screen left under "stateData". An interstitial ad may then be shown, the counts and a
 * formatted summary fill the text views, and OK returns to the menu.
 */
package com.norbevan.pddaustraliaexam.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norbevan.pddaustraliaexam.R;
import com.norbevan.pddaustraliaexam.model.ExamingViewStateData;
import com.norbevan.pddaustraliaexam.view.base.BaseFragment;
import com.norbevan.pddaustraliaexam.viewcontroller.ViewStateController;

public class ExeptionWorkResultViewFragment extends BaseFragment {
    /**
     * Sessions with fewer answered questions than this skip the interstitial: 7 answers show none,
     * 8 show one.
     */
    private static int MIN_ANSWERS_TO_SHOW_ADS = 8;

    private ExamingViewStateData stateData;
    private TextView questionsTextView;
    private TextView rightTextView;
    private TextView errorTextView;
    private TextView explainTextView;
    private Button okButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must be set by the previous screen before the fragment is created, because
        // onActivityCreated uses it without a null check.
        stateData = (ExamingViewStateData) controller.getCommunicationValue("stateData");

        View root = inflater.inflate(R.layout.work_on_exeptions, null);
        questionsTextView = root.findViewById(R.id.questionsTextView);
        rightTextView = root.findViewById(R.id.rightTextView);
        errorTextView = root.findViewById(R.id.errorTextView);
        explainTextView = root.findViewById(R.id.explainTextView);
        okButton = root.findViewById(R.id.okButton);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (stateData.getAmountAnswers() >= MIN_ANSWERS_TO_SHOW_ADS)
            controller.displayInterstitial();
        updateComponents();
        addListeners();
    }

    private void updateComponents(){
        int amountAnswers = stateData.getAmountAnswers();
        int amountRightAnswers = stateData.getAmountRightAnswers();
        int amountErrors = stateData.getAmountErrors();
        int tottalAnswers = stateData.getTottalAnswers();
        // The last format argument is the number of questions still not answered right; for
        // example, 10 total and 4 right gives 6.
        String explainString = String.format(controller.getResources().getString(
                R.string.work_mistakes),
                tottalAnswers,
                amountAnswers,
                amountRightAnswers,
                amountErrors,
                tottalAnswers - amountRightAnswers
        );
        // Appending "" turns the int into text; passing the bare int to setText would be read as a
        // string resource id.
        questionsTextView.setText(amountAnswers + "");
        rightTextView.setText(amountRightAnswers + "");
        errorTextView.setText(amountErrors + "");
        explainTextView.setText(explainString);
    }
    /**
     * init and clearFields do nothing here, because the views are filled in onActivityCreated
     * instead.
     */
    @Override
    protected void init() {

    }

    private void addListeners(){
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.setState(ViewStateController.VIEW_STATE.MENU);
            }
        });
    }

    @Override
    protected void clearFields() {

    }
}
