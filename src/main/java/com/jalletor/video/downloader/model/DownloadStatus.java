/*
 * Download states, each tied to a distinct single-bit code (1, 2, 4, 8, 16, 32) and a display
 * label, with fromCode mapping a code back to its constant.
 */
package com.jalletor.video.downloader.model;

/*
 * Descriere: Objects of this type represents the download status
 */
public enum DownloadStatus {
	/**
	 * Declaration order differs from code order, so ordinal() and values() do not follow the bit
	 * codes.
	 */
	STATUS_PAUSED(1 << 2, "Paused"), 
	STATUS_FAILED(1 << 4,"Failed"),
	STATUS_PENDING(1 << 0, "Pending"),
	STATUS_RUNNING(1 << 1, "Running"), 
	STATUS_SUCCESS(1 << 3, "Complete"),
	STATUS_REMOVE(1 << 5, "Removed"),;
	
	private final int code;
	private final String label;

	private DownloadStatus(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Get DownloadStatus by its code value
	 */
	public static DownloadStatus fromCode(int code) {
		DownloadStatus result = null;
		
		// Only exact single-bit codes match, so a combined mask such as 6, or zero, or any other
		// value leaves the result null.
		switch (code) {
			case 1:
				result = STATUS_PENDING;
				break;
			case 2:
				result = STATUS_RUNNING;
				break;
			case 4:
				result = STATUS_PAUSED;
				break;
			case 8:
				result = STATUS_SUCCESS;
				break;
			case 16:
				result = STATUS_FAILED;
				break;
			case 32:
				result = STATUS_REMOVE;
				break;
		}
		
		return result;
	}

}
