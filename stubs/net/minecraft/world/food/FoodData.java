// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.world.food;

/** A player's food level, 0 to 20. */
public class FoodData {

    private int foodLevel = 20;

    public int m_38702_() { // getFoodLevel
        return foodLevel;
    }

    public void m_38705_(int level) { // setFoodLevel
        this.foodLevel = level;
    }
}
