package net.mehvahdjukaar.supplementaries.integration.forge.quark;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Stand-in for Supplementaries' (Quark integration) CartographersQuillItem: a quill that turns into an explorer map
 * of a structure it found. The quill's tag may hold a "decoration" (the map marker's label) and a "name".
 */
public class CartographersQuillItem extends Item {
    public CartographersQuillItem() {
        super(new Item.Properties());
    }

    /** The name a created map gets: the quill's "decoration" label, or null when it has none. */
    public String getMapName(CompoundTag tag) {
        if (tag == null || !tag.m_128425_("decoration", 8)) return null;
        return tag.m_128461_("decoration");
    }

    /** Makes the explorer map to the structure found at {@code pos}: a filled map tagged with its target, named by getMapName. */
    public ItemStack createMap(ServerLevel level, BlockPos pos, ResourceLocation structure, ItemStack quill) {
        ItemStack map = new ItemStack(Items.f_42573_);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Dimension", level.m_46472_().m_135782_().toString());
        tag.m_128405_("TargetX", pos.m_123341_());
        tag.m_128405_("TargetZ", pos.m_123343_());
        tag.m_128359_("Structure", structure.toString());
        map.m_41751_(tag);
        String name = getMapName(quill.m_41783_());
        if (name != null) map.m_41714_(Component.m_237115_(name));
        return map;
    }
}
