/*
 * Stand-in for the ActionSheet library (not served by any registry): a dialog that lists the
 * other buttons and a cancel button, and tells its listener which was chosen.
 */
package com.baoyz.actionsheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private String cancelTitle;
    private String[] otherTitles = new String[0];
    private ActionSheetListener listener;
    private boolean cancelled = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Choices appear as an AlertDialog list with a negative button, whereas the library slides
        // its own panel up from the bottom of the activity.
        return new AlertDialog.Builder(getActivity())
                .setItems(otherTitles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelled = false;
                        if (listener != null) {
                            listener.onOtherButtonClick(ActionSheet.this, which);
                        }
                    }
                })
                .setNegativeButton(cancelTitle, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, cancelled);
        }
    }

    public static class Builder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private final ActionSheet sheet = new ActionSheet();

        Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(int resId) {
            sheet.cancelTitle = context.getString(resId);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            // setCancelable also blocks the Back key here, while in the library this setting only
            // governs taps outside the sheet.
            sheet.setCancelable(cancelable);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            sheet.otherTitles = titles;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            sheet.listener = listener;
            return this;
        }

        public ActionSheet show() {
            sheet.show(fragmentManager, "actionSheet");
            return sheet;
        }
    }
}
