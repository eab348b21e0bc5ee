// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.world.item;

import java.util.function.Predicate;

/** An item type, compared by reference; a tool knows which blocks (by id path) it is right for. */
public class Item {

    public static final Item AIR = new Item(0, path -> false);

    final int maxDamage;
    final Predicate<String> correctFor;

    public Item(int maxDamage, Predicate<String> correctFor) {
        this.maxDamage = maxDamage;
        this.correctFor = correctFor;
    }
}
