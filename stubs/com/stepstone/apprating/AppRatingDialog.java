// Stand-in for the rating dialog library (com.stepstone.apprating), which no registry here serves:
// a plain dialog with a rating bar whose buttons answer the activity that implements RatingDialogListener.
package com.stepstone.apprating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RatingBar;

import com.stepstone.apprating.listener.RatingDialogListener;

public class AppRatingDialog {

    private final Activity mActivity;
    private final Builder mBuilder;

    private AppRatingDialog(Activity activity, Builder builder) {
        mActivity = activity;
        mBuilder = builder;
    }

    public void show() {
        final RatingDialogListener listener = (RatingDialogListener) mActivity;
        final RatingBar ratingBar = new RatingBar(mActivity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        new AlertDialog.Builder(mActivity)
                .setView(ratingBar)
                .setPositiveButton(mBuilder.mPositiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The comment is always empty in this stub, unlike the library, whose
                        // dialog passes the text typed into its comment box.
                        listener.onPositiveButtonClicked((int) ratingBar.getRating(), "");
                    }
                })
                .setNeutralButton(mBuilder.mNeutralText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNeutralButtonClicked();
                    }
                })
                .setNegativeButton(mBuilder.mNegativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeButtonClicked();
                    }
                })
                .show();
    }

    public static class Builder {
        private int mPositiveText;
        private int mNegativeText;
        private int mNeutralText;

        public Builder setPositiveButtonText(int textId) {
            mPositiveText = textId;
            return this;
        }

        public Builder setNegativeButtonText(int textId) {
            mNegativeText = textId;
            return this;
        }

        public Builder setNeutralButtonText(int textId) {
            mNeutralText = textId;
            return this;
        }

        public AppRatingDialog create(Activity activity) {
            return new AppRatingDialog(activity, this);
        }
    }
}
