package unnamed;

/**
 * A widget group that is the root of a page.
 */
public class PageGroup extends WidgetGroup {
}
