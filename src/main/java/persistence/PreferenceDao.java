package persistence;

/**
 * Reads and writes the Preference table.
 */
public interface PreferenceDao {

    void insert(Preference preference);

    Long getLongValue(String key);
}
