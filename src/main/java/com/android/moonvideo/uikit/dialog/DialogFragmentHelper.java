/*
 * Builds dialog fragments and shows them through the given FragmentManager. Each show method packs
 * its texts and flags into the arguments bundle, and onCreateDialog later reads that bundle to
 * build an AppCompat AlertDialog. The confirm dialog's listeners are held in fields rather than
 * the bundle. Button clicks go to the result listener, and cancellation goes to the cancel
 * listener. A negative click goes to both.
 */
package com.android.moonvideo.uikit.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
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

    /**
     * Both dialog kinds are shown under this same tag, so findFragmentByTag cannot tell them
     * apart.
     */
    private static final String TAG = "DialogFragmentHelper";

    /** A message with an OK button. */
    public static DialogFragment showTips(FragmentManager fm, String message) {
        TipsDialogFragment fragment = new TipsDialogFragment();
        Bundle args = new Bundle();
        // The message travels in the arguments because a fragment that the manager re-creates gets
        // its bundle back.
        args.putString("message", message);
        fragment.setArguments(args);
        fragment.show(fm, TAG);
        return fragment;
    }

    /**
     * A message with OK and cancel; a button answers DialogInterface.BUTTON_POSITIVE or
     * BUTTON_NEGATIVE to the listener, and cancel (or back, when cancelable) tells the cancel
     * listener.
     */
    public static DialogFragment showConfirmDialog(FragmentManager fm, String message,
                                                   IDialogResultListener<Integer> listener, boolean cancelable,
                                                   DialogInterface.OnCancelListener cancelListener) {
        // Outside-touch cancelling follows cancelable here, and both button labels fall back to
        // the OK and cancel strings.
        return showConfirmDialog(fm, message, null, null, listener, cancelable, cancelListener, cancelable);
    }

    /** The same with the buttons' own words (null for OK and cancel). */
    public static DialogFragment showConfirmDialog(FragmentManager fm, String message, String positive, String negative,
                                                   IDialogResultListener<Integer> listener, boolean cancelable,
                                                   DialogInterface.OnCancelListener cancelListener,
                                                   boolean cancelOnTouchOutside) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("positive", positive);
        args.putString("negative", negative);
        // Read back in onCreateDialog. A touch outside only cancels when the fragment is also
        // cancelable, because the dialog's touch handling checks both flags.
        args.putBoolean("outside", cancelOnTouchOutside);
        fragment.setArguments(args);
        // These are plain fields, not arguments. A fragment re-created from saved state starts
        // with both null, which onClick and onCancel check before calling.
        fragment.listener = listener;
        fragment.cancelListener = cancelListener;
        // Controls cancelling by back and outside touch; DialogFragment applies it to the dialog
        // it creates.
        fragment.setCancelable(cancelable);
        fragment.show(fm, TAG);
        return fragment;
    }

    public static class ConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
        IDialogResultListener<Integer> listener;
        DialogInterface.OnCancelListener cancelListener;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = requireArguments();
            String positive = args.getString("positive");
            String negative = args.getString("negative");
            Dialog dialog = new AlertDialog.Builder(requireContext())
                    .setMessage(args.getString("message"))
                    .setPositiveButton(positive != null ? positive : getString(R.string.dlg_button_ok), this)
                    .setNegativeButton(negative != null ? negative : getString(R.string.dlg_button_cancel), this)
                    .create();
            dialog.setCanceledOnTouchOutside(args.getBoolean("outside"));
            return dialog;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
                // The raw button constant is passed through, for example
                // DialogInterface.BUTTON_POSITIVE for the left action.
                listener.onDataResult(which);
            }
            // A negative click also reaches the cancel listener. A button click dismisses the
            // dialog without cancelling it, so onCancel does not run for it.
            if (which == DialogInterface.BUTTON_NEGATIVE && cancelListener != null) {
                cancelListener.onCancel(dialog);
            }
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            // Cancelling by back or outside touch lands here; the result listener is not told in
            // that case.
            super.onCancel(dialog);
            if (cancelListener != null) {
                cancelListener.onCancel(dialog);
            }
        }
    }

    public static class TipsDialogFragment extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The OK button has no listener, so clicking it only closes the dialog.
            return new AlertDialog.Builder(requireContext())
                    .setMessage(requireArguments().getString("message"))
                    .setPositiveButton(R.string.dlg_button_ok, null)
                    .create();
        }
    }
}
