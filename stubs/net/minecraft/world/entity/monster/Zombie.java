// Stand-in for Minecraft's Zombie: a hostile mob for the host to spawn.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Zombie extends LivingEntity implements Enemy {
    public Zombie(Level level) {
        super(level);
    }
}
