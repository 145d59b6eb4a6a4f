package app.download;

/**
 * Holds a label with a count and index fixed at construction; file size and selection are mutable
 * view state.
 */
public class ItemInfo {
    private int fileSize;
    private boolean selected;
    private String label;
    private int count;
    private int index;

    public ItemInfo(String label, int count, int index) {
        this.label = label;
        this.count = count;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }


    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
