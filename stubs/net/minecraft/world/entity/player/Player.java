// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;

/** A player, on either side. */
public abstract class Player extends LivingEntity {

    private final FoodData foodData = new FoodData();
    public boolean creative;

    protected Player(Level level, String name) {
        super(level, name);
    }

    public FoodData m_36324_() { // getFoodData
        return foodData;
    }

    public boolean m_7500_() { // isCreative
        return creative;
    }

    /** Chat or action-bar text; printed here. */
    public void m_5661_(Component message, boolean actionBar) { // displayClientMessage
        System.out.println((actionBar ? "[action bar " : "[chat ") + m_7755_().getString() + "] " + message.getString());
    }
}
