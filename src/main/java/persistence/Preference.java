package persistence;

/**
 * A row of the Preference table: a long value stored under a key.
 */
public class Preference {
    public String key;
    public Long longValue;

    public Preference(String key, Long longValue) {
        this.key = key;
        this.longValue = longValue;
    }
}
