package unnamed;

public final class ToggleCallback implements ScopedMarker {

    public final SummaryFragment target;

    public ToggleCallback(SummaryFragment summaryFragment) {
        this.target = summaryFragment;
    }

    /**
     * Any index other than 1 selects tab 0.
     */
    @Override
    public final void onChanged(TabSelection selection) {
        if (selection.index == 1) {
            this.target.selectTab(1);
        } else {
            this.target.selectTab(0);
        }
    }
}
