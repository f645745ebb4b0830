package com.dradezo.bteoptimizationfixes.compat.bettercombat.client;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Replaces Better Combat's handedness tooltip line.
 *
 * <p>Better Combat's two-handed line is removed by its translation key, and a one- or two-handed
 * line is written directly below the attack range modifier line, or as the second line when the
 * tooltip has no attack range line.
 *
 * <p>When Quark's {@code AttributeTooltips} reports that it compacts attributes, the blank leading
 * literal of the attack range line is dropped.
 */
@Mod.EventBusSubscriber(modid = "bte_optimization_fixes", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class HandednessTooltip {

    /** Translation key of the attack range attribute name. */
    private static final String RANGE_NAME = "attribute.name.generic.attack_range";

    /** Better Combat's two-handed line: {@code item.modifiers.two_handed}. */
    private static final String BC_TWO_HANDED = "item.modifiers.two_handed";

    /**
     * Reflective lookup runs once. A null method afterwards means that mod or method was not
     * found.
     */
    private static boolean looked = false;
    private static Method getAttributes = null;
    private static Method isTwoHanded = null;
    private static Method quarkHides = null;

    private HandednessTooltip() {
    }

    /**
     * LOWEST so lines from higher-priority listeners are already present when Better Combat's line
     * is removed and the range line is searched.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onTooltip(ItemTooltipEvent event) {
        lookup();
        // Without Better Combat the tooltip is left untouched.
        if (getAttributes == null) {
            return;
        }

        Boolean twoHanded = twoHanded(event.getItemStack());
        // Empty stacks, unknown weapons and reflective failures add nothing and keep Better
        // Combat's own line.
        if (twoHanded == null) {
            return;
        }

        List<Component> lines = event.getToolTip();

        // Drop Better Combat's own two-handed line; the handedness line is written below instead.
        lines.removeIf(HandednessTooltip::isBetterCombatTwoHanded);

        boolean compact = quarkCompactsAttributes();

        // Only the first attack range line is used, and only that line is compacted.
        int rangeAt = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (isAttackRangeLine(lines.get(i))) {
                rangeAt = i;
                if (compact) {
                    lines.set(i, withoutLeadingSpace(lines.get(i)));
                }
                break;
            }
        }

        Component handed = Component.m_237115_(twoHanded
                ? "tooltip.bte_optimization_fixes.two_handed"
                : "tooltip.bte_optimization_fixes.one_handed").m_130940_(ChatFormatting.GRAY);

        // Below the range line, e.g. range at index 3 puts the line at 4. Otherwise second line,
        // or index 0 on an empty tooltip.
        int at = rangeAt >= 0 ? rangeAt + 1 : Math.min(1, lines.size());
        lines.add(at, handed);
    }

    /** {@code WeaponAttributes.isTwoHanded()}, or null when it cannot be determined. */
    private static Boolean twoHanded(ItemStack stack) {
        // An empty stack gets no handedness line.
        if (stack.m_41619_()) {
            return null;
        }
        try {
            Object attributes = getAttributes.invoke(null, stack);
            if (attributes == null) {
                return null;
            }
            // A non-Boolean result throws here and is caught below.
            return (Boolean) isTwoHanded.invoke(attributes);
        } catch (Throwable t) {
            // A failure in Better Combat must not break the tooltip; the line is simply left out.
            return null;
        }
    }

    private static boolean quarkCompactsAttributes() {
        if (quarkHides == null) {
            return false;
        }
        try {
            return (Boolean) quarkHides.invoke(null);
        } catch (Throwable t) {
            // Treated as not compacting; the range line is then left unchanged.
            return false;
        }
    }

    /**
     * Whether a tooltip line is the one produced by an {@code attribute.modifier.*} entry carrying
     * the attack range. The line's siblings are searched as well.
     */
    private static boolean isAttackRangeLine(Component line) {
        // Only the line itself and its direct siblings are searched, not deeper nesting.
        if (isRangeModifier(line)) {
            return true;
        }
        for (Component sibling : line.m_7360_()) {
            if (isRangeModifier(sibling)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isRangeModifier(Component c) {
        // Matches any attribute.modifier.* key whose argument names the attack range. The match
        // goes by the attribute name, not by the modifier key's suffix.
        if (c.m_214077_() instanceof TranslatableContents tc && tc.m_237508_().startsWith("attribute.modifier.")) {
            for (Object arg : tc.m_237523_()) {
                if (arg instanceof Component a && a.m_214077_() instanceof TranslatableContents name
                        && RANGE_NAME.equals(name.m_237508_())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isBetterCombatTwoHanded(Component line) {
        return line.m_214077_() instanceof TranslatableContents tc && BC_TWO_HANDED.equals(tc.m_237508_());
    }

    /**
     * When a line's own text is a blank literal and it has siblings, returns a copy with the same
     * style and siblings but without that blank text.
     */
    private static Component withoutLeadingSpace(Component line) {
        // Only a blank literal with siblings is rewritten. Any other line is returned unchanged.
        if (line.m_214077_() instanceof LiteralContents literal && literal.f_237368_().isBlank()
                && !line.m_7360_().isEmpty()) {
            // The copy keeps the line's style, so siblings still inherit it.
            MutableComponent copy = Component.m_237119_().m_6270_(line.m_7383_());
            for (Component sibling : line.m_7360_()) {
                copy.m_7220_(sibling);
            }
            return copy;
        }
        return line;
    }

    private static void lookup() {
        if (looked) {
            return;
        }
        looked = true;
        try {
            // Both Better Combat methods are found together, so a non-null getAttributes always
            // comes with a non-null isTwoHanded.
            Class<?> registry = Class.forName("net.bettercombat.logic.WeaponRegistry");
            getAttributes = registry.getMethod("getAttributes", ItemStack.class);
            isTwoHanded = Class.forName("net.bettercombat.api.WeaponAttributes").getMethod("isTwoHanded");
        } catch (Throwable t) {
            // Both are cleared so a partial lookup never leaves getAttributes set without
            // isTwoHanded.
            getAttributes = null;
            isTwoHanded = null;
        }
        try {
            // Quark is looked up on its own; its absence only turns compacting off.
            quarkHides = Class.forName("vazkii.quark.content.client.tooltip.AttributeTooltips")
                    .getMethod("shouldHideAttributes");
        } catch (Throwable t) {
            quarkHides = null;
        }
    }
}
