/*
 * Builds the Dailymotion player metadata URL for a video id and turns the returned JSON into a
 * list of downloadable quality variants. parseQualities walks each key of the "qualities" object,
 * skipping blank keys and keys containing "auto", and makes one DownloadItem per playlist entry.
 * Entries go to the mp4 group when their type contains "video", or to the m3u8 group when their
 * URL contains "m3u8". Only the mp4 group is returned, ordered by a rank derived from the quality
 * number. DownloadItem's totalSize and progress fields carry that number and its rank.
 */
package com.jalletor.video.downloader.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.jalletor.video.downloader.model.DownloadItem;
import com.jalletor.video.downloader.model.VideoFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailymotionParser {
	
	public static String buildMetadataUrl(String videoId) {
		return "http://www.dailymotion.com/player/metadata/video/" + videoId + "?embedder=http%3A%2F%2Fwww.dailymotion.com%2F&integration=inline";
	}
	
	
	/**
	 * Returns an empty list when the input is null, lacks "qualities" or fails to parse, and null
	 * when parsing succeeds but no mp4 entry exists.
	 */
	public static List<DownloadItem> parseQualities(String jsonString) {
		List<DownloadItem> result = new ArrayList<DownloadItem>(10);
		final Map<String, List<DownloadItem>> groupedResults = new HashMap<String, List<DownloadItem>>();
		
		try {
			if (jsonString != null) {
				if (jsonString != null) {
					groupedResults.put(VideoFormat.m3u8.getExtension(), new ArrayList<DownloadItem>(10));
					groupedResults.put(VideoFormat.mp4.getExtension(), new ArrayList<DownloadItem>(10));

					if (jsonString.contains("qualities")) {
						JSONObject json = new JSONObject(jsonString);
						JSONObject qualities =  json.getJSONObject("qualities");
						//iterate over qualities
						Iterator<String> it = qualities.keys();
						if (it != null) {
							while(it.hasNext()) {
								String quality = it.next();
								if (!StringUtils.isBlank(quality) && !quality.contains("auto")) {
									//get a list of matching videos
									JSONArray playlist = qualities.getJSONArray(quality);
									for (int i =0; i < playlist.length(); i++) {
										JSONObject item = playlist.getJSONObject(i);
										DownloadItem download = new DownloadItem();
										String videoType = item.getString("type");
										String fileUrl = item.getString("url");
										download.setMimeType(fileUrl);
										download.setUrl(fileUrl);
										download.setFileName(UrlUtils.getLastPathSegment(fileUrl));
										if (quality != null) {
											// Integer.valueOf throws for a non-numeric key, which
											// abandons the whole parse through the outer catch.
											download.setTotalSize(Integer.valueOf(quality));
											// Ranks by the hundreds digit: 240 gives 2 and rank 1,
											// 380 gives rank 2, 144 gives rank 3, and 720 or 1080
											// give rank 10. An ascending sort therefore lists 2xx
											// first, then 3xx, then 1xx, then all others.
											switch (download.getTotalSize() / 100) {
												case 1:
													download.setProgress(3);
													break;
												case 2:
													download.setProgress(1);
													break;
												case 3:
													download.setProgress(2);
													break;
												default:
													download.setProgress(10);
													break;
											}
										}
										
										// Entries matching neither test are dropped.
										if (videoType != null && videoType.contains("video")) {
											groupedResults.get(VideoFormat.mp4.getExtension()).add(download);
										} else if (fileUrl.contains(VideoFormat.m3u8.getExtension())) {
											groupedResults.get(VideoFormat.m3u8.getExtension()).add(download);
										}
									}
								}
							}

							if (!groupedResults.get(VideoFormat.mp4.getExtension()).isEmpty()) {
								//only include mp4 content
								result = groupedResults.get(VideoFormat.mp4.getExtension());
								try {
									// Collections.sort is stable, so items with equal rank keep
									// the key iteration order of the JSON object.
									Collections.sort(result, new Comparator() {
										@Override
										public int compare(Object o1, Object o2) {
											return compareByProgress((DownloadItem) o1, (DownloadItem)o2);
										}
										
										public int compareByProgress(DownloadItem download1, DownloadItem download2) {
											return download1.getProgress().compareTo(download2.getProgress()); 
										}
								    });
								} catch (Throwable e) {
									//ignore
								}
							} else {
								result = null;
							}
						}	
					}
				}
			}
		} catch (Throwable e) {
			//ignore any exception 
		}
		
		return result;
	}
	

}
