package com.jaltatec.blesports.hband.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jaltatec.blesports.hband.R;

/**
 * A dialog that shows the picker layout of a subclass with OK and cancel. OK saves the picker;
 * when that succeeds the listener hears the request code and the dialog closes.
 */
public abstract class SetBaseFragment extends DialogFragment {

    public interface Listener {
        void onValueChanged(int requestCode);
    }

    protected int requestCode;
    private Listener listener;
    private Unbinder unbinder;

    public SetBaseFragment() {
    }

    public SetBaseFragment(int requestCode, Listener listener) {
        this.requestCode = requestCode;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(getPickerLayout(), null);
        unbinder = ButterKnife.bind(this, view);
        initPicker();
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.popup_ok, null)
                .setNegativeButton(R.string.popup_cancel, null)
                .create();
        // The OK button is given its own listener, so that a failed save keeps the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (savePicker()) {
                            if (listener != null) {
                                listener.onValueChanged(requestCode);
                            }
                            dismiss();
                        }
                    }
                });
            }
        });
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Shows min to max in steps and selects value, or the nearest entry to it.
     */
    protected static void initRangePicker(NumberPickerView picker, int min, int max, int step, int value) {
        String[] displayedValues = new String[(max - min) / step + 1];
        for (int i = 0; i < displayedValues.length; i++) {
            displayedValues[i] = "" + (min + i * step);
        }
        picker.refreshByNewDisplayedValues(displayedValues);
        picker.setValue(Math.max(0, Math.min(displayedValues.length - 1, Math.round((value - min) / (float) step))));
    }

    protected abstract void initPicker();

    /**
     * @return false to keep the dialog open
     */
    protected abstract boolean savePicker();

    protected abstract int getPickerLayout();
}
