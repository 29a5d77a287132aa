/*
 * Builds a BlockEntityType through reflection from a simple (pos, state) factory and one valid
 * block. createType finds the type's nested supplier interface and wraps the factory in a dynamic
 * proxy that implements it. It then calls the first declared three-argument constructor with the
 * proxy, a one-block set and null. A reflective failure becomes a RuntimeException, and a missing
 * constructor ends in an IllegalStateException.
 */
package com.syrelor.energymeter.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityTypeHelper {
    public static <T extends BlockEntity> BlockEntityType<T> createType(
            EntityFactory<T> entityFactory,
            Block block) {
        try {
            Class<?> supplierClass = null;
            // Takes the first nested interface found; the lookup by class name below runs only if
            // none is declared.
            for (Class<?> inner : BlockEntityType.class.getDeclaredClasses()) {
                if (inner.isInterface()) {
                    supplierClass = inner;
                    break;
                }
            }
            if (supplierClass == null) {
                supplierClass = Class.forName("net.minecraft.world.level.block.entity.BlockEntityType$BlockEntitySupplier");
            }
            
            Object supplier = Proxy.newProxyInstance(
                    supplierClass.getClassLoader(),
                    new Class[]{supplierClass},
                    (proxy, method, args) -> {
                        BlockPos pos = (BlockPos) args[0];
                        BlockState state = (BlockState) args[1];
                        return entityFactory.create(pos, state);
                    }
            );

            for (Constructor<?> c : BlockEntityType.class.getDeclaredConstructors()) {
                if (c.getParameterCount() == 3) {
                    c.setAccessible(true);
                    // Set.of builds an immutable set that holds just this block.
                    return (BlockEntityType<T>) c.newInstance(supplier, Set.of(block), null);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Failed to construct BlockEntityType", e);
        }
        throw new IllegalStateException("Constructor not found for BlockEntityType");
    }

    public interface EntityFactory<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
