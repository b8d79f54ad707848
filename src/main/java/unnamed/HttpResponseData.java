/*
 * Holds an HTTP response's status code, body, not-modified flag and headers, keeping the headers
 * both as a case-insensitive name-to-value map and as an ordered list of HeaderEntry pairs. Each
 * of the two shorter constructors takes one header form, builds the other with a static converter,
 * and delegates to the five-argument constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class HttpResponseData {
    public final byte[] body;
    public final Map headerMap;
    public final List headerList;
    public final boolean notModified;
    public final int statusCode;

    public HttpResponseData(int statusCode, byte[] body, boolean notModified, List headers) {
        this(statusCode, body, toHeaderMap(headers), headers, notModified);
    }

    public HttpResponseData(byte[] body, Map headers) {
        // A response built from a map alone always gets status 200 and notModified false.
        this(200, body, headers, toHeaderList(headers), false);
    }

    private static Map toHeaderMap(List list) {
        // A null list gives a null map, and an empty list gives the shared empty map.
        if (list == null) {
            return null;
        }
        if (list.isEmpty()) {
            return Collections.emptyMap();
        }
        // With case-insensitive keys, names that differ only in case fall into one entry, and for
        // a repeated name the later list entry wins because put overwrites.
        TreeMap treeMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        for (HeaderEntry headerEntry : (List<HeaderEntry>) list) {
            treeMap.put(headerEntry.name, headerEntry.value);
        }
        return treeMap;
    }

    private static List toHeaderList(Map map) {
        if (map == null) {
            return null;
        }
        if (map.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList arrayList = new ArrayList(map.size());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            arrayList.add(new HeaderEntry((String) entry.getKey(), (String) entry.getValue()));
		}
		return arrayList;
	}

	public HttpResponseData(int statusCode, byte[] body, Map headerMap, List headerList, boolean notModified) {
		this.statusCode = statusCode;
		this.body = body;
		this.headerMap = headerMap;
		// Only the list is wrapped as unmodifiable; the map is stored exactly as passed.
		this.headerList = headerList == null ? null : Collections.unmodifiableList(headerList);
		this.notModified = notModified;
	}
}
