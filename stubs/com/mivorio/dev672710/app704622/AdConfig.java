// Stand-in for the ad service's configuration: the placements that the screens name.
package com.mivorio.dev672710.app704622;

public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
