// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** A stack of items with its damage; an empty stack holds air. */
public final class ItemStack {

    public static final ItemStack f_41583_ = new ItemStack(Item.AIR, 0); // EMPTY

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item m_41720_() { // getItem
        return m_41619_() ? Item.AIR : item;
    }

    public ItemStack m_41777_() { // copy
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        return copy;
    }

    public boolean m_41619_() { // isEmpty
        return item == Item.AIR || count <= 0;
    }

    public boolean m_41735_(BlockState state) { // isCorrectToolForDrops
        return m_41720_().correctFor.test(ForgeRegistries.BLOCKS.getKey(state.m_60734_()).m_135815_());
    }

    public boolean m_41763_() { // isDamageableItem
        return !m_41619_() && item.maxDamage > 0;
    }

    public int m_41773_() { // getDamageValue
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = damage;
    }

    public int m_41776_() { // getMaxDamage
        return item.maxDamage;
    }

    /** Adds damage; at max damage the callback runs, the stack empties and its damage resets. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) { // hurtAndBreak
        if (!m_41763_()) return;
        damage += amount;
        if (damage >= item.maxDamage) {
            onBroken.accept(entity);
            count--;
            damage = 0;
        }
    }
}
