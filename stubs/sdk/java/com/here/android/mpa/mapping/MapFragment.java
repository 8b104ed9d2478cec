/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: the map's
 * fragment (a framework Fragment, as the layouts' <fragment> tag and getFragmentManager() find it).
 * Its view is a plain placeholder; init gives the engine the application context and reports
 * Error.NONE on the main thread.
 */
package com.here.android.mpa.mapping;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.internal.Engine;

public class MapFragment extends Fragment {

    private final Map map = new Map();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(inflater.getContext());
        placeholder.setBackgroundColor(Color.LTGRAY);
        return placeholder;
    }

    public void init(final OnEngineInitListener listener) {
        if (getActivity() != null) {
            Engine.setContext(getActivity());
        }
        Engine.post(new Runnable() {
            @Override
            public void run() {
                listener.onEngineInitializationCompleted(OnEngineInitListener.Error.NONE);
            }
        });
    }

    public Map getMap() {
        return map;
    }
}
