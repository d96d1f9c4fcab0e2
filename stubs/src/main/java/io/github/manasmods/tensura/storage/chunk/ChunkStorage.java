// Stand-in for Tensura: a chunk's magicule, max magicule and regeneration rate.
package io.github.manasmods.tensura.storage.chunk;

public class ChunkStorage {
    private double magicule;
    private double maxMagicule;
    private double regenerationRate;
    private boolean dirty;

    public double getMagicule() {
        return magicule;
    }

    public void setMagicule(double magicule) {
        this.magicule = magicule;
    }

    /** Takes the cost and answers true only when the chunk holds enough. */
    public boolean consumeMagicule(double cost) {
        if (magicule < cost) {
            return false;
        }
        magicule -= cost;
        return true;
    }

    public double getMaxMagicule() {
        return maxMagicule;
    }

    public void setMaxMagicule(double maxMagicule) {
        this.maxMagicule = maxMagicule;
    }

    public double getRegenerationRate() {
        return regenerationRate;
    }

    public void setRegenerationRate(double regenerationRate) {
        this.regenerationRate = regenerationRate;
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }
}
