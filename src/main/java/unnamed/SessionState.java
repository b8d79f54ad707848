/*
 * Plain mutable holder: every instance field is public and stays null or zero until a caller
 * assigns it. Only DEFAULT_SCHEDULER is set, once per class load, from LoggerFactory.create(), and
 * it is shared by all instances.
 */
package unnamed;

import java.util.ArrayList;
import java.util.TreeSet;

public final class SessionState {
    public Viewport viewport;
    public ConfigHolder textureCache;
    public Layer[] layers;
    public ArrayList pending;
    public ArrayList completed;
    public ArrayList failed;
    public ArrayList listeners;
    public int offsetX;
    public int offsetY;
    public SessionConfig config;
    public Result pathCache;
    public DataValidationBatch filterChain;
    public ArrayList observers;
    public ValidationSink renderer;
    public TreeSet dirtyRegions;
    public ItemCollection brush;
    public Cursor cursor;

    public static final Logger2 DEFAULT_SCHEDULER = LoggerFactory.create();
}
