// Stand-in for the cloud host.
package com.dji.sdk.swagger;

/**
 * Excluded from the tenant application's scan, so left empty.
 */
public class SwaggerConfig {
}
