/*
 * Layout and update are separate steps: current sizes keep their old values until update copies
 * the layout sizes, and reset zeroes all four. draw hands this widget to the batch.
 */
package unnamed;

/**
 * A node of the widget tree: it takes the size its parent offers as its layout size, and its
 * current size follows the layout size on update.
 */
public class Widget {
    /**
     * Never assigned in this class.
     */
    protected Widget parent;
    private int layoutWidth;
    private int layoutHeight;
    private int currentWidth;
    private int currentHeight;

    /**
     * For example, layout(100, 50) leaves getCurrentWidth() at 0 until update() makes it 100.
     */
    public void layout(int width, int height) {
        layoutWidth = width;
        layoutHeight = height;
    }

    public void update() {
        currentWidth = layoutWidth;
        currentHeight = layoutHeight;
    }

    public void draw(RenderBatch batch) {
        batch.draw(this);
    }

    public void reset() {
        layoutWidth = 0;
        layoutHeight = 0;
        currentWidth = 0;
        currentHeight = 0;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public int getCurrentWidth() {
        return currentWidth;
    }

    public int getCurrentHeight() {
        return currentHeight;
    }
}
