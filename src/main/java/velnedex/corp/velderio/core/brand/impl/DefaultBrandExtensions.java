/*
 * An empty, concrete TrackingConfig that relies only on whatever defaults the interface declares.
 */
package velnedex.corp.velderio.core.brand.impl;

import velnedex.corp.velderio.core.brand.TrackingConfig;

public class DefaultBrandExtensions implements TrackingConfig {

}
