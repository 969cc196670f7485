/*
 * Runs data loading on a background thread while the logo animates, and opens the menu only when
 * both have finished. Each side sets its own flag and then calls tryOpenMenu, so whichever
 * finishes second triggers the switch, and the switch happens once. The flags are set in
 * onPostExecute and in animation callbacks, which both run on the UI thread. If loading fails, a
 * toast shows the error and the menu never opens.
 */
package com.norbevan.pddaustraliaexam.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norbevan.pddaustraliaexam.R;
import com.norbevan.pddaustraliaexam.view.base.BaseFragment;
import com.norbevan.pddaustraliaexam.viewcontroller.ViewStateController;

public class SplashViewFragment extends BaseFragment {
    private View logoImageView;
    /**
     * Set only after loadData returns without an exception.
     */
    private boolean isDataLoaded;
    private boolean isAnimationFinished;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.splash_layout, null);
        logoImageView = root.findViewById(R.id.logoImageView);

        return root;
    }

    @Override
    public void init() {
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // An empty string means success. Any exception message, or the exception's name
                // when it has none, is sent back to be shown as a toast, and the screen then stays
                // on the splash.
                String error = "";

                try {
                    controller.loadData();
                } catch (Exception e) {
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                    e.printStackTrace();
                }

                return error;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                if (s.isEmpty()) {
                    isDataLoaded = true;
                    tryOpenMenu();
                } else {
                    Toast.makeText(controller, s, Toast.LENGTH_LONG).show();
                }
            }
        };
        // The thread-pool executor lets loading run in parallel with other AsyncTasks instead of
        // waiting behind them on the default serial executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        startAnimation();
    }

    private void startAnimation() {
        // The logo starts invisible and at zero size. It grows, fades in and turns a full circle
        // over 1 s, then pulses to 1.25x and back over 0.5 s, and only then counts as finished.
        logoImageView.setScaleX(0);
        logoImageView.setScaleY(0);
        logoImageView.setAlpha(0f);
        logoImageView.animate().scaleX(1).scaleY(1).alpha(1).rotation(360).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                logoImageView.animate().scaleX(1.25f).scaleY(1.25f).setDuration(250).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        logoImageView.animate().scaleX(1).scaleY(1).setDuration(250).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                animationFinished();
                            }
                        }).start();
                    }
                }).start();

            }
        }).start();
    }

    private void animationFinished() {
        isAnimationFinished = true;
        tryOpenMenu();
    }

    /**
     * Called by both the loader and the animation; opening the menu before both are done would
     * leave the menu without loaded data or cut the logo animation short.
     */
    private void tryOpenMenu() {
        if (isAnimationFinished && isDataLoaded) {
            controller.setState(ViewStateController.VIEW_STATE.MENU);
        }
    }

    public void onActivityCreated() {

    }
}
