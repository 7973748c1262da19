package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' Games entry point (not served by the registries here).
 */
public final class Games
{
	public static final Api API = new Api();
}
