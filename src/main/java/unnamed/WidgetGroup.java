/*
 * Keeps an ordered list of child widgets, and each child points back to its parent. draw, layout
 * and update run this node's own step first and then repeat it for each child. updateTree goes
 * down into nested groups. addChild takes a child away from its old parent. findRootPage follows
 * parent links up to the outermost PageGroup.
 */
package unnamed;

import java.util.ArrayList;

public class WidgetGroup extends Widget {
    protected ArrayList<Widget> children = new ArrayList<Widget>();

    public WidgetGroup() {
    }

    /**
     * update skips children that are PageGroups, so this loop, which calls updateTree on every
     * child group, is what reaches pages.
     */
    public void updateTree() {
        update();

        if (this.children == null) {
            return;
        }

        int size = this.children.size();

        Widget child = null;
        for (int i = 0; i < size; i++) {
            if (((child = this.children.get(i)) instanceof WidgetGroup)) {
                ((WidgetGroup) child).updateTree();
            }
        }
    }

    /**
     * Keeps overwriting root on the way up, so the farthest PageGroup ancestor wins; the result is
     * null if neither this node nor any ancestor is a PageGroup.
     */
    public final PageGroup findRootPage() {
        PageGroup root = (this instanceof PageGroup) ? (PageGroup) this : null;
        for (Widget current = this.parent; current != null; current = current.parent) {
            if ((current instanceof PageGroup)) {
                root = (PageGroup) current;
            }
        }
        return root;
    }

    public final void clearChildren() {
        this.children.clear();
    }

    @Override
    public final void draw(RenderBatch batch) {
        super.draw(batch);
        int size = this.children.size();

        for (int i = 0; i < size; i++) {
            this.children.get(i).draw(batch);
        }

    }

    /**
     * Appends first and then detaches. Adding a child that is already in this group removes its
     * earlier entry, which in effect moves it to the end. The cast requires every parent to be a
     * WidgetGroup.
     */
    public final void addChild(Widget child) {
        this.children.add(child);
        if (child.parent != null) {
            ((WidgetGroup) child.parent).removeChild(child);
        }
        child.parent = this;
    }

    @Override
    public final void layout(int width, int height) {
        super.layout(width, height);

        int size = this.children.size();

        // Children get this group's layout size, not the size passed in.
        for (int i = 0; i < size; i++) {
            this.children.get(i)
                    .layout(getLayoutWidth(), getLayoutHeight());
        }

    }

    public final void removeChild(Widget child) {
        this.children.remove(child);
        child.parent = null;
    }

    @Override
    public void reset() {
        children.clear();
        super.reset();
    }

    @Override
    public final void update() {
        super.update();
        if (this.children == null) {
            return;
        }

        int size = this.children.size();

        for (int i = 0; i < size; i++) {
            Widget child = this.children.get(i);
            // Every child is laid out with the current size, but PageGroup children are not
            // updated here.
            child.layout(getCurrentWidth(), getCurrentHeight());
            if (!(child instanceof PageGroup)) {
                child.update();
            }
        }

    }
}
