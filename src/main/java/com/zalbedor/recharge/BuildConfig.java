package com.zalbedor.recharge;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
