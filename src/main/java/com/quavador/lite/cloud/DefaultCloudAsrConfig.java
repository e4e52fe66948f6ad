/*
 * An empty config type that adds nothing to what BaseConfig defines.
 */
package com.quavador.lite.cloud;

import com.quavador.lite.BaseConfig;

public final class DefaultCloudAsrConfig extends BaseConfig {
}
