package persistence;

/**
 * Writes the WorkProgress table.
 */
public interface WorkProgressDao {

    void insert(WorkProgress progress);

    void deleteByWorkSpecId(String workSpecId);

    void deleteAll();
}
