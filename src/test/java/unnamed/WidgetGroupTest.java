/*
 * Plain JUnit checks, with no Android runtime, of how WidgetGroup passes layout, update, draw and
 * reset through nested children. They also cover where a PageGroup stops an update, how the
 * outermost page is found, and how a child moves between groups. Layout sets a size that only
 * becomes the current size once an update runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class WidgetGroupTest {

    @Test
    public void layoutAndUpdateReachGrandchildren() {
        WidgetGroup root = new WidgetGroup();
        WidgetGroup group = new WidgetGroup();
        Widget leaf = new Widget();
        root.addChild(group);
        group.addChild(leaf);

        // Layout reaches the grandchild's layout size but leaves its current size at 0 until an
        // update runs.
        root.layout(320, 480);
        assertEquals(320, leaf.getLayoutWidth());
        assertEquals(0, leaf.getCurrentWidth());

        // After updateTree the leaf's current height is 480 and the group's current width is 320;
        // reset then puts the root's current width back to 0.
        root.updateTree();
        assertEquals(480, leaf.getCurrentHeight());
        assertEquals(320, group.getCurrentWidth());

        root.reset();
        assertEquals(0, root.getCurrentWidth());
    }

    @Test
    public void updateStopsAtANestedPage() {
        WidgetGroup root = new WidgetGroup();
        PageGroup page = new PageGroup();
        root.addChild(page);
        root.layout(100, 200);
        // Unlike updateTree, update leaves the nested page's current width at 0, though layout
        // reached it.
        root.update();
        assertEquals(100, page.getLayoutWidth());
        assertEquals(0, page.getCurrentWidth());
    }

    @Test
    public void drawsParentsBeforeChildrenInOrder() {
        WidgetGroup root = new WidgetGroup();
        WidgetGroup group = new WidgetGroup();
        Widget first = new Widget();
        Widget second = new Widget();
        Widget third = new Widget();
        root.addChild(group);
        group.addChild(first);
        group.addChild(second);
        root.addChild(third);

        RenderBatch batch = new RenderBatch();
        root.draw(batch);
        // Depth-first: each parent before its children, and children in the order they were added.
        assertEquals(Arrays.asList(root, group, first, second, third), batch.drawn);
    }

    @Test
    public void findRootPageIsTheOutermostPage() {
        PageGroup outer = new PageGroup();
        PageGroup inner = new PageGroup();
        WidgetGroup group = new WidgetGroup();
        outer.addChild(inner);
        inner.addChild(group);
        // The outermost PageGroup wins over the nearer one, and a group with no page above it
        // gives null.
        assertSame(outer, group.findRootPage());
        assertSame(outer, inner.findRootPage());
        assertNull(new WidgetGroup().findRootPage());
    }

    @Test
    public void movingAChildTakesItFromItsOldGroup() {
        WidgetGroup from = new WidgetGroup();
        WidgetGroup to = new WidgetGroup();
        Widget child = new Widget();
        from.addChild(child);
        // Adding the child to a second group takes it out of the first, with no separate remove.
        to.addChild(child);
        assertTrue(from.children.isEmpty());
        assertEquals(Arrays.asList(child), to.children);
        assertSame(to, child.parent);

        to.removeChild(child);
        assertNull(child.parent);
    }
}
