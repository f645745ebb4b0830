package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge 43 ScreenEvent: events about a GUI screen (init, render, closing, mouse clicks). */
public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    /** Posted around a screen's initialisation (Post: after it). */
    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) { super(screen); }

        public static class Post extends Init {
            public Post(Screen screen) { super(screen); }
        }
    }

    /** Posted around a screen's rendering (Post: after the screen drew itself). */
    public abstract static class Render extends ScreenEvent {
        private final PoseStack poseStack;
        private final int mouseX;
        private final int mouseY;
        private final float partialTick;

        protected Render(Screen screen, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
            super(screen);
            this.poseStack = poseStack;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.partialTick = partialTick;
        }

        public PoseStack getPoseStack() { return poseStack; }

        public static class Post extends Render {
            public Post(Screen screen, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
                super(screen, poseStack, mouseX, mouseY, partialTick);
            }
        }
    }

    /** Posted when a screen is closed (replaced by another or by none). */
    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) { super(screen); }
    }

    /** Posted for a mouse button pressed over a screen. */
    public abstract static class MouseButtonPressed extends ScreenEvent {
        private final double mouseX;
        private final double mouseY;
        private final int button;

        protected MouseButtonPressed(Screen screen, double mouseX, double mouseY, int button) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.button = button;
        }

        public double getMouseX() { return mouseX; }

        public double getMouseY() { return mouseY; }

        public int getButton() { return button; }

        /** Before the screen handles the click; cancelling keeps the click from the screen. */
        @Cancelable
        public static class Pre extends MouseButtonPressed {
            public Pre(Screen screen, double mouseX, double mouseY, int button) { super(screen, mouseX, mouseY, button); }
        }
    }
}
