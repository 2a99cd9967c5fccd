package filter;

/**
 * The filter screen that a filter page reports its taps to; the pages cast it to FilterFragment.
 */
public interface FilterCallback {
}
