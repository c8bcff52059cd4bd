package com.briletix.adfalcon.android.sdk;

/**
 * Marks the SDK's own jar: its class loader finds the bundled images.
 */
public class SdkResources {
}
