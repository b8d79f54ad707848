package unnamed;

public final class PlaceholderFragment extends PlaceholderBase {
}
