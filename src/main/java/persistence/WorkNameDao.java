package persistence;

import java.util.List;

/**
 * Reads and writes the WorkName table.
 */
public interface WorkNameDao {

    void insert(WorkName workName);

    List<String> getWorkNames(String workSpecId);
}
