package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.widget.ImageView;

import com.valrotor.easybudget.AppContext;
import com.valrotor.easybudget.userAndSync.UserActivity;
import com.valrotor.easybudget.userAndSync.onlineDataModels.Device;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One class serving several roles chosen by kind. target, extra and count change meaning with the
 * role, and each method casts them for its own role, so calling it on a holder of another kind
 * fails with ClassCastException. Kind 1 wraps an ImageView, 2 a complex color, 3 a device-list
 * callback, 4 a response, 5 a path and 7 lifecycle callbacks. Any other kind given to the one-int
 * constructor is a byte-buffer pool.
 */
public final class ResourceHolder implements ValueEventListener
{
    /**
     * Keeps the size-ordered buffer list in the order that the binary search in add and the
     * first-fit scan in get rely on.
     */
    public static final SortComparator COMPARATOR = new SortComparator(1);
    // selects which role this holder plays
    public final int kind;
    public Object target;
    public Object extra;
    public int count;

    /**
     * Kind 1. extra holds the TintState once it is set elsewhere; while it is null,
     * applySupportTint only prepares the drawable.
     */
    public ResourceHolder(ImageView imageView)
    {
        this.kind = 1;
        this.count = 0;
        this.target = imageView;
    }

    /**
     * Kind 2. inflate passes either a null shader with a color state list and its default color,
     * or a shader with a null list and color 0.
     */
    public ResourceHolder(Shader shader, ColorStateList colorStateList, int color) {
        this.kind = 2;
        this.target = shader;
        this.extra = colorStateList;
        this.count = color;
    }

    /**
     * Every kind other than 7 gets the buffer pool, so a kind-5 path holder must come from the
     * two-argument constructor instead.
     */
    public ResourceHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                // lifecycle callbacks stored by tag
                this.target = Collections.synchronizedMap(new java.util.HashMap());
                this.count = 0;
                return;
            default:
                // pool of byte buffers, in insertion order and sorted by size
                this.target = new ArrayList();
                this.extra = new ArrayList(64);
                this.count = 0;
                return;
        }
    }

    /**
     * Sets kind only. target, extra and count stay null, null and 0 until the caller fills them.
     */
    public ResourceHolder(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Kind 3. count is passed on unchanged to ResetChipsRunnable after the devices load.
     */
    public ResourceHolder(BackgroundTask task, String userUid, int position) {
        this.kind = 3;
        this.extra = task;
        this.target = userUid;
        this.count = position;
    }

    /**
     * Kind 4. Headers with a null or blank key are dropped. Keys that differ only in case collapse
     * into one entry holding the last value iterated. Each value must be a List and is wrapped
     * read-only.
     */
    public ResourceHolder(int code, InputStream stream, Map headers) {
        this.kind = 4;
        this.count = code;
        this.target = stream;
        TreeMap headerMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);

        for (Object o : headers.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (entry.getKey() != null && ((String) entry.getKey()).trim().length() != 0) {
                headerMap.put((String) entry.getKey(), Collections.unmodifiableList((List) entry.getValue()));
            }
        }

        this.extra = Collections.unmodifiableMap(headerMap);
    }

    /**
     * remaining counts the characters still to write, taken from the end of text: with 10
     * characters and remaining 4, the last 4 go out. Each full chunk is written to sink, and the
     * last one is returned still open for the caller to extend and write. If remaining is 0 on
     * entry, the result is null. An empty text always takes the whole-text branch, even with
     * remaining -1.
     */
    /* Left out: jxl string-table writer, androidx core ComplexColor/gradient inflation, appcompat image tint helper, kotlinx.serialization path and Play Services lifecycle-fragment internals (served ones do this themselves; the others are not served); no app path reaches them.
    public static StringChunkEncoder writeStringChunks(String text, int remaining, ValidationSink sink)
    {
        StringChunkEncoder stringChunk = null;
        while (remaining != 0)
        {
            stringChunk = new StringChunkEncoder();
            if ((remaining == text.length()) || (text.length() == 0)) {
                remaining = stringChunk.appendText(text, true);
            } else {
                remaining = stringChunk.appendText(text.substring(text.length() - remaining), false);
            }
            if (remaining != 0) {
                sink.write(stringChunk);
                stringChunk = new StringChunkEncoder();
            }
        }
        return stringChunk;
    }

    public static ResourceHolder inflate(Resources resources, int id, Resources.Theme theme) throws IOException, XmlPullParserException {
        XmlPullParser parser = resources.getXml(id);
        AttributeSet attrs = Xml.asAttributeSet(parser);

        // Skips to the first start tag (2). Reaching end of document (1) first means there is no
        // element at all.
        int type;
        do {
            type = parser.next();
        } while (type != 2 && type != 1);

        if (type != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        // Only <selector> and <gradient> roots are accepted. A selector becomes a color-state-list
        // holder carrying its default color.
        String name = parser.getName();
        if (!name.equals("gradient")) {
            if (!name.equals("selector")) {
                throw new XmlPullParserException(parser.getPositionDescription() + ": unsupported complex color tag " + name);
            }
            ColorStateList colorStateList = ColorStateListParser.createFromXml(resources, parser, attrs, theme);
            return new ResourceHolder((Shader) null, colorStateList, colorStateList.getDefaultColor());
        }
        String gradientName = parser.getName();
        if (!gradientName.equals("gradient")) {
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid gradient color tag " + gradientName);
        }
        TypedArray array = AttributeHelper.obtainAttributes(resources, theme, attrs, StyleableAttrs.ATTRS_TEXT);
        float startX;
        // Each value comes from the typed array only when the attribute is written in the android
        // namespace. Otherwise it stays 0, even if the typed array would resolve one.
        if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startX") != null) {
            startX = array.getFloat(8, 0.0F);
        } else {
            startX = 0.0F;
        }

        float startY;
        if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startY") != null) {
            startY = array.getFloat(9, 0.0F);
        } else {
            startY = 0.0F;
        }

        float endX = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endX") != null
                ? array.getFloat(10, 0.0F) : 0.0F;

        float endY;
        if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endY") != null) {
            endY = array.getFloat(11, 0.0F);
        } else {
            endY = 0.0F;
        }

        float centerX;
        if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerX") != null) {
            centerX = array.getFloat(3, 0.0F);
        } else {
            centerX = 0.0F;
        }

        float centerY;
        if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerY") != null) {
            centerY = array.getFloat(4, 0.0F);
        } else {
            centerY = 0.0F;
        }

        int gradientType;
        if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "type") != null) {
            gradientType = array.getInt(2, 0);
        } else {
            gradientType = 0;
        }

        int startColor;
        if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startColor") != null) {
            startColor = array.getColor(0, 0);
        } else {
            startColor = 0;
        }

        // Chooses between the three-color and two-color fallback when there are no <item>
        // children.
        boolean hasCenterColor = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null;
        int centerColor = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null
                ? array.getColor(7, 0) : 0;

        int endColor;
        if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "endColor") != null) {
            endColor = array.getColor(1, 0);
        } else {
            endColor = 0;
        }

        int tileMode;
        if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "tileMode") != null) {
            tileMode = array.getInt(6, 0);
        } else {
            tileMode = 0;
        }

        float gradientRadius = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "gradientRadius") != null
                ? array.getFloat(5, 0.0F) : 0.0F;

        // Recycled before the child loop, which obtains its own typed array for each item.
        array.recycle();
        // Only start tags named item, at most one level below <gradient>, count. The loop ends at
        // end of document or at the end tag (3) that leaves <gradient>'s depth.
        int innerDepth = parser.getDepth() + 1;
        ArrayList offsets = new ArrayList(20);
        ArrayList colors = new ArrayList(20);

        while (true) {
            int next = parser.next();
            if (next == 1) {
                break;
            }
            int depth = parser.getDepth();
            if (depth < innerDepth && next == 3) {
                break;
            }
            if (next == 2 && depth <= innerDepth && parser.getName().equals("item")) {
                TypedArray itemArray = AttributeHelper.obtainAttributes(resources, theme, attrs, StyleableAttrs.ATTRS_ICON);
                boolean hasColor = itemArray.hasValue(0);
                boolean hasOffset = itemArray.hasValue(1);
                // An item lacking either color or offset aborts the whole inflate.
                if (!hasColor || !hasOffset) {
                    throw new XmlPullParserException(parser.getPositionDescription() + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                }

                int itemColor = itemArray.getColor(0, 0);
                float itemOffset = itemArray.getFloat(1, 0.0F);
                itemArray.recycle();
                colors.add(Integer.valueOf(itemColor));
                offsets.add(Float.valueOf(itemOffset));
            }
        }

        TaggedHolder colorData;
        // Any <item> replaces startColor, centerColor and endColor entirely; colors and offsets
        // keep document order.
        if (colors.size() > 0) {
            colorData = new TaggedHolder(colors, offsets);
        } else {
            colorData = null;
        }

        if (colorData == null) {
            if (hasCenterColor) {
                colorData = new TaggedHolder(startColor, centerColor, endColor);
            } else {
                colorData = new TaggedHolder(startColor, endColor);
            }
        }

        Shader shader;
        // Type 1 is radial, 2 sweep and anything else linear. tileMode 1 repeats, 2 mirrors and
        // anything else clamps. A sweep gradient ignores both tileMode and gradientRadius.
        if (gradientType != 1) {
            shader = gradientType != 2
                    ? new LinearGradient(startX, startY, endX, endY, (int[]) colorData.first, (float[]) colorData.second,
                    tileMode != 1 ? tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR : Shader.TileMode.REPEAT)
                    : new SweepGradient(centerX, centerY, (int[]) colorData.first, (float[]) colorData.second);
        } else {
            // Checked only after all items are parsed; a radius of exactly 0 is rejected too.
            if (gradientRadius <= 0.0F) {
                throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
            }
            shader = new RadialGradient(centerX, centerY, gradientRadius, (int[]) colorData.first, (float[]) colorData.second,
                    tileMode != 1 ? tileMode != 2 ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR : Shader.TileMode.REPEAT);
        }

        // A gradient holder has no color state list and color 0, so isStateful is false for it.
        return new ResourceHolder(shader, null, 0);
    }
    */

    /**
     * Re-prepares the current drawable and applies the stored tint against the view's drawable
     * state. With no drawable or no TintState, nothing is tinted.
     */
    /* Left out: jxl string-table writer, androidx core ComplexColor/gradient inflation, appcompat image tint helper, kotlinx.serialization path and Play Services lifecycle-fragment internals (served ones do this themselves; the others are not served); no app path reaches them.
    public void applySupportTint() {
        ImageView imageView = (ImageView) this.target;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            ThumbTintMapper.prepare(drawable);
        }

        if (drawable != null) {
            TintState tint = (TintState) this.extra;
            if (tint != null) {
                int[] drawableState = imageView.getDrawableState();
                PorterDuff.Mode defaultMode = TintDefaults.DEFAULT_MODE;
                DrawableTinter.applyTint(drawable, tint, drawableState);
            }
        }

    }
    */

    /**
     * Kind 3. Rebuilds the shared SyncFragment.devices list from the snapshot.
     */
    @Override
    public void onDataChange(DataSnapshot snapshot) {

        String userUid = (String) this.target;
        BackgroundTask dataLoader = (BackgroundTask) this.extra;
        SyncFragment owner = (SyncFragment) dataLoader.target;
        if (!snapshot.hasChildren()) { // the user has no online device
            SyncFragment.devices = new ArrayList<>();
            dataLoader.saveDeviceData(userUid, SyncFragment.devices);
            return;
        }

        SharedPreferences prefs = AppContext.appPrefs.getSharedPreferences(owner.activity);
        // Replaced rather than cleared, so a list handed out earlier keeps its old contents.
        SyncFragment.devices = new ArrayList<>();
        String deviceId = prefs.getString("firebase_device_id", null);
        int deviceIndex = -1;
        String nodeKey = "";
        boolean noDeviceId = TextUtils.isEmpty(deviceId);
        // Both branches list devices with a non-empty id and a type below 10, and let type 10 only
        // set hasSynced. This branch also looks for the stored device id; if several entries
        // match, the last one wins.
        if (!noDeviceId) {
            Iterator iterator = snapshot.getChildren().iterator();
            while (iterator.hasNext()) {
                DataSnapshot child = (DataSnapshot) iterator.next();
                DatabaseReference deviceReference = child.getRef();
                Device device = child.getValue(Device.class);
                if (!TextUtils.isEmpty(device.getDeviceId()) && device.getType() < 10) {
                    device.setDeviceNodeKey(deviceReference.getKey());
                    SyncFragment.devices.add(device);
                    if (deviceId.equals(device.getDeviceId())) {
                        nodeKey = deviceReference.getKey();
                        deviceIndex = SyncFragment.devices.indexOf(device);
                    }
                } else if (device.getType() == 10) {
                    SyncFragment.hasSynced = true;
                }
            }
        } else {
            Iterator iterator = snapshot.getChildren().iterator();
            while (iterator.hasNext()) {
                DataSnapshot child = (DataSnapshot) iterator.next();
                DatabaseReference deviceReference = child.getRef();
                Device device = child.getValue(Device.class);
                if (!TextUtils.isEmpty(device.getDeviceId()) && device.getType() < 10) {
                    device.setDeviceNodeKey(deviceReference.getKey());
                    SyncFragment.devices.add(device);
                } else if (device.getType() == 10) {
                    SyncFragment.hasSynced = true;
                }
            }
        }
        // With no stored id or no match, deviceIndex stays -1, so only the list is saved and no
        // sync flags change.
        if (deviceIndex < 0 || TextUtils.isEmpty(nodeKey)) {
            dataLoader.saveDeviceData(userUid, SyncFragment.devices);
            return;
        }
        boolean syncedFirstTime = prefs.getBoolean("firebase_database_synchronized_first_time", false);
        long lastDownloadTime = prefs.getLong("firebase_last_sync_with_download_time", 0L);
        // 8035200000 ms = 93 × 86,400,000 ms. Outside a running sync, if there was no first sync
        // or the download is stale, only the node key is stored and the activity gets event 105
        // with the device count. Otherwise the device is marked synchronized with its count, key
        // and name.
        if (!owner.syncInProgress && (!syncedFirstTime || lastDownloadTime < System.currentTimeMillis() - 8035200000L)) { // last download older than 93 days
            SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(owner.activity).edit();
            editor.putString("firebase_device_node_key", nodeKey);
            editor.apply();
            ((ValueCallback) owner.activity).onValueChanged(105, SyncFragment.devices.size(), 0);
        } else {
            SharedPreferences.Editor editor = AppContext.appPrefs.getSharedPreferences(owner.activity).edit();
            editor.putBoolean("firebase_device_synchronized", true);
            editor.putInt("firebase_user_devices_number", SyncFragment.devices.size());
            editor.putString("firebase_device_node_key", nodeKey);
            editor.putString("firebase_device_name", ((Device) SyncFragment.devices.get(deviceIndex)).getDeviceName());
            editor.apply();
        }
        // Runs on both paths above and is posted to the UI thread.
        DeviceListAdapter resetSyncPartners = new DeviceListAdapter(owner, owner.activity, SyncFragment.devices, deviceIndex);
        owner.activity.runOnUiThread(new ResetChipsRunnable(this, count, resetSyncPartners, 5));
    }

    @Override
    public void onCancelled(DatabaseError error) {
        UserActivity.handleDatabaseError(((SyncFragment) ((BackgroundTask) this.extra).target).activity, error);
    }

    /**
     * Takes the first buffer in size order that is long enough, so it may be longer than size and
     * still hold old bytes. It leaves both lists and the byte total. If none is large enough, a
     * new array of exactly size is returned.
     */
    public synchronized byte[] get(int size) {
        for (int i = 0; i < ((ArrayList) this.extra).size(); i++) {
            byte[] buffer = (byte[]) ((ArrayList) this.extra).get(i);
            if (buffer.length >= size) {
                this.count -= buffer.length;
                ((ArrayList) this.extra).remove(i);
                ((ArrayList) this.target).remove(buffer);
                return buffer;
            }
        }

        return new byte[size];
    }

    /**
     * Kind 5. target is the stack of levels, extra their int indices, and count the top level
     * (levels 0 to count). A ROOT-tagged TypeInfo adds "[index]" unless the index is -1. Any other
     * TypeInfo adds ".name" for a non-negative field index. Every other element except
     * Markers.NONE adds "['element']". Example: count 1, with level 0 ROOT-tagged at index 2 and
     * level 1 the string "key", gives "$[2]['key']".
     */
    /* Left out: jxl string-table writer, androidx core ComplexColor/gradient inflation, appcompat image tint helper, kotlinx.serialization path and Play Services lifecycle-fragment internals (served ones do this themselves; the others are not served); no app path reaches them.
    public String getPath() {
        StringBuilder path = new StringBuilder("$");
        int depth = this.count + 1;

        for (int i = 0; i < depth; i++) {
            Object element = ((Object[]) this.target)[i];
            if (element instanceof TypeInfo) {
                TypeInfo typeInfo = (TypeInfo) element;
                boolean isRoot = ObjectsHelper.equal(typeInfo.getClassDescriptor(), TypeTags.ROOT);
                int[] indices = (int[]) this.extra;
                if (isRoot) {
                    if (indices[i] != -1) {
                        path.append("[");
                        path.append(((int[]) this.extra)[i]);
                        path.append("]");
                    }
                } else {
                    int fieldIndex = indices[i];
                    if (fieldIndex >= 0) {
                        path.append(".");
                        path.append(typeInfo.getParameterName(fieldIndex));
                    }
                }
            } else if (element != Markers.NONE) {
                path.append("['");
                path.append(element);
                path.append("']");
            }
        }
        return path.toString();
    }
    */

    @Override
    public String toString() {
        switch (this.kind) {
            /* Left out: kind 5 is the kotlinx.serialization JSON path (not served); no app path reaches it.
            case 5:
                return getPath();
            */
            default:
                return super.toString();
        }
    }

    /**
     * Only a holder without a shader can be stateful, and only through its color state list.
     */
    public boolean isStateful() {
        if ((Shader) this.target == null) {
            ColorStateList colorStateList = (ColorStateList) this.extra;
            if (colorStateList != null && colorStateList.isStateful()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Kind 1. An existing drawable wins over the one named at typed-array index 1. The tint list
     * comes from index 2 and the tint mode from index 3 (-1 when absent). The typed array is
     * recycled even if a step throws.
     */
    /* Left out: jxl string-table writer, androidx core ComplexColor/gradient inflation, appcompat image tint helper, kotlinx.serialization path and Play Services lifecycle-fragment internals (served ones do this themselves; the others are not served); no app path reaches them.
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        ImageView imageView = (ImageView) this.target;
        Context context = imageView.getContext();
        int[] styleable = ImageViewAttrs.ATTRS_IMAGE;
        StyleAttributes styleAttributes = StyleAttributes.obtain(defStyleAttr, 0, context, attrs, styleable);
        TypedArray typedArray = (TypedArray) styleAttributes.typedArray;
        ViewAttributeUtils.saveAttributeData(imageView, imageView.getContext(), styleable, attrs, (TypedArray) styleAttributes.typedArray, defStyleAttr);

        try {
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                int resourceId = typedArray.getResourceId(1, -1);
                if (resourceId != -1) {
                    drawable = ObjectsHelper.getDrawable(imageView.getContext(), resourceId);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }

            if (drawable != null) {
                ThumbTintMapper.prepare(drawable);
            }

            if (typedArray.hasValue(2)) {
                imageView.setImageTintList(styleAttributes.getTintList(2));
            }

            if (typedArray.hasValue(3)) {
                imageView.setImageTintMode(ThumbTintMapper.toMode(typedArray.getInt(3, -1), null));
            }
        } finally {
            styleAttributes.recycle();
        }

    }
    */

    /**
     * Null buffers and buffers over 4096 bytes are not pooled. target keeps age order, extra keeps
     * size order through binary-search insertion, and count holds the byte total. Example: 3000
     * bytes pooled plus 2000 added gives 5000, so the oldest buffers go until at most 4096 remain.
     * No pooled buffer exceeds 4096, so the one just added is never evicted.
     */
    public synchronized void add(byte[] buffer) {
        if (buffer != null && buffer.length <= 4096) {
            ((ArrayList) this.target).add(buffer);
            int index = Collections.binarySearch((ArrayList) this.extra, buffer, COMPARATOR);
            if (index < 0) {
                index = -index - 1;
            }

            ((ArrayList) this.extra).add(index, buffer);
            this.count += buffer.length;
            synchronized (this) {
                // drop the oldest buffers while the pool is over its limit
                while (this.count > 4096) {
                    byte[] oldest = (byte[]) ((ArrayList) this.target).remove(0);
                    ((ArrayList) this.extra).remove(oldest);
                    this.count -= oldest.length;
                }

            }
        }

    }

    /**
     * Resource id 0 clears the image. In both cases the tint is reapplied afterwards.
     */
    /* Left out: jxl string-table writer, androidx core ComplexColor/gradient inflation, appcompat image tint helper, kotlinx.serialization path and Play Services lifecycle-fragment internals (served ones do this themselves; the others are not served); no app path reaches them.
    public void setImageResource(int resourceId) {
        ImageView imageView = (ImageView) this.target;
        if (resourceId != 0) {
            Drawable drawable = ObjectsHelper.getDrawable(imageView.getContext(), resourceId);
            if (drawable != null) {
                ThumbTintMapper.prepare(drawable);
            }

            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageDrawable(null);
        }

        this.applySupportTint();
    }
    */

    /**
     * Writes the strings in target as a first table chunk, then as many continuation chunks as
     * needed, and the offset table last, because its positions are filled while the chunks are
     * built. Each string record costs 2 bytes per char plus 3.
     */
    /* Left out: jxl string-table writer, androidx core ComplexColor/gradient inflation, appcompat image tint helper, kotlinx.serialization path and Play Services lifecycle-fragment internals (served ones do this themselves; the others are not served); no app path reaches them.
    public void writeStringTable(ValidationSink sink)
    {
        int count = this.count;
        ArrayList strings = (ArrayList) this.target;
        int size = strings.size();
        NetworkConfig stringType = NetworkConfig.STRING_TYPE;
        ChunkBuilder stringTable = new ChunkBuilder(stringType);
        stringTable.count = count;
        stringTable.size = size;
        stringTable.totalSize = 0;
        stringTable.texts = new ArrayList(50);
        stringTable.lengths = new ArrayList(50);
        int stringCount = strings.size();
        NetworkConfig intType = NetworkConfig.INT_TYPE;
        OffsetTable stringTableOffsetTable = new OffsetTable(intType);
        stringTableOffsetTable.index = 0;
        stringTableOffsetTable.count = stringCount;
        // step is ceil(n / 128) and slotCount is ceil(n / step), so there are at most 128 entries.
        // For 300 strings, step is 3 and indices 0, 3 … 297 fill all 100 slots. With no strings
        // step is 0, but the loops never run, so there is no division by zero.
        int bucketCount = (stringCount + 127) / 128;
        int slotCount;
        if (bucketCount != 0) {
            slotCount = (stringCount + bucketCount - 1) / bucketCount;
        } else {
            slotCount = 0;
        }
        stringTableOffsetTable.positions = new int[slotCount];
        stringTableOffsetTable.sizes = new int[slotCount];
        stringTableOffsetTable.index = 0;
        stringCount += 127;
        // every step-th string gets an entry in the offset table
        int step = stringCount / 128;
        Iterator iterator = strings.iterator();
        String text = null;
        int remaining = 0;
        int index = 0;
        while (iterator.hasNext() && remaining == 0)
        {
            text = (String) iterator.next();
            int recordOffset = stringTable.totalSize + 12;
            ArrayList texts = stringTable.texts;
            int recordSize = text.length() * 2 + 3;
            // A string that arrives once the chunk holds 8211 bytes or more is deferred whole. An
            // empty one gets -1, so the loop still stops and the continuation path runs.
            if (stringTable.totalSize >= 8211)
            {
                remaining = text.length() > 0 ? text.length() : -1;
            }
            else
            {
                ArrayList lengths = stringTable.lengths;
                int length = text.length();
                lengths.add(new Integer(length));
                int totalSize = stringTable.totalSize;
                if (recordSize + totalSize < 8216)
                {
                    texts.add(text);
                    stringTable.totalSize += recordSize;
                    remaining = 0;
                }
                else
                {
                    // Splits a string that does not fit, keeping the byte count even. At totalSize
                    // 8200 with 10 chars, 13 becomes 12, 6 chars fit, totalSize becomes 8215 and 4
                    // chars remain. Below 8211, at least one char always fits.
                    int available = 8213 - totalSize;
                    if (available % 2 != 0) {
                        available = 8212 - totalSize;
                    }
                    int fitting = available / 2;
                    texts.add(text.substring(0, fitting));
                    stringTable.totalSize = fitting * 2 + 3 + stringTable.totalSize;
                    remaining = text.length() - fitting;
                }
            }
            if (index % step == 0)
            {
                // The stream position is where the open chunk will start, since nothing is written
                // until that chunk is. recordOffset adds the record's place within the chunk;
                // sizes keeps that in-chunk offset alone.
                int position = sink.stream.getPosition();
                int[] positions = stringTableOffsetTable.positions;
                int slot = stringTableOffsetTable.index;
                positions[slot] = position + recordOffset;
                stringTableOffsetTable.sizes[slot] = recordOffset;
                stringTableOffsetTable.index = slot + 1;
            }
            index++;
        }
        sink.write(stringTable);
        if ((remaining != 0) || (iterator.hasNext()))
        {
            StringChunkEncoder chunk = writeStringChunks(text, remaining, sink);
            while (iterator.hasNext())
            {
                String nextText = (String) iterator.next();
                // Continuation chunks count offsets from 4 instead of 12, and every limit below is
                // 8 higher than in the first chunk. Measured from the chunk start, the limits
                // therefore line up.
                int recordOffset = chunk.totalSize + 4;
                ArrayList chunkStrings = chunk.strings;
                int recordSize = nextText.length() * 2 + 3;
                int left;
                if (chunk.totalSize >= 8219)
                {
                    left = nextText.length();
                }
                else
                {
                    ArrayList chunkOffsets = chunk.offsets;
                    int length = nextText.length();
                    chunkOffsets.add(new Integer(length));
                    int totalSize = chunk.totalSize;
                    if (recordSize + totalSize < 8224)
                    {
                        chunkStrings.add(nextText);
                        chunk.totalSize += recordSize;
                        left = 0;
                    }
                    else
                    {
                        int available = 8221 - totalSize;
                        if (available % 2 != 0) {
                            available = 8220 - totalSize;
                        }
                        int fitting = available / 2;
                        chunkStrings.add(nextText.substring(0, fitting));
                        chunk.totalSize = fitting * 2 + 3 + chunk.totalSize;
                        left = nextText.length() - fitting;
                    }
                }
                if (index % step == 0)
                {
                    int position = sink.stream.getPosition();
                    int[] positions = stringTableOffsetTable.positions;
                    int slot = stringTableOffsetTable.index;
                    positions[slot] = position + recordOffset;
                    stringTableOffsetTable.sizes[slot] = recordOffset;
                    stringTableOffsetTable.index = slot + 1;
                }
                index++;
                // A split string closes the current chunk, and its tail starts the next ones.
                if (left != 0)
                {
                    sink.write(chunk);
                    chunk = writeStringChunks(nextText, left, sink);
                }
            }
            sink.write(chunk);
        }
        sink.write(stringTableOffsetTable);
    }
    */

    /**
     * A duplicate tag is reported and the existing callback is kept. Once created (count above 0),
     * a late callback is registered through a RegisterRunnable posted to the main looper. The 59
     * is the length of the two fixed message parts, 27 and 32 characters.
     */
    /* Left out: jxl string-table writer, androidx core ComplexColor/gradient inflation, appcompat image tint helper, kotlinx.serialization path and Play Services lifecycle-fragment internals (served ones do this themselves; the others are not served); no app path reaches them.
    public void putCallback(String tag, LifecycleListener callback) {
        Map callbacks = (Map) this.target;
        if (callbacks.containsKey(tag)) {
            int length = tag.length();
            ErrorHelper.reportIllegalArgument(StringHelper.concat(new StringBuilder(length + 59), "LifecycleCallback with tag ", tag, " already added to this fragment."));
        } else {
            callbacks.put(tag, callback);
            if (this.count > 0) {
                new zzg(Looper.getMainLooper()).post(new RegisterRunnable(this, callback, tag, 8));
            }

        }
    }
    */

    /**
     * Each callback gets the sub-bundle saved under its own tag, or null when there is no saved
     * state.
     */
    /* Left out: jxl string-table writer, androidx core ComplexColor/gradient inflation, appcompat image tint helper, kotlinx.serialization path and Play Services lifecycle-fragment internals (served ones do this themselves; the others are not served); no app path reaches them.
    public void dispatchCreate(Bundle savedState) {
        // count holds the lifecycle state, 1 once created
        this.count = 1;
        this.extra = savedState;
        Iterator iterator = ((Map) this.target).entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Bundle callbackState = savedState != null ? savedState.getBundle((String) entry.getKey()) : null;
            ((LifecycleListener) entry.getValue()).onCreate(callbackState);
        }
    }
    */

    /**
     * Mirrors dispatchCreate: each callback writes a fresh bundle that is stored under its tag. A
     * null outState saves nothing.
     */
    /* Left out: jxl string-table writer, androidx core ComplexColor/gradient inflation, appcompat image tint helper, kotlinx.serialization path and Play Services lifecycle-fragment internals (served ones do this themselves; the others are not served); no app path reaches them.
    public void dispatchSaveInstanceState(Bundle outState) {
        if (outState != null) {
            Iterator iterator = ((Map) this.target).entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Bundle callbackState = new Bundle();
                ((LifecycleListener) entry.getValue()).onSaveInstanceState(callbackState);
                outState.putBundle((String) entry.getKey(), callbackState);
            }
        }

    }
    */
}
