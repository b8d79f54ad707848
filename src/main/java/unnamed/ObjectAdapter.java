package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.Trace;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.datastore.core.CorruptionException;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotor.easybudget.R;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

/**
 * Each constructor stores a different kind of target and sets `type`; each method casts `target`
 * to the class it needs, so a method called on an instance built for another kind throws
 * ClassCastException.
 */
public class ObjectAdapter implements com.android.billingclient.api.ProductDetailsResponseListener {
  public static ObjectAdapter EMPTY;

  public final int type;
  public final Object target;

  public ObjectAdapter(Object object, int type) {
    this.type = type;
    this.target = object;
  }

  /* Left out: androidx sqlite helper wrapper and core insets-controller wrapper (the served libraries do this themselves); no app path reaches them.
  /**
   * getClass() throws NullPointerException on a null helper before it is stored.
   *\/
  public ObjectAdapter(DatabaseOpenHelper helper) {
    this.type = 22;
    helper.getClass();
    this.target = helper;
  }

  public ObjectAdapter(View view) {
    this.type = 20;

    // From API 30 the view is wrapped in KeyboardHidingView with itself as anchor; older levels
    // use DelegatingCallback. Both cases use type 20.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      KeyboardHidingView controller = new KeyboardHidingView(view);
      controller.anchorView = view;
      this.target = controller;
    } else {
      this.target = new DelegatingCallback(view);
    }
  }
  */

  /**
   * Backs getOrCreate, remove and removeMatching; LinkedHashMap keeps tokens in insertion order,
   * so removeMatching returns them in the order they were added.
   */
  public ObjectAdapter() {
    this.type = 21;
    this.target = new LinkedHashMap();
  }

  /* Left out: Play Billing, Cronet flags, WorkManager run tokens, DataStore, appcompat menu, recyclerview/NestedScrollView, Firebase Sessions, webkit boundary, kotlinx.serialization and biometric internals (not served, or internals the served library does itself); no app path reaches them.
  public ObjectAdapter(DelegatingCallback callback) {
    this.type = 11;
    this.target = (zzbw) callback.payload;
  }
  */

  public ObjectAdapter(Activity activity) {
    this.type = 19;
    ShowcaseLayout layout = new ShowcaseLayout(activity);
    layout.showcaseX = -1;
    layout.showcaseY = -1;
    layout.showcaseRadius = -1f;
    // A ViewGroup skips onDraw by default; this turns drawing on, and clickable lets the overlay
    // consume touches meant for views beneath it.
    layout.setWillNotDraw(false);
    layout.setClickable(true);

    layout.backgroundPaint = new Paint();
    layout.backgroundPaint.setColor(
        layout.getContext().getColor(R.color.black_semi_transparent_extra_dark));

    layout.holePaint = new Paint();
    layout.holePaint.setColor(Color.TRANSPARENT);
    // CLEAR erases the pixels it draws over, so shapes drawn with this paint cut a transparent
    // hole through the dimmed background.
    layout.holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    layout.holePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

    GradientDrawable backgroundDrawable = new GradientDrawable();
    backgroundDrawable.setCornerRadius(AppUtils.adsConsentCountM);
    backgroundDrawable.setColor(
        layout.getContext().getColor(R.color.black_semi_transparent_dark));

    layout.titleView = new TextView(layout.getContext());
    layout.titleView.setId(View.generateViewId());
    layout.titleView.setTextColor(Color.WHITE);
    // The title is 22sp and scales with the user's font setting.
    layout.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
    layout.titleView.setTypeface(null, Typeface.BOLD);
    layout.titleView.setPadding(
        AppUtils.adsConsentCountM, AppUtils.adsConsentCountM, AppUtils.adsConsentCountM, AppUtils.adsConsentCountM);
    layout.titleView.setGravity(Gravity.CENTER);
    layout.titleView.setBackground(backgroundDrawable);

    RelativeLayout.LayoutParams titleLayoutParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    titleLayoutParams.setMarginStart(AppUtils.adsConsentCountM);
    titleLayoutParams.setMarginEnd(AppUtils.adsConsentCountM);
    layout.addView(layout.titleView, titleLayoutParams);

    GradientDrawable contentBackground = new GradientDrawable();
    contentBackground.setCornerRadius(AppUtils.adsConsentCountM);
    contentBackground.setColor(
        layout.getContext().getColor(R.color.black_semi_transparent_dark));

    layout.contentView = new TextView(layout.getContext());
    layout.contentView.setId(View.generateViewId());
    layout.contentView.setTextColor(Color.WHITE);
    layout.contentView.setPadding(
        AppUtils.adsConsentCountM, AppUtils.adsConsentCountM, AppUtils.adsConsentCountM, AppUtils.adsConsentCountM);
    layout.contentView.setGravity(Gravity.CENTER);
    layout.contentView.setBackground(contentBackground);

    RelativeLayout.LayoutParams contentLayoutParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    contentLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // The content sits under the title; the title needs its generated id first.
    contentLayoutParams.addRule(RelativeLayout.BELOW, layout.titleView.getId());
    contentLayoutParams.topMargin = AppUtils.adsConsentCountK;
    contentLayoutParams.setMarginStart(AppUtils.adsConsentCountM);
    contentLayoutParams.setMarginEnd(AppUtils.adsConsentCountM);
    layout.addView(layout.contentView, contentLayoutParams);

    // Runs after both text views are attached.
    layout.reset();

    this.target = layout;
  }

  /**
   * Validates the version string first. A flag whose constrainedValues is non-empty ends in a
   * RuntimeException, rethrown as IllegalArgumentException naming that flag's key.
   */
  /* Left out: Play Billing, Cronet flags, WorkManager run tokens, DataStore, appcompat menu, recyclerview/NestedScrollView, Firebase Sessions, webkit boundary, kotlinx.serialization and biometric internals (not served, or internals the served library does itself); no app path reaches them.
  public static ObjectAdapter resolveFlags(HttpFlags flagSet, String versionString, boolean strictParsing) {
    TraceSections.begin("Cronet ResolvedFlags#resolve");
    ObjectAdapter cronetBoolFlags;

    try {
      validateVersion(versionString);

      HashMap boolFlags = new HashMap();
      for (Map.Entry<String, HttpFlag> entry :
          ((Map<String, HttpFlag>) Collections.unmodifiableMap(flagSet.flagMap)).entrySet()) {
        try {
          Iterator iterator = entry.getValue().constrainedValues.iterator();
          if (iterator.hasNext()) {
            if (iterator.next() != null) {
              throw new ClassCastException();
            }
            if (!strictParsing) {
              throw null;
            }
            throw null;
          }
        } catch (RuntimeException e) {
          throw new IllegalArgumentException(
              "Unable to resolve HTTP flag `" + entry.getKey() + "`", e);
        }
      }
      cronetBoolFlags = new ObjectAdapter(boolFlags, 16);
    } catch (Throwable throwable) {
      try {
        Trace.endSection();
      } catch (Throwable closeThrowable) {
        throwable.addSuppressed(closeThrowable);
      }
      throw throwable;
    }
    Trace.endSection();
    return cronetBoolFlags;
  }
  */

  /**
   * With a null instance, report() is called and null is returned if it returns.
   */
  /* Left out: Play Billing, Cronet flags, WorkManager run tokens, DataStore, appcompat menu, recyclerview/NestedScrollView, Firebase Sessions, webkit boundary, kotlinx.serialization and biometric internals (not served, or internals the served library does itself); no app path reaches them.
  public static ObjectAdapter ofInstance(Object instance) {
    if (instance != null) {
      return new ObjectAdapter(instance, 2);
    }
    Preconditions.report("instance cannot be null");
    return null;
  }
  */

  /**
   * Each dot-separated token must parse as an int: "1.2.3" passes, "1.x" and "" fail.
   * StringTokenizer skips empty tokens, so "1..2" passes. A null string fails too, and every
   * failure is rethrown as IllegalArgumentException.
   */
  public static void validateVersion(String versionString) {
    try {
      if (versionString.isEmpty()) {
        throw new IllegalArgumentException("Version string is empty");
      }
      StringTokenizer tokenizer = new StringTokenizer(versionString, ".");
      int tokenCount = tokenizer.countTokens();
      int[] parts = new int[tokenCount];
      for (int i = 0; i < tokenCount; i++) {
        parts[i] = Integer.parseInt(tokenizer.nextToken());
      }
    } catch (RuntimeException e) {
      throw new IllegalArgumentException(
          StringUtils.concat(
              "Unable to parse HTTP flags version string: `", versionString, "`"),
          e);
    }
  }

  /* Left out: Play Billing, Cronet flags, WorkManager run tokens, DataStore, appcompat menu, recyclerview/NestedScrollView, Firebase Sessions, webkit boundary, kotlinx.serialization and biometric internals (not served, or internals the served library does itself); no app path reaches them.
  public void enableAlgorithmicDarkening() {
    ((WebSettingsBoundaryInterface) this.target).setAlgorithmicDarkeningAllowed(true);
  }
  */

  /**
   * 2 is WebSettings FORCE_DARK_ON.
   */
  /* Left out: Play Billing, Cronet flags, WorkManager run tokens, DataStore, appcompat menu, recyclerview/NestedScrollView, Firebase Sessions, webkit boundary, kotlinx.serialization and biometric internals (not served, or internals the served library does itself); no app path reaches them.
  public void forceDark() {
    ((WebSettingsBoundaryInterface) this.target).setForceDark(2);
  }
  */

  /**
   * Repeated calls with an equal id return the same token. Not synchronized.
   */
  /* Left out: Play Billing, Cronet flags, WorkManager run tokens, DataStore, appcompat menu, recyclerview/NestedScrollView, Firebase Sessions, webkit boundary, kotlinx.serialization and biometric internals (not served, or internals the served library does itself); no app path reaches them.
  public RunToken getOrCreate(WorkRunId uuid) {
    LinkedHashMap<WorkRunId, RunToken> map = (LinkedHashMap<WorkRunId, RunToken>) this.target;
    RunToken migrationHandler = map.get(uuid);
    if (migrationHandler == null) {
      migrationHandler = new RunToken(uuid);
      map.put(uuid, migrationHandler);
    }
    return migrationHandler;
  }

  @Override
  public FileChannel openChannel() throws IOException {
    ParcelFileDescriptor pfd = (ParcelFileDescriptor) this.target;
    // getStatSize() returns -1 when the descriptor is not a regular file. The descriptor is then
    // closed and null returned, so callers must handle null.
    if (pfd.getStatSize() != -1) {
      return new ParcelFileDescriptor.AutoCloseInputStream(pfd).getChannel();
    }
    pfd.close();
    LogUtils.warn("Not a file: ".concat(String.valueOf(pfd)));
    return null;
  }

  @Override
  public void execute(TaggedHolder holder) {
    SyncWorker result = (SyncWorker) this.target;
    result.executor.execute(new MainThreadRunnable(18, this, holder));
  }

  @Override
  public Object handleCorruption(CorruptionException corruptionException) {
    return ((CachePolicy) this.target).invoke(corruptionException);
  }

  @Override
  public boolean onItemSelected(SelectableItem menu, MenuItem menuItem) {
    return false;
  }

  @Override
  public int getStartMargin(View view) {
    ViewGroup.MarginLayoutParams marginLayoutParams =
        (RecyclerLayoutParams) view.getLayoutParams();
    // Start edge is the decorated left minus the left margin.
    return ListLayoutManager.decoratedLeft(view) - marginLayoutParams.leftMargin;
  }
  */

  /** The store's plan prices (ResultMapper.queryProducts): ProductInfo by "productId:period". */
  @Override
  public void onProductDetailsResponse(com.android.billingclient.api.BillingResult status, List<com.android.billingclient.api.ProductDetails> availabilityData) {
    TaskCompletionSource completionSource = (TaskCompletionSource) this.target;

    // Notify caller if there was a data error (status not OK)
    if (status.getResponseCode() != 0) {
      completionSource.trySetResult(status);
    }

    for (com.android.billingclient.api.ProductDetails availabilityGroup : availabilityData) {
      List<com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails> availability = availabilityGroup.getSubscriptionOfferDetails();
      String groupName = availabilityGroup.getProductId();
      int availabilitySize = availability.size();

      for (int i = 0; i < availabilitySize; i++) {
        com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails availabilityItem = availability.get(i);
        List<com.android.billingclient.api.ProductDetails.PricingPhase> availabilityDetails = availabilityItem.getPricingPhases().getPricingPhaseList();
        // Assumes every offer has at least one pricing phase; an empty list throws
        // IndexOutOfBoundsException, which is not caught.
        com.android.billingclient.api.ProductDetails.PricingPhase firstDetail = availabilityDetails.get(0);
        String productId = firstDetail.getBillingPeriod();
        String currency = firstDetail.getPriceCurrencyCode();
        long rawAmount = firstDetail.getPriceAmountMicros();
        String priceType = firstDetail.getFormattedPrice();
        // Group "pro" with product "p1" gives key "pro:p1".
        String key = groupName + ":" + productId;

        HashMap values = ResultMapper.DEFAULT;
        // A cached single-phase entry is kept. Multi-phase offers are always rebuilt.
        if (values.get(key) != null && availabilityDetails.size() == 1) {
          continue;
        }

        try {
          ProductInfo newPriceParams = new ProductInfo();
          newPriceParams.productId = groupName;

          // Create price params depending on if there is a discount or not
          if (availabilityDetails.size() > 1) {
            com.android.billingclient.api.ProductDetails.PricingPhase discountDetails = availabilityDetails.get(1);
            newPriceParams.discountedPrice = discountDetails.getFormattedPrice();
            newPriceParams.priceAmount = newPriceParams.discountedAmount = discountDetails.getPriceAmountMicros() / 1E06;
            newPriceParams.currencyCode = discountDetails.getPriceCurrencyCode();
            newPriceParams.onSale = true;
            newPriceParams.originalAmount = rawAmount / 1E06;
            newPriceParams.originalPrice = priceType;
          } else {
            newPriceParams.originalPrice = newPriceParams.discountedPrice = priceType;
            newPriceParams.priceAmount = newPriceParams.originalAmount = newPriceParams.discountedAmount = rawAmount / 1E06;
            newPriceParams.currencyCode = currency;
            newPriceParams.onSale = false;
          }

          // Cache price params and offer
          values.put(key, newPriceParams);
          ResultMapper.offerDetails.put(key, availabilityItem);
        } catch (NumberFormatException e) {
          // Store empty entries if parsing fails
          values.put(key, null);
          ResultMapper.offerDetails.put(key, null);
        }
      }
      // A later response overwrites the group stored under the same name.
      ResultMapper.productDetails.put(groupName, availabilityGroup);
    }

    // Notify caller data is ready
    completionSource.trySetResult(status);
  }

  /* Left out: Play Billing, Cronet flags, WorkManager run tokens, DataStore, appcompat menu, recyclerview/NestedScrollView, Firebase Sessions, webkit boundary, kotlinx.serialization and biometric internals (not served, or internals the served library does itself); no app path reaches them.
  @Override
  public int getItemCount() {
    return ((ListLayoutManager) this.target).getLeftPadding();
  }

  @Override
  public Object get() {
    int localType = this.type;
    Object result = this.target;

    // Type 2 returns the target itself. Type 4 expects another ObjectAdapter wrapping a Context.
    // Any other type treats the target as a FlowHolder.
    switch (localType) {
      case 2:
        return result;
      case 4:
        return new ContextHolder((Context) ((ObjectAdapter) result).target);
      default:
        return new EventSessionSerializer((EventFactory) ((FlowHolder) result).get());
    }
  }

  @Override
  public DataStream createStream(String s) {
    // Throws NullPointerException for a null name before the stream is created.
    s.getClass();
    return new HelperStream(((DatabaseOpenHelper) this.target).getDelegate());
  }
  */

  /* Left out: library web-bridge callback (the holder class is not served); nothing in the app calls it.
  public void setDismissLabel(String label) {
    ((ExtraHolder) this.target).showToast(label);
  }
  */

  /* Left out: Play Billing, Cronet flags, WorkManager run tokens, DataStore, appcompat menu, recyclerview/NestedScrollView, Firebase Sessions, webkit boundary, kotlinx.serialization and biometric internals (not served, or internals the served library does itself); no app path reaches them.
  @Override
  public int getScrollRange() {
    ListLayoutManager layoutManager = (ListLayoutManager) this.target;
    return layoutManager.width - layoutManager.getRightPadding();
  }

  @Override
  public boolean fling(float velocityY) {
    // Zero velocity leaves any running scroll alone. Otherwise the current animation is aborted
    // before the new fling, and velocity is truncated to int.
    if (velocityY == 0.0f) {
      return false;
    }
    stopScroll();
    ((NestedScrollView) this.target).fling((int) velocityY);
    return true;
  }
  */

  /* Left out: library web-bridge callback (the holder class is not served); nothing in the app calls it.
  public void setProperty(String property, String value) {
    ((ExtraHolder) this.target).shareFile(property, value);
  }
  */

  /* Left out: Play Billing, Cronet flags, WorkManager run tokens, DataStore, appcompat menu, recyclerview/NestedScrollView, Firebase Sessions, webkit boundary, kotlinx.serialization and biometric internals (not served, or internals the served library does itself); no app path reaches them.
  @Override
  public View getChildAt(int index) {
    return ((ListLayoutManager) this.target).childAt(index);
  }

  @Override
  public void onMenuUpdated(SelectableItem menuItem) {
    ToolbarHost window = (ToolbarHost) this.target;
    // If the toolbar menu is showing, the panel is closed. Otherwise it opens only when
    // onPreparePanel accepts.
    if (window.decorToolbar.toolbarView.isMenuShowing()) {
      window.callback.onPanelClosed(108, menuItem);
    } else {
      Window.Callback callback = window.callback;
      if (callback.onPreparePanel(0, null, menuItem)) {
        callback.onMenuOpened(108, menuItem);
      }
    }
  }

  @Override
  public int getEndMargin(View view) {
    ViewGroup.MarginLayoutParams marginLayoutParams =
        (RecyclerLayoutParams) view.getLayoutParams();
    return ListLayoutManager.decoratedRight(view) + marginLayoutParams.rightMargin;
  }

  @Override
  public float getVerticalScrollFactor() {
    // Negated, so the sign is the reverse of the compat factor.
    return -((NestedScrollView) this.target).getVerticalScrollFactorCompat();
  }

  @Override
  public void stopScroll() {
    ((NestedScrollView) this.target).mScroller.abortAnimation();
  }

  public String toJson(Object typeOfSrc) {
    StringWriter stringWriter = new StringWriter();
    try {
      JsonSettings gson = (JsonSettings) this.target;
      JsonEncoder jsonSink =
          new JsonEncoder(
              stringWriter,
              gson.indent,
              gson.htmlSafe,
              gson.serializeNulls,
              gson.lenient);
      jsonSink.write(typeOfSrc);
      jsonSink.finish();
      jsonSink.out.flush();
    } catch (IOException e) {
    }
    return stringWriter.toString();
  }

  @Override
  public void onAuthenticationError(AuthFailure availabilityResponse) {
    SyncWorker result = (SyncWorker) this.target;
    result.showSyncError(
        availabilityResponse.error,
        "Retrieve device list",
        result.context.getString(R.string.error_authentication));
  }

  public WebProfile getProfile(String profileName) {
    // Fails before the profile store is touched when multi-profile is unsupported.
    if (!WebFeatures.multiProfile.isSupported()) {
      throw WebFeatures.unsupported();
    }
    return new WebProfile(
        (ProfileBoundaryInterface)
            BoundaryUtils.castTo(
                ProfileBoundaryInterface.class,
                ((ProfileStoreBoundaryInterface) this.target)
                    .getOrCreateProfile(profileName)));
  }

  public void zoomAt(float scaleFactor, float focusX, float focusY) {
    ZoomController zoomController = (ZoomController) this.target;
    // Zooming in is allowed only while below maxScale; zooming out is always allowed. The check
    // runs before scaling, so scale 2.9 with max 3 and factor 1.2 ends at 3.48.
    if (zoomController.getScale() < zoomController.maxScale || scaleFactor < 1.0f) {
      zoomController.matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
      zoomController.applyMatrix();
    }
  }

  public RunToken remove(WorkRunId workRunId) {
    // Throws NullPointerException on a null id.
    workRunId.getClass();
    return (RunToken)
        ((LinkedHashMap)
                this.target)
            .remove(workRunId);
  }
  */

  /**
   * Matches are collected first and removed afterward; removing during the entrySet loop would
   * throw ConcurrentModificationException. Returns an empty list when nothing matches.
   */
  /* Left out: Play Billing, Cronet flags, WorkManager run tokens, DataStore, appcompat menu, recyclerview/NestedScrollView, Firebase Sessions, webkit boundary, kotlinx.serialization and biometric internals (not served, or internals the served library does itself); no app path reaches them.
  public List removeMatching(String name) {
    name.getClass();
    LinkedHashMap map = (LinkedHashMap) this.target;
    LinkedHashMap linkedHashMap = new LinkedHashMap();
    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
      if (ArrayUtils.areEqual(((WorkRunId) entry.getKey()).specId, name)) {
        linkedHashMap.put(entry.getKey(), entry.getValue());
      }
    }
    for (WorkRunId key : (Set<WorkRunId>) linkedHashMap.keySet()) {
      map.remove(key);
    }
    return CollectionUtils.toList(linkedHashMap.values());
  }

  public void removeChildAt(int index) {
    RecyclerView recyclerView = (RecyclerView) this.target;
    View child = recyclerView.getChildAt(index);
    // Detach callbacks run only for an existing child; removeViewAt is called in either case.
    if (child != null) {
      recyclerView.dispatchChildDetached(child);
      child.clearAnimation();
    }
    recyclerView.removeViewAt(index);
  }
  */
}
