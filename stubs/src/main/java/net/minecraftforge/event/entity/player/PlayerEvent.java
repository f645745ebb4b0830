package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;

/** Stand-in for Forge 43 PlayerEvent: an event about one player, with its nested player events. */
public class PlayerEvent extends LivingEvent {
    private final Player player;

    public PlayerEvent(Player player) {
        super(player);
        this.player = player;
    }

    @Override
    public Player getEntity() { return player; }

    /** Posted when a player has joined the server (after the login completed). */
    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) { super(player); }
    }

    /** Posted when a player leaves the server, before the player's data is saved. */
    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) { super(player); }
    }

    /** Posted while a player digs a block, to change the dig speed; cancelable. */
    @net.minecraftforge.eventbus.api.Cancelable
    public static class BreakSpeed extends PlayerEvent {
        private final net.minecraft.world.level.block.state.BlockState state;
        private final float originalSpeed;
        private final net.minecraft.core.BlockPos pos;
        private float newSpeed;

        public BreakSpeed(Player player, net.minecraft.world.level.block.state.BlockState state, float original,
                net.minecraft.core.BlockPos pos) {
            super(player);
            this.state = state;
            this.originalSpeed = original;
            this.newSpeed = original;
            this.pos = pos;
        }

        public net.minecraft.world.level.block.state.BlockState getState() { return state; }

        public float getOriginalSpeed() { return originalSpeed; }

        public float getNewSpeed() { return newSpeed; }

        public void setNewSpeed(float newSpeed) { this.newSpeed = newSpeed; }

        /** The block being dug (Forge 43 gives it as an Optional, empty when unknown). */
        public java.util.Optional<net.minecraft.core.BlockPos> getPosition() { return java.util.Optional.ofNullable(pos); }
    }

    /** Posted when a player is copied into a new entity (respawn or return from the End); getEntity() is the new one. */
    public static class Clone extends PlayerEvent {
        private final Player original;
        private final boolean wasDeath;

        public Clone(Player newPlayer, Player oldPlayer, boolean wasDeath) {
            super(newPlayer);
            this.original = oldPlayer;
            this.wasDeath = wasDeath;
        }

        public Player getOriginal() { return original; }

        public boolean isWasDeath() { return wasDeath; }
    }
}
