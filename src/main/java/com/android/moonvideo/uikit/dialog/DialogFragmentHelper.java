package com.android.moonvideo.uikit.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.moonvideo.R;

/**
 * Dialogs kept by the fragment manager, so they survive a rotation.
 */
public class DialogFragmentHelper {

    private static final String TAG = "DialogFragmentHelper";

    /** A message with an OK button. */
    public static DialogFragment showTips(FragmentManager fm, String message) {
        TipsDialogFragment fragment = new TipsDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        fragment.show(fm, TAG);
        return fragment;
    }

    public static class TipsDialogFragment extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireContext())
                    .setMessage(requireArguments().getString("message"))
                    .setPositiveButton(R.string.dlg_button_ok, null)
                    .create();
        }
    }
}
