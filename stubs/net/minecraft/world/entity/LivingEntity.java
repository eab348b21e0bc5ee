// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An entity that holds items. */
public abstract class LivingEntity extends Entity {

    public ItemStack mainHand = ItemStack.f_41583_;

    protected LivingEntity(Level level, String name) {
        super(level, name);
    }

    public ItemStack m_21205_() { // getMainHandItem
        return mainHand;
    }

    /** Shows the break to the clients; printed here. */
    public void m_21190_(InteractionHand hand) { // broadcastBreakEvent
        System.out.println("item broke in " + m_7755_().getString() + "'s " + hand);
    }
}
