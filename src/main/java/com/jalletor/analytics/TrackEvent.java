/*
 * Each constant pairs the category and action strings that AnalyticsHelper puts into an event hit.
 */
package com.jalletor.analytics;

public enum TrackEvent {
    WEB_SEARCH("Browser", "Search"),
    WEB_LOAD("Browser", "Site"),
    VIDEO_DETECTED("Video", "Detected"),
	VIDEO_DPWNLOADED("Video", "Downloaded"),
	VIDEO_FAILED("Video", "Failed"),
	VIDEO_FAILED_REASON("Video", "FailedReason"),
	VIDEO_REPORTED("Video", "Reported"),
	VIDEO_NOT_FETCHED("Video", "FetchFailed"),

	VIDEO_DM_DOWNLOADED("Video", "Newdownload");


    /**
     * Set once in the constructor and read through the getters.
     */
    private String category, action;
    TrackEvent(String category, String action) {
        this.category = category;
        this.action = action;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }
}
