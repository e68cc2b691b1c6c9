/*
 * A callback with a single no-argument notification, newSearch.
 */
package clickmaster;

public interface SearchChange {
    public void newSearch();
}
