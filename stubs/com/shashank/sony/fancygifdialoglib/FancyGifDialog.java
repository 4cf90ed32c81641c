// Stand-in for the FancyGifDialog library: build() shows a plain Dialog made in code (title, image, message, button).
package com.shashank.sony.fancygifdialoglib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builder's chained setters only store values, and build() reads them when it is called, stacking
 * title, image, message and button vertically in a new Dialog with 16dp padding before showing it.
 * The image is set only for a non-zero resource. The listener field is read on each tap, runs
 * before the dialog is dismissed, and is skipped when null.
 */
public class FancyGifDialog {
    private FancyGifDialog() {
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private String positiveBtnText;
        private String positiveBtnColour;
        private int gifResource;
        private boolean cancellable = true;
        private FancyGifDialogListener positiveListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            this.positiveBtnText = text;
            return this;
        }

        /** A colour such as "#FF4081". */
        public Builder setPositiveBtnBackground(String colour) {
            this.positiveBtnColour = colour;
            return this;
        }

        public Builder setGifResource(int drawableId) {
            this.gifResource = drawableId;
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder OnPositiveClicked(FancyGifDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public void build() {
            final Dialog dialog = new Dialog(activity);
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);

            TextView titleView = new TextView(activity);
            titleView.setText(title);
            root.addView(titleView);

            ImageView image = new ImageView(activity);
            if (gifResource != 0) {
                image.setImageResource(gifResource);
            }
            root.addView(image);

            TextView messageView = new TextView(activity);
            messageView.setText(message);
            root.addView(messageView);

            Button button = new Button(activity);
            button.setText(positiveBtnText);
            button.setTextColor(Color.WHITE);
            if (positiveBtnColour != null) {
                button.setBackgroundColor(Color.parseColor(positiveBtnColour));
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.OnClick();
                    }
                    dialog.dismiss();
                }
            });
            root.addView(button);

            dialog.setContentView(root);
            dialog.setCancelable(cancellable);
            dialog.show();
        }
    }
}
