// Stand-in for the cloud host.
package com.dji.sample.configuration.mvc;

/**
 * Excluded from the tenant application's scan, so left empty.
 */
public class GlobalMVCConfigurer {
}
