/*
 * Gives every screen its MainActivity and two hooks in a set order. onAttach casts the context, so
 * attaching one of these screens to any other activity fails with a ClassCastException.
 */
package com.norbevan.pddaustraliaexam.view.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.norbevan.pddaustraliaexam.MainActivity;

/**
 * Base of every screen: clearFields() runs as soon as the activity is created, init() once the
 * view has been laid out.
 */
public class BaseFragment extends Fragment {
    /**
     * Set in onAttach so subclasses can call the host without casting.
     */
    protected MainActivity controller;
    protected View view;
    /**
     * Set only by init() in this class, so a subclass that overrides init has to call super for
     * the flag to become true.
     */
    protected boolean isInited;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        controller = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        clearFields();
        final View root = getView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so init runs once, not on every later layout
                // pass.
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The fragment may already be detached when the first layout arrives; init is then
                // skipped so it cannot reach a missing activity.
                if (isAdded()) {
                    init();
                }
            }
        });
    }

    protected void init() {
        isInited = true;
    }

    protected void clearFields() {
    }
}
