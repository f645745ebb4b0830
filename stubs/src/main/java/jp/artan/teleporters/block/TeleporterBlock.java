package jp.artan.teleporters.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Stand-in for Simple Teleporters Reloaded TeleporterBlock: the teleporter block; state ON is 0 while it is off. */
public class TeleporterBlock extends Block {
    /** 0 = off (no crystal / disabled), 1 = on */
    public static final IntegerProperty ON = IntegerProperty.m_61631_("on", 0, 1);

    public TeleporterBlock() {
        m_49959_(m_49966_().m_61124_(ON, 0));
    }
}
