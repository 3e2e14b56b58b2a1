/*
 * Base fragment that links any map implementation to its host activity. onAttach requires the
 * activity to be a MapFragmentListener and keeps it, and onActivityCreated tells it the map
 * fragment is loaded. Subclasses read mapType when building the map and send user events through
 * fragmentListener.
 */
package com.jaltatec.blesports.gps;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public abstract class MapFragmentBase extends Fragment implements IMapAdapter {

    public interface MapFragmentListener {
        void onMapFragmentLoaded();

        void onMapClick(LatLng latLng);

        void onMarkerClick(Object object);

        void onSearchRouteResult(List<LatLng> latLngs);
    }

    /**
     * Stays null until setMapType is called; each subclass chooses its own default.
     */
    protected IMapAdapter.EMapType mapType;
    protected MapFragmentListener fragmentListener;


    public void setMapType(IMapAdapter.EMapType  mapType) {
        this.mapType = mapType;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails unless the host activity implements MapFragmentListener, and the
            // exception is rethrown with the activity named.
            fragmentListener = (MapFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MapFragmentListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after the activity's onCreate has finished, so the listener can safely use the
        // fragment.
        fragmentListener.onMapFragmentLoaded();
    }

    /**
     * Inflates the popup layout and shows it on the map at the given position.
     */
    @Override
    public View showPopupOnMap(int layout, LatLng position) {
        // Builds the popup view and then shows it, using the two methods that each subclass
        // provides.
        View view = getPopupView(layout);

        showPopupView(view, position);

        return view;
    }
}
