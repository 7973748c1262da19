package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (not served by the registries here): names a service that
 * a client is built for.
 */
public final class Api
{
}
