/* Stand-in for material-dialogs (its support-library dependencies are not served by any registry):
 * only the builder calls and dialog methods UpdateDialog uses, built on android.app.AlertDialog. */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final Builder builder;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
        }
        if (builder.showProgress) {
            // an indeterminate spinner, the only progress UpdateDialog asks for
            setView(new ProgressBar(builder.context));
        }
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons call the callbacks themselves so autoDismiss(false) keeps the dialog open
        bindButton(getButton(BUTTON_POSITIVE), DialogAction.POSITIVE, builder.onPositive);
        bindButton(getButton(BUTTON_NEGATIVE), DialogAction.NEGATIVE, builder.onNegative);
    }

    private void bindButton(Button button, final DialogAction action, final SingleButtonCallback callback) {
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(MaterialDialog.this, action);
                }
                if (builder.autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    public void setContent(CharSequence content) {
        setMessage(content);
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected boolean autoDismiss = true;
        protected SingleButtonCallback onPositive;
        protected SingleButtonCallback onNegative;
        protected DialogInterface.OnDismissListener dismissListener;
        protected boolean canceledOnTouchOutside = true;
        protected boolean showProgress;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Both arguments are ignored and an indeterminate spinner is always shown; the library's
         * builder shows a determinate bar up to max when indeterminate is false.
         */
        public Builder progress(boolean indeterminate, int max) {
            this.showProgress = true;
            return this;
        }

        /**
         * Ignored here; in the library, true selects a horizontal indeterminate bar instead of a
         * circular one.
         */
        public Builder progressIndeterminateStyle(boolean horizontal) {
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
