/*
 * Shows a test layout whose single button pops the back stack immediately, closing this fragment
 * when it was added to the back stack.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrovia.bemanager.R;

public class TestLayoutFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.test_layout, container, false);

        final Button button = (Button) view.findViewById(R.id.open_buton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop runs synchronously rather than being scheduled; its boolean result is
                // ignored.
                TestLayoutFragment.this.getFragmentManager().popBackStackImmediate();
            }
        });


        return view;
    }
}
