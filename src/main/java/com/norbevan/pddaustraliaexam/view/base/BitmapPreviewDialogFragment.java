/*
 * Reads its picture from MainActivity's shared communication values rather than from fragment
 * arguments, so the caller has to store the bitmap before the dialog builds its view. The
 * ImageView itself is the whole content, and the dialog window is widened only once it is showing.
 */
package com.norbevan.pddaustraliaexam.view.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.norbevan.pddaustraliaexam.MainActivity;

/**
 * Shows the question's picture, put under "bitmapToPreview", across the screen; a press closes it.
 */
public class BitmapPreviewDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removing the title has to come before the dialog's content is set, which happens after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bitmap bitmap = (Bitmap) ((MainActivity) getActivity()).getCommunicationValue("bitmapToPreview");
        ImageView imageView = new ImageView(getActivity());
        // Adjusting the bounds keeps the picture's aspect ratio when the window stretches it to
        // full width.
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return imageView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window's size is set in onStart because the dialog has its window by then; full
        // width with a wrapped height lets the picture span the screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
