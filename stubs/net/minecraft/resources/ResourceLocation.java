// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package net.minecraft.resources;

/** A namespaced id such as minecraft:iron_ore; the game refuses ids with other characters. */
public record ResourceLocation(String namespace, String path) {

    public ResourceLocation {
        if (!namespace.matches("[a-z0-9_.-]*") || !path.matches("[a-z0-9/_.-]*")) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in id: " + namespace + ":" + path);
        }
    }

    /** Parses "namespace:path"; without a colon the namespace is minecraft, as in the game. */
    public ResourceLocation(String id) {
        this(id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft",
                id.substring(id.indexOf(':') + 1));
    }

    public String m_135815_() { // getPath
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
