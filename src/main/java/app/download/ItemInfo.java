package app.download;

/**
 * Holds a label with a count and index fixed at construction; position and selection are mutable
 * view state.
 */
public class ItemInfo {
    private int position;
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

    public int getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
