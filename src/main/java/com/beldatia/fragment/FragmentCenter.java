/*
 * Supplies a fragment whose view is just an empty View made from the inflater's context, with no
 * layout, data or listeners.
 */
package com.beldatia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentCenter extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = new View(inflater.getContext());

        return view;
    }

}
