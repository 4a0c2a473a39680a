/*
 * Inflates fragment_refer_firm and wires referBtn to a share intent. All the work happens in
 * onCreateView, and the fragment keeps no state.
 */
package drive.pi.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import dileo.pi.law.R;

import drive.pi.model.BaseFragment;

/**
 * Shows a short referral text and a button that shares it through any app that takes plain text.
 */
public class ReferFirmFragment extends BaseFragment {

    public static ReferFirmFragment newInstance() {
        ReferFirmFragment fragment = new ReferFirmFragment();
        return fragment;
    }

    public ReferFirmFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refer_firm, container, false);

        Button referBtn = (Button) view.findViewById(R.id.referBtn);
        referBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with type text/plain and EXTRA_TEXT is the standard share form, so
                // any app registered for plain-text sharing is offered.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.referFirmText));
                // createChooser shows the referFirmChooser title and asks every time instead of
                // reusing a default app.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.referFirmChooser)));
            }
        });
        return view;
    }
}
