/*
 * Practice screen built from the user's saved mistakes. It reuses the ticket flow of
 * TicketEducationView and changes ticket creation, the result step and back handling. When the
 * session finishes or is ended early, questions answered right are removed from the mistakes list
 * and the session state is handed to the work-result screen.
 */
package com.norbevan.pddaustraliaexam.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbevan.pddaustraliaexam.R;
import com.norbevan.pddaustraliaexam.model.ExamingViewStateData;
import com.norbevan.pddaustraliaexam.viewcontroller.ViewStateController;

public class MyExeptionsViewFragment extends TicketEducationView {
    @Override
    protected void createTicketData(Bundle savedInstanceState) {
        // On restore, the base class rebuilds the ticket and state from the bundle. Otherwise a
        // fresh ticket is taken from the controller, with a state sized to its question count.
        if (savedInstanceState != null) {
            super.createTicketData(savedInstanceState);
        } else {
            ticketData = controller.getExeptionsTicket();
            stateData = new ExamingViewStateData(-1, ticketData.getSize());
        }
    }

    @Override
    protected void showResultView(){
        // Right answers leave the mistakes list here, whether the session ended normally or early
        // through the back dialog.
        controller.removeMyExeptions(stateData.getRightAnswersQuestiondata());
        // ExeptionWorkResultViewFragment reads this key in onCreateView, so it must be set before
        // the state change.
        controller.setCommunicationValue("stateData", stateData);
        controller.setState(ViewStateController.VIEW_STATE.EXEPTION_WORK_RESULT);
    }

    @Override
    public void onBackPressed() {
        // With nothing answered there is no progress to keep, so back goes straight to the menu
        // without a dialog.
        if (stateData.getAmountAnswers() == 0)
            controller.setState(ViewStateController.VIEW_STATE.MENU);
        else
            showOnBackMessage();
    }

    @Override
    protected void showOnBackMessage(){
        final Dialog dialog = new Dialog(controller);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // before setContentView
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.back_state_dialog_layout);
        TextView explainTextView = dialog.findViewById(R.id.explainTextView);
        ImageView closeImageView = dialog.findViewById(R.id.closeImageView);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        explainTextView.setText(R.string.my_exeption_back_alert);
        dialog.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes ends the session early and keeps what was answered so far, while no and the
                // close icon only dismiss the dialog and stay on the screen.
                dialog.dismiss();
                showResultView();
            }
        });
        dialog.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
