/*
 * Shows the privacy policy by inflating a fixed layout; the only other behaviour is the lifecycle
 * hooks it gets from BaseFragment.
 */
package com.norbevan.pddaustraliaexam.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbevan.pddaustraliaexam.R;
import com.norbevan.pddaustraliaexam.view.base.BaseFragment;

public class PrivacyPolicyViewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacy_policy_layout, null);
    }
}
