/*
 * Stand-in for the map SDK (not the real SDK), written from this project's callers: a place found by
 * a search, as ResultListAdapter shows it (title, and vicinity whose lines are joined by "<br/>").
 */
package com.here.android.mpa.search;

public class DiscoveryResult {

    private final String title;
    private final String vicinity;

    public DiscoveryResult(String title, String vicinity) {
        this.title = title;
        this.vicinity = vicinity;
    }

    public String getTitle() {
        return title;
    }

    public String getVicinity() {
        return vicinity;
    }
}
