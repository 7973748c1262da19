package com.dravaren.demonhunter.gp.free;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Push-message permission name, prefixed with the application package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.dravaren.demonhunter.gp.free.permission.C2D_MESSAGE";
    }
}
