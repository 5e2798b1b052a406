// Stand-in for Minecraft's particle (plain stand-in for the real host; only what catmod calls).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/**
 * A client-side particle: position (with last tick's), velocity, gravity, friction, age and
 * lifetime, colour. With physics on, it stops against any non-air block it would move into.
 */
public abstract class Particle {
    protected final ClientLevel level;
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float friction = 0.98F;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;
    protected float roll;
    protected float oRoll;
    protected final RandomSource random = RandomSource.create();

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    public void setColor(float r, float g, float b) {
        this.rCol = r;
        this.gCol = g;
        this.bCol = b;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7F;
            zd *= 0.7F;
        }
    }

    /** Moves axis by axis (y first); with physics, a move into a non-air block is cancelled. */
    public void move(double dx, double dy, double dz) {
        if (!hasPhysics) {
            setPos(x + dx, y + dy, z + dz);
            return;
        }
        // Only the single block containing the moved point is tested, and any non-air block stops
        // the move. Minecraft instead collides the particle's bounding box against block collision
        // shapes, so a particle here can pass through partial blocks or sink into a block's edge.
        double ny = blocked(x, y + dy, z) ? y : y + dy;
        double nx = blocked(x + dx, ny, z) ? x : x + dx;
        double nz = blocked(nx, ny, z + dz) ? z : z + dz;
        onGround = dy < 0 && ny == y;
        if (ny == y && dy != 0) yd = 0;
        if (nx == x && dx != 0) xd = 0;
        if (nz == z && dz != 0) zd = 0;
        setPos(nx, ny, nz);
    }

    private boolean blocked(double px, double py, double pz) {
        return !level.getBlockState(at(px, py, pz)).isAir();
    }

    private static BlockPos at(double px, double py, double pz) {
        return new BlockPos((int) Math.floor(px), (int) Math.floor(py), (int) Math.floor(pz));
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public abstract ParticleRenderType getRenderType();

    protected int getLightColor(float partialTick) {
        return LevelRenderer.getLightColor(level, at(x, y, z));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + String.format(" @%.2f %.2f %.2f age %d/%d", x, y, z, age, lifetime);
    }
}
