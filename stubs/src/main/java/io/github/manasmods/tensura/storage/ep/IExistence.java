// Stand-in for Tensura: an entity's existence storage (its magicule).
package io.github.manasmods.tensura.storage.ep;

public interface IExistence {
    double getMagicule();

    void setMagicule(double magicule);
}
