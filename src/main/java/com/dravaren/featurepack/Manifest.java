package com.dravaren.featurepack;

/** Automatically generated file. DO NOT MODIFY  FP*/
public final class Manifest{
    /**
     * Uses the app package's name, not this package's, and matches the app's Manifest class.
     */
    public static final class permission{
        public static final String C2D_MESSAGE="com.dravaren.demonhunter.gp.free.permission.C2D_MESSAGE";
    }
}
