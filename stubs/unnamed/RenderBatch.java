package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the renderer's batch: keeps the widgets it is handed, in the order they are drawn.
 */
public class RenderBatch {
    public final List<Widget> drawn = new ArrayList<>();

    /**
     * Records widgets; draws nothing.
     */
    public void draw(Widget widget) {
        drawn.add(widget);
    }
}
