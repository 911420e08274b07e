/*
 * Mixin class targeting Entity that declares no members, so it changes nothing.
 */
package org.lorrevex.spatialGUI.mixin.client;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Entity.class)
public abstract class EntityMixin {
}
