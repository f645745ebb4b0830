package vazkii.quark.content.client.tooltip;

/**
 * Stand-in for Quark AttributeTooltips: whether Quark replaces the vanilla attribute lines by its compact icons.
 * That is the module switch (on by default, as in Quark) unless Shift is held.
 */
public class AttributeTooltips {
    private static boolean moduleEnabled = true;
    private static boolean shiftDown;

    /** Module config switch "Attribute Tooltips". */
    public static void setModuleEnabled(boolean value) { moduleEnabled = value; }

    /** Whether the Shift key is held (Shift shows the vanilla lines). */
    public static void setShiftDown(boolean value) { shiftDown = value; }

    public static boolean shouldHideAttributes() {
        return moduleEnabled && !shiftDown;
    }
}
