// Stand-in for the cloud host.
package com.dji.sample.component;

/**
 * Excluded from the tenant application's scan, so left empty.
 */
public class CorsFilter {
}
