package unnamed;

public final class FadeAnimationState {
    public int fadeDuration;
    public int baseFadeOutDuration;
    public float startAlpha;
    public float endAlpha;
    public long startTime;
    public long endTime;
    public long fadeStartTime;
    public float fadeFactor;
    public int fadeOutDuration;

    // Rises to 0.5 after startTime; once fadeStartTime is set and reached, moves from (1 - fadeFactor) up to 1
    public final float computeAlpha(long time) {
        if (time < startTime) {
            return 0;
        }
        // A negative fadeStartTime keeps the first phase indefinitely.
        if (fadeStartTime < 0 || time < fadeStartTime) {
            // Example: fadeDuration 200 and 100 ms after startTime gives 0.5 * 0.5 = 0.25.
            return 0.5f * x72.b((time - startTime) / (float) fadeDuration, 0.0f, 1.0f);
        }
        return (1 - fadeFactor) + fadeFactor * x72.b((time - fadeStartTime) / (float) fadeOutDuration, 0.0f, 1.0f);
    }
}
