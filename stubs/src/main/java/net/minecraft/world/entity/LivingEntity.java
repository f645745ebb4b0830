package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.19.2 LivingEntity: an entity with health and active status effects. */
public class LivingEntity extends Entity {
    private float health = 20.0F;
    private float maxHealth = 20.0F;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    public LivingEntity(Level level) {
        super(level);
    }

    private LivingEntity lastHurtByMob;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /** isAlive: not removed and health above 0 */
    @Override public boolean m_6084_() { return super.m_6084_() && m_21223_() > 0.0F; }

    /** setLastHurtByMob */
    public void m_6703_(LivingEntity attacker) { lastHurtByMob = attacker; }

    /** getKillCredit: the mob that last hurt this one, or null */
    public LivingEntity m_21232_() { return lastHurtByMob; }

    /** getHealth */
    public float m_21223_() { return health; }

    /** setHealth */
    public void m_21153_(float value) { health = value; }

    /** addEffect(effect, source): replaces an effect of the same type; true when it was added */
    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    /** getEffect: the active instance of that effect, or null */
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }

    /** getActiveEffectsMap */
    public Map<MobEffect, MobEffectInstance> m_21221_() { return effects; }

    /** getMaxHealth */
    public float m_21233_() { return (float) m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22135_(); }

    /** Sets the max health (the real game keeps it in an attribute). */
    public void setMaxHealth(float value) { m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(value); }

    /** addEffect(effect): replaces an effect of the same type; true when it was added */
    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }

    /** removeEffect: true when the effect was active */
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    private final Map<net.minecraft.world.entity.ai.attributes.Attribute, net.minecraft.world.entity.ai.attributes.AttributeInstance> attributes = new LinkedHashMap<>();

    /** getAttribute: this entity's instance of the attribute (created at its default value on first use) */
    public net.minecraft.world.entity.ai.attributes.AttributeInstance m_21051_(net.minecraft.world.entity.ai.attributes.Attribute attribute) {
        return attributes.computeIfAbsent(attribute, net.minecraft.world.entity.ai.attributes.AttributeInstance::new);
    }

    private final Map<EquipmentSlot, net.minecraft.world.item.ItemStack> equipment = new java.util.EnumMap<>(EquipmentSlot.class);

    /** getItemBySlot: EMPTY where nothing is equipped */
    public net.minecraft.world.item.ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, net.minecraft.world.item.ItemStack.f_41583_);
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, net.minecraft.world.item.ItemStack stack) { equipment.put(slot, stack); }

    /** getItemInHand */
    public net.minecraft.world.item.ItemStack m_21120_(net.minecraft.world.InteractionHand hand) {
        return m_6844_(hand == net.minecraft.world.InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** setItemInHand */
    public void m_21008_(net.minecraft.world.InteractionHand hand, net.minecraft.world.item.ItemStack stack) {
        m_8061_(hand == net.minecraft.world.InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
}
