// Stand-in for the host (Minecraft 1.18.2 with Forge 40), no part of the mod: see README.md.
package com.mojang.blaze3d.vertex;

/** The render transform stack; the stand-in renderer prints at plain screen positions, so it holds nothing. */
public class PoseStack {
}
