package com.jaltatec.blesports.gps.track;

import java.util.List;

/**
 * A map that shows recorded tracks.
 */
public interface ITrackMapAdapter {

    /**
     * Draws the track through the points, with its start and end marks.
     */
    <T> void addTrackMarks(List<T> list, int color);

    /**
     * Draws the three legs of a triathlon.
     */
    <T> void addTriathlonMarks(List<T> riding, List<T> transition, List<T> running);
}
