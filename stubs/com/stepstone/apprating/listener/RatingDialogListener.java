// Stand-in for the rating dialog library (com.stepstone.apprating), which no registry here serves.
package com.stepstone.apprating.listener;

public interface RatingDialogListener {
    void onPositiveButtonClicked(int rate, String comment);

    void onNeutralButtonClicked();

    void onNegativeButtonClicked();
}
