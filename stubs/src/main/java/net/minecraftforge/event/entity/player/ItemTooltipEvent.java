package net.minecraftforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Forge 43 ItemTooltipEvent: the stack and its mutable tooltip lines, posted when a tooltip is built. */
public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack itemStack;
    private final List<Component> toolTip;

    /** player may be null (tooltips built without a player, e.g. at start). */
    public ItemTooltipEvent(ItemStack itemStack, Player player, List<Component> list) {
        super(player);
        this.itemStack = itemStack;
        this.toolTip = list;
    }

    public ItemStack getItemStack() { return itemStack; }

    /** The tooltip lines; listeners add, remove or replace lines in place. */
    public List<Component> getToolTip() { return toolTip; }
}
