package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;

/** Stand-in for Minecraft 1.19.2 KeyMapping (with Forge's conflict context): a named key binding that counts presses. */
public class KeyMapping {
    private final String name;
    private final IKeyConflictContext context;
    private final InputConstants.Type type;
    private final int keyCode;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
    }

    /** getName: the translation key of the binding */
    public String m_90860_() { return name; }

    /** getCategory */
    public String m_90858_() { return category; }

    public IKeyConflictContext getKeyConflictContext() { return context; }

    /** Host/test: one press of the bound key; counted only while the binding's context is active. */
    public void click() {
        if (context.isActive()) clickCount++;
    }

    /** consumeClick: takes one queued press, false when none is left */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** getTranslatedKeyMessage: the key's name, a letter or digit as GLFW names it (lower case), else key.keyboard.&lt;code&gt; */
    public Component m_90863_() {
        if (type == InputConstants.Type.KEYSYM && (keyCode >= 'A' && keyCode <= 'Z' || keyCode >= '0' && keyCode <= '9')) {
            return Component.m_237113_(String.valueOf((char) Character.toLowerCase(keyCode)));
        }
        return Component.m_237115_((type == InputConstants.Type.MOUSE ? "key.mouse." : "key.keyboard.") + keyCode);
    }
}
