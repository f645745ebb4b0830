package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.19.2 Player: a named living entity that keeps the messages and notify sounds sent to it. */
public class Player extends LivingEntity {
    /** One message shown to the player; actionBar is the overlay flag. */
    public record Message(Component text, boolean actionBar) {}

    /** One sound played to this player only. */
    public record Sound(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    private final String name;
    private final List<Message> messages = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private final Abilities abilities = new Abilities();

    public Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    private com.mojang.authlib.GameProfile profile;

    public Player(Level level, com.mojang.authlib.GameProfile profile) {
        this(level, profile.getName());
        this.profile = profile;
    }

    /** getGameProfile: the given profile, or an offline one (name-based UUID) for a player built by name */
    public com.mojang.authlib.GameProfile m_36316_() {
        if (profile == null) {
            profile = new com.mojang.authlib.GameProfile(java.util.UUID.nameUUIDFromBytes(
                    ("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)), name);
        }
        return profile;
    }

    /** The profile name. */
    public String getName() { return name; }

    /** displayClientMessage(text, overlay) */
    public void m_5661_(Component text, boolean actionBar) { messages.add(new Message(text, actionBar)); }

    /** playNotifySound */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(sound, source, volume, pitch));
    }

    /** getSoundSource: players use PLAYERS */
    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; }

    /** Messages received so far. */
    public List<Message> messages() { return messages; }

    /** Notify sounds played so far. */
    public List<Sound> sounds() { return sounds; }

    /** getAbilities */
    public Abilities m_150110_() { return abilities; }

    /** sendSystemMessage: kept as a chat (not action bar) message */
    @Override
    public void m_213846_(Component message) { messages.add(new Message(message, false)); }

    private final Inventory inventory = new Inventory(this);

    /** getInventory */
    public Inventory m_150109_() { return inventory; }

    /** getItemBySlot: hands and armor live in the inventory */
    @Override public net.minecraft.world.item.ItemStack m_6844_(net.minecraft.world.entity.EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.ordinal() - 2);
        };
    }

    /** setItemSlot */
    @Override public void m_8061_(net.minecraft.world.entity.EquipmentSlot slot, net.minecraft.world.item.ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.ordinal() - 2, stack);
        }
    }

    /** isCreative (a plain player is in survival; ServerPlayer asks its game mode) */
    public boolean m_7500_() { return false; }

    /** isSpectator */
    public boolean m_5833_() { return false; }
}
