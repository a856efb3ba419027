// Stand-in for Minecraft's LivingEntity: an entity that can be hurt and die, crediting its kill to
// whoever hurt it last.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private LivingEntity lastHurtByMob;

    public LivingEntity(Level level) {
        super(level);
    }

    public void setLastHurtByMob(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
    }

    public LivingEntity getKillCredit() {
        return this.lastHurtByMob;
    }
}
