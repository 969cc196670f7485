/*
 * Drives MainActivity's screen navigation from one VIEW_STATE value at a time. Most states replace
 * the fragment in content_frame, with a slide animation chosen from the state being left. RATE,
 * RULES and EXIT instead open a store page, launch another app or finish the activity. setState
 * records the previous state, runs the matching case, then stores the new state and current
 * fragment unless the target is EXIT. Back presses go first to a public onBackPressed on the
 * current fragment, found by reflection, and otherwise follow a fixed back-state table. The
 * activity and current fragment are transient, so after deserialization setController must be
 * called before any state change.
 */
package com.norbevan.pddaustraliaexam.viewcontroller;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norbevan.pddaustraliaexam.MainActivity;
import com.norbevan.pddaustraliaexam.R;
import com.norbevan.pddaustraliaexam.view.ExamingView;
import com.norbevan.pddaustraliaexam.view.ExeptionWorkResultViewFragment;
import com.norbevan.pddaustraliaexam.view.MenuViewFragment;
import com.norbevan.pddaustraliaexam.view.MyExeptionsViewFragment;
import com.norbevan.pddaustraliaexam.view.PrivacyPolicyViewFragment;
import com.norbevan.pddaustraliaexam.view.ResultViewFragment;
import com.norbevan.pddaustraliaexam.view.SplashViewFragment;
import com.norbevan.pddaustraliaexam.view.TicketEducationView;
import com.norbevan.pddaustraliaexam.view.TicketsViewFrarment;
import com.norbevan.pddaustraliaexam.view.base.BaseFragment;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ViewStateController implements Serializable {

    private final static long serialVersionUID = 1L;

    /**
     * Fragments stored per state after each transition; only the MENU case reads it back, so the
     * menu fragment is reused while other screens are created anew each time.
     */
    private Map<VIEW_STATE, BaseFragment> fragments;

    private FragmentManager manager;

    /**
     * Not serialized; a restored instance has a null controller until setController is called.
     */
    private transient MainActivity controller;

    /**
     * Starts at SPLASH; prevState holds the state that was current before the latest setState
     * call.
     */
    private VIEW_STATE state = VIEW_STATE.SPLASH, prevState;

    private transient BaseFragment currentFragment;

    public void setController(MainActivity controller) {
        this.controller = controller;
    }

    public ViewStateController(MainActivity controller) {
        this.controller = controller;
        manager = controller.getSupportFragmentManager();
        fragments = new HashMap<ViewStateController.VIEW_STATE, BaseFragment>();
    }

    public void setState(final ViewStateController.VIEW_STATE state) {
        // Convenience form with no arguments bundle, so target fragments get null arguments.
        setState(state, null);
    }

    public void setState(final ViewStateController.VIEW_STATE state, Bundle data) {
        // Captured before the switch so each case can pick its animation by the screen being left.
        prevState = this.state;
        switch (state) {

            case TICKETS:
                 {
                    FragmentTransaction transaction = manager.beginTransaction();
                    // Coming back from an education or result screen slides in from the left; any
                    // other source slides in from the right.
                    if (prevState == VIEW_STATE.TICKET_EDUCATION
                            || prevState == VIEW_STATE.RESULT) {

                        transaction.setCustomAnimations(R.anim.left_to_center, R.anim.center_to_right);
                    } else {
                        transaction.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                    }

                    currentFragment = new TicketsViewFrarment();
                    transaction.replace(R.id.content_frame, currentFragment);
                    transaction.commit();
                    break;
                }

            case TICKET_EDUCATION: {
                FragmentTransaction transaction = manager.beginTransaction();
                if (prevState == VIEW_STATE.RESULT) {
                    transaction.setCustomAnimations(R.anim.left_to_center, R.anim.center_to_right);
                } else {
                    transaction.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                }
                currentFragment = new TicketEducationView();
                // The caller's bundle becomes the fragment arguments; with the one-argument
                // setState this is null.
                currentFragment.setArguments(data);
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commit();
                break;
            }
            case SPLASH:
                FragmentTransaction transaction = manager.beginTransaction();
                currentFragment = new SplashViewFragment();
                transaction.replace(R.id.content_frame, currentFragment);
                transaction.commit();
                break;
            case MENU:
                FragmentTransaction menuTransaction = manager.beginTransaction();
                // Leaving the splash screen slides the menu up into place; reaching the menu from
                // anywhere else uses the leftward back-style slide.
                if (prevState == VIEW_STATE.SPLASH) {
                    menuTransaction.setCustomAnimations(R.anim.up_to_center, R.anim.center_to_down);
                } else {
                    menuTransaction.setCustomAnimations(R.anim.left_to_center, R.anim.center_to_right);
                }
                // Reuses the menu fragment kept in the map if one exists, so it is not recreated
                // on each visit.
                currentFragment = getFragment(MenuViewFragment.class, state);
                menuTransaction.replace(R.id.content_frame, currentFragment);
                menuTransaction.commit();
                break;
            case RATE:
                // No fragment changes here, so the previous fragment stays current and is also
                // stored under RATE when setState finishes.
                String appPackageName = controller.getPackageName();
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                // Tries the store app's market scheme first, then the web page; a toast appears
                // only if both fail, since MyStartActivity returns false on
                // ActivityNotFoundException.
                rateIntent.setData(Uri.parse("market://details?id=" + appPackageName));
                if (!MyStartActivity(rateIntent)) {
                    rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    if (!MyStartActivity(rateIntent))
                        Toast.makeText(
                                controller,
                                "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
                }
                break;
            case RULES:
                // Opens another package directly if a launch intent exists for it, otherwise falls
                // back to its store listing, first via the market scheme and then via the web
                // address.
                String pkgName = "com.norbevan.pddnswaustralia";
                Intent intent = controller.getPackageManager().getLaunchIntentForPackage(pkgName);
                if (intent != null) {
                    controller.startActivity(intent);
                } else {
                    try {
                        controller.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + pkgName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        controller.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName)));
                    }
                }
                break;
            case EXIT:
                // Finishes the activity; the check after the switch leaves the recorded state
                // unchanged for EXIT.
                controller.finish();
                break;
            case EXAM: {
                FragmentTransaction transactionExam = manager.beginTransaction();
                if (prevState == VIEW_STATE.RESULT) {
                    transactionExam.setCustomAnimations(R.anim.left_to_center, R.anim.center_to_right);
                } else {
                    transactionExam.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                }
                currentFragment = new ExamingView();
                currentFragment.setArguments(data);
                transactionExam.replace(R.id.content_frame, currentFragment);
                transactionExam.commit();
                break;
            }
            case RESULT: {
                FragmentTransaction transactionResult = manager.beginTransaction();
                transactionResult.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                currentFragment = new ResultViewFragment();
                currentFragment.setArguments(data);
                transactionResult.replace(R.id.content_frame, currentFragment);
                transactionResult.commit();
                break;
            }
            case MY_EXEPTIONS: {
                FragmentTransaction transactionResult = manager.beginTransaction();
                transactionResult.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                currentFragment = new MyExeptionsViewFragment();
                currentFragment.setArguments(data);
                transactionResult.replace(R.id.content_frame, currentFragment);
                transactionResult.commit();
                break;
            }
            case EXEPTION_WORK_RESULT: {
                FragmentTransaction transactionResult = manager.beginTransaction();
                transactionResult.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                currentFragment = new ExeptionWorkResultViewFragment();
                currentFragment.setArguments(data);
                transactionResult.replace(R.id.content_frame, currentFragment);
                transactionResult.commit();
                break;
            }
            case PRIVACY_POLICY: {
                FragmentTransaction transactionResult = manager.beginTransaction();
                transactionResult.setCustomAnimations(R.anim.right_to_center, R.anim.center_to_left);
                currentFragment = new PrivacyPolicyViewFragment();
                transactionResult.replace(R.id.content_frame, currentFragment);
                // Unlike the other cases, this uses commitAllowingStateLoss, so committing after
                // the activity has saved its state does not throw.
                transactionResult.commitAllowingStateLoss();
                break;
            }

        }

        // Every state except EXIT is recorded, including RATE and RULES, which then map back to
        // EXIT in getBackState.
        if (state != VIEW_STATE.EXIT) {
            this.state = state;
            if(currentFragment!=null){
        	fragments.put(this.state, currentFragment);
            }
        }
    }

    /**
     * Returns the stored fragment for the state if present, otherwise builds a new one through the
     * class's no-argument constructor; if that fails, the trace is printed and null is returned.
     */
    private BaseFragment getFragment(Class c, VIEW_STATE state) {
        BaseFragment fragment = fragments.get(state);
        if (fragment != null) {
            return fragment;
        } else {
            try {
                fragment = (BaseFragment) c.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return fragment;
        }
    }

    /**
     * Any exception, such as a missing public onBackPressed, a failure inside it, or a null
     * current fragment, falls through to the table-driven back step.
     */
    public void onBackPressed() {
        try {
            // Let the current fragment handle back itself if it declares onBackPressed
            Method m = currentFragment.getClass().getMethod("onBackPressed");
            m.invoke(currentFragment);
        } catch (Exception e) {
            doBackState();
        }
    }

    /**
     * Only SPLASH yields null, so pressing back on the splash screen does nothing.
     */
    private void doBackState() {
        VIEW_STATE state = getBackState(this.state);
        if (state != null) {
            setState(state);
        }
    }

    private void showAlert() {
        final Dialog explainDialog = new Dialog(controller);
        explainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        explainDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        explainDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        explainDialog.setContentView(R.layout.back_state_dialog_layout);
        TextView text = explainDialog.findViewById(R.id.explainTextView);
        ImageView closeImage = explainDialog.findViewById(R.id.closeImageView);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                explainDialog.dismiss();
            }
        });
        if (state == VIEW_STATE.TICKET_EDUCATION) {
            text.setText(controller.getString(R.string.test_back_alert));
        } else {
            text.setText(controller.getString(R.string.test_back_alert));
        }
        explainDialog.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBackState();
                explainDialog.dismiss();
            }
        });

        explainDialog.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                explainDialog.dismiss();
            }
        });
        explainDialog.show();
    }

    private boolean isNeedAlert() {
        return state == VIEW_STATE.EXAM || state == VIEW_STATE.TICKET_EDUCATION;
    }

    /**
     * Chains such as TICKET_EDUCATION to TICKETS to MENU to EXIT; RULES, RATE, MY_EXEPTIONS and
     * EXIT fall to the default and go to EXIT.
     */
    private VIEW_STATE getBackState(VIEW_STATE state) {
        VIEW_STATE result;
        switch (state) {
            case TICKETS:
            case EXAM:
            case RESULT:
            case EXEPTION_WORK_RESULT:
            case PRIVACY_POLICY:
                result = VIEW_STATE.MENU;
                break;
            case MENU:
                result = VIEW_STATE.EXIT;
                break;
            case TICKET_EDUCATION:
                result = VIEW_STATE.TICKETS;
                break;
            default:
                result = state == VIEW_STATE.SPLASH ? null : VIEW_STATE.EXIT;
                break;
        }

        return result;
    }

    /**
     * Mixes screen states with action states (EXIT, RULES, RATE) that show no fragment of their
     * own.
     */
    public static enum VIEW_STATE {
        SPLASH, EXIT, MENU, TICKETS, EXAM, RULES, RATE, TICKET_EDUCATION, RESULT, EXEPTION_WORK_RESULT, MY_EXEPTIONS, PRIVACY_POLICY
    }

    /**
     * Returns the fragment placed by the last transition, or null before any fragment has been
     * created.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Returns false instead of throwing when no activity can handle the intent, so callers can try
     * another URI.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            controller.startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
