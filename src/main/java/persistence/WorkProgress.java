package persistence;

import androidx.work.Data;

/**
 * A row of the WorkProgress table: the last progress reported by a unit of work.
 */
public class WorkProgress {
    public String workSpecId;
    public Data progress;

    public WorkProgress(String workSpecId, Data progress) {
        this.workSpecId = workSpecId;
        this.progress = progress;
    }
}
