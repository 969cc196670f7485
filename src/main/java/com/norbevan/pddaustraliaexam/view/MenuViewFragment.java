/*
 * Main menu with an intro animation and touch-driven items that switch the app state. On the first
 * showing, clearFields hides every item and init starts a staggered slide-in of each item and its
 * light. The logo drops in over the whole sequence, and its end starts the side strokes and the
 * message fade. Only when the message fade ends are the touch listeners attached. When isInited is
 * already true, the inflated view is reused, nothing is hidden and listeners are attached at once.
 * The upgrade item's visibility follows the controller on every clearFields call.
 */
package com.norbevan.pddaustraliaexam.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.norbevan.pddaustraliaexam.R;
import com.norbevan.pddaustraliaexam.Tools;
import com.norbevan.pddaustraliaexam.view.base.BaseFragment;
import com.norbevan.pddaustraliaexam.viewcontroller.ViewStateController;

public class MenuViewFragment extends BaseFragment{
    private LinearLayout mainLayout;
    private ImageView logoImageView;
    /**
     * Each menu entry pairs a text item with a light that glows fully while pressed and otherwise
     * rests at 25% alpha.
     */
    private TextView pddTextView;
    private ImageView pddLight;

    private TextView rateTextView;
    private FrameLayout rateLight;

    private TextView upgradeTextView;
    private FrameLayout upgradeLight;

    private TextView examTextView;
    private FrameLayout examLight;
    private View examContainer;

    private TextView testTextView;
    private FrameLayout testLight;

    private TextView exitTextView;
    private FrameLayout exitLight;

    private TextView messageTextView;
    private FrameLayout leftStroke;
    private FrameLayout rightStroke;

    private TextView privacyPolicyTextView;
    private FrameLayout privacyPolicyLight;

    private View upgradeContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and looked up only once; later calls return the same view object,
        // so its children and their listeners carry over.
        if (!isInited) {
            view = inflater.inflate(R.layout.menu_layout, null);
            mainLayout = view.findViewById(R.id.mainLayout);
            logoImageView = view.findViewById(R.id.logoImageView);
            pddTextView = view.findViewById(R.id.pddTextView);
            pddLight = view.findViewById(R.id.pddLight);
            rateTextView = view.findViewById(R.id.rateTextView);
            rateLight = view.findViewById(R.id.rateLight);
            upgradeTextView = view.findViewById(R.id.upgradeTextView);
            upgradeLight = view.findViewById(R.id.upgradeLight);
            examTextView = view.findViewById(R.id.examTextView);
            examLight = view.findViewById(R.id.examLight);
            testTextView = view.findViewById(R.id.testTextView);
            testLight = view.findViewById(R.id.testLight);
            exitTextView = view.findViewById(R.id.exitTextView);
            exitLight = view.findViewById(R.id.exitLight);
            messageTextView = view.findViewById(R.id.messageTextView);
            leftStroke = view.findViewById(R.id.leftStroke);
            rightStroke = view.findViewById(R.id.rightStroke);
            examContainer = view.findViewById(R.id.examContainer);

            upgradeContainer = view.findViewById(R.id.upgradeContainer);

            privacyPolicyTextView = view.findViewById(R.id.privacyPolicyTextView);
            privacyPolicyLight = view.findViewById(R.id.privacyPolicyLight);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void init() {
        updateComponents();
        // While the intro is still to play, listeners are added by animationsfinished at the end
        // of the sequence, so taps are ignored while items are moving.
        if (isInited)
            addListeners();
        else startAnimation();
        super.init();
    }

    private void updateComponents(){
    }

    private void addListeners(){
        // Items map to states as written: test opens EXAM, exam opens TICKETS, pdd opens
        // MY_EXEPTIONS, and upgrade passes null.
        testTextView.setOnTouchListener(new MenuItemListener(testTextView, testLight,
                ViewStateController.VIEW_STATE.EXAM));
        pddTextView.setOnTouchListener(new MenuItemListener(pddTextView, pddLight,
                ViewStateController.VIEW_STATE.MY_EXEPTIONS));
        rateTextView.setOnTouchListener(new MenuItemListener(rateTextView, rateLight,
                ViewStateController.VIEW_STATE.RATE));
        examTextView.setOnTouchListener(new MenuItemListener(examTextView, examLight,
                ViewStateController.VIEW_STATE.TICKETS));
        exitTextView.setOnTouchListener(new MenuItemListener(exitTextView, exitLight,
                ViewStateController.VIEW_STATE.EXIT));
        upgradeTextView.setOnTouchListener(new MenuItemListener(upgradeTextView, upgradeLight,
                null));
        privacyPolicyTextView.setOnTouchListener(new MenuItemListener(privacyPolicyTextView, privacyPolicyLight,
                ViewStateController.VIEW_STATE.PRIVACY_POLICY));
    }

    @Override
    protected void clearFields() {

        // This runs before the isInited check, so a change in the upgrade offer is reflected on
        // every showing.
        upgradeContainer.setVisibility(controller.isUpgradeButtonVisible() ? View.VISIBLE : View.GONE);

        if (isInited)
            return;

        // Everything starts invisible so that makeAnimations and startMessageAnimation can reveal
        // the items one at a time.
        pddTextView.setVisibility(View.INVISIBLE);
        pddLight.setVisibility(View.INVISIBLE);
        rateTextView.setVisibility(View.INVISIBLE);
        rateLight.setVisibility(View.INVISIBLE);
        logoImageView.setVisibility(View.INVISIBLE);
        upgradeLight.setVisibility(View.INVISIBLE);
        upgradeTextView.setVisibility(View.INVISIBLE);
        exitLight.setVisibility(View.INVISIBLE);
        exitTextView.setVisibility(View.INVISIBLE);
        examLight.setVisibility(View.INVISIBLE);
        examTextView.setVisibility(View.INVISIBLE);
        testLight.setVisibility(View.INVISIBLE);
        testTextView.setVisibility(View.INVISIBLE);
        leftStroke.setVisibility(View.INVISIBLE);
        rightStroke.setVisibility(View.INVISIBLE);
        messageTextView.setVisibility(View.INVISIBLE);
        privacyPolicyTextView.setVisibility(View.INVISIBLE);
        privacyPolicyLight.setVisibility(View.INVISIBLE);
    }

    private void startAnimation(){
        // Each delay step is 250 ms, so successive items begin moving 0, 250, 500, 750 ms and so
        // on after the first.
        final int duration = 250;
        int delay = 0;

        makeAnimations(testLight, testTextView, duration, delay++);
        makeAnimations(examLight, examTextView, duration, delay++);
        makeAnimations(pddLight,   pddTextView, duration, delay++);
        makeAnimations(rateLight,   rateTextView, duration, delay++);


        // Skipping the upgrade item also skips its delay step, so no gap is left in the cascade.
        if (controller.isUpgradeButtonVisible())
            makeAnimations(upgradeLight,   upgradeTextView, duration, delay++);
        makeAnimations(privacyPolicyLight,   privacyPolicyTextView, duration, delay++);
        // delay is not incremented for exit, so it ends holding exit's step: 6 with the upgrade
        // item shown, 5 without it.
        makeAnimations(exitLight,   exitTextView, duration, delay);
        logoImageView.setVisibility(View.VISIBLE);
        logoImageView.setTranslationY(-Tools.fromDPToPX(100));
        // The logo falls from 100 dp above its place to 13 px below it with a bounce. Its duration
        // is duration*delay (the +1-1 cancels out), for example 250*6 = 1500 ms, so it lands about
        // when the exit item starts moving.
        logoImageView.animate()
                .translationY(13)
                .setDuration(duration * (delay + 1 - 1))
                .setInterpolator(new BounceInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        startMessageAnimation(duration);
                    }
                });
    }

    /**
     * The two strokes cross the screen in opposite directions over 500 ms while the message fades
     * in after a 125 ms delay; the end of the fade is the last step of the intro.
     */
    private void startMessageAnimation(int duration){
        leftStroke.setVisibility(View.VISIBLE);
        // The stroke starts one width off to the left and moves by SCREEN_WIDTH plus that width,
        // so it ends with translationX equal to SCREEN_WIDTH.
        leftStroke.setTranslationX(-leftStroke.getWidth());
        leftStroke.animate().translationXBy(controller.SCREEN_WIDTH + leftStroke.getWidth()).setDuration(duration * 2)
                .setStartDelay(0).start();

        rightStroke.setVisibility(View.VISIBLE);
        rightStroke.setTranslationX(rightStroke.getWidth());
        rightStroke.animate().translationXBy(-(controller.SCREEN_WIDTH + rightStroke.getWidth())).setDuration(duration * 2)
                .setStartDelay(0).start();

        messageTextView.setVisibility(View.VISIBLE);
        messageTextView.setAlpha(0);
        messageTextView.animate().alpha(1).setStartDelay((int)(duration * 0.5)).setDuration(duration * 2).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationsfinished();
            }
        }).start();
    }

    /**
     * Attaching listeners here, not in init, keeps the menu inert until the intro completes.
     */
    private void animationsfinished(){
        addListeners();
    }

    /**
     * The text waits duration*delay, then slides from an offset equal to its own x back to its
     * layout position over twice the duration, with an overshoot.
     */
    private void makeAnimations(final View light, TextView text, final int duration, int delay){
        text.setVisibility(View.VISIBLE);
        text.setTranslationX(text.getX());
        text.animate().translationX(0).setDuration(duration * 2).setStartDelay(duration * delay)
                .setInterpolator(new OvershootInterpolator(1.5f))
                .start();

        light.setVisibility(View.VISIBLE);
        light.setAlpha(0);
        light.setTranslationX(-light.getX());
        light.animate().translationX(0).setDuration(duration).setStartDelay(duration * delay)
                .setInterpolator(new AccelerateDecelerateInterpolator()).start();

        // This call reuses the same animator as the slide above, so it keeps that start delay, and
        // the fade to full alpha runs alongside the slide.
        light.animate().alpha(1).setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The dim step clears the start delay and the listener; if the listener
                        // stayed, this callback would run again at the end of every dim animation.
                        light.animate().alpha(0.25f).setDuration(duration).setStartDelay(0).setListener(null).start();
                    }
                }).start();
    }

    /**
     * Touch handler for one menu entry: it gives press feedback on down, and release feedback plus
     * navigation on up.
     */
    private class MenuItemListener implements View.OnTouchListener{
        final int duration = 50;
        private View text;
        private View light;
        private ViewStateController.VIEW_STATE viewState;

        public MenuItemListener(View text, View light, ViewStateController.VIEW_STATE viewState){
            this.text = text;
            this.light = light;
            this.viewState = viewState;
            // The text's animator still carries the intro's start delay, so resetting it to 0
            // makes the press feedback start immediately.
            text.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setStartDelay(0);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    text.setBackgroundResource(R.drawable.white_button_pressed);
                    text.animate().translationX(Tools.fromDPToPX(8)).setDuration(duration).start();
                    light.animate().alpha(1).setDuration(duration).start();
                    // Returning true on ACTION_DOWN is what makes Android deliver the rest of the
                    // gesture to this listener.
                    return true;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                    text.setBackgroundResource(R.drawable.white_button);
                    text.animate().translationX(0).setDuration(duration).start();
                    light.animate().alpha(0.25f).setDuration(duration).start();
                    // Only a real ACTION_UP navigates; outside and cancel events just undo the
                    // press look.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A null viewState marks the upgrade item. It logs an analytics event and
                        // opens the upgrade dialog instead of switching state.
                        if (viewState == null) {
                            controller.getTracker().send(new HitBuilders.EventBuilder()
                                    .setCategory("UX")
                                    .setAction("showUpgradeDialog")
                                    .setLabel("from menu").build());
                            controller.showUpgradeDialog();
                        } else
                            controller.setState(viewState);
                    }

                    return true;

                case MotionEvent.ACTION_MOVE:
                    // MOVE is consumed, so the press look stays until the finger lifts or the
                    // gesture is cancelled.
                    return true;
            }
            return false;
        }
    }
}
