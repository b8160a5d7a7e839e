/*
 * One page of the how-to pager. newInstance stores the page number in the fragment's argument
 * Bundle, and onCreateView reads it back to fetch that page's image and text from the shared
 * DataManager. showRateDialog may be called on any page, but it opens the rating dialog only on
 * the page the user can see.
 */
package landevo.pixelmon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.stepstone.apprating.AppRatingDialog;

public class HowToFragment extends Fragment {

    private static final String ARG_POSITION = "position";

    public static HowToFragment newInstance(int position) {
        HowToFragment fragment = new HowToFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_how_to, container, false);
        // Arguments survive the system recreating the fragment, which a constructor parameter
        // would not; getArguments() is null when the fragment was made without newInstance, and
        // this line would then throw.
        int position = getArguments().getInt(ARG_POSITION);
        DataManager manager = DataManager.getInstance(getContext());

        ((ImageView) view.findViewById(R.id.how_to_image)).setImageBitmap(manager.getImage(position));
        ((TextView) view.findViewById(R.id.how_to_text)).setText(manager.getText(position));
        return view;
    }

    // Demande une note, seulement depuis la page affichee
    public void showRateDialog() {
        if (!getUserVisibleHint()) {
            return;
        }
        new AppRatingDialog.Builder()
                .setPositiveButtonText(R.string.rate_submit)
                .setNegativeButtonText(R.string.rate_cancel)
                .setNeutralButtonText(R.string.rate_later)
                .create(getActivity())
                .show();
    }
}
