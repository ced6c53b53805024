/*
 * Finds a media URI held somewhere inside a WebView's object graph, and turns page URLs into
 * DownloadItem records. findMediaUrl first calls findValueByType to reach an object of a target
 * type, collecting candidate objects in objectList, then calls findValueByName on each candidate
 * to read its "mUri" field. Both searches share clsList as a visited set, which findMediaUrl
 * clears between searches and again when it finishes. The static side filters URLs with
 * isExcludedUrl and builds Vimeo and Dailymotion items without network access. Other URLs are
 * probed with a request that does not follow redirects, then with one that does. DownloadItem
 * fields are reused as carriers: mimeType holds the resolved URL, thumbnailUrl the Content-Type,
 * description the Content-Length, and the paused flag marks headers as already read.
 */
package com.jalletor.video.downloader.util;

import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.jalletor.video.downloader.model.Constants;
import com.jalletor.video.downloader.model.DownloadItem;
import com.jalletor.video.downloader.model.DownloadManager2;
import com.jalletor.video.downloader.model.VideoFormat;
import com.jalletor.video.downloader.model.VideoSite;
import com.jalletor.video.downloader.ext.model.json.MetadataResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

/**
 * Walks an object graph by reflection to find a media URI, and builds download items from URLs.
 */
public class ReflectiveUrlFinder {
    /**
     * Classes already visited by either search; this prevents cycles and repeat visits. It is
     * shared by all recursive calls and never reset inside the searches, so a caller must clear it
     * before a fresh search, as findMediaUrl does.
     */
    private List<Class<?>> clsList = new ArrayList();
    /**
     * Candidate objects gathered by findValueByType for findMediaUrl to probe; only findMediaUrl's
     * finally block empties it.
     */
    private List<Object> objectList = new ArrayList();

    public ReflectiveUrlFinder() {
    }

    /**
     * Looks only at fields declared by cls itself, not inherited ones, and returns the first with
     * exactly this name, or null.
     */
    private Field findFieldByName(Class<?> cls, String name) {
        Field[] declaredFields = cls.getDeclaredFields();
        if (declaredFields != null) {
            for (Field field : declaredFields) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first field declared by cls whose declared type equals type exactly. A field
     * typed as a subclass or interface of type does not match, and inherited fields are not
     * examined.
     */
    private Field findFieldByType(Class<?> cls, Class<?> type) {
        Field[] declaredFields = cls.getDeclaredFields();
        if (declaredFields != null) {
            for (Field field : declaredFields) {
                if (field.getType().equals(type)) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for a field named fieldName. Returns its value on a direct hit. Otherwise it
     * recurses into same-package reference fields, then static nested classes. Returns null when
     * nothing matches.
     */
    public Object findValueByName(Class<?> cls, Object obj, String fieldName) throws Exception {
        // Marking cls visited before descending keeps a field typed as an enclosing class from
        // looping back into it.
        this.clsList.add(cls);
        Field namedField = findFieldByName(cls, fieldName);
        // An instance field can only be read with an object. So when obj is null and the named
        // field is not static, the search goes deeper instead of reading it.
        if (namedField != null && (obj != null || Modifier.isStatic(namedField.getModifiers()))) {
            try {
                namedField.setAccessible(true);
                // If obj is not an instance of cls, get throws IllegalArgumentException; it is
                // swallowed and the method returns null at the end rather than searching deeper.
                return namedField.get(obj);
            } catch (IllegalArgumentException unused) {
            }
        } else {
            Field[] declaredFields = cls.getDeclaredFields();
            List arrayList = new ArrayList();
            Object found;
            if (declaredFields != null) {
                for (Field field : declaredFields) {
                    // Primitives and arrays are not followed; only reference-typed fields lead
                    // further into the graph.
                    if (!(field.getType().isPrimitive() || field.getType().isArray())) {
                        // Only field types from cls's own package are followed, so the walk does
                        // not wander into platform or library classes; a type already in clsList
                        // is skipped.
                        if (!(this.clsList.contains(field.getType()) || this.clsList.contains(field.getType()) || !field.getType().getPackage().getName().equals(cls.getPackage().getName()))) {
                            // The type is marked visited before recursing, so a second field of
                            // the same type elsewhere in the graph is never searched.
                            this.clsList.add(field.getType());
                            field.setAccessible(true);
                            // Static fields are read with a null receiver, and instance fields are
                            // skipped when there is no obj. Recursion uses the field's declared
                            // type, not the runtime class of its value.
                            if (Modifier.isStatic(field.getModifiers())) {
                                if (field.get(null) != null) {
                                    found = findValueByName(field.getType(), field.get(null), fieldName);
                                } else {
                                    found = null;
                                }
                            } else if (obj != null) {
                                found = findValueByName(field.getType(), field.get(obj), fieldName);
                            } else {
                                found = null;
                            }
                            // The first non-null result from any field ends the search.
                            if (found != null) {
                                return found;
                            }
                        }
                    }
                }
            }
            // Static nested classes are searched without an instance
            Class<?>[] declaredClasses = cls.getDeclaredClasses();
            // Local, non-static or already visited nested classes are left out. The rest are each
            // searched with a null instance, so only their static fields and static chains can
            // yield a value.
            if (declaredClasses != null) {
                for (Class<?> cls2 : declaredClasses) {
                    if (!(this.clsList.contains(cls2) || cls2.isLocalClass() || !Modifier.isStatic(cls2.getModifiers()))) {
                        arrayList.add(cls2);
                    }
                }
            }
            Iterator it = arrayList.iterator();
            // Returns the first non-null hit among the nested classes, in the order
            // getDeclaredClasses gave them, or null once the list runs out.
            do {
                if (it.hasNext()) {
                    found = findValueByName((Class) it.next(), null, fieldName);
                } else {
                    return null;
                }
            } while (found == null);
            return found;
        }
        return null;
    }

    /**
     * Looks for a field of exactly type targetType reachable from obj. As a side effect, the match and
     * every element of a collection that led to it are appended to objectList. Superclass fields
     * are only searched when cls declares no fields at all, and then with the same instance.
     */
    public Object findValueByType(Class<?> cls, Class<?> targetType, Object obj) throws Exception {
        Object result;
        // Visited marking mirrors findValueByName and uses the same shared clsList.
        this.clsList.add(cls);
        Field typedField = findFieldByType(cls, targetType);
        if (typedField != null) {
            // Once cls declares a field of the target type, the search stops here. A null obj, or
            // a receiver of the wrong class, gives null instead of a deeper look.
            if (obj != null) {
                try {
                    typedField.setAccessible(true);
                    result = typedField.get(obj);
                } catch (IllegalArgumentException unused) {
                    result = null;
                }
            } else {
                result = null;
            }
        } else {
            Field[] declaredFields = cls.getDeclaredFields();
            List arrayList = new ArrayList();
            // Only a class with no declared fields hands the search to its superclass, keeping the
            // same obj. A class that declares any field never has its inherited fields searched.
            if (declaredFields == null || declaredFields.length <= 0) {
                result = findValueByType(cls.getSuperclass(), targetType, obj);
                if (result != null) {
                    this.objectList.add(result);
                }
            } else {
                Object match;
                for (Field field : declaredFields) {
                    if (!(field.getType().isPrimitive() || field.getType().isArray())) {
                        // Collections are followed whatever their package; other types only when
                        // they share cls's package.
                        if (!(this.clsList.contains(field.getType()) || this.clsList.contains(field.getType()))) {
                            if (Collection.class.isAssignableFrom(field.getType()) || field.getType().getPackage().getName().equals(cls.getPackage().getName())) {
                                // Collection types are not marked visited, so every
                                // collection-typed field is searched even when several share one
                                // type.
                                if (!Collection.class.isAssignableFrom(field.getType())) {
                                    this.clsList.add(field.getType());
                                }
                                // Static fields are never followed here, unlike in
                                // findValueByName.
                                if (!Modifier.isStatic(field.getModifiers())) {
                                    field.setAccessible(true);
                                    if (Collection.class.isAssignableFrom(field.getType())) {
                                        // The declared type is a Collection but the value may be
                                        // null, so the instanceof check also covers an unset
                                        // field.
                                        Object collection = field.get(obj);
                                        if (collection instanceof Collection) {
                                            match = null;
                                            Iterator it = ((Collection) collection).iterator();
                                            while (it != null && it.hasNext()) {
                                                Object next = it.next();
                                                if (next != null) {
                                                    // Each element is searched by its runtime class with
                                                    // itself as receiver. findValueByType does not skip
                                                    // an already visited cls, so elements keep being
                                                    // searched until one matches.
                                                    match = findValueByType(next.getClass(), targetType, next);
                                                    this.clsList.add(next.getClass());
                                                    if (match != null) {
                                                        break;
                                                    }
                                                }
                                            }
                                            if (match != null) {
                                                // Keep every element of the matching collection as a candidate
                                                it = ((Collection) collection).iterator();
                                                while (it != null && it.hasNext()) {
                                                    Object next2 = it.next();
                                                    if (next2 != null) {
                                                        this.objectList.add(next2);
                                                    }
                                                }
                                                // At this level the match itself is not appended;
                                                // the elements added above become the candidates.
                                                // Example: a list of three objects where the second
                                                // leads to the target yields three candidates.
                                                return match;
                                            }
                                        } else {
                                            match = null;
                                        }
                                    } else {
                                        // A non-collection field is followed by the runtime class
                                        // of its value, not its declared type, and that class is
                                        // marked visited first.
                                        Object fieldValue = field.get(obj);
                                        if (fieldValue != null) {
                                            this.clsList.add(fieldValue.getClass());
                                            match = findValueByType(fieldValue.getClass(), targetType, fieldValue);
                                        } else {
                                            match = null;
                                        }
                                    }
                                } else {
                                    match = null;
                                }
                                // A hit found through this field is appended here and again at
                                // each enclosing non-collection level on the way up, so objectList
                                // can hold the same match several times.
                                if (match != null) {
                                    this.objectList.add(match);
                                    return match;
                                }
                            }
                        }
                    }
                }
                // No declared field led to a match.
                result = null;
            }
        }
        return result;
    }

    /**
     * Same as createMediaInfoFiltered with Content-Type filtering off.
     */
    public static DownloadItem createMediaInfo(String url) {
        return createMediaInfoFiltered(url, false);
    }

    public static boolean isExcludedUrl(String url) {
        return StringUtils.isBlank(url) || url.contains("googlevideo") || url.contains("youtube") || VideoSite.isSupportedUrl(url) || !(url.startsWith("http") || url.startsWith("https") || url.startsWith("HTTPS") || url.startsWith("HTTP"));
    }

    /**
     * Returns an item for url, or null when it should be skipped. The item's mime-type field
     * carries the resolved URL (url, then any redirect Location), the thumbnail field carries
     * Content-Type and the description carries Content-Length. When requireVideoType is true, known video URLs
     * whose Content-Type does not start with "video/" are dropped.
     */
    public static DownloadItem createMediaInfoFiltered(String url, boolean requireVideoType) {
        // Excluded URLs are dropped before any network work.
        if (isExcludedUrl(url)) {
            return null;
        }
        if (url.contains("hbd-cm")) {
            return null;
        }
        // Dailymotion URLs are kept only when they are metadata-endpoint or m3u8 URLs, which the
        // branches below handle.
        if (url.contains("dailymotion") && !url.contains("player/metadata/video/") && !url.contains(VideoFormat.m3u8.getExtension())) {
            return null;
        }
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.setUrl(url);
        // mimeType starts as the URL itself; a redirect probe later overwrites it with the target,
        // so after probing it holds the resolved address.
        downloadItem.setMimeType(url);
        String path;
        // Vimeo player URLs on KitKat or later are named from their path without any network
        // request, and the item's failed flag is set. On older releases they fall through to the
        // generic path.
        if (url.contains("player.vimeo.com") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            downloadItem.setFailed(true);
            path = Uri.parse(url).getPath();
            if (path != null) {
                try {
                    // Drops the leading slash and the last segment. Example: path
                    // "/video/123/config" gives "video/123" and file name "video_123.mp4"; a path
                    // of just "/" makes substring(1, 0) throw, and null is returned.
                    path = path.substring(1, path.lastIndexOf("/"));
                    downloadItem.setFileName(path.replace("/", "_") + "." + VideoFormat.mp4.getExtension());
                    downloadItem.setTitle(downloadItem.getFileName());
                    downloadItem.setLocalPath(url);
                    return downloadItem;
                } catch (Throwable th3) {
                }
            }
            return null;
        }
        if (url.contains(VideoFormat.m3u8.getExtension())) {
            if (url.contains("www.dailymotion.com")) {
                try {
                    downloadItem.setCompleted(true);
                    String lastPathSegment = UrlUtils.getLastPathSegment(url);
                    // The id is the last segment up to its final dot, so "x7abc.m3u8" gives
                    // "x7abc"; a segment with no dot makes substring throw, which yields null.
                    String videoId = lastPathSegment.substring(0, lastPathSegment.lastIndexOf("."));
                    if (videoId != null) {
                        // The item URL becomes the metadata URL built from the id, and the
                        // original stream URL is kept as localPath.
                        downloadItem.setMimeType(DailymotionParser.buildMetadataUrl(videoId));
                        downloadItem.setUrl(downloadItem.getMimeType());
                        downloadItem.setLocalPath(url);
                        downloadItem.setTitle(videoId);
                        downloadItem.setFileName(videoId + "." + VideoFormat.mp4.getExtension());
                        return downloadItem;
                    }
                } catch (Throwable th) {
                }
            }
            return null;
        }
        // The metadata id is the last path segment. If it is null or a step throws, the URL falls
        // through to the generic network path below instead of returning null.
        if (url.contains("player/metadata/video/") && url.contains("dailymotion")) {
            try {
                downloadItem.setCompleted(true);
                path = UrlUtils.getLastPathSegment(url);
                if (path != null) {
                    downloadItem.setMimeType(DailymotionParser.buildMetadataUrl(path));
                    downloadItem.setUrl(downloadItem.getMimeType());
                    downloadItem.setLocalPath(url);
                    downloadItem.setTitle(path);
                    downloadItem.setFileName(path + "." + VideoFormat.mp4.getExtension());
                    return downloadItem;
                }
            } catch (Throwable th2) {
            }
        }
        Uri parse = Uri.parse(url);
        if (parse != null && parse.getScheme() != null && parse.getScheme().equalsIgnoreCase("https")) {
            resolveHttpsRedirect(downloadItem);
            // When there is no redirect, the redirect probe reads the headers itself and sets
            // paused. So the second, redirect-following request is made only after a redirect or a
            // failure.
            if (!downloadItem.isPaused()) {
                fetchHttpsHeaders(downloadItem);
            }
        } else {
            resolveHttpRedirect(downloadItem);
            if (!downloadItem.isPaused()) {
                fetchHttpHeaders(downloadItem);
            }
        }
        // The resolved URL is filtered again, so a redirect to an excluded host drops the item.
        if (isExcludedUrl(downloadItem.getMimeType())) {
            return null;
        }
        // The Content-Type filter applies only to URLs UrlUtils recognises as video, and only when
        // the header was present; a missing Content-Type keeps the item.
        if (requireVideoType && UrlUtils.isKnownVideoUrl(url) && downloadItem.getThumbnailUrl() != null && !downloadItem.getThumbnailUrl().startsWith("video/")) {
            return null;
        }
        Uri resolved = Uri.parse(downloadItem.getMimeType());
        if (resolved != null) {
            // The name comes from the resolved URL's last segment, falling back to the original
            // URL's last segment when that is blank.
            path = resolved.getLastPathSegment();
            if (StringUtils.isBlank(path)) {
                path = parse.getLastPathSegment();
            }
            downloadItem.setFileName(path);
            String extensionForMime = getExtensionForMime(downloadItem.getThumbnailUrl());
            // The MIME extension is appended unless the name already ends with it. Example: "abc"
            // with Content-Type "video/mp4" becomes "abc.mp4", while "clip.mp4" stays as is. The
            // test has no dot, so "clipmp4" is also left unchanged.
            if (extensionForMime != null && path != null && !path.endsWith(extensionForMime)) {
                downloadItem.setFileName(path + "." + extensionForMime);
            }
            String host = resolved.getHost();
            if (host != null) {
                // The started flag records whether the resolved host matches
                // Constants.IP_ADDRESS_PATTERN.
                downloadItem.setStarted(Constants.IP_ADDRESS_PATTERN.matcher(host).matches());
            }
        }
        return downloadItem;
    }

    /**
     * Returns the last path segment up to its first underscore, or the whole segment if it has
     * none. Example: ".../video/x8k2_title" gives "x8k2"; URLs without "video/" give null.
     */
    public static String getVideoName(String url) {
        if (url.contains("video/")) {
            url = UrlUtils.getLastPathSegment(url);
            if (url.contains("_")) {
                return url.substring(0, url.indexOf("_"));
            }
            return url;
        }
        return null;
    }

    /**
     * Returns everything after the last "video/", so "a/video/b/c" gives "b/c"; returns null when
     * the marker is absent.
     */
    public static String getVideoPath(String url) {
        return !url.contains("video/") ? null : url.substring(url.lastIndexOf("video/") + "video/".length());
    }

    /**
     * Looks the type up in Android's MimeTypeMap; blank or unknown types give null.
     */
    public static String getExtensionForMime(String mimeType) {
        return (StringUtils.isBlank(mimeType) || !MimeTypeMap.getSingleton().hasMimeType(mimeType)) ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    /**
     * Makes one request without following redirects. A 301, 302 or 303 stores the Location,
     * resolved against the request URL, in mimeType when it differs from the item URL. Any other
     * status, 307 and 308 included, has its headers read into the item instead. Errors are
     * swallowed.
     */
    private static void resolveHttpsRedirect(DownloadItem downloadItem) {
        if (downloadItem.getUrl() != null) {
            HttpsURLConnection httpsURLConnection = null;
            try {
                httpsURLConnection = (HttpsURLConnection) new URL(downloadItem.getUrl()).openConnection();
                httpsURLConnection.setInstanceFollowRedirects(false);
                httpsURLConnection.connect();
                int responseCode = httpsURLConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_SEE_OTHER || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                    // A relative Location is taken against the requested address.
                    String headerField = new URL(httpsURLConnection.getURL(), httpsURLConnection.getHeaderField("Location")).toString();
                    if (headerField != null && !headerField.equals(downloadItem.getUrl())) {
                        downloadItem.setMimeType(headerField);
                    }
                } else {
                    readHeaders(httpsURLConnection, downloadItem);
                }
                httpsURLConnection.disconnect();
            } catch (Throwable th) {
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }
        }
    }

    /**
     * True for a 200, 301, 302 or 303 response; blank URLs and failures while connecting or
     * reading the status give false.
     */
    public static boolean isUrlReachable(String url) {
        boolean reachable = false;
        if (!StringUtils.isBlank(url)) {
            URLConnection uRLConnection = null;
            try {
                uRLConnection = new URL(url).openConnection();
                uRLConnection.connect();
                int responseCode = ((HttpURLConnection) uRLConnection).getResponseCode();
                reachable = responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_SEE_OTHER || responseCode == HttpURLConnection.HTTP_MOVED_PERM;
            } catch (Throwable th) {
                return reachable;
            } finally {
                if (uRLConnection != null) {
                    ((HttpURLConnection) uRLConnection).disconnect();
                }
            }
        }
        return reachable;
    }

    /**
     * Plain-HTTP counterpart of resolveHttpsRedirect, with the same status handling and mimeType
     * update.
     */
    private static void resolveHttpRedirect(DownloadItem downloadItem) {
        if (downloadItem.getUrl() != null) {
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(downloadItem.getUrl()).openConnection();
                httpURLConnection.setInstanceFollowRedirects(false);
                httpURLConnection.connect();
                int responseCode = httpURLConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_SEE_OTHER || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                    // A relative Location is taken against the requested address.
                    String headerField = new URL(httpURLConnection.getURL(), httpURLConnection.getHeaderField("Location")).toString();
                    if (headerField != null && !headerField.equals(downloadItem.getUrl())) {
                        downloadItem.setMimeType(headerField);
                    }
                } else {
                    readHeaders(httpURLConnection, downloadItem);
                }
                httpURLConnection.disconnect();
            } catch (Throwable th) {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }
    }

    /**
     * Runs at most once per item, because the paused flag it sets makes later calls do nothing;
     * createMediaInfoFiltered checks that flag to decide whether the follow-up request is needed.
     * Either header is stored as null when the response lacks it.
     */
    private static void readHeaders(HttpURLConnection httpURLConnection, DownloadItem downloadItem) {
        if (httpURLConnection != null && downloadItem != null && !downloadItem.isPaused()) {
            try {
                downloadItem.setThumbnailUrl(httpURLConnection.getHeaderField("Content-Type"));
                downloadItem.setDescription(httpURLConnection.getHeaderField("Content-Length"));
                downloadItem.setPaused(true);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Requests the item's original URL again with redirects followed, so the stored Content-Type
     * and Content-Length describe the final response. Errors are swallowed.
     */
    private static void fetchHttpHeaders(DownloadItem downloadItem) {
        if (downloadItem.getUrl() != null) {
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(downloadItem.getUrl()).openConnection();
                httpURLConnection.setInstanceFollowRedirects(true);
                httpURLConnection.connect();
                readHeaders(httpURLConnection, downloadItem);
                httpURLConnection.disconnect();
            } catch (Throwable th) {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }
    }

    /**
     * HTTPS counterpart of fetchHttpHeaders; errors are swallowed as well.
     */
    private static void fetchHttpsHeaders(DownloadItem downloadItem) {
        if (downloadItem.getUrl() != null) {
            HttpsURLConnection httpsURLConnection = null;
            try {
                httpsURLConnection = (HttpsURLConnection) new URL(downloadItem.getUrl()).openConnection();
                httpsURLConnection.setInstanceFollowRedirects(true);
                httpsURLConnection.connect();
                readHeaders(httpsURLConnection, downloadItem);
                httpsURLConnection.disconnect();
            } catch (Throwable th) {
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }
        }
    }

    /**
     * Returns, as a string, the first "mUri" value that DownloadManager2 does not already have, or
     * null. The search starts at cls with webView as receiver, so cls needs to be the WebView's
     * class or one of its superclasses.
     */
    public String findMediaUrl(Class cls, Class<?> targetType, WebView webView) {
        try {
            Object match = findValueByType(cls, targetType, webView);
            // When the top-level call found the match directly, objectList stays empty and that
            // single match is used; otherwise the collected candidates are tried in order.
            if (match == null || !this.objectList.isEmpty()) {
                // Several candidates: take the first URI that is not already downloaded
                for (Object obj : this.objectList) {
                    if (obj != null) {
                        // clsList is cleared before each candidate so classes visited in an
                        // earlier search do not block this one.
                        this.clsList.clear();
                        // The lookup starts from targetType's declarations, not the candidate's
                        // own class.
                        Object uri = findValueByName(targetType, obj, "mUri");
                        if (uri == null) {
                            continue;
                        } else if (!DownloadManager2.getInstance().hasDownload(uri.toString())) {
                            return uri.toString();
                        }
                    }
                }
                return null;
            }
            this.clsList.clear();
            // A single direct match has its "mUri" returned even if it is already downloaded.
            match = findValueByName(targetType, match, "mUri");
            if (match != null) {
                return match.toString();
            }
            return null;
        } catch (Exception e) {
            // Any reflection failure ends the whole search with null.
            return null;
        } finally {
            // Both lists are emptied whatever the outcome, so the same finder can run again.
            this.objectList.clear();
            this.clsList.clear();
        }
    }

    /**
     * Fetches url without following redirects and parses a 200 body as JSON into MetadataResponse
     * with Gson. Any other status or error gives null, and the stream and connection are closed in
     * every case.
     */
    public static MetadataResponse fetchMetadata(String url) {
        if (url != null) {
            HttpURLConnection httpURLConnection = null;
            InputStream inputStream = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                httpURLConnection.setInstanceFollowRedirects(false);
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = httpURLConnection.getInputStream();
                    return new Gson().fromJson(new InputStreamReader(inputStream), MetadataResponse.class);
                }
            } catch (Throwable th) {
                return null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }
        return null;
    }

    /**
     * Reads the whole body with GET and joins its lines with no separator, so "a\nb" becomes "ab".
     * Error statuses make getInputStream throw, so they, like any other failure, give null.
     */
    public static String fetchPageText(String url) {
        HttpURLConnection httpURLConnection = null;
        if (url != null) {
            Scanner scanner = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                httpURLConnection.setRequestMethod("GET");
                scanner = new Scanner(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                while (scanner.hasNextLine()) {
                    stringBuilder.append(scanner.nextLine());
                }
                return stringBuilder.toString();
            } catch (Throwable th) {
            } finally {
                if (scanner != null) {
                    try {
                        scanner.close();
                    } catch (Throwable th2) {
                    }
                }
                if (httpURLConnection != null) {
                    try {
                        httpURLConnection.disconnect();
                    } catch (Throwable th3) {
                    }
                }
            }
        }
        return null;
    }
}
