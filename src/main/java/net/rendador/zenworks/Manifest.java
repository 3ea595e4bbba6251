package net.rendador.zenworks;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * This value is generated and keeps its own prefix, which is not this class's package.
         */
        public static final java.lang.String C2D_MESSAGE="net.rendador.notifymdm.permission.C2D_MESSAGE";
    }
}
