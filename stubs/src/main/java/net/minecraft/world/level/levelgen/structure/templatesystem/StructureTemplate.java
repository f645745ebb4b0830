package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.SharedConstants;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for Minecraft 1.19.2 StructureTemplate: a structure's size, block palettes and entities, loaded from
 * and saved to the structure NBT layout (size, palette | palettes, blocks, entities, author, DataVersion).
 */
public class StructureTemplate {
    /** palettes */
    private final List<Palette> f_74482_ = new ArrayList<>();
    private final List<CompoundTag> entities = new ArrayList<>();
    private Vec3i size = new Vec3i(0, 0, 0);
    private String author;

    public StructureTemplate() {
    }

    /** calculateRelativePosition(settings, pos): the template position in placement space (no mirror/rotation here, so the same position) */
    public static BlockPos m_74563_(StructurePlaceSettings settings, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** getSize */
    public Vec3i m_163801_() { return size; }

    /** load: replaces this template's content with the one in {@code tag} */
    public void m_74638_(CompoundTag tag) {
        f_74482_.clear();
        entities.clear();
        ListTag sizeTag = tag.m_128437_("size", Tag.TAG_INT);
        size = sizeTag.size() == 3 ? new Vec3i(num(sizeTag.get(0)), num(sizeTag.get(1)), num(sizeTag.get(2))) : new Vec3i(0, 0, 0);
        author = tag.m_128425_("author", Tag.TAG_STRING) ? tag.m_128461_("author") : null;
        ListTag blocks = tag.m_128437_("blocks", Tag.TAG_COMPOUND);
        if (tag.m_128425_("palettes", Tag.TAG_LIST)) {
            for (Tag p : tag.m_128437_("palettes", Tag.TAG_LIST)) {
                f_74482_.add(Palette.read((ListTag) p, blocks));
            }
        } else {
            f_74482_.add(Palette.read(tag.m_128437_("palette", Tag.TAG_COMPOUND), blocks));
        }
        for (Tag e : tag.m_128437_("entities", Tag.TAG_COMPOUND)) {
            entities.add(((CompoundTag) e).m_6426_());
        }
    }

    /** save: writes this template into {@code tag} with the current DataVersion and returns it */
    public CompoundTag m_74618_(CompoundTag tag) {
        if (f_74482_.isEmpty()) {
            tag.m_128365_("blocks", new ListTag());
            tag.m_128365_("palette", new ListTag());
        } else {
            Palette first = f_74482_.get(0);
            ListTag blocks = new ListTag();
            for (int i = 0; i < first.f_74640_.size(); i++) {
                StructureBlockInfo info = first.f_74640_.get(i);
                CompoundTag b = new CompoundTag();
                b.m_128365_("pos", ints(info.f_74675_.m_123341_(), info.f_74675_.m_123342_(), info.f_74675_.m_123343_()));
                // The state index read at load is written back unchanged, and the palette entries
                // are the loaded compounds; vanilla rebuilds the palette and the indices from the
                // block states when saving.
                b.m_128405_("state", i < first.stateIndex.size() ? first.stateIndex.get(i) : 0);
                if (info.f_74677_ != null) b.m_128365_("nbt", info.f_74677_.m_6426_());
                blocks.add(b);
            }
            tag.m_128365_("blocks", blocks);
            if (f_74482_.size() == 1) {
                tag.m_128365_("palette", first.statesTag());
            } else {
                ListTag palettes = new ListTag();
                for (Palette p : f_74482_) palettes.add(p.statesTag());
                tag.m_128365_("palettes", palettes);
            }
        }
        ListTag ents = new ListTag();
        for (CompoundTag e : entities) ents.add(e.m_6426_());
        tag.m_128365_("entities", ents);
        tag.m_128365_("size", ints(size.m_123341_(), size.m_123342_(), size.m_123343_()));
        if (author != null) tag.m_128359_("author", author);
        tag.m_128405_("DataVersion", SharedConstants.m_183709_().getWorldVersion());
        return tag;
    }

    private static int num(Tag t) {
        return t instanceof net.minecraft.nbt.NumericTag n ? n.value().intValue() : 0;
    }

    private static ListTag ints(int... values) {
        ListTag list = new ListTag();
        for (int v : values) list.add(new IntTag(v));
        return list;
    }

    /** A block state from its palette entry {Name, Properties}: the block's default state, air if the block is unknown. */
    private static BlockState readState(CompoundTag entry) {
        Block block = entry.m_128425_("Name", Tag.TAG_STRING)
                ? ForgeRegistries.BLOCKS.getValue(new ResourceLocation(entry.m_128461_("Name"))) : null;
        // The Properties entry is never read here, so every state is the block's default;
        // vanilla's NbtUtils.readBlockState applies each listed property to the state.
        return (block != null ? block : Blocks.f_50016_).m_49966_();
    }

    /** Stand-in for StructureTemplate.Palette: the blocks of the template under one palette, with their palette entries. */
    public static final class Palette {
        /** blocks */
        private final List<StructureBlockInfo> f_74640_ = new ArrayList<>();
        private final List<CompoundTag> states = new ArrayList<>();
        private final List<Integer> stateIndex = new ArrayList<>();

        public Palette(List<StructureBlockInfo> blocks) {
            f_74640_.addAll(blocks);
        }

        static Palette read(ListTag states, ListTag blocks) {
            Palette palette = new Palette(List.of());
            List<BlockState> resolved = new ArrayList<>();
            for (Tag s : states) {
                palette.states.add(((CompoundTag) s).m_6426_());
                resolved.add(readState((CompoundTag) s));
            }
            for (Tag t : blocks) {
                CompoundTag b = (CompoundTag) t;
                ListTag pos = b.m_128437_("pos", Tag.TAG_INT);
                int index = b.m_128451_("state");
                BlockState state = index >= 0 && index < resolved.size() ? resolved.get(index) : Blocks.f_50016_.m_49966_();
                CompoundTag nbt = b.m_128425_("nbt", Tag.TAG_COMPOUND) ? b.m_128469_("nbt").m_6426_() : null;
                // Blocks stay in the order of the blocks list; vanilla regroups a palette's blocks
                // by kind before storing them, so iteration order differs.
                palette.f_74640_.add(new StructureBlockInfo(new BlockPos(num(pos.get(0)), num(pos.get(1)), num(pos.get(2))), state, nbt));
                palette.stateIndex.add(index);
            }
            return palette;
        }

        ListTag statesTag() {
            ListTag list = new ListTag();
            for (CompoundTag s : states) list.add(s.m_6426_());
            return list;
        }

        /** blocks */
        public List<StructureBlockInfo> m_74652_() { return f_74640_; }
    }

    /** Stand-in for StructureTemplate.StructureBlockInfo: one block of the template (relative pos, state, block entity NBT). */
    public static class StructureBlockInfo {
        /** pos */
        public final BlockPos f_74675_;
        /** state */
        public final BlockState f_74676_;
        /** nbt (may be null) */
        public final CompoundTag f_74677_;

        public StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
            this.f_74675_ = pos;
            this.f_74676_ = state;
            this.f_74677_ = nbt;
        }

        @Override public String toString() { return "StructureBlockInfo{" + f_74675_ + ", " + f_74676_ + ", " + f_74677_ + "}"; }
    }
}
