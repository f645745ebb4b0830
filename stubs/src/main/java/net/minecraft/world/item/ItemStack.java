package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in for Minecraft 1.19.2 ItemStack: an item, a count and an optional NBT tag. */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    /** item */
    private final Item f_41589_;
    private int count;
    /** tag */
    private CompoundTag f_41590_;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.f_41589_ = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** Reads {id, Count, tag} as saved by save(); an unknown id gives air. */
    private ItemStack(CompoundTag compound) {
        this.f_41589_ = ForgeRegistries.ITEMS.getValue(new ResourceLocation(compound.m_128461_("id")));
        this.count = compound.m_128451_("Count");
        if (compound.m_128425_("tag", 10)) {
            this.f_41590_ = compound.m_128469_("tag").m_6426_();
        }
    }

    /** of(CompoundTag): the stack saved in that tag */
    public static ItemStack m_41712_(CompoundTag compound) {
        return new ItemStack(compound);
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || f_41589_ == null || f_41589_ == Items.f_41852_ || count <= 0;
    }

    /** getItem: air for an empty stack */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : f_41589_; }

    /** is(Item) */
    public boolean m_150930_(Item item) { return m_41720_() == item; }

    /** getCount: 0 for an empty stack */
    public int m_41613_() { return m_41619_() ? 0 : count; }

    /** split: takes up to {@code amount} items off this stack into a new stack */
    public ItemStack m_41620_(int amount) {
        int n = Math.min(amount, m_41613_());
        ItemStack out = m_41777_();
        if (n <= 0) return f_41583_;
        out.count = n;
        this.count -= n;
        return out;
    }

    /** getTag: may be null */
    public CompoundTag m_41783_() { return f_41590_; }

    /** setTag */
    public void m_41751_(CompoundTag tag) {
        this.f_41590_ = tag;
    }

    /** setDamageValue: writes Damage (at least 0) into the tag, creating it */
    public void m_41721_(int damage) {
        if (f_41590_ == null) f_41590_ = new CompoundTag();
        f_41590_.m_128405_("Damage", Math.max(0, damage));
    }

    /** copy: same item and count, deep-copied tag; EMPTY for an empty stack */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(f_41589_, count);
        if (f_41590_ != null) copy.f_41590_ = f_41590_.m_6426_();
        return copy;
    }

    /** setHoverName: stores the name as component JSON in display.Name (null removes it) */
    public ItemStack m_41714_(net.minecraft.network.chat.Component name) {
        if (name == null) {
            if (f_41590_ != null && f_41590_.m_128425_("display", 10)) f_41590_.m_128469_("display").m_128473_("Name");
            return this;
        }
        if (f_41590_ == null) f_41590_ = new CompoundTag();
        if (!f_41590_.m_128425_("display", 10)) f_41590_.m_128365_("display", new CompoundTag());
        f_41590_.m_128469_("display").m_128359_("Name", net.minecraft.network.chat.Component.Serializer.m_130703_(name));
        return this;
    }

    /** getHoverName: the custom display.Name, else the item's translated name */
    public net.minecraft.network.chat.Component m_41786_() {
        if (f_41590_ != null && f_41590_.m_128425_("display", 10)) {
            CompoundTag display = f_41590_.m_128469_("display");
            if (display.m_128425_("Name", 8)) {
                try {
                    var name = net.minecraft.network.chat.Component.Serializer.m_130701_(display.m_128461_("Name"));
                    if (name != null) return name;
                } catch (RuntimeException ignored) {
                    display.m_128473_("Name");
                }
            }
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        return net.minecraft.network.chat.Component.m_237115_(id == null ? "item.unknown" : "item." + id.m_135827_() + "." + id.m_135815_());
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
