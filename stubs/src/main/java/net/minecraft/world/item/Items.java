/*
 * Items get blank Properties here; vanilla's totem and enchanted book stack only to one.
 */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in for Minecraft 1.19.2 Items: the vanilla items, registered in ForgeRegistries.ITEMS. */
public class Items {
    /** AIR */
    public static final Item f_41852_ = register("air", new Item());
    /** BOOK */
    public static final Item f_42517_ = register("book", new Item());
    /** ENCHANTED_BOOK */
    public static final Item f_42690_ = register("enchanted_book", new Item(new Item.Properties()));
    /** FILLED_MAP */
    public static final Item f_42573_ = register("filled_map", new Item());

    /** TOTEM_OF_UNDYING */
    public static final Item f_42747_ = register("totem_of_undying", new Item());

    private static Item register(String id, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(id), item);
        return item;
    }
}
